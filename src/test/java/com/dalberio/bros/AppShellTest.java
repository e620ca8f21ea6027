/*
 * Robolectric tests of the app shell: what starting MainActivity sets up in the SDKs and in React
 * Native, and how the activity handles back presses, configuration changes, new intents, the
 * splash dialog and AppsFlyer attribution. Each test starts the app through App, then drives the
 * lifecycle through App.controller. It checks SDK state, the dialogs ShadowDialog saw and the JS
 * calls read from the captured log.
 */
package com.dalberio.bros;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.appboy.Appboy;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLibCore;
import com.appsflyer.AppsFlyerProperties;
import com.facebook.react.ReactRootView;
import com.facebook.soloader.SoLoader;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    @Test
    public void startRunsTheApplicationThenLoadsBrosWithEveryPackageRegistered() throws Exception {
        MainActivity activity = App.start();

        assertTrue(SoLoader.isInitialized());
        assertEquals("YOUR_APPSFLYER_DEV_KEY", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.AF_KEY));
        // Scans for a static field of the listener type, and the last match wins; if none is
        // found, the setAccessible call below throws NullPointerException.
        Field conversionListener = null;
        for (Field field : AppsFlyerLibCore.class.getDeclaredFields()) {
            if (field.getType() == AppsFlyerConversionListener.class) conversionListener = field;
        }
        conversionListener.setAccessible(true);
        assertSame(App.application(), conversionListener.get(null));
        assertEquals("ic_stat_riders", Appboy.getConfiguration().get("smallNotificationIcon"));
        assertEquals("ic_launcher", Appboy.getConfiguration().get("largeNotificationIcon"));
        assertTrue("the lifecycle listener opened a session", Appboy.getInstance(activity).isSessionOpen());

        // A nonzero masked value means FLAG_SECURE is set on the window.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The React root view is the first child of the content frame.
        ReactRootView content = (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof RNGestureHandlerEnabledRootView);
        assertEquals("BROS", content.getJSModuleName());
        // This log entry shows the JS side was asked to run BROS.
        assertTrue(App.js().contains("AppRegistry.runApplication(BROS)"));
        for (String module : new String[]{"BROSConfig", "CustomToast", "RidersFGService", "SplashScreen"}) {
            assertNotNull(module, App.host().getNativeModule(module));
        }
        for (String manager : new String[]{"DaumMap", "RNNaverMap", "NaverMap"}) {
            assertNotNull(manager, App.host().getViewManager(manager));
        }
    }

    @Test
    public void backPressSendsTheTaskToTheBackground() {
        MainActivity activity = App.start();
        // The task is moved to the back while the activity keeps running, not finishing.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void configurationChangeReloadsOnlyWhenTheOrientationStays() {
        MainActivity activity = App.start();
        Object config = App.module("BROSConfig");
        Dialog splash = ShadowDialog.getLatestDialog();
        // Dismissed first, so any dialog found showing later can only be a new one.
        splash.dismiss();

        Configuration rotated = new Configuration(activity.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Rotation alone keeps the same BROSConfig module and splash dialog, so nothing reloaded;
        // the uiMode change below yields a new module and a showing splash, which are the signs of
        // a reload.
        App.controller.configurationChange(rotated);
        assertSame(config, App.module("BROSConfig"));
        assertSame(splash, ShadowDialog.getLatestDialog());

        Configuration night = new Configuration(rotated);
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        App.controller.configurationChange(night);
        assertNotSame(config, App.module("BROSConfig"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedReloadRecreatesTheActivity() {
        MainActivity activity = App.start();
        // What RidersFGService.onTaskRemoved leaves: the instance is gone, so a reload throws.
        App.host().destroy();
        Configuration night = new Configuration(activity.getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        // With the instance destroyed, the reload on this change fails; idle lets the recreation
        // run, after which the controller holds a new activity.
        App.controller.configurationChange(night);
        App.idle();
        assertNotSame(activity, App.controller.get());
    }

    @Test
    public void newIntentReplacesTheIntent() {
        App.start();
        Intent intent = new Intent("com.dalberio.bros.TEST");
        // After newIntent, getIntent returns the intent that was passed in.
        App.controller.newIntent(intent);
        assertSame(intent, App.controller.get().getIntent());
    }

    @Test
    public void splashScreenModuleHidesAndShowsTheDialog() {
        App.start();
        SplashScreen module = App.module("SplashScreen");
        Dialog splash = ShadowDialog.getLatestDialog();
        // Calling show while the splash is already showing, then hide, leaves the first dialog
        // hidden; the next show builds a new dialog rather than reusing it, and a second hide in a
        // row changes nothing.
        module.show();
        module.hide();
        assertFalse(splash.isShowing());
        module.show();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(splash, again);
        assertTrue(again.isShowing());
        module.hide();
        module.hide();
        assertFalse(again.isShowing());
    }

    @Test
    public void splashScreenHideDoesNothingWithoutAnActivity() {
        App.start();
        SplashScreen module = App.module("SplashScreen");
        // With the activity destroyed, hide has nothing to act on, so the dialog keeps showing.
        App.controller.pause().stop().destroy();
        module.hide();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void appOpenAttributionGoesToTheJsSide() {
        App.start();
        // With the module running, the attribution is emitted to the JS side at once as a device
        // event, with the map printed as its argument.
        App.application().onAppOpenAttribution(Collections.singletonMap("af_status", "Non-organic"));
        assertEquals("RCTDeviceEventEmitter.emit(BROS_APPSFLYER_ATTRIBUTION, {af_status=Non-organic})", App.lastJs("BROS_APPSFLYER_ATTRIBUTION"));
    }
}
