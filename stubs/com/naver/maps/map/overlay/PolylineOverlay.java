// Stand-in for the Naver Maps SDK (see README): a line through coordinates, in a colour; its
// stroke is not kept.
package com.naver.maps.map.overlay;

import com.naver.maps.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOverlay extends Overlay {
    public enum LineCap {
        Round
    }

    public enum LineJoin {
        Round
    }

    private List<LatLng> coords;
    private int color;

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

    public void setWidth(int width) {
    }

    public void setCapType(LineCap capType) {
    }

    public void setJoinType(LineJoin joinType) {
    }
}
