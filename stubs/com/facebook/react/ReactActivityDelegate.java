// Stand-in for React Native's ReactActivityDelegate (see README): runs the main component in the
// activity and passes its lifecycle on to the instance manager.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public class ReactActivityDelegate {
    private final Activity mActivity;
    private final String mMainComponentName;
    private ReactRootView mReactRootView;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(mActivity);
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) mActivity.getApplication()).getReactNativeHost();
    }

    protected void onCreate(Bundle savedInstanceState) {
        mReactRootView = createRootView();
        // Runs even when the component name is null, whereas React Native's delegate loads the app
        // only when a main component name is given.
        mReactRootView.startReactApplication(getReactNativeHost().getReactInstanceManager(), mMainComponentName);
        mActivity.setContentView(mReactRootView);
    }

    protected void onResume() {
        getReactNativeHost().getReactInstanceManager().onHostResume(mActivity);
    }

    protected void onPause() {
        getReactNativeHost().getReactInstanceManager().onHostPause();
    }

    protected void onDestroy() {
        getReactNativeHost().getReactInstanceManager().detachRootView(mReactRootView);
        getReactNativeHost().getReactInstanceManager().onHostDestroy(mActivity);
    }
}
