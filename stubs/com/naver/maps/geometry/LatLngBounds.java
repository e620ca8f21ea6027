// Stand-in for the Naver Maps SDK (see README): the smallest box that holds two corners, in either order.
package com.naver.maps.geometry;

public class LatLngBounds {
    private final LatLng southWest;
    private final LatLng northEast;

    public LatLngBounds(LatLng southWest, LatLng northEast) {
        this.southWest = new LatLng(Math.min(southWest.latitude, northEast.latitude), Math.min(southWest.longitude, northEast.longitude));
        this.northEast = new LatLng(Math.max(southWest.latitude, northEast.latitude), Math.max(southWest.longitude, northEast.longitude));
    }

    public LatLng getSouthWest() {
        return southWest;
    }

    public LatLng getNorthEast() {
        return northEast;
    }
}
