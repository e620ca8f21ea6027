/*
 * Shows a full-screen, non-cancelable dialog over an activity and lets JS hide or re-show it as
 * the SplashScreen native module. The static show(Activity) is called from native code such as
 * MainActivity, while hide and the no-argument show come from JS; all share the static
 * mSplashDialog and post their work to the UI thread. The usual order is show during onCreate,
 * then hide from JS once ready.
 */
package com.dalberio.bros;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SplashScreen extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "SplashScreen";
    /**
     * Static so the dialog shown from MainActivity is the one JS later hides; null when none is
     * tracked.
     */
    private static Dialog mSplashDialog;

    public SplashScreen(ReactApplicationContext reactActivity) {
        super(reactActivity);
    }

    /**
     * Show the splash screen
     * @param activity activity context
     */
    public static void show(final Activity activity) {

        // A null activity is ignored, which also covers the JS show() when no activity is current.
        if (activity == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Showing a dialog on a finishing activity would fail to attach its window. A splash
                // already showing on this activity is kept, so that hide() dismisses it.
                if (!activity.isFinishing() && (mSplashDialog == null || !mSplashDialog.isShowing() || mSplashDialog.getOwnerActivity() != activity)) {
                    mSplashDialog = new Dialog(activity, R.style.SplashTheme);
                    mSplashDialog.setOwnerActivity(activity);
                    mSplashDialog.setContentView(R.layout.launch_screen);
                    mSplashDialog.setCancelable(false);
                    if (!mSplashDialog.isShowing()) {
                        mSplashDialog.show();
                    }
                }
            }
        });
    }


    /**
     * Hide the splash screen
     */
    @ReactMethod
    public void hide() {
        final Activity activity = getCurrentActivity();
        if (activity == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSplashDialog != null && mSplashDialog.isShowing()) {
                    boolean isDestroyed = false;

                    // isDestroyed exists only from API 17, so older devices treat the activity as
                    // not destroyed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        isDestroyed = activity.isDestroyed();
                    }

                    if (!activity.isFinishing() && !isDestroyed) {
                        mSplashDialog.dismiss();
                    }
                    // Cleared even when dismiss was skipped, so the next show builds a new dialog.
                    mSplashDialog = null;
                }
            }
        });
    }

    /**
     * Show the splash image
     */
    @ReactMethod
    public void show() {
        show(getCurrentActivity());
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
