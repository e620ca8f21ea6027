/*
 * Exposes native device, analytics and attribution functions to React Native under the name
 * "BROSConfig", with results returned through a Promise or Callback. Two kinds of data flow back
 * to JS as device events. AppsFlyer attribution is pushed through the static entry point
 * onAppOpenAppsflyerAttribution, or held in a static field until JS asks for it. Audio-route and
 * ringer changes are picked up by a broadcast receiver that is registered at initialize and on
 * resume and removed on pause and destroy, with the receiver field preventing double registration.
 * Restart reloads the JS bundle through the React instance manager and falls back to recreating
 * the activity.
 */
package com.dalberio.bros.modules;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.appboy.Appboy;
import com.appsflyer.AppsFlyerLib;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalberio.bros.SplashScreen;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;

import java.util.HashMap;
import java.util.Map;

public class BROSConfig extends ReactContextBaseJavaModule implements LifecycleEventListener {
    /**
     * Set by each constructor call, so static attribution pushes reach the most recently created
     * module; while it is null, attribution data is held in savedAttributionData instead.
     */
    private static BROSConfig mCurrentInstance = null;

    /**
     * Attribution that arrived before any module existed; read once by
     * savedAttributionData(Callback), which then clears it, and overwritten if several arrive
     * first.
     */
    private static Map<String, String> savedAttributionData;
    private static final String BROS_APPSFLYER_ATTRIBUTION = "BROS_APPSFLYER_ATTRIBUTION";
    private static final String BROS_CONFIG_CHANGED_AUDIO = "BROS_CONFIG_CHANGED_AUDIO";
    /**
     * Checked first by getReactInstanceManager; while null, the manager is looked up through the
     * current activity's Application.
     */
    private static ReactInstanceHolder mReactInstanceHolder = null;
    /**
     * Non-null exactly while the audio receiver is registered; register and unregister both check
     * it so neither acts twice.
     */
    private BroadcastReceiver receiver;
    /**
     * Removed and cleared by clearLifecycleEventListener before a bundle reload.
     */
    private LifecycleEventListener mLifecycleEventListener = null;
    private NotificationChannelManager notificationManager;
    public BROSConfig(ReactApplicationContext reactContext) {
        super(reactContext);

        notificationManager = new NotificationChannelManager(reactContext);
        mCurrentInstance = this;
    }

    @Override
    public String getName() {
        return "BROSConfig";
    }

    @Override
    public Map<String, Object> getConstants() {
        HashMap<String, Object> constants = new HashMap<>();
        constants.put("buildEnvironment", "live");
        constants.put("version", "4.69.1");
        // The build number is turned into a string, so JS sees "1022" rather than a number.
        constants.put("build", String.valueOf(1022));

        return constants;
    }

    @Override
    public void initialize() {
        // Adding the listener here is what makes the onHost callbacks fire; the receiver is
        // registered at once, and the guard in registerBROSReceiver keeps a later resume from
        // adding a second copy.
        getReactApplicationContext().addLifecycleEventListener(this);
        registerBROSReceiver();
    }

    @Override
    public void onHostResume() {
        registerBROSReceiver();
    }

    @Override
    public void onHostPause() {
        // Audio events are not delivered while paused; the next resume registers a fresh receiver.
        unregisterBROSReceiver();
    }

    @Override
    public void onHostDestroy() {
        // A no-op if pause already unregistered, since the receiver field is null then.
        unregisterBROSReceiver();
        getReactApplicationContext().removeLifecycleEventListener(this);
    }

