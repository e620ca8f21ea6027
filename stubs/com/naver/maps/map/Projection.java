// Stand-in for the Naver Maps SDK (see README): screen points to coordinates, in Web Mercator,
// from the camera: its target sits at the centre of the area inside the content padding.
package com.naver.maps.map;

import android.graphics.PointF;

import com.naver.maps.geometry.LatLng;

public class Projection {
    private final CameraPosition camera;
    final float centerX;
    final float centerY;

    Projection(CameraPosition camera, int width, int height, int[] contentPadding) {
        this.camera = camera;
        centerX = contentPadding[0] + (width - contentPadding[0] - contentPadding[2]) / 2f;
        centerY = contentPadding[1] + (height - contentPadding[1] - contentPadding[3]) / 2f;
    }

    /**
     * Tilt is ignored here, so points are placed as if the camera looked straight down, unlike the
     * SDK's projection.
     */
    public LatLng fromScreenLocation(PointF point) {
        double scale = worldSize(camera.zoom);
        double rad = Math.toRadians(camera.bearing);
        double dx = point.x - centerX;
        double dy = point.y - centerY;
        // The screen is turned by the bearing; turn the offset back to north-up.
        double x = x(camera.target) + (dx * Math.cos(rad) - dy * Math.sin(rad)) / scale;
        double y = y(camera.target) + (dx * Math.sin(rad) + dy * Math.cos(rad)) / scale;
        return latLng(x, y);
    }

    static double worldSize(double zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static double x(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    static double y(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }
}
