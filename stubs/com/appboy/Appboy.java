// Stand-in for Braze's com.appboy API (see README): a marketing service that can't be reached from
// here. It keeps, and logs, the configuration, the current user, the events and the push token it
// is given, and whether a session is open.
package com.appboy;

import android.content.Context;
import android.util.Log;

import com.appboy.configuration.AppboyConfig;

import java.util.ArrayList;
import java.util.List;

public class Appboy {
    private static final String TAG = "Appboy";
    private static AppboyConfig sConfig;
    private static Appboy sInstance;
    private final List<String> mCustomEvents = new ArrayList<>();
    private String mCurrentUserId;
    private String mPushToken;
    private boolean mSessionOpen;

    public static boolean configure(Context context, AppboyConfig config) {
        Log.i(TAG, "configure " + config);
        sConfig = config;
        sInstance = null;
        return true;
    }

    public static synchronized Appboy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Appboy();
        }
        return sInstance;
    }

    public static AppboyConfig getConfiguration() {
        return sConfig;
    }

    public void logCustomEvent(String eventName) {
        Log.i(TAG, "logCustomEvent " + eventName);
        mCustomEvents.add(eventName);
    }

    public void changeUser(String userId) {
        Log.i(TAG, "changeUser " + userId);
        mCurrentUserId = userId;
    }

    public void registerAppboyPushMessages(String registrationId) {
        Log.i(TAG, "registerAppboyPushMessages " + registrationId);
        mPushToken = registrationId;
    }

    /**
     * Here these only flip a flag and take no Activity, whereas Braze's Appboy.openSession and
     * closeSession are public and take the Activity.
     */
    void openSession() {
        mSessionOpen = true;
    }

    void closeSession() {
        mSessionOpen = false;
    }

    public List<String> getCustomEvents() {
        return mCustomEvents;
    }

    public String getCurrentUserId() {
        return mCurrentUserId;
    }

    public String getPushToken() {
        return mPushToken;
    }

    public boolean isSessionOpen() {
        return mSessionOpen;
    }
}
