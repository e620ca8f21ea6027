/*
 * Runs a repeating 20-second timer that starts RidersHealthChecker while the app is in the
 * foreground or the start intent set the isMultiWindow flag. onStartCommand reads that flag and
 * passes it to scheduleHealthCheck. scheduleHealthCheck lazily creates a single Handler and
 * Runnable and posts the Runnable, which reposts itself after each successful check. onDestroy
 * removes the pending run and drops both objects, so a later start builds them afresh.
 */
package com.dalberio.bros.modules;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.List;

public class RidersHealthCheckService extends Service {

    private Runnable checkRunnable;
    private Handler handler;
    private Intent checkIntent;

    /**
     * Only a process whose name equals the package name counts, and only when its importance is
     * foreground or foreground service.
     */
    private boolean isAppInForeground(Context context) {
        boolean returnValue = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Service.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> info = am.getRunningAppProcesses();
            String packageName = context.getPackageName();

            for (ActivityManager.RunningAppProcessInfo e : info) {
                // A process in the foreground, or running a foreground service, counts.
                if (e.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || e.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE) {
                    if (e.processName.equals(packageName)) {
                        returnValue = true;
                        break;
                    }
                }
            }
        }

        return returnValue;
    }

    private void scheduleHealthCheck(final boolean multiWindow) {

        if (handler == null) {
            // new Handler() binds to the calling thread's looper. onStartCommand runs on the main
            // thread, so the checks run there too.
            handler = new Handler();
        }

        if (checkRunnable == null) {
            checkIntent = new Intent(getBaseContext(), RidersHealthChecker.class);
            // multiWindow is captured when this Runnable is first created. Later starts with a
            // different flag reuse this Runnable and keep the first value until onDestroy clears
            // it.
            checkRunnable = new Runnable() {
                public void run() {
                    try {
                        // 포그라운드이거나 MultiWindow 모드일때에만 hc를 체크한다.
                        if (isAppInForeground(getBaseContext()) || multiWindow) {
                            getBaseContext().startService(checkIntent);
                            handler.postDelayed(checkRunnable, 20000);
                        }
                    } catch (Exception e) {
                        // An exception also ends the loop, because the repost above is skipped.
                        Log.d("HealthCheckService", e.getMessage());
                    }
                }
            };
        }

        // A start while the loop runs restarts its wait instead of adding a second loop.
        handler.removeCallbacks(checkRunnable);
        handler.postDelayed(checkRunnable, 20000);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both fields makes the next scheduleHealthCheck create a fresh Runnable with the
        // new multi-window flag.
        if ((handler != null) && (checkRunnable != null)) {
            handler.removeCallbacks(checkRunnable);
            checkRunnable = null;
            handler = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean isMultiWindow = false;
        if (intent != null) {
            isMultiWindow = intent.getBooleanExtra("isMultiWindow", false);
        }
        scheduleHealthCheck(isMultiWindow);

        // STICKY means a killed service is recreated with a null intent, which restarts the loop
        // with multi-window false.
        return Service.START_STICKY;
    }
}
