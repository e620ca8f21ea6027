// Stand-in for the Naver Maps SDK (see README): changes to make to the current camera.
package com.naver.maps.map;

import com.naver.maps.geometry.LatLng;

public class CameraUpdateParams {
    private LatLng target;
    private Double bearing;
    private int zoomBy;

    public CameraUpdateParams scrollTo(LatLng target) {
        this.target = target;
        return this;
    }

    public CameraUpdateParams rotateTo(double bearing) {
        this.bearing = bearing;
        return this;
    }

    public CameraUpdateParams zoomIn() {
        zoomBy++;
        return this;
    }

    public CameraUpdateParams zoomOut() {
        zoomBy--;
        return this;
    }

    CameraPosition apply(CameraPosition from) {
        return new CameraPosition(target != null ? target : from.target, from.zoom + zoomBy, from.tilt, bearing != null ? bearing : from.bearing);
    }
}
