/*
 * Gives JavaScript, as the native module "RidersFGService", promise-based calls to start and stop
 * RidersFGService. startService passes the rider name in the RIDER_NAME extra that the service
 * shows in its notification. stopService on API 23 and above stops the service only while a
 * notification with the service's id is showing; on older versions it stops the service without
 * checking. Both calls resolve true or reject with the thrown exception.
 */
package com.dalberio.bros.modules;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RidersFGServiceModule extends ReactContextBaseJavaModule {
    private static final String REACT_CLASS = "RidersFGService";

    public RidersFGServiceModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void startService(String riderNameData, Promise promise) {
        try {
            Intent serviceIntent = new Intent(getReactApplicationContext(), RidersFGService.class);
            serviceIntent.putExtra("RIDER_NAME", riderNameData);

            // From API 26 a background app must use startForegroundService; the service meets its
            // deadline by calling startForeground in onCreate.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                getReactApplicationContext().startService(serviceIntent);
            } else {
                getReactApplicationContext().startForegroundService(serviceIntent);
            }
            // Resolving true means only that the start request was sent, not that the service is
            // already running.
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void stopService(Promise promise) {
        try {
            // getActiveNotifications exists only from API 23, hence the version split.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean exist = false;
                NotificationManager service = (NotificationManager) getReactApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // 동일한 아이디를 가진 노티피케이션이 화면에 존재하는지 체크한다.
                StatusBarNotification[] activeNotifications = service.getActiveNotifications();
                for (StatusBarNotification activeNotification : activeNotifications) {
                    // If that notification is not showing, nothing is stopped, but the promise
                    // still resolves true.
                    if (activeNotification.getId() == RidersFGService.notificationId) {
                        exist = true;
                        break;
                    }
                }
                // The visible notification serves as the sign that the service is running.
                if (exist) {
                    final Intent serviceIntent = new Intent(getReactApplicationContext(), RidersFGService.class);
                    getReactApplicationContext().stopService(serviceIntent);
                }
            } else {
                // With no way to list notifications, older versions stop the service directly;
                // stopping a service that is not running does nothing.
                final Intent serviceIntent = new Intent(getReactApplicationContext(), RidersFGService.class);
                getReactApplicationContext().stopService(serviceIntent);
            }
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }
}