    private void sendEvent(ReactApplicationContext reactContext, String eventName, WritableMap params) {
        // Emits a global device event that JS listens for by event name.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    @ReactMethod
    public void updateServerUninstallToken(String firebaseToken) {
        AppsFlyerLib.getInstance().updateServerUninstallToken(getReactApplicationContext(), firebaseToken);
    }

    @ReactMethod
    public void currentUserInterfaceStyle(Callback callback) {
        // 현재 테마
        Configuration configuration = getReactApplicationContext().getResources().getConfiguration();
        // Falls back to "Light" when the night bits are neither YES nor NO, so the else-if branch
        // only restates the default.
        String userInterfaceStyle = "Light";
        if((configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            userInterfaceStyle = "Dark";
        } else if((configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO) {
            userInterfaceStyle = "Light";
        }
        WritableMap responseMap = new WritableNativeMap();
        responseMap.putString("mode", userInterfaceStyle);
        callback.invoke(responseMap);
    }

    @ReactMethod
    public void createChannel(ReadableMap param, Promise promise) {
        // Notification channels exist only from Android O; below that, or when anything throws,
        // nothing happens and the promise still resolves with null, so JS cannot tell success from
        // failure.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createChannel(param);
            }
        } catch (Throwable e) {
            // 에러를 무시합니다.
        }

        promise.resolve(null);
    }

    @ReactMethod
    public void deleteChannel(String channelId, Promise promise) {
        // Same pattern as createChannel: below O or on error nothing is deleted and the promise
        // resolves with null.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.deleteChannel(channelId);
            }
        } catch (Throwable e) {
            // 에러를 무시합니다.
        }

