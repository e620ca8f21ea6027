/*
 * Keeps a context plus a message and duration that may change between calls, and shows a new toast
 * built from them each time.
 */
package com.dalberio.bros.modules.map;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast whose text and duration are set before each show().
 */
public class BrosToast {
    private final Context context;
    private String message;
    private int duration;

    public BrosToast(Context context) {
        this.context = context;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void show() {
        // A fresh Toast is made on each call; if setDuration was never called the duration is 0,
        // which is Toast.LENGTH_SHORT.
        Toast.makeText(context, message, duration).show();
    }
}
