// Stand-in for the Daum (Kakao) Maps SDK (see README): the box around the points added to it.
package net.daum.mf.map.api;

public class MapPointBounds {
    double south = Double.MAX_VALUE;
    double west = Double.MAX_VALUE;
    double north = -Double.MAX_VALUE;
    double east = -Double.MAX_VALUE;

    public void add(MapPoint point) {
        MapPoint.GeoCoordinate coord = point.getMapPointGeoCoord();
        south = Math.min(south, coord.latitude);
        north = Math.max(north, coord.latitude);
        west = Math.min(west, coord.longitude);
        east = Math.max(east, coord.longitude);
    }
}
