/*
 * Robolectric tests that drive the BROSConfig native module and check what reaches AppsFlyer,
 * Braze and Firebase Analytics. Each test registers a Firebase measurement listener, then starts
 * the app through App, so every event the module logs lands in the firebase list. AppsFlyer
 * results are read back from its shared preferences and properties, and Braze results from its
 * instance. Because the SDKs finish their work off the main thread, the Firebase and AppsFlyer
 * checks go through await, which polls the condition and drains the main looper between tries.
 */
package com.dalberio.bros;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Process;

import com.appboy.Appboy;
import com.appsflyer.AppsFlyerProperties;
import com.dalberio.bros.modules.BROSConfig;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.measurement.api.AppMeasurementSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * What Firebase Analytics logged: each event's name, then its params.
     */
    private final List<Object[]> firebase = new CopyOnWriteArrayList<>();
    /**
     * Fetched from the host only after App.start has run, so it is the module that the running
     * React instance made.
     */
    private BROSConfig config;

    /**
     * The permissions are granted and the listener is registered before App.start, so both are in
     * place when the SDKs start and events logged during startup are captured too.
     */
    @Before
    public void startObservingThenStartTheApp() {
        shadowOf(App.application()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK);
        AppMeasurementSdk.getInstance(App.application()).registerOnMeasurementEventListener((origin, name, params, timestamp) -> firebase.add(new Object[]{name, params}));
        App.start();
        config = App.module("BROSConfig");
    }

    /**
     * The SDKs work on threads of their own.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart, which is about ten seconds in all, and drains the
        // main looper each time so posted callbacks run; the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            App.idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns the params of the first event logged under that name, or null if there was none;
     * later events with the same name are never reached.
     */
    private Bundle firebaseEvent(String name) {
        for (Object[] event : firebase) {
            if (event[0].equals(name)) return (Bundle) event[1];
        }
        return null;
    }

    @Test
    public void appsFlyerLogTracksTheEventWithStringValues() throws Exception {
        // The null-named log is sent first, and the count of 1 with af_order as the last name
        // shows it was never counted as an event; values stay strings, so price reads back as
        // "3000" and not as a number.
        SharedPreferences appsFlyer = App.application().getSharedPreferences("appsflyer-data", 0);
        config.sendAppsFlyerLog(null, App.readable("price", "1"));
        config.sendAppsFlyerLog("af_order", App.readable("price", "3000", "shop", "분식"));
        await(() -> appsFlyer.contains("prev_event_value") && appsFlyer.contains("prev_event_name") && appsFlyer.contains("appsFlyerInAppEventCount"));
        assertEquals("af_order", appsFlyer.getString("prev_event_name", null));
        JSONObject values = new JSONObject(appsFlyer.getString("prev_event_value", null));
        assertEquals("3000", values.get("price"));
        assertEquals("분식", values.get("shop"));
        assertEquals(1, appsFlyer.getInt("appsFlyerInAppEventCount", 0));
    }

    @Test
    public void appsFlyerIdIsThisInstallsOwn() {
        // Two fetches on the same install must give the same non-empty id.
        App.Result first = new App.Result();
        App.Result second = new App.Result();
        config.fetchAppsFlyerId(first);
        config.fetchAppsFlyerId(second);
        assertFalse(((String) first.value).isEmpty());
        assertEquals(first.value, second.value);
    }

    @Test
    public void uninstallTokenReachesAppsFlyer() {
        config.updateServerUninstallToken("fcm-token-1");
        assertEquals("fcm-token-1", AppsFlyerProperties.getInstance().getString("afUninstallToken"));
    }

    @Test
    public void changeUserIdSetsTheBrazeUserAndTheAppsFlyerCustomer() {
        config.changeUserId("rider-7");
        assertEquals("rider-7", Appboy.getInstance(App.application()).getCurrentUserId());
        assertEquals("rider-7", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
    }

    @Test
    public void brazeEventsAndPushTokenReachTheConfiguredInstance() {
        // The singleton list shows the event was logged exactly once and that no other custom
        // event was; the API key check ties these results to the instance the app configured.
        config.putBrazeLogEvent("order_accepted");
        config.registerAppboyPushMessages("fcm-token-2");
        Appboy appboy = Appboy.getInstance(App.application());
        assertEquals(Collections.singletonList("order_accepted"), appboy.getCustomEvents());
        assertEquals("fcm-token-2", appboy.getPushToken());
        assertEquals("YOUR_BRAZE_API_KEY", Appboy.getConfiguration().get("apiKey"));
    }

    @Test
    public void analyticsLogSendsStringParamsAndDropsReservedNames() throws Exception {
        // order_done is sent last and awaited, and the loop then scans every event logged so far
        // to check that neither reserved name came through.
        config.sendAnalyticsLog(null, App.readable("a", "1"));
        config.sendAnalyticsLog("google_x", App.readable("a", "1"));
        config.sendAnalyticsLog("ga_x", App.readable("a", "1"));
        config.sendAnalyticsLog("order_done", App.readable("orderId", "77", "fee", "3500"));
        await(() -> firebaseEvent("order_done") != null);
        assertEquals("77", firebaseEvent("order_done").getString("orderId"));
        assertEquals("3500", firebaseEvent("order_done").getString("fee"));
        for (Object[] event : firebase) {
            assertFalse(String.valueOf(event[0]), String.valueOf(event[0]).matches("(google|ga)_x"));
        }
    }

    @Test
    public void screenLogIsAScreenViewWhileMainActivityIsResumed() throws Exception {
        // firebaseEvent returns the first _vs logged, so this check relies on this being the first
        // screen view since the listener was registered before start.
        config.sendAnalyticsScreenLog("Home", "HomeScreen");
        // Firebase names screen_view _vs, and its params _sn and _sc.
        await(() -> firebaseEvent("_vs") != null && "Home".equals(firebaseEvent("_vs").getString("_sn")));
        assertEquals("HomeScreen", firebaseEvent("_vs").getString("_sc"));
    }

    /**
     * Lists the current pid as the only running process, under the given name, and replaces
     * whatever list was set before.
     */
    private static void runningProcess(String name) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(name, Process.myPid(), null);
        shadowOf(App.application().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void processNameDifferingFromThePackageIsLogged() throws Exception {
        // The first check sees the package's own name and the second a differing one; the count of
        // 1 shows only the differing name was logged, with both names in its params.
        runningProcess("com.dalberio.bros");
        config.checkProcessName();
        runningProcess("com.dalberio.bros:remote");
        config.checkProcessName();
        await(() -> firebaseEvent("DIFF_PROCESS") != null);
        assertEquals("com.dalberio.bros:remote", firebaseEvent("DIFF_PROCESS").getString("process"));
        assertEquals("com.dalberio.bros", firebaseEvent("DIFF_PROCESS").getString("package"));
        assertEquals(1, firebase.stream().filter(event -> event[0].equals("DIFF_PROCESS")).count());
    }

    @Test
    public void attributionBeforeAnyModuleIsKeptAndHandedOutOnce() throws Exception {
        // As in a new process, where AppsFlyer can call back before React Native made any module.
        Field current = BROSConfig.class.getDeclaredField("mCurrentInstance");
        current.setAccessible(true);
        // With the static field cleared, the callback stores the attribution instead of emitting
        // it, and the null from lastJs confirms nothing went to the JS side.
        current.set(null, null);
        App.application().onAppOpenAttribution(Collections.singletonMap("media_source", "kakao"));
        assertNull(App.lastJs("BROS_APPSFLYER_ATTRIBUTION"));

        App.Result result = new App.Result();
        // The first read hands out the stored map; the second read gets an empty map, so the data
        // is given out once and then cleared.
        config.savedAttributionData(result);
        assertEquals("kakao", ((ReadableMap) result.value).getString("media_source"));
        config.savedAttributionData(result);
        assertFalse(((ReadableMap) result.value).keySetIterator().hasNextKey());
    }
}
