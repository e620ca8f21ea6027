/*
 * Boots the whole app under Robolectric and reports its state instead of asserting anything. It
 * prints the application class actually made, the resumed activity, the splash dialog, the
 * FLAG_SECURE bit on the window, and the root view's JS module and bundle. It also prints the
 * sorted names of the native modules and view managers.
 */
package com.dalberio.bros;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.TreeSet;

/**
 * The start: Android, here Robolectric, makes the Application from the manifest, then builds and
 * resumes MainActivity. Prints what came up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        // setup() runs create, start, post-create, resume and visible, so the activity ends up
        // resumed.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the work posted during start-up, so the printed state is the
        // settled one.
        shadowOf(Looper.getMainLooper()).idle();

        ReactInstanceManager host = ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
        // The delegate set a ReactRootView as the content view, so it is the first child of
        // android.R.id.content.
        ReactRootView content = (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // TreeSets sort the names and drop duplicates, so the output does not depend on
        // registration order.
        TreeSet<String> modules = new TreeSet<>();
        for (NativeModule module : host.getNativeModules()) modules.add(module.getName());
        TreeSet<String> viewManagers = new TreeSet<>();
        for (ViewManager viewManager : host.getViewManagers()) viewManagers.add(viewManager.getName());

        // The label is fixed text, while getSimpleName shows the class Robolectric actually
        // created.
        System.out.println("application:    MainApplication, run as " + activity.getApplication().getClass().getSimpleName());
        System.out.println("activity:       " + activity.getClass().getSimpleName() + ", resumed");
        // Assumes a splash dialog was created during start-up, since getLatestDialog gives null
        // when none was.
        System.out.println("splash dialog:  " + (ShadowDialog.getLatestDialog().isShowing() ? "showing" : "hidden"));
        System.out.println("FLAG_SECURE:    " + ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0));
        System.out.println("content view:   " + content.getClass().getSimpleName() + " running \"" + content.getJSModuleName() + "\" from " + host.getJSBundleFile());
        System.out.println("native modules: " + modules);
        System.out.println("view managers:  " + viewManagers);
    }
}
