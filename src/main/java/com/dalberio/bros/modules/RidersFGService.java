/*
 * Runs a foreground service whose ongoing notification greets the rider. RidersFGServiceModule
 * starts it with the rider name in the RIDER_NAME extra. onCreate posts the notification at once
 * with an empty name, and each onStartCommand rebuilds it under the same id with the name from the
 * intent, replacing the earlier one. When the app's task is removed, the service stops itself and
 * tears down the React instance.
 */
package com.dalberio.bros.modules;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.dalberio.bros.MainActivity;
import com.dalberio.bros.R;
import com.facebook.react.ReactApplication;

public class RidersFGService extends Service {

    /**
     * stopService in RidersFGServiceModule looks for this id.
     */
    static int notificationId = 711;

    private Notification buildNotification(String riderName) {
        // 안드로이드 버전에 따라서 변경된 방식을 지원하기 위해 버전 체크
        NotificationCompat.Builder builder;
        // Below API 26 notification channels do not exist. From 26 on, the "BrosRiders" channel is
        // created before the builder uses its id, and creating it again on each rebuild is
        // harmless.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, "BrosRiders");
        } else {
            NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("BrosRiders", "라이더 운행상태", NotificationManager.IMPORTANCE_DEFAULT);
            if (nm != null) {
                nm.createNotificationChannel(channel);
            }
            // builder는 추가적으로 채널 정보를 가지게 된다.
            builder = new NotificationCompat.Builder(this, channel.getId());
        }

        // 알림창 클릭시 인텐트 전달
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every rebuild reuse one pending intent. A
        // tap opens MainActivity, which SINGLE_TOP reuses if it is already on top.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 각종 알림에 대한 기본 정보를 builder에 전달한다.
        builder.setContentTitle(getString(R.string.app_name)) // 앱명이 들어간다.
                .setGroup("BrosRiders")
                .setContentText(riderName + ", 오늘도 안전운행하세요!")        // 메시지 내용
                .setSmallIcon(R.drawable.ic_stat_riders)
                .setOngoing(true)
                .setAutoCancel(false)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);
        // Notification 객체를 생성한다.
        return builder.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        Notification notification = buildNotification("");
        // After startForegroundService, startForeground must be called promptly. Calling it here,
        // before onStartCommand runs, meets that requirement even before a rider name is known.
        startForeground(notificationId, notification);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            // getStringExtra returns null when the extra is absent, and the string concatenation
            // then shows the word "null" in the greeting.
            Notification notification = buildNotification(intent.getStringExtra("RIDER_NAME"));
            startForeground(notificationId, notification);
        }

        // If the system kills the service, it is not recreated until something starts it again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // stopSelf runs first, so the service ends even if the React teardown fails. Any exception
        // from the cast or the teardown terminates the whole process instead.
        try {
            stopSelf();
            ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager().destroy();
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
