/*
 * Runs the headless JavaScript task "TaskRemoveChecker" when this service is started, passing the
 * starting intent's extras as the task data.
 */
package com.dalberio.bros.modules;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

public class RidersTaskRemoveChecker extends HeadlessJsTaskService {
    @Override
    protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
        //Check Intent for prepareTaskData
        //some parameters can get from intent
        Bundle extras = intent.getExtras();
        // Without extras, the task receives null data rather than an empty map.
        WritableMap prepareTaskData = extras != null ? Arguments.fromBundle(extras) : null;

        // The arguments are a 5000 ms timeout and true, which allows the task to run while the app
        // is in the foreground.
        return new HeadlessJsTaskConfig("TaskRemoveChecker", prepareTaskData, 5000, true);
    }
}
