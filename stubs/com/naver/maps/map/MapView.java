// Stand-in for the Naver Maps SDK (see README): the view that holds the map. A drag on it moves the
// camera as a user's gesture; a tap reaches the map's click listener.
package com.naver.maps.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Only one-finger drags and taps are handled here; pinch zoom, rotation and tilt gestures, which
 * the SDK's map view supports, do nothing.
 */
public class MapView extends FrameLayout {
    private final NaverMap map;
    private String state = "new";
    private float lastX;
    private float lastY;
    private boolean dragged;

    /**
     * The client is authenticated on the main looper, once the view is made.
     */
    public MapView(Context context) {
        super(context);
        map = new NaverMap(this);
        new Handler(Looper.getMainLooper()).post(() -> NaverMapSdk.getInstance(context).authorize());
    }

    /**
     * The map is ready once the view has been laid out, as a map's surface is made then.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        Runnable ready = () -> new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
        if (isLaidOut()) {
            ready.run();
            return;
        }
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                removeOnLayoutChangeListener(this);
                ready.run();
            }
        });
    }

    /**
     * The last lifecycle call the map got: created, started, resumed, paused, stopped or destroyed.
     */
    public String getState() {
        return state;
    }

    /**
     * The lifecycle calls here only record their name, where the SDK's map view starts, pauses and
     * releases its rendering with them.
     */
    public void onCreate(Bundle savedInstanceState) {
        state = "created";
    }

    public void onStart() {
        state = "started";
    }

    public void onResume() {
        state = "resumed";
    }

    public void onPause() {
        state = "paused";
    }

    public void onStop() {
        state = "stopped";
    }

    public void onDestroy() {
        state = "destroyed";
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragged = true;
                map.drag(event.getX() - lastX, event.getY() - lastY);
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) map.tap(event.getX(), event.getY());
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
