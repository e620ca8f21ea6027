// Stand-in for React Native's HeadlessJsTaskService (see README): starts the task that
// getTaskConfig gives on the React context (logged under ReactNativeJS) and stops once its
// timeout has passed.
package com.facebook.react;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.jstasks.HeadlessJsTaskConfig;

public abstract class HeadlessJsTaskService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HeadlessJsTaskConfig taskConfig = getTaskConfig(intent);
        if (taskConfig == null) {
            return START_NOT_STICKY;
        }
        ReactInstanceManager reactInstanceManager = ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
        // Called on every start in this stub, whereas React Native's service first checks for an
        // existing context and runs the task on it if there is one.
        reactInstanceManager.createReactContextInBackground();
        if (reactInstanceManager.mResumed && !taskConfig.isAllowedInForeground()) {
            throw new IllegalStateException("Tried to start task " + taskConfig.getTaskKey() + " while in foreground, but this is not allowed.");
        }
        Log.i("ReactNativeJS", "AppRegistry.startHeadlessTask(" + taskConfig.getTaskKey() + ", " + taskConfig.getData() + ")");
        new Handler(Looper.getMainLooper()).postDelayed(this::stopSelf, taskConfig.getTimeout());
        return START_REDELIVER_INTENT;
    }

    protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