        promise.resolve(null);
    }

    @ReactMethod
    public void getChannel(String channelId, Promise promise) {
        // Resolves with whatever NotificationChannelManager.getChannel returns on O and later, and
        // with null below O or when it throws.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                promise.resolve(notificationManager.getChannel(channelId));
            } else {
                promise.resolve(null);
            }
        } catch (Throwable e) {
            // 에러를 무시합니다.
            promise.resolve(null);
        }
    }

    @ReactMethod
    public void removeAllDeliveredNotifications() {
        // Delegates to NotificationChannelManager with no version check.
        notificationManager.removeAllDeliveredNotifications();
    }

    @ReactMethod
    public void getApsInfo(Callback callback) {
    }

    @ReactMethod
    public void sendAppsFlyerLog(String eventName, ReadableMap param) {
        // A null event name is dropped without reaching AppsFlyer.
        if (eventName == null) {
            return;
        }

        Map<String, Object> eventValues = new HashMap<String, Object>();
        if (param != null) {
            ReadableMapKeySetIterator iterator = param.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                // Every value is read with getString, so the AppsFlyer event carries string values
                // only.
                eventValues.put(key, param.getString(key));
            }
        }

        AppsFlyerLib.getInstance().trackEvent(getReactApplicationContext(), eventName, eventValues);
    }

    @ReactMethod
    public void fetchAppsFlyerId(Promise promise) {
        // Resolves with the AppsFlyer device ID for this install.
        promise.resolve(AppsFlyerLib.getInstance().getAppsFlyerUID(getReactApplicationContext()));
    }

    @ReactMethod
    public void setIdleTimeDisable() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // Window flags are changed on the UI thread; while FLAG_KEEP_SCREEN_ON is set the screen
        // does not dim or lock from idleness. Without a current activity the call does nothing.
        activity.runOnUiThread(() -> activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
    }

    @ReactMethod
    public void setIdleTimeEnable() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // Clears the flag set by setIdleTimeDisable, restoring the normal idle timeout.
        activity.runOnUiThread(() -> activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
    }

    @ReactMethod
    public void startBackgroundService(boolean enable) {
        Activity activity = getCurrentActivity();
        Intent serviceIntent = new Intent(getReactApplicationContext(), RidersHealthCheckService.class);
        // isInMultiWindowMode exists only from API 24; older devices or a missing activity report
        // false.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            serviceIntent.putExtra("isMultiWindow", activity.isInMultiWindowMode());
        } else {
            serviceIntent.putExtra("isMultiWindow", false);
        }
        if (enable) {
            // The same intent serves for both start and stop; the extra only matters when
            // starting.
            getReactApplicationContext().startService(serviceIntent);
        } else {
            getReactApplicationContext().stopService(serviceIntent);
        }
    }

    @ReactMethod
    public void sendAnalyticsLog(String eventName, ReadableMap param) {
        // Null names and names beginning with "google_" or "ga_" are dropped silently.
        if (eventName == null || eventName.startsWith("google_") || eventName.startsWith("ga_")) {
            return;
        }

        Bundle bundle = new Bundle();
        if (param != null) {
            ReadableMapKeySetIterator iterator = param.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                // Values are copied as strings, one Bundle entry per key.
                bundle.putString(key, param.getString(key));
            }
        }

        FirebaseAnalytics.getInstance(getReactApplicationContext()).logEvent(eventName, bundle);
    }

    @ReactMethod
    public void sendAnalyticsScreenLog(String screenName, String screenClass) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
        // Logs the standard screen_view event with the given screen name and class.
        FirebaseAnalytics.getInstance(getReactApplicationContext()).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    @ReactMethod
    public void putBrazeLogEvent(String eventName) {
        Appboy.getInstance(getReactApplicationContext()).logCustomEvent(eventName);
    }

    @ReactMethod
    public void changeUserId(String userId) {
        // The same ID goes to both Appboy and AppsFlyer so the two libraries report under one
        // user.
        Appboy.getInstance(getReactApplicationContext()).changeUser(userId);
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
    }

    @ReactMethod
    public void registerAppboyPushMessages(String token) {
        Appboy.getInstance(getReactApplicationContext()).registerAppboyPushMessages(token);
    }

    @ReactMethod
    public void isRingerMode(Promise promise) {
        AudioManager audioManager = (AudioManager) this.getReactApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        Boolean isRingerMode = true;
        if (audioManager != null) {
            int ringerMode = audioManager.getRingerMode();
            // Silent and vibrate count as not ringing; normal mode, or a missing AudioManager,
            // gives true.
            if( ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE ){
                isRingerMode = false;
            }
        }
        
        promise.resolve(isRingerMode);
    }

    @ReactMethod
    public void savedAttributionData(Callback callback) {
        WritableMap map = new WritableNativeMap();
        if (savedAttributionData != null) {
            for (String key : savedAttributionData.keySet()) {
                map.putString(key, savedAttributionData.get(key));
            }

            // Clearing after copying makes the held attribution one-shot: a second call returns an
            // empty map.
            savedAttributionData = null;
        }

        callback.invoke(map);
    }

    @ReactMethod
    public void hasHardwareBottomNavigation(Callback callback) {
        boolean hasSoftMenuKey = ViewConfiguration.get(getReactApplicationContext()).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // True if the device reports either a permanent menu key or a hardware back key.
        callback.invoke (hasSoftMenuKey || hasBackKey);
    }

    @ReactMethod
    public void isAudioDeviceConnected(Promise promise) {
        // Resolves with a map of three booleans, audioJack, bluetooth and ringerMode, built by the
        // private overload of the same name.
        promise.resolve(isAudioDeviceConnected());
    }

    @ReactMethod
    public void Restart() {
        // Reloads the JS bundle; loadBundle holds the fallback path.
        loadBundle();
    }

    @ReactMethod
    public void goToTaskBack() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            // Passing true moves the task back even when this activity is not the task's root.
            activity.moveTaskToBack(true);
        }
    }

    @ReactMethod
    public void openIntent(String url, Promise promise) {
        if( url.startsWith("intent://") ) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if( intent != null ){
                    // With CATEGORY_BROWSABLE added and component and selector cleared, the parsed
                    // URI cannot target a specific component; the system resolves it like a link
                    // from a browser, so only activities declared browsable can receive it.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    Activity activity = getCurrentActivity();
                    if( activity != null ){
                        // startActivity throws when nothing handles the intent, which lands in the
                        // catch and resolves "FAIL"; "OK" means an activity was started.
                        activity.startActivity(intent);
                        promise.resolve("OK");
                        return;
                    }
                }
                promise.resolve("FAIL");
            } catch (Exception e) {
                promise.resolve("FAIL");
            }
        } else {
            promise.resolve("FAIL");
        }
    }

    @ReactMethod
    public void checkProcessName() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // Android P 9버전 시
                String processName = getProcessName(getReactApplicationContext());
                String packageName = getReactApplicationContext().getPackageName();
                // Also true when getProcessName finds no match and returns null, so that case is
                // reported too.
                if (!packageName.equals(processName)) { // 패키지명이 프로세스명과 다름
                    Bundle bundle = new Bundle();
                    bundle.putString("process", processName);
                    bundle.putString("package", packageName);
                    // Reports the mismatch to Firebase as DIFF_PROCESS with both names.
                    FirebaseAnalytics.getInstance(getReactApplicationContext()).logEvent("DIFF_PROCESS", bundle);
                }
            }
        } catch (Exception e) {
            Log.d("TETE", e.getMessage() );
        }
    }

    @ReactMethod
    public void trigger(String type) {
        Vibrator vibrator = (Vibrator) this.getReactApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }

        long[] pattern = {0, 20};
        int duration = 3;

        // Traced examples: "clockTick" sets duration 4, so the device vibrates once for 4 ms;
        // "keyboardTap" keeps the initial 3 for 3 ms; "impactHeavy" zeroes the duration and plays
        // {0, 60}, no delay then 60 ms. "longPress" and unknown types zero the duration and play
        // the initial {0, 20}.
        switch (type) {
            case "impactLight":
                pattern = new long[]{0, 20};
                duration = 0;
                break;
            case "impactMedium":
                pattern = new long[]{0, 40};
                duration = 0;
                break;
            case "impactHeavy":
                pattern = new long[]{0, 60};
                duration = 0;
                break;
            case "notificationSuccess":
                pattern = new long[]{0, 40, 60, 20};
                duration = 0;
                break;
            case "notificationWarning":
                pattern = new long[]{0, 20, 60, 40};
                duration = 0;
                break;
            case "notificationError":
                pattern = new long[]{0, 20, 40, 30, 40, 40};
                duration = 0;
                break;
            case "virtualKey":
                duration = 1;
                break;
            case "keyboardTap":
                break;
            case "clockTick":
                duration = 4;
                break;
            case "longPress":
            default:
                duration = 0;
                break;
        }

        // A non-zero duration vibrates once for that many milliseconds; otherwise the pattern is played.
        if (duration != 0) {
            vibrator.vibrate(duration);
        } else {
            // Pattern entries alternate wait and vibrate times, starting with a wait, and -1 plays
            // it once without repeating; "notificationSuccess" {0, 40, 60, 20} gives a 40 ms buzz,
            // a 60 ms pause, then a 20 ms buzz.
            vibrator.vibrate(pattern, -1);
        }
    }

    static ReactInstanceManager getReactInstanceManager() {
        // Returns null while no holder is set, which sends resolveInstanceManager on to its
        // activity lookup.
        if (mReactInstanceHolder == null) return null;
        return mReactInstanceHolder.getReactInstanceManager();
    }

    public static void hasReceivedNotification(Intent extra) {
        // Only logs the "data" extra; intents without it are ignored.
        if (extra != null && extra.getStringExtra("data") != null) {
            Log.d("hasReceivedNotification", extra.getStringExtra("data"));
        }
    }

    private String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans running processes for the one whose pid equals this process; returns null when the
        // context is null or none matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    private void clearLifecycleEventListener() {
        // No-op when no listener is stored.
        if (mLifecycleEventListener != null) {
            getReactApplicationContext().removeLifecycleEventListener(mLifecycleEventListener);
            mLifecycleEventListener = null;
        }
    }

    private void loadBundle() {
        clearLifecycleEventListener();
        try {
            ReactInstanceManager reactInstanceManager = resolveInstanceManager();
            // With no manager available the reload is skipped and no fallback runs.
            if (reactInstanceManager == null) return;
            // The reload is posted to the main thread, where the splash screen is shown before the
            // React context is rebuilt in the background.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                try {
                    SplashScreen.show(getCurrentActivity());
                    reactInstanceManager.recreateReactContextInBackground();
                } catch (Exception err) {
                    // If showing the splash or recreating the context fails, recreating the
                    // current activity reloads the UI instead.
                    loadBundleLegacy();
                }
            });
        } catch (Exception err) {
            // Also covers failures in resolveInstanceManager, such as an Application that is not a
            // ReactApplication.
            loadBundleLegacy();
        }
    }

    private void loadBundleLegacy() {
        final Activity currentActivity = getCurrentActivity();

        if (currentActivity == null) return;
        // recreate runs on the UI thread; without a current activity nothing happens.
        currentActivity.runOnUiThread(() -> currentActivity.recreate());
    }

    /**
     * The static holder is tried first. Otherwise the manager is obtained through the current
     * activity's Application, which must be a ReactApplication.
     */
    private ReactInstanceManager resolveInstanceManager() {
        ReactInstanceManager instanceManager = getReactInstanceManager();
        if (instanceManager != null) return instanceManager;
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) return null;
        return ((ReactApplication)currentActivity.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    public static void onAppOpenAppsflyerAttribution(Map<String, String> data) {
        // Delivered at once as an event when a module exists; otherwise kept for JS to pull
        // through savedAttributionData(Callback).
        if (mCurrentInstance != null) {
            mCurrentInstance.sendAppsflyerAttribution(data);
        } else {
            savedAttributionData = data;
        }
    }

    private void sendAppsflyerAttribution(Map<String, String> data) {
        ReactApplicationContext reactContext = this.getReactApplicationContext();
        WritableMap writableMap = new WritableNativeMap();
        // Each entry is copied as a string and the whole map is emitted as
        // BROS_APPSFLYER_ATTRIBUTION.
        for (String key : data.keySet()) {
            writableMap.putString(key, data.get(key));
        }

        sendEvent(reactContext, BROS_APPSFLYER_ATTRIBUTION, writableMap);
    }

    private void registerBROSReceiver() {
        final ReactApplicationContext reactContext = this.getReactApplicationContext();
        // Already registered; initialize followed by onHostResume would otherwise register two
        // receivers and emit each event twice.
        if (receiver != null) {
            return;
        }

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The emitted map holds only the key for the action received, for example
                // {"bluetooth": true} on ACL connect; an unhandled action emits an empty map.
                WritableMap map = new WritableNativeMap();
                if (action != null) {
                    AudioManager am = (AudioManager) getReactApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                    switch(action) {
                        case BluetoothDevice.ACTION_ACL_CONNECTED:
                            map.putBoolean("bluetooth", true);
                            break;
                        case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                            map.putBoolean("bluetooth", false);
                            break;
                        case Intent.ACTION_HEADSET_PLUG:
                            // Below API 23 the isWiredHeadsetOn query is used; from 23 the output
                            // devices are scanned.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                map.putBoolean("audioJack", am.isWiredHeadsetOn());
                            } else {
                                AudioDeviceInfo[] audioDevices = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
                                for(AudioDeviceInfo deviceInfo : audioDevices){
                                    if(deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET || deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES){
                                        // Only set when a wired device is found, so on API 23 and
                                        // later an unplug emits a map without audioJack rather
                                        // than audioJack false.
                                        map.putBoolean("audioJack", true);
                                        break;
                                    }
                                }
                            }

                            break;
                        case AudioManager.RINGER_MODE_CHANGED_ACTION:
                            // Only normal mode counts as true, matching isRingerMode and
                            // isAudioDeviceConnected.
                            if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                                map.putBoolean("ringerMode", true);
                            } else {
                                map.putBoolean("ringerMode", false);
                            }


                            break;
                    }
                }
                sendEvent(reactContext, BROS_CONFIG_CHANGED_AUDIO, map);
            }
        };
        // The filter must list every action the switch handles, or those broadcasts never arrive.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);

        reactContext.registerReceiver(receiver, filter);
    }

    private void unregisterBROSReceiver() {
        if (receiver == null) {
            return;
        }

        // Clearing the field lets the next resume register again and makes a second unregister a
        // no-op.
        getReactApplicationContext().unregisterReceiver(receiver);
        receiver = null;
    }

    private WritableMap isAudioDeviceConnected() {
        Map<String, Boolean> result = new HashMap<>();
        AudioManager am = (AudioManager) getReactApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // Both start false so the API 23+ scan only needs to flip them to true; a device whose
        // only output is Bluetooth A2DP yields audioJack false, bluetooth true.
        result.put("audioJack", false);
        result.put("bluetooth", false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            result.put("audioJack", am.isWiredHeadsetOn());
            // Before API 23 Bluetooth counts as connected when A2DP or SCO routing is on.
            result.put("bluetooth", am.isBluetoothA2dpOn() || am.isBluetoothScoOn());
        } else {
            AudioDeviceInfo[] audioDevices = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS);

            for(AudioDeviceInfo deviceInfo : audioDevices){
                if(deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET || deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES){
                    result.put("audioJack", true);
                }

                if(deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO){
                    result.put("bluetooth", true);
                }
            }
        }

        if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            result.put("ringerMode", true);
        } else {
            result.put("ringerMode", false);
        }


        WritableMap map = new WritableNativeMap();
        // The Java map is copied into a WritableMap, which JS receives as an object with three
        // boolean fields.
        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
            map.putBoolean(entry.getKey(), entry.getValue());
        }
        return map;
    }
}
