/*
 * Test helpers that start MainActivity under Robolectric and reach into its React Native host for
 * native modules and view managers. start keeps the ActivityController in a static field that
 * view, set and the tests read, so start has to run before them. Most helpers end by draining the
 * main looper, so work they posted has run before the caller checks anything. JS-side calls are
 * read from the log Robolectric captures under the ReactNativeJS tag, and Result records what a
 * promise or callback would have handed back to JS.
 */
package com.dalberio.bros;

import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the app as Android and the React Native host do, and plays and reads the JS side.
 */
final class App {
    /**
     * Set by start and replaced on each call; tests drive lifecycle and configuration changes
     * through it.
     */
    static ActivityController<MainActivity> controller;

    static MainActivity start() {
        // setup takes the activity through creation to a resumed, visible state, and idle then
        // runs what that startup posted to the main looper.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    static MainApplication application() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    static ReactInstanceManager host() {
        return ((ReactApplication) application()).getReactNativeHost().getReactInstanceManager();
    }

    @SuppressWarnings("unchecked")
    static <T> T module(String name) {
        // The cast is unchecked, so a wrong type parameter fails with a ClassCastException only
        // where the caller uses the result.
        return (T) host().getNativeModule(name);
    }

    /**
     * Makes the view as the host does: by the manager's name, with a react tag, in the root view,
     * with its first props set before the main looper runs again.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T view(String managerName, int reactTag, Object... props) {
        // The themed context pairs the host's current React context with the running activity, so
        // start must have run and the React context must already exist.
        ViewManager<T> manager = host().getViewManager(managerName);
        T view = manager.createView(reactTag, new ThemedReactContext((ReactApplicationContext) host().getCurrentReactContext(), controller.get()));
        ((ViewGroup) controller.get().findViewById(android.R.id.content)).addView(view);
        // Props go through set, which also drains the looper before the view is returned.
        return set(managerName, view, props);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T set(String managerName, T view, Object... props) {
        ((ViewManager<T>) host().getViewManager(managerName)).updateProperties(view, Arguments.makeNativeMap(map(props)));
        // Draining the looper lets work that updateProperties posted run before the view is
        // returned.
        idle();
        return view;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A GPS fix, as the device would report it, a second after the last one.
     */
    static void fix(double latitude, double longitude, float bearing) {
        // Advancing the clock a second first gives each fix a later time and elapsed-realtime
        // stamp than the fix before it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setBearing(bearing);
        location.setTime(System.currentTimeMillis());
        shadowOf(application().getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Reads the arguments in pairs, key then value; for example, map("a", 1, "b", 2) gives
        // {a=1, b=2} in that order. An odd count throws ArrayIndexOutOfBoundsException on the last
        // key, and a repeated key keeps its first position but takes the later value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static ReadableMap readable(Object... keysAndValues) {
        return Arguments.makeNativeMap(map(keysAndValues));
    }

    static List<Object> list(Object... values) {
        return Arrays.asList(values);
    }

    /**
     * Every call the JS side got, in order.
     */
    static List<String> js() {
        List<String> calls = new ArrayList<>();
        // Only messages logged under that tag are read, in the order they were logged, until
        // clearJs empties the log.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeJS")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /**
     * The last call the JS side got that holds the text, or null.
     */
    static String lastJs(String text) {
        String found = null;
        for (String call : js()) {
            // Each match overwrites the previous one, so the last match wins.
            if (call.contains(text)) found = call;
        }
        return found;
    }

    static void clearJs() {
        // Clears every captured log, not only the JS tag.
        ShadowLog.clear();
    }

    /**
     * What a JS promise or callback got.
     */
    static class Result implements Promise, Callback {
        Object value;
        /**
         * Tells a resolve with null apart from no call at all.
         */
        boolean settled;

        @Override
        public void resolve(Object value) {
            this.value = value;
            settled = true;
        }

        @Override
        public void reject(Throwable throwable) {
            // A rejection is kept in value as well, so a caller checks its type to tell it apart
            // from a result.
            this.value = throwable;
            settled = true;
        }

        @Override
        public void invoke(Object... args) {
            // A single argument is stored as it is, while none or several are stored as the whole
            // array; for example, invoke("a") gives "a", and invoke("a", 1) gives the array.
            resolve(args.length == 1 ? args[0] : args);
        }
    }
}
