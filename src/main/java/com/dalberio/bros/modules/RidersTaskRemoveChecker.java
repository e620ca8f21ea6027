package com.dalberio.bros.modules;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import d.c.p.c_2;
import d.c.p.e0.a_2;

public class RidersTaskRemoveChecker extends c_2 {
    @Override
    protected a_2 e(Intent intent) {
        //Check Intent for prepareTaskData
        //some parameters can get from intent
        Bundle extras = intent.getExtras();
        // Extras are copied into the task data, and an intent without extras gives null.
        WritableMap prepareTaskData = extras != null ? Arguments.fromBundle(extras) : null;

        a_2 taskConfig;
        // This mirrors RidersHealthChecker, and only the name "TaskRemoveChecker" differs.
        taskConfig = new a_2("TaskRemoveChecker", prepareTaskData, 5000, true);
        return taskConfig;
    }
}
