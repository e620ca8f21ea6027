/*
 * Runs the headless JavaScript task "HealthChecker" each time RidersHealthCheckService starts this
 * service, passing the intent's extras as the task data.
 */
package com.dalberio.bros.modules;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

public class RidersHealthChecker extends HeadlessJsTaskService {


    @Override
    protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
        //Check Intent for prepareTaskData
        //some parameters can get from intent
        Bundle extras = intent.getExtras();
        WritableMap prepareTaskData = extras != null ? Arguments.fromBundle(extras) : null;

        // The arguments are a 5000 ms timeout and true, which lets the task run while the app is
        // in the foreground.
        return new HeadlessJsTaskConfig("HealthChecker", prepareTaskData, 5000, true);
    }
}
