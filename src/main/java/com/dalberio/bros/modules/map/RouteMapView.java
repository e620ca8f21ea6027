/*
 * Wraps a Daum MapView in a React Native view that shows one delivery order: large markers for its
 * pickup and delivery points, a line between them, and a route line from the rider's location to
 * whichever point comes next. Order data arrives through updateOrder, but markers are drawn only
 * after the map reports itself initialized, which calls initMap and then, if showAllRoutes is on,
 * drawRouteItems. Location updates redraw the route line and may refit the camera. Marker taps,
 * load completion, closing and errors go back to JavaScript as events keyed on this view's id. A
 * zero in any of the order's four pickup or delivery coordinates is treated throughout as no
 * active order.
 */
package com.dalberio.bros.modules.map;

import android.graphics.Color;
import android.os.Handler;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.uimanager.ThemedReactContext;
import com.dalberio.bros.R;
import com.dalberio.bros.model.Delivery;
import com.dalberio.bros.model.GeoPoint;
import com.dalberio.bros.model.TrackingState;
import com.dalberio.bros.model.Waypoint;
import com.dalberio.bros.model.mapper.TrackingStateMapper;

import java.util.ArrayList;
import java.util.List;

import net.daum.mf.map.api.CameraUpdateFactory;
import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapPointBounds;
import net.daum.mf.map.api.MapPolyline;
import net.daum.mf.map.api.MapView;

public class RouteMapView extends RelativeLayout implements MapView.MapViewEventListener {
    /**
     * Maps the integer mode from the order to an SDK tracking mode by position: setMapMode(3)
     * picks values()[2], TRACKING_WITH_MAP_MOVING, which is TrackingModeOnWithHeading. The first
     * and last constants share one SDK value, and so do the second and fourth.
     */
    public enum TrackingMode {
        TRACKING_WITH_AUTO_ZOOM_WITHOUT_HEADING(MapView.CurrentLocationTrackingMode.TrackingModeOnWithoutHeadingWithoutMapMoving),
        TRACKING_WITH_AUTO_ZOOM(MapView.CurrentLocationTrackingMode.TrackingModeOnWithHeadingWithoutMapMoving),
        TRACKING_WITH_MAP_MOVING(MapView.CurrentLocationTrackingMode.TrackingModeOnWithHeading),
        TRACKING_WITHOUT_MAP_MOVING(MapView.CurrentLocationTrackingMode.TrackingModeOnWithHeadingWithoutMapMoving),
        TRACKING(MapView.CurrentLocationTrackingMode.TrackingModeOnWithoutHeadingWithoutMapMoving);

        TrackingMode(MapView.CurrentLocationTrackingMode trackingMode) { this.trackingMode = trackingMode; }
        public final MapView.CurrentLocationTrackingMode trackingMode;
    }

    private MapView mapView;
    private boolean showAllRoutes;
    private int mapState;
    private TrackingState order;
    private ReactContext reactContext;
    private Handler handler;
    private Runnable pendingMessage;

    /**
     * Large marker for the point the rider heads to: the pickup before COMPLETED_PICKUP and the
     * delivery after it. A null value means initMap has not run, and updateOrder then skips
     * redrawing.
     */
    private MapPOIItem mainMarker;
    /**
     * Rider location read from the order at initMap time. updateOrder reuses it as the route
     * line's start, and clearMapOverlays uses it to refit the camera.
     */
    private MapPoint storePoint;
    private MapPolyline routePolyline;

    private MapPOIItem pickupMarker;
    private MapPOIItem deliveryMarker;
    /**
     * Teal pickup-to-delivery line. It is built here but is only put on the map by drawRouteItems.
     */
    private MapPolyline directRoute;

    /**
     * Cache of the gray lines and small markers for the other deliveries. It is filled once and
     * re-added on later calls. clearMapOverlays takes them off the map but keeps the lists.
     */
    private List<MapPolyline> routeLines = new ArrayList<MapPolyline>();
    private List<MapPOIItem> routeMarkers = new ArrayList<MapPOIItem>();

