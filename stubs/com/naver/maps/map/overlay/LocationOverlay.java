// Stand-in for the Naver Maps SDK (see README): the map's one mark of the user's location.
package com.naver.maps.map.overlay;

import com.naver.maps.geometry.LatLng;

public class LocationOverlay extends Overlay {
    private LatLng position;
    private float bearing;
    private OverlayImage icon;

    public LocationOverlay() {
        setVisible(false);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public OverlayImage getIcon() {
        return icon;
    }

    public void setIcon(OverlayImage icon) {
        this.icon = icon;
    }
}
