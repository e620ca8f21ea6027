/*
 * Robolectric tests for the BROSConfig native module, driven through the App test harness. Each
 * test starts the main activity, looks the module up by name and changes a shadowed system service
 * (audio outputs, ringer mode, vibrator, view configuration, night qualifier). It then calls a
 * module method and reads the value the module leaves in an App.Result, or sends a broadcast and
 * reads the call recorded for the JS side. Several tests then pause, stop and destroy
 * App.controller and call the module again, to pin down what it does once no activity is current.
 * A single App.Result is reused within a test, so each assertion reads whatever the latest call
 * left in it.
 */
package com.dalberio.bros;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.WindowManager;

import com.dalberio.bros.modules.BROSConfig;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowViewConfiguration;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BROSConfigDeviceTest {
    /**
     * The application's AudioManager. The module reads output devices and ringer mode from it, and
     * shadowOf(audio) lets the tests set both.
     */
    private final AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);

    /**
     * Builds a fake output device with only its type set; lists of these are handed to the
     * shadowed AudioManager as its current outputs.
     */
    private static AudioDeviceInfo device(int type) {
        return AudioDeviceInfoBuilder.newBuilder().setType(type).build();
    }

    /**
     * Clears recorded JS calls first, so the returned call can only come from this broadcast.
     * Idling the main looper lets the registered receiver run before the check. The result is null
     * when the broadcast made no emit at all.
     */
    private static String audioEvent(String action) {
        App.clearJs();
        App.application().sendBroadcast(new Intent(action));
        App.idle();
        return App.lastJs("BROS_CONFIG_CHANGED_AUDIO");
    }

    @Test
    public void constantsNameTheBuild() {
        // The expected strings are the build environment, version and build number, so they need
        // updating whenever the build's values change.
        App.start();
        Map<String, Object> constants = App.<BROSConfig>module("BROSConfig").getConstants();
        assertEquals("live", constants.get("buildEnvironment"));
        assertEquals("4.69.1", constants.get("version"));
        assertEquals("1022", constants.get("build"));
    }

    @Test
    public void audioAndRingerChangesReachTheJsSideWhileResumed() {
        App.start();
        // Exactly one receiver is registered for headset plug while resumed, so a second
        // registration would show up here as two.
        assertEquals(1, shadowOf(App.application()).getReceiversForIntent(new Intent(Intent.ACTION_HEADSET_PLUG)).size());

        // The full call is matched once to pin the emitter's format; the later checks look only at
        // the payload suffix.
        assertEquals("RCTDeviceEventEmitter.emit(BROS_CONFIG_CHANGED_AUDIO, {bluetooth=true})", audioEvent(BluetoothDevice.ACTION_ACL_CONNECTED));
        assertTrue(audioEvent(BluetoothDevice.ACTION_ACL_DISCONNECTED).endsWith("{bluetooth=false})"));
        // Vibrate counts as ringer off, so the emitted ringerMode is false.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertTrue(audioEvent(AudioManager.RINGER_MODE_CHANGED_ACTION).endsWith("{ringerMode=false})"));
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        assertTrue(audioEvent(AudioManager.RINGER_MODE_CHANGED_ACTION).endsWith("{ringerMode=true})"));
        // From Android M audioJack is only put when a wired output is there.
        assertTrue(audioEvent(Intent.ACTION_HEADSET_PLUG).endsWith("{})"));
        // With wired headphones among the outputs, the same broadcast that gave an empty payload
        // above now carries audioJack=true.
        shadowOf(audio).setOutputDevices(Collections.singletonList(device(AudioDeviceInfo.TYPE_WIRED_HEADPHONES)));
        assertTrue(audioEvent(Intent.ACTION_HEADSET_PLUG).endsWith("{audioJack=true})"));

        // Pausing unregisters the receiver, so headset broadcasts no longer reach the module.
        App.controller.pause();
        assertFalse(shadowOf(App.application()).hasReceiverForIntent(new Intent(Intent.ACTION_HEADSET_PLUG)));
        App.controller.stop().destroy();
        // After destroy, the bluetooth broadcast produces no JS call at all, which audioEvent
        // reports as null.
        assertNull(audioEvent(BluetoothDevice.ACTION_ACL_CONNECTED));
    }

    @Test
    public void audioDeviceStateAlwaysHoldsThreeKeys() {
        // Unlike the broadcasts, which carry one key each, isAudioDeviceConnected always returns
        // all three keys, recomputed from the current outputs and ringer mode on every call.
        App.start();
        BROSConfig config = App.module("BROSConfig");
        App.Result result = new App.Result();
        // Trace: the built-in speaker does not count as a jack and A2DP counts as bluetooth, so
        // audioJack=false and bluetooth=true; silent gives ringerMode=false.
        shadowOf(audio).setOutputDevices(Arrays.asList(device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER), device(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP)));
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        config.isAudioDeviceConnected(result);
        ReadableMap state = (ReadableMap) result.value;
        assertFalse(state.getBoolean("audioJack"));
        assertTrue(state.getBoolean("bluetooth"));
        assertFalse(state.getBoolean("ringerMode"));

        // Replacing the list drops the A2DP device, so bluetooth turns false on the next call
        // rather than staying latched from the previous one.
        shadowOf(audio).setOutputDevices(Collections.singletonList(device(AudioDeviceInfo.TYPE_WIRED_HEADSET)));
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        config.isAudioDeviceConnected(result);
        state = (ReadableMap) result.value;
        assertTrue(state.getBoolean("audioJack"));
        assertFalse(state.getBoolean("bluetooth"));
        assertTrue(state.getBoolean("ringerMode"));
    }

    @Test
    public void ringerModeIsFalseOnlyForSilentAndVibrate() {
        App.start();
        BROSConfig config = App.module("BROSConfig");
        App.Result result = new App.Result();
        // Trace: silent gives false, vibrate gives false, normal gives true; the loop checks each
        // mode in turn against the same result holder.
        int[] modes = {AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL};
        boolean[] expected = {false, false, true};
        for (int i = 0; i < modes.length; i++) {
            audio.setRingerMode(modes[i]);
            config.isRingerMode(result);
            assertEquals(expected[i], result.value);
        }
    }

    /**
     * The "night" qualifier puts the configuration in night mode, which the module reports as mode
     * "Dark".
     */
    @Test
    @Config(qualifiers = "night")
    public void interfaceStyleIsDarkInNightMode() {
        App.start();
        App.Result result = new App.Result();
        App.<BROSConfig>module("BROSConfig").currentUserInterfaceStyle(result);
        assertEquals("Dark", ((ReadableMap) result.value).getString("mode"));
    }

    /**
     * "notnight" forces day mode, so the same call reports "Light".
     */
    @Test
    @Config(qualifiers = "notnight")
    public void interfaceStyleIsLightOtherwise() {
        App.start();
        App.Result result = new App.Result();
        App.<BROSConfig>module("BROSConfig").currentUserInterfaceStyle(result);
        assertEquals("Light", ((ReadableMap) result.value).getString("mode"));
    }

    @Test
    public void idleTimeSwitchesKeepScreenOnOnTheCurrentActivity() {
        MainActivity activity = App.start();
        BROSConfig config = App.module("BROSConfig");
        // Disabling idle time sets FLAG_KEEP_SCREEN_ON on the activity's window and enabling
        // clears it.
        config.setIdleTimeDisable();
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        config.setIdleTimeEnable();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Once the activity is destroyed the call no longer reaches that window, so the flag stays
        // clear and the call does not throw.
        App.controller.pause().stop().destroy();
        config.setIdleTimeDisable();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void hardwareBottomNavigationFollowsTheMenuAndBackKeys() {
        App.start();
        BROSConfig config = App.module("BROSConfig");
        App.Result result = new App.Result();
        // Only the menu key is changed here, so the result follows the menu key: true when it is
        // present, false when it is absent.
        ShadowViewConfiguration.setHasPermanentMenuKey(true);
        config.hasHardwareBottomNavigation(result);
        assertEquals(true, result.value);
        // This device has no back key.
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        config.hasHardwareBottomNavigation(result);
        assertEquals(false, result.value);
    }

    @Test
    public void goToTaskBackMovesTheTaskBack() {
        MainActivity activity = App.start();
        // The module moves the current activity's task to the back, which the activity shadow
        // records.
        App.<BROSConfig>module("BROSConfig").goToTaskBack();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void openIntentStartsOnlyBrowsableIntentUrls() {
        MainActivity activity = App.start();
        BROSConfig config = App.module("BROSConfig");
        App.Result result = new App.Result();
        config.openIntent("intent://pay?id=7#Intent;scheme=bank;package=com.example.bank;component=com.example.bank/.Pay;end", result);
        assertEquals("OK", result.value);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("bank://pay?id=7", started.getDataString());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        // The component named in the URI is cleared, as is any selector, so the started intent can
        // only be resolved through its data and category.
        assertNull(started.getComponent());
        assertNull(started.getSelector());

        // A plain https URL is not an intent: URI and is refused with "FAIL"; so is a URI whose
        // parameters cannot be parsed.
        config.openIntent("https://example.com", result);
        assertEquals("FAIL", result.value);
        config.openIntent("intent://pay#Intent;bogus;end", result);
        assertEquals("FAIL", result.value);
        App.controller.pause().stop().destroy();
        // With no current activity, even a well-formed URI fails and nothing is started.
        config.openIntent("intent://pay#Intent;scheme=bank;end", result);
        assertEquals("FAIL", result.value);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void triggerVibratesAsEachTypeSays() {
        App.start();
        BROSConfig config = App.module("BROSConfig");
        ShadowVibrator vibrator = shadowOf(App.application().getSystemService(Vibrator.class));
        // One-shot types vibrate for a single duration: virtualKey 1 ms, keyboardTap 3 ms,
        // clockTick 4 ms.
        String[] oneShots = {"virtualKey", "keyboardTap", "clockTick"};
        long[] durations = {1, 3, 4};
        for (int i = 0; i < oneShots.length; i++) {
            config.trigger(oneShots[i]);
            assertEquals(oneShots[i], durations[i], vibrator.getMilliseconds());
        }
        // The remaining types play a pattern whose first entry, 0, is the delay before the first
        // pulse. longPress and any unknown type get the same {0, 20} pattern as impactLight.
        String[] patterned = {"impactLight", "impactMedium", "impactHeavy", "notificationSuccess", "notificationWarning", "notificationError", "longPress", "unknown"};
        long[][] patterns = {{0, 20}, {0, 40}, {0, 60}, {0, 40, 60, 20}, {0, 20, 60, 40}, {0, 20, 40, 30, 40, 40}, {0, 20}, {0, 20}};
        for (int i = 0; i < patterned.length; i++) {
            config.trigger(patterned[i]);
            assertArrayEquals(patterned[i], patterns[i], vibrator.getPattern());
        }
    }

    @Test
    public void restartShowsTheSplashAndReloadsOnTheMainLooper() {
        App.start();
        BROSConfig config = App.module("BROSConfig");
        // The splash shown at startup is dismissed first, so a newly shown one can be told apart
        // from it.
        Dialog splash = ShadowDialog.getLatestDialog();
        splash.dismiss();
        config.Restart();
        // Right after Restart the same module instance is still registered; the reload is only
        // posted to the main looper.
        assertSame(config, App.module("BROSConfig"));
        // Idling the main looper runs the reload: a new splash is showing and a new BROSConfig
        // instance replaces the old one.
        App.idle();
        assertNotSame(splash, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(config, App.module("BROSConfig"));
    }
}
