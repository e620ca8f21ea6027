// Stand-in for the Naver Maps SDK (see README): a path through coordinates, with a repeated
// pattern; its stroke is not kept.
package com.naver.maps.map.overlay;

import com.naver.maps.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PathOverlay extends Overlay {
    private List<LatLng> coords;
    private OverlayImage patternImage;

    public List<LatLng> getCoords() {
        return coords;
    }

    public void setCoords(List<LatLng> coords) {
        this.coords = new ArrayList<>(coords);
    }

    public void setColor(int color) {
    }

    public void setWidth(int width) {
    }

    /**
     * The interval is dropped here, where the SDK uses it to space the repeated pattern images.
     */
    public void setPatternInterval(int patternInterval) {
    }

    public OverlayImage getPatternImage() {
        return patternImage;
    }

    public void setPatternImage(OverlayImage patternImage) {
        this.patternImage = patternImage;
    }
}
