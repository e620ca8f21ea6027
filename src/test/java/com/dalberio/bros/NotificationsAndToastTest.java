/*
 * Calls two native modules obtained through App.module after App.start. BROSConfig's notification
 * channel methods settle an App.Result instead of throwing. CustomToast's show needs App.idle
 * before ShadowToast sees the toast.
 */
package com.dalberio.bros;

import static org.junit.Assert.*;

import android.app.Notification;
import android.app.NotificationManager;
import android.widget.Toast;

import com.dalberio.bros.modules.BROSConfig;
import com.dalberio.bros.modules.CustomToast;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationsAndToastTest {
    @Test
    public void channelsCreatedByJsReadBackWithTheSameKeys() {
        App.start();
        BROSConfig config = App.module("BROSConfig");
        App.Result result = new App.Result();
        // Importance arrives as the JS number 4.0 and reads back as the int 4, IMPORTANCE_HIGH;
        // the second channel leaves it out and gets IMPORTANCE_DEFAULT.
        config.createChannel(App.readable("channelId", "order", "name", "주문", "description", "새 주문", "importance", 4.0), result);
        assertTrue(result.settled);
        // Creating a channel settles the result with no value.
        assertNull(result.value);

        // The same Result is reused, so each call overwrites value; after deleteChannel the lookup
        // finds nothing.
        config.getChannel("order", result);
        ReadableMap channel = (ReadableMap) result.value;
        assertEquals("order", channel.getString("channelId"));
        assertEquals("주문", channel.getString("name"));
        assertEquals("새 주문", channel.getString("description"));
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getInt("importance"));

        config.createChannel(App.readable("channelId", "notice", "name", "공지", "description", "공지"), result);
        config.getChannel("notice", result);
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, ((ReadableMap) result.value).getInt("importance"));

        config.deleteChannel("order", result);
        assertNull(result.value);
        config.getChannel("order", result);
        assertNull(result.value);
    }

    @Test
    public void channelErrorsResolveNullInsteadOfRejecting() {
        App.start();
        BROSConfig config = App.module("BROSConfig");
        App.Result result = new App.Result();
        config.createChannel(App.readable("name", "no id"), result);
        assertTrue(result.settled);
        assertNull(result.value);
        config.getChannel(null, result);
        assertNull(result.value);
    }

    @Test
    public void removeAllDeliveredNotificationsClearsTheAppsNotifications() {
        App.start();
        NotificationManager manager = App.application().getSystemService(NotificationManager.class);
        manager.notify(1, new Notification.Builder(App.application(), "order").setContentTitle("배달").build());
        // The notification posted just before is gone afterwards, so the call clears what the app
        // has already delivered.
        App.<BROSConfig>module("BROSConfig").removeAllDeliveredNotifications();
        assertEquals(0, manager.getActiveNotifications().length);
    }

    @Test
    public void customToastShowsTheTextAndClampsLongDurations() {
        App.start();
        CustomToast toast = App.module("CustomToast");
        // JS sees the durations as 0 for SHORT and 1 for LONG.
        assertEquals(0, toast.getConstants().get("SHORT"));
        assertEquals(1, toast.getConstants().get("LONG"));

        toast.show("배차되었습니다", 0);
        App.idle();
        assertEquals("배차되었습니다", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        // A duration of 5, past LONG's value of 1, still becomes Toast.LENGTH_LONG, just as 0
        // became LENGTH_SHORT.
        toast.show("픽업 완료", 5);
        App.idle();
        assertEquals("픽업 완료", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
