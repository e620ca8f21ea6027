// Stand-in for the Daum (Kakao) Maps SDK (see README): makes camera moves.
package net.daum.mf.map.api;

public class CameraUpdateFactory {
    /**
     * The padding is ignored here; the SDK keeps that margin around the bounds.
     */
    public static CameraUpdate newMapPointBounds(MapPointBounds bounds, int padding) {
        return new CameraUpdate(bounds);
    }
}
