/*
 * Robolectric tests for the rider health check services. They cover
 * BROSConfig.startBackgroundService starting and stopping RidersHealthCheckService with a
 * multi-window flag taken from the activity. They also cover that service's 20-second loop, which
 * starts RidersHealthChecker only while the process is in the foreground or the window is
 * multi-window. The last two tests cover two headless-task services that forward their intent's
 * extras to JS. Process importance is faked through the shadow ActivityManager's process list, and
 * time is advanced on the main looper. Service starts are drained from the shadow application's
 * queue by checked().
 */
package com.dalberio.bros;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.dalberio.bros.modules.BROSConfig;
import com.dalberio.bros.modules.RidersHealthCheckService;
import com.dalberio.bros.modules.RidersHealthChecker;
import com.dalberio.bros.modules.RidersTaskRemoveChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HealthCheckTest {
    /**
     * Shadow of the application, which queues every service start and stop so the tests can
     * inspect them in order.
     */
    private final ShadowApplication android = shadowOf(App.application());

    private static void processImportance(int importance) {
        // Fakes a single running process with this app's pid, so the loop reads its importance
        // from this entry.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.dalberio.bros", Process.myPid(), null);
        process.importance = importance;
        shadowOf(App.application().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    private static void seconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Whether a check started RidersHealthChecker since the last call.
     */
    private boolean checked() {
        boolean checked = false;
        // Drains the whole queue, so each call only sees starts made since the previous call; the
        // result is true if any of them was the checker.
        for (Intent intent; (intent = android.getNextStartedService()) != null; ) {
            checked |= intent.getComponent().getClassName().equals(RidersHealthChecker.class.getName());
        }
        return checked;
    }

    private static Intent checkService(boolean multiWindow) {
        return new Intent(App.application(), RidersHealthCheckService.class).putExtra("isMultiWindow", multiWindow);
    }

    @Test
    public void startBackgroundServiceStartsAndStopsTheHealthCheckService() {
        MainActivity activity = App.start();
        BROSConfig config = App.module("BROSConfig");
        // The multi-window extra is taken from the activity, so true here comes through as true on
        // the started intent.
        shadowOf(activity).setInMultiWindowMode(true);
        config.startBackgroundService(true);
        Intent started = android.getNextStartedService();
        assertEquals(RidersHealthCheckService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isMultiWindow", false));

        // false stops the service instead of starting it.
        config.startBackgroundService(false);
        assertEquals(RidersHealthCheckService.class.getName(), android.getNextStoppedService().getComponent().getClassName());

        // With no activity left, the extra is false even though the call asks to start the
        // service.
        App.controller.pause().stop().destroy();
        config.startBackgroundService(true);
        assertFalse(android.getNextStartedService().getBooleanExtra("isMultiWindow", true));
    }

    @Test
    public void checksRunEveryTwentySecondsWhileInTheForeground() {
        processImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE);
        ServiceController<RidersHealthCheckService> service = Robolectric.buildService(RidersHealthCheckService.class, checkService(false)).create().startCommand(0, 1);
        seconds(10);
        // A second start 10 s later restarts the schedule. There is no check at 29 s (19 s after
        // the restart) but one at 30 s, so the first schedule, which would have checked at 20 s,
        // was dropped.
        service.startCommand(0, 2);
        seconds(19);
        assertFalse(checked());
        seconds(1);
        assertTrue(checked());
        seconds(20);
        assertTrue(checked());

        // In the cached state no check runs and the loop ends. Returning to the foreground does
        // not revive it; only a new start command does.
        processImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        seconds(20);
        assertFalse(checked());
        processImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        seconds(60);
        assertFalse("the loop waits for the next start", checked());
        service.startCommand(0, 3);
        seconds(20);
        assertTrue(checked());

        // Destroying the service stops the loop, so no checks follow.
        service.destroy();
        seconds(60);
        assertFalse(checked());
    }

    @Test
    public void multiWindowKeepsCheckingInTheBackgroundAndIsKeptFromTheFirstStart() {
        processImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        ServiceController<RidersHealthCheckService> service = Robolectric.buildService(RidersHealthCheckService.class, checkService(true)).create().startCommand(0, 1);
        // Even with the process cached, the multi-window flag keeps the checks running.
        seconds(20);
        assertTrue(checked());
        service.destroy();

        service = Robolectric.buildService(RidersHealthCheckService.class, checkService(false)).create().startCommand(0, 1);
        // The flag from the first start is kept: a later start with true does not turn on checks
        // while the process is cached.
        service.withIntent(checkService(true)).startCommand(0, 2);
        seconds(20);
        assertFalse(checked());
    }

    @Test
    public void healthCheckerRunsItsHeadlessTaskWithTheIntentsExtras() {
        App.start();
        Intent intent = new Intent(App.application(), RidersHealthChecker.class).putExtra("orderId", "77");
        ServiceController<RidersHealthChecker> checker = Robolectric.buildService(RidersHealthChecker.class, intent).create().startCommand(0, 1);
        // The headless task gets the intent's extras as its arguments.
        assertEquals("AppRegistry.startHeadlessTask(HealthChecker, {orderId=77})", App.lastJs("startHeadlessTask"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        // The service stops itself only once a full 5000 ms has passed.
        assertFalse(shadowOf(checker.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue("stopped once the 5000 ms timeout passed", shadowOf(checker.get()).isStoppedBySelf());

        Robolectric.buildService(RidersHealthChecker.class, new Intent(App.application(), RidersHealthChecker.class)).create().startCommand(0, 2);
        // An intent without extras passes null as the task's arguments.
        assertEquals("AppRegistry.startHeadlessTask(HealthChecker, null)", App.lastJs("startHeadlessTask"));
    }

    @Test
    public void taskRemoveCheckerIsDeclaredAndRunsItsHeadlessTask() {
        Intent intent = new Intent(App.application(), RidersTaskRemoveChecker.class).putExtra("reason", "swiped");
        // resolveService only finds the service if it is declared in the manifest.
        assertNotNull(App.application().getPackageManager().resolveService(intent, 0));
        Robolectric.buildService(RidersTaskRemoveChecker.class, intent).create().startCommand(0, 1);
        assertEquals("AppRegistry.startHeadlessTask(TaskRemoveChecker, {reason=swiped})", App.lastJs("startHeadlessTask"));
    }
}
