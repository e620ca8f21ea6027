// Stand-in for the Daum (Kakao) Maps SDK (see README): a camera move that shows bounds.
package net.daum.mf.map.api;

public class CameraUpdate {
    final MapPointBounds bounds;

    CameraUpdate(MapPointBounds bounds) {
        this.bounds = bounds;
    }
}
