// Stand-in for the Naver Maps SDK (see README): a map that draws nothing. What it would show can be
// read: its overlays, camera, content padding and settings. Camera moves take effect at once.
package com.naver.maps.map;

import android.graphics.PointF;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.overlay.LocationOverlay;
import com.naver.maps.map.overlay.Overlay;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NaverMap {
    public static final int REASON_DEVELOPER = 0;
    public static final int REASON_GESTURE = -1;
    private static final double MAX_ZOOM = 21;

    public interface OnCameraChangeListener {
        void onCameraChange(int reason, boolean animated);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(PointF point, LatLng coord);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final LocationOverlay locationOverlay = new LocationOverlay();
    private final List<Overlay> overlays = new ArrayList<>();
    private final List<OnCameraChangeListener> cameraChangeListeners = new CopyOnWriteArrayList<>();
    private final List<OnCameraIdleListener> cameraIdleListeners = new CopyOnWriteArrayList<>();
    private OnMapClickListener onMapClickListener;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(37.5666102, 126.9783881), 14, 0, 0);
    private int[] contentPadding = new int[4];
    private double minZoom;
    private LocationSource locationSource;
    private boolean indoorEnabled;

    NaverMap(MapView mapView) {
        this.mapView = mapView;
    }

    public int getWidth() {
        return mapView.getWidth();
    }

    public int getHeight() {
        return mapView.getHeight();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public LocationOverlay getLocationOverlay() {
        return locationOverlay;
    }

    /**
     * The overlays on the map, but for its location overlay, in the order they were put on it.
     */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(CameraPosition position) {
        moveCamera(CameraUpdate.toCameraPosition(position));
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, getWidth(), getHeight(), contentPadding);
    }

    public int[] getContentPadding() {
        return contentPadding;
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        contentPadding = new int[]{left, top, right, bottom};
    }

    public double getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(double minZoom) {
        this.minZoom = minZoom;
    }

    public LocationSource getLocationSource() {
        return locationSource;
    }

    /**
     * The source is only stored: nothing here activates it or moves the location overlay on a fix,
     * as the SDK does once a tracking mode is set.
     */
    public void setLocationSource(LocationSource locationSource) {
        this.locationSource = locationSource;
    }

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListeners.add(listener);
    }

    public void removeOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListeners.remove(listener);
    }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListeners.add(listener);
    }

    public void removeOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListeners.remove(listener);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        moveCamera(update, REASON_DEVELOPER);
    }

    void moveCamera(CameraUpdate update, int reason) {
        CameraPosition position = update.apply(this);
        double zoom = Math.max(minZoom, Math.min(MAX_ZOOM, position.zoom));
        cameraPosition = new CameraPosition(position.target, zoom, position.tilt, position.bearing);
        for (OnCameraChangeListener listener : cameraChangeListeners) {
            listener.onCameraChange(reason, update.animation != CameraAnimation.None);
        }
        if (update.finishCallback != null) {
            update.finishCallback.onCameraUpdateFinish();
        }
        for (OnCameraIdleListener listener : cameraIdleListeners) {
            listener.onCameraIdle();
        }
    }

    /**
     * The camera that shows the bounds whole inside the padding, north up. A map that has no size
     * yet keeps its zoom.
     */
    CameraPosition fitBounds(LatLngBounds bounds, int[] padding) {
        double west = Projection.x(bounds.getSouthWest());
        double east = Projection.x(bounds.getNorthEast());
        double north = Projection.y(bounds.getNorthEast());
        double south = Projection.y(bounds.getSouthWest());
        int width = getWidth() - contentPadding[0] - contentPadding[2] - padding[0] - padding[2];
        int height = getHeight() - contentPadding[1] - contentPadding[3] - padding[1] - padding[3];
        double zoom = cameraPosition.zoom;
        if (width > 0 && height > 0) {
            zoom = Math.min(MAX_ZOOM, Math.log(Math.min(width / (east - west), height / (south - north)) / 256) / Math.log(2));
        }
        double scale = Projection.worldSize(zoom);
        double x = (west + east) / 2 - (padding[0] - padding[2]) / 2.0 / scale;
        double y = (north + south) / 2 - (padding[1] - padding[3]) / 2.0 / scale;
        return new CameraPosition(Projection.latLng(x, y), zoom, 0, 0);
    }

    /**
     * A drag of the map by the user moves the camera against it.
     */
    void drag(float dx, float dy) {
        CameraPosition camera = cameraPosition;
        Projection projection = getProjection();
        LatLng target = projection.fromScreenLocation(new PointF(projection.centerX - dx, projection.centerY - dy));
        moveCamera(CameraUpdate.toCameraPosition(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing)), REASON_GESTURE);
    }

    /**
     * A tap goes straight to the map's listener; overlays are not hit-tested, so their click
     * listeners are reached only through performClick.
     */
    void tap(float x, float y) {
        if (onMapClickListener != null) {
            PointF point = new PointF(x, y);
            onMapClickListener.onMapClick(point, getProjection().fromScreenLocation(point));
        }
    }
}
