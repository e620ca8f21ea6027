// Stand-in for the Naver Maps SDK (see README): a camera move. Moves finish at once, so none is
// ever cancelled.
package com.naver.maps.map;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;

public class CameraUpdate {
    public interface FinishCallback {
        void onCameraUpdateFinish();
    }

    public interface CancelCallback {
        void onCameraUpdateCancel();
    }

    private CameraUpdateParams params;
    private CameraPosition position;
    private LatLngBounds bounds;
    private int[] padding;
    CameraAnimation animation = CameraAnimation.None;
    FinishCallback finishCallback;

    public static CameraUpdate scrollTo(LatLng target) {
        return withParams(new CameraUpdateParams().scrollTo(target));
    }

    public static CameraUpdate withParams(CameraUpdateParams params) {
        CameraUpdate update = new CameraUpdate();
        update.params = params;
        return update;
    }

    public static CameraUpdate fitBounds(LatLngBounds bounds, int left, int top, int right, int bottom) {
        CameraUpdate update = new CameraUpdate();
        update.bounds = bounds;
        update.padding = new int[]{left, top, right, bottom};
        return update;
    }

    static CameraUpdate toCameraPosition(CameraPosition position) {
        CameraUpdate update = new CameraUpdate();
        update.position = position;
        return update;
    }

    public CameraUpdate animate(CameraAnimation animation) {
        this.animation = animation;
        return this;
    }

    /**
     * The duration is ignored here; the Naver Maps SDK animates for that long.
     */
    public CameraUpdate animate(CameraAnimation animation, long duration) {
        return animate(animation);
    }

    public CameraUpdate finishCallback(FinishCallback callback) {
        finishCallback = callback;
        return this;
    }

    public CameraUpdate cancelCallback(CancelCallback callback) {
        return this;
    }

    CameraPosition apply(NaverMap map) {
        if (position != null) return position;
        if (params != null) return params.apply(map.getCameraPosition());
        return map.fitBounds(bounds, padding);
    }
}
