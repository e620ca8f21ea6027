// Stand-in for the Naver Maps SDK (see README): told when the map can be used.
package com.naver.maps.map;

public interface OnMapReadyCallback {
    void onMapReady(NaverMap naverMap);
}
