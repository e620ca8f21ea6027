// Stand-in for the Daum (Kakao) Maps SDK (see README): a map view that draws nothing. Its markers,
// lines and camera (centre and zoom level) can be read. Fixes come from Android's LocationManager
// (GPS). The open-API key check, against Kakao's server, can't be had here and always refuses.
package net.daum.mf.map.api;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    public enum CurrentLocationTrackingMode {
        TrackingModeOff,
        TrackingModeOnWithoutHeading,
        TrackingModeOnWithHeading,
        TrackingModeOnWithoutHeadingWithoutMapMoving,
        TrackingModeOnWithHeadingWithoutMapMoving
    }

    public interface MapViewEventListener {
        void onMapViewInitialized(MapView mapView);

        void onMapViewCenterPointMoved(MapView mapView, MapPoint mapCenterPoint);

        void onMapViewZoomLevelChanged(MapView mapView, int zoomLevel);

        void onMapViewSingleTapped(MapView mapView, MapPoint mapPoint);

        void onMapViewDoubleTapped(MapView mapView, MapPoint mapPoint);

        void onMapViewLongPressed(MapView mapView, MapPoint mapPoint);

        void onMapViewDragStarted(MapView mapView, MapPoint mapPoint);

        void onMapViewDragEnded(MapView mapView, MapPoint mapPoint);

        void onMapViewMoveFinished(MapView mapView, MapPoint mapPoint);
    }

    public interface POIItemEventListener {
        void onPOIItemSelected(MapView mapView, MapPOIItem poiItem);

        void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem poiItem);

        void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem poiItem, MapPOIItem.CalloutBalloonButtonType buttonType);

        void onDraggablePOIItemMoved(MapView mapView, MapPOIItem poiItem, MapPoint newMapPoint);
    }

    public interface CurrentLocationEventListener {
        void onCurrentLocationUpdate(MapView mapView, MapPoint currentLocation, float accuracyInMeters);

        void onCurrentLocationDeviceHeadingUpdate(MapView mapView, float headingAngle);

        void onCurrentLocationUpdateFailed(MapView mapView);

        void onCurrentLocationUpdateCancelled(MapView mapView);
    }

    public interface OpenAPIKeyAuthenticationResultListener {
        void onDaumMapOpenAPIKeyAuthenticationResult(MapView mapView, int resultCode, String resultMessage);
    }

    /**
     * The widest span, in degrees, that zoom level 0 shows; each level up doubles it.
     */
    private static final double LEVEL_0_SPAN = 0.0025;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MapPOIItem> poiItems = new ArrayList<>();
    private final List<MapPolyline> polylines = new ArrayList<>();
    private MapViewEventListener mapViewEventListener;
    private POIItemEventListener poiItemEventListener;
    private CurrentLocationEventListener currentLocationEventListener;
    private OpenAPIKeyAuthenticationResultListener authenticationResultListener;
    private CurrentLocationTrackingMode trackingMode = CurrentLocationTrackingMode.TrackingModeOff;
    private LocationListener locationListener;
    private MapPoint mapCenterPoint = MapPoint.mapPointWithGeoCoord(37.5666102, 126.9783881);
    private int zoomLevel = 3;

    public MapView(Activity activity) {
        super(activity);
        handler.post(() -> {
            if (authenticationResultListener != null) {
                authenticationResultListener.onDaumMapOpenAPIKeyAuthenticationResult(this, 401, "Unauthorized app key");
            }
        });
    }

    /**
     * No tiles are drawn here, so there are none to cache.
     */
    public static void setMapTilePersistentCacheEnabled(boolean enabled) {
    }

    public void setMapViewEventListener(MapViewEventListener listener) {
        mapViewEventListener = listener;
        handler.post(() -> listener.onMapViewInitialized(this));
    }

    public void setPOIItemEventListener(POIItemEventListener listener) {
        poiItemEventListener = listener;
    }

    public void setCurrentLocationEventListener(CurrentLocationEventListener listener) {
        currentLocationEventListener = listener;
    }

    public void setOpenAPIKeyAuthenticationResultListener(OpenAPIKeyAuthenticationResultListener listener) {
        authenticationResultListener = listener;
    }

    public MapPOIItem[] getPOIItems() {
        return poiItems.toArray(new MapPOIItem[0]);
    }

    public void addPOIItem(MapPOIItem poiItem) {
        poiItems.add(poiItem);
    }

    public void removePOIItem(MapPOIItem poiItem) {
        poiItems.remove(poiItem);
    }

    public void removeAllPOIItems() {
        poiItems.clear();
    }

    public void selectPOIItem(MapPOIItem poiItem, boolean animated) {
        if (poiItemEventListener != null) {
            poiItemEventListener.onPOIItemSelected(this, poiItem);
        }
    }

    public MapPolyline[] getPolylines() {
        return polylines.toArray(new MapPolyline[0]);
    }

    public void addPolyline(MapPolyline polyline) {
        polylines.add(polyline);
    }

    public void removePolyline(MapPolyline polyline) {
        polylines.remove(polyline);
    }

    public void removeAllPolylines() {
        polylines.clear();
    }

    public MapPoint getMapCenterPoint() {
        return mapCenterPoint;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void moveCamera(CameraUpdate update) {
        MapPointBounds bounds = update.bounds;
        if (bounds.north < bounds.south) return;
        mapCenterPoint = MapPoint.mapPointWithGeoCoord((bounds.south + bounds.north) / 2, (bounds.west + bounds.east) / 2);
        double span = Math.max(bounds.north - bounds.south, bounds.east - bounds.west);
        zoomLevel = Math.max(-2, Math.min(14, (int) Math.ceil(Math.log(span / LEVEL_0_SPAN) / Math.log(2))));
    }

    public void fitMapViewAreaToShowAllPOIItems() {
        MapPointBounds bounds = new MapPointBounds();
        for (MapPOIItem poiItem : poiItems) {
            bounds.add(poiItem.getMapPoint());
        }
        moveCamera(new CameraUpdate(bounds));
    }

    public void zoomOut(boolean animated) {
        zoomLevel = Math.min(14, zoomLevel + 1);
    }

    public CurrentLocationTrackingMode getCurrentLocationTrackingMode() {
        return trackingMode;
    }

    /**
     * Any mode but off starts fixes for the current-location listener; the modes that move the
     * map also centre it on each fix.
     */
    public void setCurrentLocationTrackingMode(CurrentLocationTrackingMode mode) {
        if (mode != CurrentLocationTrackingMode.TrackingModeOff
                && getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("ACCESS_FINE_LOCATION is not granted");
        }
        trackingMode = mode;
        LocationManager locationManager = getContext().getSystemService(LocationManager.class);
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
        if (mode == CurrentLocationTrackingMode.TrackingModeOff) return;
        locationListener = this::onLocationChanged;
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener, Looper.getMainLooper());
    }

    /**
     * Headings are not tracked: the with-heading modes act as their without-heading ones, and
     * onCurrentLocationDeviceHeadingUpdate is never called, unlike the SDK.
     */
    private void onLocationChanged(Location location) {
        MapPoint point = MapPoint.mapPointWithGeoCoord(location.getLatitude(), location.getLongitude());
        if (trackingMode == CurrentLocationTrackingMode.TrackingModeOnWithHeading
                || trackingMode == CurrentLocationTrackingMode.TrackingModeOnWithoutHeading) {
            mapCenterPoint = point;
        }
        if (currentLocationEventListener != null) {
            currentLocationEventListener.onCurrentLocationUpdate(this, point, location.getAccuracy());
        }
    }

    /**
     * No tile images are held here, so there are none to free, unlike the SDK's map view.
     */
    public void releaseUnusedMapTileImageResources() {
    }

    public void onSurfaceDestroyed() {
        setCurrentLocationTrackingMode(CurrentLocationTrackingMode.TrackingModeOff);
    }
}
