// Stand-in for React Native's bridge (see README): the context that native modules and views share.
// The JS side is not here: every call to a JS module is written to the log under ReactNativeJS.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {
    private final Set<LifecycleEventListener> mLifecycleEventListeners = new CopyOnWriteArraySet<>();
    private Activity mCurrentActivity;
    private boolean mResumed;

    public ReactContext(Context base) {
        super(base);
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.add(listener);
        // As the host does: a listener added while resumed is resumed once the caller has finished.
        if (mResumed) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mLifecycleEventListeners.contains(listener)) {
                    listener.onHostResume();
                }
            });
        }
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.remove(listener);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    StringBuilder call = new StringBuilder(jsInterface.getSimpleName() + "." + method.getName() + "(");
                    for (int i = 0; args != null && i < args.length; i++) {
                        call.append(i > 0 ? ", " : "").append(args[i]);
                    }
                    Log.i("ReactNativeJS", call.append(")").toString());
                    return null;
                }));
    }

    public void onHostResume(Activity activity) {
        // The activity is held strongly until onHostDestroy, unlike React Native, which keeps only
        // a weak reference to it.
        mCurrentActivity = activity;
        mResumed = true;
        // A listener that throws stops this loop, whereas React Native passes the exception to its
        // handler and carries on.
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        mResumed = false;
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        mCurrentActivity = null;
        mResumed = false;
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostDestroy();
        }
    }
}
