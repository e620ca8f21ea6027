// Stand-in for the Naver Maps SDK (see README): a box from its south-west and north-east corners.
package com.naver.maps.geometry;

public class LatLngBounds {
    private final LatLng southWest;
    private final LatLng northEast;

    public LatLngBounds(LatLng southWest, LatLng northEast) {
        this.southWest = southWest;
        this.northEast = northEast;
    }

    /**
     * The smallest box that holds the coordinates, in any order.
     */
    public static LatLngBounds from(LatLng... coords) {
        double south = coords[0].latitude, west = coords[0].longitude, north = south, east = west;
        for (LatLng coord : coords) {
            south = Math.min(south, coord.latitude);
            west = Math.min(west, coord.longitude);
            north = Math.max(north, coord.latitude);
            east = Math.max(east, coord.longitude);
        }
        return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }

    public LatLng getSouthWest() {
        return southWest;
    }

    public LatLng getNorthEast() {
        return northEast;
    }
}