    private MapView.POIItemEventListener poiItemEventListener = new MapView.POIItemEventListener() {
        @Override
        public void onPOIItemSelected(MapView mapView, MapPOIItem mapPOIItem) {
            // The user object is the "prefix:id" string set in drawRouteItems, and it is forwarded
            // to JavaScript.
            sendPressMarker((String) mapPOIItem.getUserObject());
        }
        @Override
        public void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem mapPOIItem) {

        }
        @Override
        public void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem mapPOIItem, MapPOIItem.CalloutBalloonButtonType calloutBalloonButtonType) {

        }
        @Override
        public void onDraggablePOIItemMoved(MapView mapView, MapPOIItem mapPOIItem, MapPoint mapPoint) {

        }
    };

    private MapView.CurrentLocationEventListener currentLocationEventListener = new MapView.CurrentLocationEventListener() {
        @Override
        public void onCurrentLocationUpdate(MapView mapView, MapPoint mapPoint, float accuracyInMeters) {
            // Zero coordinates mean no active order, so nothing is redrawn.
            if (order == null) return;

            final double deliveryLatitude = order.getDeliveryLatitude();
            final double deliveryLongitude = order.getDeliveryLongitude();
            final double pickupLatitude = order.getPickupLatitude();
            final double pickupLongitude = order.getPickupLongitude();

            if (0 == deliveryLatitude || 0 == deliveryLongitude || 0 == pickupLatitude || 0 == pickupLongitude) return;

            // Modes 1 and 2 keep both the rider and the main marker in view on every fix.
            if (mainMarker != null && (order.getTrackingMode() == 1 || order.getTrackingMode() == 2)) {
                fitCameraToPoints(mapView, mapPoint, mainMarker.getMapPoint());
            }

            // For these statuses, including an empty one, no route line is drawn, although the
            // camera may already have been refit above.
            if ("ARRIVED_SHOP".equals(order.getDeliveryStatus())
                || "COMPLETED_DELIVERY".equals(order.getDeliveryStatus())
                || "".equals(order.getDeliveryStatus())) return;

            // The old route line is removed before the new one is added, so only one
            // rider-to-target line is ever shown.
            if (showAllRoutes) {
                if (routePolyline != null) {
                    RouteMapView.this.mapView.removePolyline(routePolyline);
                }
                routePolyline = createRoutePolyline(mapPoint);
                RouteMapView.this.mapView.addPolyline(routePolyline);
            }
        }

        @Override
        public void onCurrentLocationDeviceHeadingUpdate(MapView mapView, float headingAngle) {

        }

        @Override
        public void onCurrentLocationUpdateFailed(MapView mapView) {

        }

        @Override
        public void onCurrentLocationUpdateCancelled(MapView mapView) {

        }
    };

    public RouteMapView(ThemedReactContext context) {
        super(context);
        reactContext = context;
        handler = new Handler();

        // The MapView is built on the current activity. Without one there is no map, every later
        // map call returns early or reports error 998, and error 999 is posted instead.
        if (context.getCurrentActivity() != null) {
            mapState = 0;
            mapView = new MapView(context.getCurrentActivity());
            mapView.setMapViewEventListener(this);
            mapView.setCurrentLocationEventListener(currentLocationEventListener);
            mapView.setPOIItemEventListener(poiItemEventListener);
            // The key check result comes back asynchronously. Any response code other than 200
            // becomes a delayed error event.
            mapView.setOpenAPIKeyAuthenticationResultListener(((mapView, responseCode, message) -> onApiKeyAuthenticationResult(mapView, responseCode, message)));
            addView(mapView);
        } else {
            String message = "지도 로딩에 실패했습니다.\n(init Error)";
            postError("999",  message);
        }

    }

    /**
     * Needs a non-null order. Toward the pickup the line is orange, rgb(255,132,0), and otherwise
     * it is teal, rgb(0,154,150), running to the delivery point. The line starts at sourcePoint.
     */
    private MapPolyline createRoutePolyline(MapPoint sourcePoint) {
        int color = Color.rgb(255, 132, 0);
        double latitude;
        double longitude;
        if (order.isHeadingToPickup()) {
            latitude = order.getPickupLatitude();
            longitude = order.getPickupLongitude();
        } else {
            color = Color.rgb(0, 154, 150);
            latitude = order.getDeliveryLatitude();
            longitude = order.getDeliveryLongitude();
        }
        MapPoint destinationPoint = MapPoint.mapPointWithGeoCoord(latitude, longitude);
        return createPolyline(color, sourcePoint, destinationPoint);
    }

    /**
     * Removes the overlays that drawRouteItems added, while the cached lists stay for reuse. The
     * camera is then refit to the stored rider point and the main marker; a null storePoint is
     * skipped by fitCameraToPoints.
     */
    private void clearMapOverlays() {
        for (MapPolyline polyline : routeLines) {
            mapView.removePolyline(polyline);
        }
        for (MapPOIItem marker : routeMarkers) {
            mapView.removePOIItem(marker);
        }

        if (routePolyline != null) {
            mapView.removePolyline(routePolyline);
        }

        if (directRoute != null) {
            mapView.removePolyline(directRoute);
        }

        if (mainMarker != null) {
            fitCameraToPoints(mapView, storePoint, mainMarker.getMapPoint());
        }
    }

    /**
     * Precondition: order has been set by updateOrder before the map finishes initializing.
     * Clearing everything first makes a second call start from an empty map.
     */
    private void initMap() {
        if (mapView == null) {
            String message = "지도화면에서 에러가 발생하였습니다. \n다시 시도해 주세요.(initMap ERROR)";
            postError("998",  message);
            return;
        }
        mapView.removeAllPOIItems();
        mapView.removeAllPolylines();

        // Without coordinates the load is still reported as finished, so the JavaScript side is
        // not left waiting.
        if (0 == order.getDeliveryLatitude() || 0 == order.getDeliveryLongitude() || 0 == order.getPickupLatitude() || 0 == order.getPickupLongitude()) {
            sendMapLoadingFinish();
            return;
        }

        MapPoint delivery = MapPoint.mapPointWithGeoCoord(order.getDeliveryLatitude(), order.getDeliveryLongitude());
        // After pickup the main marker moves to the delivery point and the camera centres on it
        // alone. Before pickup, both points are framed.
        if (order.getDeliveryStatus().equals("COMPLETED_PICKUP")) {
            mainMarker = createPoiItem(delivery, "배달지", 0, R.drawable.picker_delivery_large);
            mapView.addPOIItem(mainMarker);
            MapPoint pickup = MapPoint.mapPointWithGeoCoord(order.getPickupLatitude(), order.getPickupLongitude());
            pickupMarker = createPoiItem(pickup, order.getPickUpLocationName(), 0, R.drawable.picker_pickup_large);
            mapView.addPOIItem(pickupMarker);

            fitCameraToPoints(mapView, delivery);
        } else {
            MapPoint pickup = MapPoint.mapPointWithGeoCoord(order.getPickupLatitude(), order.getPickupLongitude());
            mainMarker = createPoiItem(pickup, order.getPickUpLocationName(), 0, R.drawable.picker_pickup_large);
            mapView.addPOIItem(mainMarker);
            deliveryMarker = createPoiItem(delivery, "배달지", 0, R.drawable.picker_delivery_large);
            mapView.addPOIItem(deliveryMarker);
            // Kept off the map here. drawRouteItems adds it only when all routes are shown.
            directRoute = createPolyline(Color.rgb(0, 154, 150), pickup, delivery);

            fitCameraToPoints(mapView, pickup, delivery);
        }

        setMapMode(order.getTrackingMode());
        // The route line is built here but not added. drawRouteItems adds it, and location updates
        // replace it.
        storePoint = MapPoint.mapPointWithGeoCoord(order.getCurrentLocation().getLatitude(), order.getCurrentLocation().getLongitude());
        routePolyline = createRoutePolyline(storePoint);

        sendMapLoadingFinish();
    }

    /**
     * Uses exact double equality to detect the list entry that is the current order, which is
     * already drawn with large markers. It returns false when the order has any zero coordinate,
     * so nothing is skipped then.
     */
    private boolean matchesLocations(Waypoint waypoint1, Waypoint waypoint2) {
        if (0 == order.getDeliveryLatitude() || 0 == order.getDeliveryLongitude() || 0 == order.getPickupLatitude() || 0 == order.getPickupLongitude()) return false;
        if (order.getPickupLatitude() != waypoint1.getLocation().getLatitude() || order.getPickupLongitude() != waypoint1.getLocation().getLongitude()) return false;
        if (order.getDeliveryLatitude() != waypoint2.getLocation().getLatitude() || order.getDeliveryLongitude() != waypoint2.getLocation().getLongitude()) return false;
        return true;
    }

    private void sendMapLoadingError(String code, String message) {
        WritableMap map = Arguments.createMap();
        map.putString("code", code);
        map.putString("message", message);
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topErrorMapLoading", map);
    }

    /**
     * The response code becomes the event's error code, so a 401 is sent as "401".
     */
    private void onApiKeyAuthenticationResult(MapView mapView, int responseCode, String message) {
        if (responseCode != 200) {
            postError(String.valueOf(responseCode), "지도 로딩에 실패했습니다.\n" + message);
        }
    }

    private void sendMapLoadingFinish() {
        WritableMap map = Arguments.createMap();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topMapLoadingFinish", map);
    }

    /**
     * Points are joined in argument order, so createPolyline(c, a, b) draws one segment from a to
     * b.
     */
    private MapPolyline createPolyline(int color, MapPoint... points) {
        MapPolyline polyline = new MapPolyline();
        for (MapPoint point : points) {
            polyline.addPoint(point);
        }
        polyline.setLineColor(color);
        return polyline;
    }

    /**
     * Null points are skipped, so callers can pass a storePoint that is not yet set. A padding of
     * 150 keeps the markers away from the edges.
     */
    private void fitCameraToPoints(MapView mapView, MapPoint... points) {
        final int padding = 150;
        MapPointBounds bounds = new MapPointBounds();
        // Add all non-null points to MapPointBounds
        for (MapPoint point : points) {
            if (point != null) {
                bounds.add(point);
            }
        }
        mapView.moveCamera(CameraUpdateFactory.newMapPointBounds(bounds, padding));
    }

    private MapPOIItem createPoiItem(MapPoint position, String name, int tag, int imageResId) {
        MapPOIItem marker = new MapPOIItem();
        if (null != name) marker.setItemName(name);
        marker.setMapPoint(position);
        marker.setMarkerType(MapPOIItem.MarkerType.CustomImage);
        marker.setCustomImageResourceId(imageResId);
        // Anchor (0.5, 1.0) puts the bottom centre of the image on the coordinate, so a pin's tip
        // marks the spot.
        marker.setCustomImageAnchor(0.5f, 1.0f);
        marker.setCustomImageAutoscale(true);
        // The tag holds the delivery's list index for route markers and 0 for the main markers.
        marker.setTag(tag);
        marker.setShowDisclosureButtonOnCalloutBalloon(false); // 말풍선 우측에 > 표시 비활성화
        marker.setShowCalloutBalloonOnTouch(false); // 마커 클릭시 말풍선 비활성화
        return marker;
    }

    private void drawRouteItems() {
        if (mapView == null) {
            String message = "지도화면에서 에러가 발생하였습니다. \n다시 시도해 주세요.(initMapItems ERROR)";
            postError("998",  message);
            return;
        }

        if (order == null) {
            return;
        }

        final int routeColor = Color.rgb(115, 115, 115);
        // The markers are built only on the first call, while the cache is empty. Later calls
        // re-add the cached items as built, so changes to the delivery list are not reflected.
        if (routeMarkers.size() < 1) {
            for (int index = 0; index < order.getDeliveryList().size(); index++) {
                Delivery deliveryItem = order.getDeliveryList().get(index);
                final Waypoint pickupLocation = deliveryItem.getPickupLocation();
                final Waypoint deliveryLocation = deliveryItem.getDeliveryLocation();
                // Skips the entry matching the current order, which initMap already draws.
                if (matchesLocations(pickupLocation, deliveryLocation)) continue;

                final GeoPoint pickup = pickupLocation.getLocation();
                final GeoPoint delivery = deliveryLocation.getLocation();
                final MapPoint pickupPoint = MapPoint.mapPointWithGeoCoord(pickup.getLatitude(), pickup.getLongitude());
                final MapPoint deliveryPoint = MapPoint.mapPointWithGeoCoord(delivery.getLatitude(), delivery.getLongitude());

                final MapPOIItem pickupMarker = createPoiItem(pickupPoint, pickupLocation.getName(), index, R.drawable.picker_pickup_small);
                // Tap events report this string, for example the pickup prefix plus the delivery
                // id.
                pickupMarker.setUserObject("픽업:" + deliveryItem.getId());
                final MapPOIItem deliveryMarker = createPoiItem(deliveryPoint, "배달지", index, R.drawable.picker_delivery_small);
                deliveryMarker.setUserObject("전달:" + deliveryItem.getId());

                // Selected-state images are set only when all four order coordinates are zero,
                // meaning there is no active order.
                if (order.getDeliveryLatitude() == 0 && order.getDeliveryLongitude() == 0 && order.getPickupLatitude() == 0 && order.getPickupLongitude() == 0) {
                    pickupMarker.setSelectedMarkerType(MapPOIItem.MarkerType.CustomImage);
                    pickupMarker.setCustomSelectedImageResourceId(R.drawable.picker_pickup_large);
                    deliveryMarker.setSelectedMarkerType(MapPOIItem.MarkerType.CustomImage);
                    deliveryMarker.setCustomSelectedImageResourceId(R.drawable.picker_delivery_large);
                }
                mapView.addPOIItem(pickupMarker);
                mapView.addPOIItem(deliveryMarker);
                routeMarkers.add(pickupMarker);
                routeMarkers.add(deliveryMarker);
                MapPolyline polyline = createPolyline(routeColor, pickupPoint, deliveryPoint);
                mapView.addPolyline(polyline);
                routeLines.add(polyline);
            }
        } else {
            for (MapPolyline line : routeLines) {
                mapView.addPolyline(line);
            }
            for (MapPOIItem marker : routeMarkers) {
                mapView.addPOIItem(marker);
            }
        }

        if (routePolyline != null) {
            mapView.addPolyline(routePolyline);
        }
        if (directRoute != null) {
            mapView.addPolyline(directRoute);
        }
        // After every item is added, the view is fit to all markers and then zoomed out one level
        // with animation for margin.
        mapView.fitMapViewAreaToShowAllPOIItems();
        mapView.zoomOut(true);
    }

    /**
     * Needs a live mapView. The close event is sent only after the map surface is torn down.
     */
    public void closeMap() {
        mapView.removeAllPolylines();
        mapView.removeAllPOIItems();
        mapView.releaseUnusedMapTileImageResources();
        mapView.setOpenAPIKeyAuthenticationResultListener(null);
        mapView.onSurfaceDestroyed();

        WritableMap event = Arguments.createMap();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topMapCloseFinish", event);
    }

    public void updateOrder(ReadableMap data) {
        try {
            // order is replaced even when the checks below return early, so initMap and later
            // callbacks use the new data.
            order = new TrackingStateMapper().parseTrackingState(data);

            if (0 == order.getDeliveryLatitude() || 0 == order.getDeliveryLongitude() || 0 == order.getPickupLatitude() || 0 == order.getPickupLongitude()) return;
            // Before map initialization there are no markers to move, and initMap will draw from
            // this order later.
            if (mainMarker == null) return;

            // Once initMap has run, one of these is set, so this rebuilds the main marker pair for
            // the new status.
            if (pickupMarker != null || deliveryMarker != null) {
                clearMapOverlays();
                mapView.removePOIItem(mainMarker);
                if (pickupMarker != null) mapView.removePOIItem(pickupMarker);
                if (deliveryMarker != null) mapView.removePOIItem(deliveryMarker);

                MapPoint delivery = MapPoint.mapPointWithGeoCoord(order.getDeliveryLatitude(), order.getDeliveryLongitude());
                if (order.getDeliveryStatus().equals("COMPLETED_PICKUP")) {
                    mainMarker = createPoiItem(delivery, "배달지", 0, R.drawable.picker_delivery_large);
                    mapView.addPOIItem(mainMarker);
                    MapPoint pickup = MapPoint.mapPointWithGeoCoord(order.getPickupLatitude(), order.getPickupLongitude());
                    pickupMarker = createPoiItem(pickup, order.getPickUpLocationName(), 0, R.drawable.picker_pickup_large);
                    mapView.addPOIItem(pickupMarker);
                    // After pickup there is no pickup-to-delivery line, as in initMap.
                    directRoute = null;
                } else {
                    MapPoint pickup = MapPoint.mapPointWithGeoCoord(order.getPickupLatitude(), order.getPickupLongitude());
                    mainMarker = createPoiItem(pickup, order.getPickUpLocationName(), 0, R.drawable.picker_pickup_large);
                    mapView.addPOIItem(mainMarker);
                    deliveryMarker = createPoiItem(delivery, "배달지", 0, R.drawable.picker_delivery_large);
                    mapView.addPOIItem(deliveryMarker);
                    directRoute = createPolyline(Color.rgb(0, 154, 150), pickup, delivery);
                }

                if (showAllRoutes) {
                    // The route line restarts from the rider point stored at initMap, not from the
                    // latest location fix.
                    routePolyline = createRoutePolyline(storePoint);
                    drawRouteItems();
                }
            }
        } catch(NullPointerException e) {
            String message = "잠시 후 시도해주세요. (initData)";
            postError("004", message);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without a map (no activity at creation, or detached before) there is nothing to remove.
        if (mapView != null) {
            detachViewFromParent(mapView);
            removeDetachedView(mapView, false);
            removeView(mapView);
        }
        // A null mapView makes setMapMode and setShowAllRoutes no-ops, while initMap and
        // drawRouteItems post error 998.
        mapView = null;
        super.onDetachedFromWindow();
    }

     @Override
     public void onMapViewInitialized(MapView mapView) {
         // Called once the map is ready. It draws the order and, if showAllRoutes was set earlier,
         // the other deliveries too.
         initMap();
         if (showAllRoutes && this.mapView != null) {
             drawRouteItems();
         }
     }

    // ---------------- Map events not handled --------------
    @Override
    public void onMapViewCenterPointMoved(MapView mapView, MapPoint mapPoint) {

    }

    @Override
    public void onMapViewDoubleTapped(MapView mapView, MapPoint mapPoint) {

    }

    @Override
    public void onMapViewDragEnded(MapView mapView, MapPoint mapPoint) {

    }

    @Override
    public void onMapViewDragStarted(MapView mapView, MapPoint mapPoint) {

    }

    @Override
    public void onMapViewLongPressed(MapView mapView, MapPoint mapPoint) {

    }

    @Override
    public void onMapViewMoveFinished(MapView mapView, MapPoint mapPoint) {

    }

    @Override
    public void onMapViewSingleTapped(MapView mapView, MapPoint mapPoint) {

    }

    @Override
    public void onMapViewZoomLevelChanged(MapView mapView, int zoomLevel) {

    }

	/**
	 * Debounces errors: each call cancels the one still pending and schedules its own 300 ms
	 * later. Errors at 0 ms and 100 ms give a single event at 400 ms carrying the second error.
	 */
	public void postError(String code, String description){
		if(pendingMessage != null){
			handler.removeCallbacks(pendingMessage);
		}
		pendingMessage = () -> sendMapLoadingError(code, description);
		handler.postDelayed(pendingMessage, 300);
	}

    public void setMapMode(int mode) {
        if (mapView == null || order == null) return;
        // Stores the mode so the location listener's mode 1 and 2 check sees it.
        order.setTrackingMode(mode);
        try {
            // Mode 1 maps to the first constant. A mode outside 1 to 5 throws an index exception
            // and, like an SDK refusal, ends in the permission toast.
            mapView.setCurrentLocationTrackingMode(TrackingMode.values()[mode - 1].trackingMode);
        } catch (Exception e) {
            Toast.makeText(reactContext, "위치 권한을 허용해주세요", Toast.LENGTH_SHORT).show();
        }
    }

    public void setShowAllRoutes(boolean showAllRoutes) {
        // Without a map the flag is not stored, so a later map does not draw the extra routes.
        if (mapView == null) return;
        this.showAllRoutes = showAllRoutes;

        if (showAllRoutes) {
            drawRouteItems();
        } else {
            clearMapOverlays();
        }
    }

    public void sendPressMarker(String marker) {
        WritableMap event = Arguments.createMap();
        event.putString("selected", marker);
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topPressMarker", event);
     }
}
