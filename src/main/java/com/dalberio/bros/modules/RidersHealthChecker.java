package com.dalberio.bros.modules;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import d.c.p.c_2;
import d.c.p.e0.a_2;

public class RidersHealthChecker extends c_2 {


    @Override
    protected a_2 e(Intent intent) {
        //Check Intent for prepareTaskData
        //some parameters can get from intent
        Bundle extras = intent.getExtras();
        // Intent extras become the task data, and with no extras null is passed.
        WritableMap prepareTaskData = extras != null ? Arguments.fromBundle(extras) : null;

        a_2 taskConfig;
        // This has the same setup as RidersTaskRemoveChecker, except for the name "HealthChecker".
        taskConfig = new a_2("HealthChecker", prepareTaskData, 5000, true);
        return taskConfig;
    }
}
