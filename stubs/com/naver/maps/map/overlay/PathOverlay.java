// Stand-in for the Naver Maps SDK (see README): a path through coordinates, with a repeated pattern.
package com.naver.maps.map.overlay;

import com.naver.maps.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PathOverlay extends Overlay {
    private List<LatLng> coords;
    private int color;
    private int width;
    private int patternInterval;
    private OverlayImage patternImage;

    public List<LatLng> getCoords() {
        return coords;
    }

    public void setCoords(List<LatLng> coords) {
        this.coords = new ArrayList<>(coords);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getPatternInterval() {
        return patternInterval;
    }

    public void setPatternInterval(int patternInterval) {
        this.patternInterval = patternInterval;
    }

    public OverlayImage getPatternImage() {
        return patternImage;
    }

    public void setPatternImage(OverlayImage patternImage) {
        this.patternImage = patternImage;
    }
}
