/*
 * Creates, reads and deletes Android notification channels for the React Native side and clears
 * shown notifications, all through one NotificationManager fetched at construction.
 */
package com.dalberio.bros.modules;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

/**
 * Notification channels as the JS side sees them: a map of channelId, name, description and
 * importance, the same keys in and out. Channels exist only from Android O, which BROSConfig checks.
 */
public class NotificationChannelManager {
    private final NotificationManager notificationManager;

    public NotificationChannelManager(ReactApplicationContext reactContext) {
        // The system service is looked up once, and every method below goes through this same
        // manager.
        notificationManager = (NotificationManager) reactContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void createChannel(ReadableMap param) {
        // importance is an Android importance value; without one the channel gets the default.
        int importance = param.hasKey("importance") ? param.getInt("importance") : NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(param.getString("channelId"), param.getString("name"), importance);
        // The description is read under the same key that getChannel writes, so a map returned by
        // getChannel can be passed back in here.
        channel.setDescription(param.getString("description"));
        notificationManager.createNotificationChannel(channel);
    }

    public void deleteChannel(String channelId) {
        notificationManager.deleteNotificationChannel(channelId);
    }

    /**
     * Returns null when there is no channel with that id.
     */
    public WritableMap getChannel(String channelId) {
        NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
        if (channel == null) {
            return null;
        }
        WritableMap map = Arguments.createMap();
        map.putString("channelId", channel.getId());
        // getName returns a CharSequence, so it is turned into a String; a null name would become
        // the text "null".
        map.putString("name", String.valueOf(channel.getName()));
        map.putString("description", channel.getDescription());
        // The importance goes out as the Android integer constant, the same value createChannel
        // accepts.
        map.putInt("importance", channel.getImportance());
        return map;
    }

    public void removeAllDeliveredNotifications() {
        // Cancels every notification this app has shown, whatever its channel; the channels
        // themselves are kept.
        notificationManager.cancelAll();
    }
}
