// Stand-in for the Naver Maps SDK (see README): a line through coordinates.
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
    private int width;
    private LineCap capType;
    private LineJoin joinType;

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

    public LineCap getCapType() {
        return capType;
    }

    public void setCapType(LineCap capType) {
        this.capType = capType;
    }

    public LineJoin getJoinType() {
        return joinType;
    }

    public void setJoinType(LineJoin joinType) {
        this.joinType = joinType;
    }
}
