/*
 * Drives RidersFGService through its React module the way the app does: the module is asked to
 * start or stop the service, and the test reads the intent it sent from the shadow application.
 * Robolectric then creates the service and delivers that same intent. The tests check the
 * foreground notification and its channel, that a second start keeps id 711 while changing the
 * rider name, that a stop is sent only for a running service, and that removing the task stops
 * both the service and the React context.
 */
package com.dalberio.bros;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import com.dalberio.bros.modules.RidersFGService;
import com.dalberio.bros.modules.RidersFGServiceModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class RidersFGServiceTest {
    /**
     * Asks the module to start the service, then delivers the intent as Android does.
     */
    private static ServiceController<RidersFGService> start(String riderName) {
        App.Result result = new App.Result();
        App.<RidersFGServiceModule>module("RidersFGService").startService(riderName, result);
        assertEquals(true, result.value);
        // getNextStartedService takes the intent the module passed to startService off the
        // shadow's queue without running it, so the service below is built from exactly what the
        // module sent.
        Intent intent = shadowOf(App.application()).getNextStartedService();
        assertEquals(RidersFGService.class.getName(), intent.getComponent().getClassName());
        // startCommand(0, 1) calls onStartCommand with flags 0 and startId 1, as for a first
        // start.
        return Robolectric.buildService(RidersFGService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void startServiceShowsTheRiderNotificationInTheForeground() {
        App.start();
        RidersFGService service = start("김배달").get();

        assertEquals(711, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("BrosRiders", notification.getChannelId());
        NotificationChannel channel = App.application().getSystemService(NotificationManager.class).getNotificationChannel("BrosRiders");
        assertEquals("라이더 운행상태", channel.getName());
        assertEquals("BROS", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("김배달, 오늘도 안전운행하세요!", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_stat_riders, notification.getSmallIcon().getResId());
        // Ongoing and not auto-cancel, so the notification can be neither swiped away nor cleared
        // by a tap while the service runs.
        assertNotEquals(0, notification.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals(0, notification.flags & Notification.FLAG_AUTO_CANCEL);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // Only SINGLE_TOP is set, so a tap brings back the MainActivity already on top instead of
        // stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, opens.getFlags());

        // A second start with another name must keep id 711 and change only the text, so a single
        // notification stays up.
        Intent again = new Intent(App.application(), RidersFGService.class).putExtra("RIDER_NAME", "이배달");
        service.onStartCommand(again, 0, 2);
        assertEquals(711, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("이배달, 오늘도 안전운행하세요!", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void stopServiceStopsOnlyWhileItsNotificationShows() {
        App.start();
        ShadowApplication android = shadowOf(App.application());
        App.Result result = new App.Result();
        RidersFGServiceModule module = App.module("RidersFGService");
        // Before any start, stopping still reports true, but no stop intent is sent.
        module.stopService(result);
        assertEquals(true, result.value);
        assertNull(android.getNextStoppedService());

        // Runs the module and the service, so the notification is now showing.
        start("김배달");
        module.stopService(result);
        assertEquals(true, result.value);
        assertEquals(RidersFGService.class.getName(), android.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void removingTheTaskStopsTheServiceAndTheReactInstance() {
        App.start();
        RidersFGService service = start("김배달").get();
        // Android calls onTaskRemoved when the user swipes the app out of the recent tasks.
        service.onTaskRemoved(new Intent());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // A null current context shows that the React instance was torn down as well.
        assertNull(App.host().getCurrentReactContext());
    }
}
