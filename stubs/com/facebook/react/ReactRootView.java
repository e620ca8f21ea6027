// Stand-in for React Native's ReactRootView (see README): the view that a JS component runs in.
package com.facebook.react;

import android.content.Context;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private String mJSModuleName;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName) {
        mJSModuleName = moduleName;
        reactInstanceManager.attachRootView(this);
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }
}
