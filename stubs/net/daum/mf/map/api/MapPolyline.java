// Stand-in for the Daum (Kakao) Maps SDK (see README): a line through points.
package net.daum.mf.map.api;

import java.util.ArrayList;
import java.util.List;

public class MapPolyline {
    private final List<MapPoint> points = new ArrayList<>();
    private int lineColor;

    public void addPoint(MapPoint point) {
        points.add(point);
    }

    public int getPointCount() {
        return points.size();
    }

    public MapPoint getPoint(int index) {
        return points.get(index);
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }
}
