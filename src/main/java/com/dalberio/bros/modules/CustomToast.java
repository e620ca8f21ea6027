/*
 * React module "CustomToast" that shows text through one BrosToast. show clamps the duration, then
 * showToast posts the work to the main looper, where the toast is created on first use and
 * afterwards reused, with its message and duration replaced on each call.
 */
package com.dalberio.bros.modules;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.dalberio.bros.modules.map.BrosToast;

import java.util.HashMap;
import java.util.Map;

public class CustomToast extends ReactContextBaseJavaModule {

    private Context context;
    /**
     * Created lazily on the main thread and kept for the module's lifetime, so every show reuses
     * one instance.
     */
    private BrosToast mToast;

    public CustomToast(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "CustomToast";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // show() passes these straight through.
        constants.put("SHORT", Toast.LENGTH_SHORT);
        constants.put("LONG", Toast.LENGTH_LONG);
        return constants;
    }

    private void showToast( final String msg, final int duration ) {
        // Posted to the main looper because toasts must be created and shown on a Looper thread,
        // and React methods run on a background thread.
        new Handler(context.getMainLooper()).post(new Runnable() {
            public void run() {
                if( mToast == null ) {
                    // Built with the application context, so it does not hold an activity.
                    mToast = new BrosToast(context.getApplicationContext());
                }
                mToast.setMessage(msg);
                mToast.setDuration(duration);
                mToast.show();
            }
        });
    }

    @ReactMethod
    public void show(final String msg, final int duration ) {
        // Longer values are clamped to Toast.LENGTH_LONG. LENGTH_SHORT and LENGTH_LONG pass
        // through unchanged, as would negative values.
        if( duration > Toast.LENGTH_LONG ) {
            showToast(msg,Toast.LENGTH_LONG);
        } else {
            showToast(msg,duration);
        }
    }
}
