// Stand-in for React Native's ReactInstanceManager (see README): builds the React context with every
// package's native modules and view managers, in place of the bridge and the JS engine, and passes
// the host activity's lifecycle on to it.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final String mJSBundleFile;
    private final String mJSMainModuleName;
    private final List<ReactRootView> mAttachedRootViews = new ArrayList<>();
    private final Map<String, NativeModule> mNativeModules = new HashMap<>();
    private final Map<String, ViewManager> mViewManagers = new HashMap<>();
    private ReactApplicationContext mCurrentReactContext;
    private Activity mCurrentActivity;
    private boolean mHasStartedCreatingInitialContext;
    boolean mResumed;

    ReactInstanceManager(Application application, List<ReactPackage> packages, String jsBundleFile, String jsMainModuleName) {
        mApplication = application;
        mPackages = packages;
        mJSBundleFile = jsBundleFile;
        mJSMainModuleName = jsMainModuleName;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public String getJSBundleFile() {
        return mJSBundleFile;
    }

    /**
     * The module or view manager that the JS side asks for by name.
     */
    public NativeModule getNativeModule(String name) {
        return mNativeModules.get(name);
    }

    public ViewManager getViewManager(String name) {
        return mViewManagers.get(name);
    }

    public Collection<NativeModule> getNativeModules() {
        return mNativeModules.values();
    }

    public Collection<ViewManager> getViewManagers() {
        return mViewManagers.values();
    }

    /**
     * Builds the context at once on the calling thread; React Native's does it on a background
     * thread, where it also loads and runs the JS bundle.
     */
    public void createReactContextInBackground() {
        if (!mHasStartedCreatingInitialContext) {
            mHasStartedCreatingInitialContext = true;
            recreateReactContextInBackground();
        }
    }

    /**
     * Throws until the first context was created, and again after destroy().
     */
    public void recreateReactContextInBackground() {
        if (!mHasStartedCreatingInitialContext) {
            throw new IllegalStateException("recreateReactContextInBackground should only be called after the initial createReactContextInBackground call.");
        }
        tearDownReactContext();
        ReactApplicationContext reactContext = new ReactApplicationContext(mApplication);
        Log.i("ReactNativeJS", "Loading " + mJSMainModuleName + " from " + mJSBundleFile);
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                mNativeModules.put(module.getName(), module);
            }
            for (ViewManager viewManager : reactPackage.createViewManagers(reactContext)) {
                mViewManagers.put(viewManager.getName(), viewManager);
            }
        }
        mCurrentReactContext = reactContext;
        for (NativeModule module : mNativeModules.values()) {
            module.initialize();
        }
        if (mResumed) {
            reactContext.onHostResume(mCurrentActivity);
        }
        for (ReactRootView rootView : mAttachedRootViews) {
            runApplication(rootView);
        }
    }

    public void destroy() {
        tearDownReactContext();
        mHasStartedCreatingInitialContext = false;
        mAttachedRootViews.clear();
    }

    void attachRootView(ReactRootView rootView) {
        mAttachedRootViews.add(rootView);
        if (!mHasStartedCreatingInitialContext) {
            createReactContextInBackground();
        } else {
            runApplication(rootView);
        }
    }

    void detachRootView(ReactRootView rootView) {
        mAttachedRootViews.remove(rootView);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        mResumed = true;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause() {
        mResumed = false;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostPause();
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity != mCurrentActivity) return;
        mCurrentActivity = null;
        mResumed = false;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
        }
    }

    /**
     * Only logs the call; React Native's starts the component through AppRegistry.runApplication
     * in the JS engine.
     */
    private void runApplication(ReactRootView rootView) {
        Log.i("ReactNativeJS", "AppRegistry.runApplication(" + rootView.getJSModuleName() + ")");
    }

    private void tearDownReactContext() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
            mCurrentReactContext = null;
        }
        mNativeModules.clear();
        mViewManagers.clear();
    }
}
