/*
 * Shows a Naver map inside a React Native view: the user's position, the current pickup and
 * delivery stops with arrowed routes, and optionally grey routes and markers for every delivery,
 * reporting load, errors, marker taps and mode changes to JS as events. The constructor builds the
 * MapView, and onMapReady configures location, overlays and the first camera fit, so props set
 * earlier are only stored and read then. Later setters check naverMap and change overlays or the
 * camera directly. Location fixes move the route start and drive the camera through autoFollow and
 * mapMode, and every fit uses the four bounds getters with snapPoints as bottom padding.
 */
package com.dalberio.bros.modules.map;

import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.CameraAnimation;
import com.naver.maps.map.CameraPosition;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.CameraUpdateParams;
import com.naver.maps.map.LocationSource;
import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.NaverMapSdk;
import com.naver.maps.map.UiSettings;
import com.naver.maps.map.overlay.LocationOverlay;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.MultipartPathOverlay;
import com.naver.maps.map.overlay.Overlay;
import com.naver.maps.map.overlay.OverlayImage;
import com.naver.maps.map.overlay.PathOverlay;
import com.naver.maps.map.overlay.PolylineOverlay;
import com.naver.maps.map.util.FusedLocationSource;
import com.dalberio.bros.R;
import com.dalberio.bros.model.GeoPoint;
import com.dalberio.bros.model.Waypoint;
import com.dalberio.bros.model.Delivery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registered as a host lifecycle listener in the constructor and removed again in onHostDestroy
 * and onDetachedFromWindow.
 */
public class RNNaverMapView extends FrameLayout implements LifecycleEventListener {
    /**
     * Null when no activity existed at construction and again after onDetachedFromWindow;
     * onHostResume reports error 001 in that state.
     */
    private MapView mapView;
    /**
     * Null until onMapReady. The public setters test it to decide whether they only store a value
     * or also change overlays and the camera.
     */
    private NaverMap naverMap;

    /**
     * Position given by JS. It seeds the location overlay and the start of the route in
     * onMapReady; later GPS fixes move the overlay, not this field.
     */
    private LatLng userLocation;
    /**
     * Created in onMapReady right after naverMap is set, so code that has checked naverMap != null
     * can use it.
     */
    private FusedLocationSource locationSource;

    /**
     * The current pickup and delivery stops. Their markers and routes are built only in
     * onMapReady, and only when both stops were set by then.
     */
    private Waypoint pickupStop;
    private Marker pickupMarker;

    private Waypoint deliveryStop;
    private Marker deliveryMarker;

    private ThemedReactContext reactContext;
    /**
     * The marker currently shown with the large icon, or null; a tap on empty map area shrinks it
     * and clears this field.
     */
    private Overlay selectedOverlay;
    /**
     * The stop the camera frames together with the user while following: the delivery stop after
     * pickup, the pickup stop before it. Null when the pair was missing at map load, and then
     * following scrolls to the user alone.
     */
    private LatLng focusPoint;

    /**
     * Every delivery from JS, used for the grey routes, the extra markers and the corner bounds;
     * empty until setProcessDeliveries.
     */
    private ArrayList<Delivery> deliveries = new ArrayList<>();
    /**
     * Grey pickup-to-delivery lines for all deliveries except the current pair, built on demand by
     * showRoutes and dropped when a new list arrives.
     */
    private MultipartPathOverlay multipartRoute;
    /**
     * Only the value "COMPLETED_PICKUP" is tested; any other value, null included, is treated as
     * before pickup.
     */
    private String deliveryStatus;
    /**
     * routePath and routeLine draw the user-to-target route; remainingPath and remainingLine draw
     * pickup to delivery and exist only when built before pickup. routePoints is the coordinate
     * list both user-to-target overlays are given.
     */
    private PathOverlay routePath;
    private PolylineOverlay routeLine;
    private PathOverlay remainingPath;
    private PolylineOverlay remainingLine;
    private List<LatLng> routePoints;

    /**
     * Whether route overlays are attached; it also widens the camera bounds to every delivery.
     */
    private boolean showAllRoutes = false;
    /**
     * When on, each location fix refits the camera to the user and focusPoint instead of applying
     * the map mode.
     */
    private boolean autoFollow = false;
    /**
     * Corners of the box around every delivery's pickup and delivery stops, computed in
     * setProcessDeliveries.
     */
    private LatLng minCorner;
    private LatLng maxCorner;

    /**
     * Three heights in dp; the selected one becomes the map's bottom content padding. All are 0
     * until setSnapPoints.
     */
    private int[] snapPoints = new int[3];
    /**
     * Starts at 1 and can only be changed to a positive value.
     */
    private int snapPointIndex = 1;

    /**
     * Markers for the pickup and delivery stop of each listed delivery, two per delivery, built by
     * buildDeliveryRoutes.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * 0 until the first setMapMode. Mode 1 fits the bounds north up, mode 2 recentres on the user
     * at each fix, and mode 3 also turns the camera to the heading.
     */
    private int mapMode;
    /**
     * Camera bearing applied by moveCameraToCurrent; every place that switches the compass off
     * also resets it to 0.
     */
    private float bearing = 0f;

    /**
     * Raised on each marker tap so z-indices keep increasing; showRoutes sets the grey markers
     * back to 0.
     */
    private int zIndexCounter = 0;

    public RNNaverMapView(ThemedReactContext context) {
        super(context);
        reactContext = context;
        // Registered first, so host events also reach a view whose map could not be created, and
        // onHostResume can then report error 001.
        reactContext.addLifecycleEventListener(this);

        // The map and the FusedLocationSource both need an activity, so without one nothing is
        // built and only an error is sent.
        if(reactContext.getCurrentActivity() != null) {
            mapView = new MapView(context);

            // Null means there is no saved state to restore. The host lifecycle listener only
            // reports resume, pause and destroy, so create and start are called here and stop only
            // in destroy().
            mapView.onCreate(null);
            mapView.onStart();

            // Auth failures reach JS as error 002; the listener is cleared again in onHostDestroy
            // and destroy.
            NaverMapSdk.getInstance(context).setOnAuthFailedListener(this::onAuthFailed);

            addView(mapView);
            // onMapReady runs later, once the map object exists; until then naverMap stays null.
            mapView.getMapAsync(this::onMapReady);

            // 지도가 준비될 때까지 매 프레임 자식 뷰를 다시 배치한다
            Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
                // The callback reposts itself on every frame and then, once naverMap is set,
                // removes that repost, so the children are re-laid out each frame only until the
                // map is ready.
                @Override public void doFrame(long frameTimeNanos) {
                    layoutChildren();
                    getViewTreeObserver().dispatchOnGlobalLayout();
                    Choreographer.getInstance().postFrameCallback(this);
                    if(naverMap != null) Choreographer.getInstance().removeFrameCallback(this);
                }
            });
        } else {
            // Code 001 means no activity was available. Code 002 is sent on a map authentication
            // failure. Posted, so that the event goes out once the host has given this view its tag.
            new Handler(Looper.getMainLooper()).post(() -> sendError("001", "잠시후 다시 시도해주세요. (init error)"));
        }
    }

    /**
     * Kept as fields so the same instances are reused: destroy removes exactly the camera listener
     * that onMapReady added, and every marker shares one click listener.
     */
    private NaverMap.OnCameraChangeListener cameraChangeListener = (reason, animated) -> onCameraChange(reason, animated);
    private LocationSource.OnLocationChangedListener locationChangeListener = (location) -> onLocationChanged(location);
    private Overlay.OnClickListener markerClickListener = (overlay) -> onMarkerClick(overlay);

    // 마커를 선택시 확대 처리
    private void selectMarker(Overlay overlay) {
        if(overlay == null) return;
        // With no earlier selection, or one without a tag, there is nothing to shrink, so only the
        // tapped marker is enlarged.
        if(selectedOverlay == null) {
            applyLargeIcon(overlay);
            return;
        }

        // Tags are the strings set in buildDeliveryRoutes, so equal tags mean the same stop of the
        // same delivery.
        String selectedId = (String) selectedOverlay.getTag();
        if(selectedId == null) {
            applyLargeIcon(overlay);
            return;
        }

        String id = (String) overlay.getTag();
        // Tapping the marker that is already selected changes nothing. Otherwise the new one is
        // enlarged and the old one shrunk.
        if(!selectedId.equals(id)) {
            applyLargeIcon(overlay);
            applySmallIcon(selectedOverlay);
        }
    }

    // 선택된 마커를 확대 아이콘으로 변경
    private void applyLargeIcon(Overlay overlay) {
        if(overlay == null) return;
        String id = (String) overlay.getTag();
        // Tags have the form "<stop name>:<delivery id>"; one starting with "전달" gets the large
        // delivery icon, any other the large pickup icon.
        if(id == null) return;
        ((Marker)overlay).setIcon(OverlayImage.fromResource(id.startsWith("전달") ? R.drawable.picker_delivery_large : R.drawable.picker_pickup_large));
    }

    // 선택된 마커를 축소 아이콘으로 변경
    private void applySmallIcon(Overlay overlay) {
        if(overlay == null) return;
        String id = (String) overlay.getTag();
        // Same tag rule as applyLargeIcon, choosing between the small icons.
        if(id == null) return;
        ((Marker) overlay).setIcon(OverlayImage.fromResource(id.startsWith("전달") ? R.drawable.picker_delivery_small : R.drawable.picker_pickup_small));
    }

    // 마커 클릭
    private boolean onMarkerClick(Overlay overlay) {
        // While a single pickup/delivery pair is shown, its markers are fixed, so taps are
        // swallowed without selecting anything.
        if(pickupStop != null && deliveryStop != null) return true;

        // Only the grey markers from buildDeliveryRoutes carry tags and this listener, so an
        // untagged overlay is ignored.
        String id = (String) overlay.getTag();
        if(id == null) return true;

        // selectMarker compares against the previous selectedOverlay, so the field is replaced
        // only after it runs.
        selectMarker(overlay);
        // The counter only grows, so the marker tapped last is always drawn above the others.
        overlay.setZIndex(++zIndexCounter);
        // JS receives the whole tag, stop name and delivery id together.
        sendMarkerPress(id);
        selectedOverlay = overlay;
        // Returning true marks the click as handled, so the map click listener does not clear the
        // selection straight away.
        return true;
    }

    private void onCameraChange(int reason, boolean animated) {
        // -1 is the camera change reason for a user gesture. Only the direction modes (2 and 3)
        // fall back to mode 1, and JS is told.
        if(reason == -1 && mapMode > 1) {
            // The reset depends on the compass being on, so a gesture in mode 2 or 3 with the
            // compass already off changes nothing.
            if(locationSource.isCompassEnabled()) {
                // 사용자 제스처로 카메라가 움직이면 기본 모드로 되돌린다
                mapMode = 1;
                sendMapMode(mapMode);
                // Clearing the stored bearing keeps later moveCameraToCurrent calls north up.
                bearing = 0f;
                locationSource.setCompassEnabled(false);
            }
        }
    }

    /**
     * Moves the route start and location marker on every fix. With autoFollow on, the camera
     * frames the user and the focus point. Otherwise, with compass mode on, mode 2 recentres and
     * mode 3 also rotates to the heading.
     */
    private void onLocationChanged(Location location) {
        if(location == null) return;
        LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
        // The route start follows every fix, even when autoFollow and the compass are both off.
        updateRouteStart(loc);
        naverMap.getLocationOverlay().setPosition(loc);
        if(autoFollow) {
            // focusPoint is null when the pickup/delivery pair was missing at map load, and
            // moveCameraToPoints then scrolls to the user alone.
            moveCameraToPoints(naverMap.getLocationOverlay().getPosition(), this.focusPoint);
        } else {
            if(locationSource.isCompassEnabled()) {
                // In both compass modes the location arrow turns to the fix's bearing; only mode 3
                // also turns the camera.
                naverMap.getLocationOverlay().setBearing(location.getBearing());
                if(mapMode == 2) {
                    moveCameraToCurrent();
                } else if(mapMode == 3) {
                    // Stored so that moveCameraToCurrent, for example after a snap change, keeps
                    // this heading.
                    bearing = location.getBearing();
                    CameraUpdateParams params = new CameraUpdateParams();
                    params.rotateTo(location.getBearing())
                     .scrollTo(loc);
                    naverMap.moveCamera(CameraUpdate.withParams(params).animate(CameraAnimation.Linear));
                }
            }
        }
    }

    // 지도 탭 선택시 마커 기본 상태로 변경
    private void onMapClick(PointF pointF, LatLng latLng) {
        // applySmallIcon ignores null, so a tap with nothing selected only clears the field.
        applySmallIcon(selectedOverlay);
        selectedOverlay = null;
    }

    private void onAuthFailed(NaverMapSdk.AuthFailedException e) {
        sendError("002", "잠시 후 다시 시도해주세요.");
    }

    @Override
    public void onHostResume() {
        if(this.mapView != null) {
            this.mapView.onResume();
            // locationSource is still null if the map never became ready, and then only the map
            // view resumes.
            if(this.locationSource != null) {
                this.locationSource.activate(this.locationChangeListener);
            }
        } else {
            // mapView is null when no activity existed at construction or after the view was
            // detached.
            sendError("001", "잠시후 다시 시도해주세요. (onHostResume error)");
        }
    }

    @Override
    public void onHostPause() {
        if(this.locationSource != null) {
            // Updates stay stopped while paused and are restarted in onHostResume.
            this.locationSource.deactivate();
        }

        if(this.mapView != null) {
            this.mapView.onPause();
        }
    }

    @Override
    public void onHostDestroy() {
        if(this.mapView != null) {
            this.mapView.onDestroy();
        }

        if(this.locationSource != null) {
            this.locationSource.deactivate();
        }

        // After destroy, this view no longer receives host lifecycle events, and the SDK, which
        // outlives it, no longer holds it through its listener.
        reactContext.removeLifecycleEventListener(this);
        NaverMapSdk.getInstance(reactContext).setOnAuthFailedListener(null);
    }

    @Override
    protected void onDetachedFromWindow() { // Free Memory
        // The map view is also removed from the activity's content root, not just from this
        // layout.
        if(reactContext.getCurrentActivity() != null) {
            ((ViewGroup)
                    reactContext
                            .getCurrentActivity()
                            .getWindow()
                            .getDecorView()
                            .findViewById(android.R.id.content)
            ).removeView(this.mapView);
        }

        // Any ArrayIndexOutOfBoundsException from removing the views is logged and swallowed, so
        // super.onDetachedFromWindow still runs.
        try {
            if(this.mapView != null) {
                removeView(this.mapView);
                this.mapView.removeAllViews();
                this.mapView = null;
            }

            // Removing the listener here as well means a detached view gets no host events even if
            // onHostDestroy never runs.
            reactContext.removeLifecycleEventListener(this);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        super.onDetachedFromWindow();
    }

    // 지도 로딩 완료후 처리
    private void onMapReady(NaverMap naverMap) {
        // Without an activity the map is not stored, so naverMap stays null and the setters keep
        // only storing values.
        if(reactContext.getCurrentActivity() == null) return;
        // A tap on empty map area shrinks the selected marker.
        naverMap.setOnMapClickListener((point, coord) -> onMapClick(point, coord));

        // From here on the setters act on the map instead of only storing values.
        this.naverMap = naverMap;

        // 1000 is the request code used if the location permission has to be asked for. Location
        // callbacks only begin after this point, so onLocationChanged can rely on naverMap being
        // set.
        locationSource = new FusedLocationSource(reactContext.getCurrentActivity(), 1000);

        naverMap.setLocationSource(this.locationSource);

        // Updates start at once; onHostPause and onHostResume stop and restart them later.
        locationSource.activate(locationChangeListener);

        naverMap.setIndoorEnabled(true);

        UiSettings uiSettings = naverMap.getUiSettings();
        uiSettings.setZoomControlEnabled(false);
        uiSettings.setScaleBarEnabled(false);
        uiSettings.setIndoorLevelPickerEnabled(false);
        // Rotation by gesture is allowed while the built-in compass is hidden; any gesture in mode
        // 2 or 3 triggers the reset in onCameraChange.
        uiSettings.setRotateGesturesEnabled(true);
        uiSettings.setCompassEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setLocationButtonEnabled(false);
        uiSettings.setLogoClickEnabled(true);
        uiSettings.setLogoGravity(Gravity.TOP | Gravity.START);
        uiSettings.setLogoMargin(40, 30, 0, 0);

        // The bounds getters start from this overlay's position, so it is set from userLocation
        // before the first camera move below.
        LocationOverlay overlay = naverMap.getLocationOverlay();
        overlay.setPosition(this.userLocation);
        // pin_my_location is the mode 1 icon; setMapMode swaps it for the direction and compass
        // icons.
        overlay.setIcon(OverlayImage.fromResource(R.drawable.pin_my_location));
        overlay.setVisible(true);

        // Added only now that locationSource exists, because onCameraChange reads it.
        naverMap.addOnCameraChangeListener(cameraChangeListener);

        // Overlays built by addPickupDeliveryMarkers are only attached to the map by showRoutes,
        // so that call has to come after it.
        moveCameraToBounds(this.snapPointIndex, true);
        addPickupDeliveryMarkers();
        if(this.showAllRoutes) {
            showRoutes();
        }

        // JS is told only after the markers, routes and first camera move are in place.
        sendMapLoadingFinish();
    }

    private void buildDeliveryRoutes() {
        // With no deliveries nothing is built, multipartRoute stays null, and the next showRoutes
        // call tries again.
        if(deliveries.size() <= 0) return;

        // One image object per icon is shared by every marker built below.
        OverlayImage pickupImage = OverlayImage.fromResource(R.drawable.picker_pickup_small);
        OverlayImage deliveryImage = OverlayImage.fromResource(R.drawable.picker_delivery_small);

        List<List<LatLng>> coordsList = new ArrayList<>();
        List<MultipartPathOverlay.ColorPart> colorParts = new ArrayList<>();
        // Every part uses the same grey with an outline width of 0. One color part is added per
        // coordinate part so the two lists stay the same length.
        MultipartPathOverlay.ColorPart colorPart = new MultipartPathOverlay.ColorPart(
                Color.rgb(115, 115, 115), 0,
                Color.rgb(115, 115, 115), 0);

        for(Delivery d : deliveries) {
            Waypoint f = d.getPickupLocation();
            Waypoint t = d.getDeliveryLocation();

            // Skips the delivery whose stops exactly match the current pickup/delivery pair,
            // because that pair already has its own markers and route.
            if(sameLocations(f, t)) {
                continue;
            }

            LatLng fromLoc = new LatLng(
                    d.getPickupLocation().getLocation().getLatitude(),
                    d.getPickupLocation().getLocation().getLongitude()
            );

            LatLng toLoc = new LatLng(
                    d.getDeliveryLocation().getLocation().getLatitude(),
                    d.getDeliveryLocation().getLocation().getLongitude()
            );

            // Each part is a straight two-point segment, so three deliveries with one skipped give
            // two parts and four markers.
            coordsList.add(Arrays.asList(fromLoc, toLoc));
            colorParts.add(colorPart);

            // These markers are only collected here. showRoutes attaches them to the map with
            // z-index 0, below the pair markers at 1.
            Marker marker = new Marker();
            marker.setPosition(fromLoc);
            marker.setIcon(pickupImage);
            // For example, stop name "A" on delivery 42 gives the tag "A:42"; selection compares
            // these tags and JS receives them.
            marker.setTag(f.getName() + ":" + d.getId());
            marker.setOnClickListener(markerClickListener);

            Marker delivery = new Marker();
            delivery.setPosition(toLoc);
            delivery.setIcon(deliveryImage);
            delivery.setTag(t.getName() + ":" + d.getId());
            delivery.setOnClickListener(markerClickListener);

            markers.add(marker);
            markers.add(delivery);
        }

        // If every delivery matched the current pair, no overlay is created and multipartRoute
        // stays null.
        if(coordsList.size() > 0 && colorParts.size() > 0) {
            multipartRoute = new MultipartPathOverlay();
            multipartRoute.setCoordParts(coordsList);
            multipartRoute.setColorParts(colorParts);
            multipartRoute.setWidth(8);
        }
    }

    /**
     * Coordinates are compared with exact double equality, so a pair only matches if both stops
     * are identical. This returns false while either current stop or either argument is null.
     */
    private boolean sameLocations(Waypoint f, Waypoint t) {
        if(this.pickupStop == null || this.deliveryStop == null) return false;
        if(f == null || t == null) return false;
        return this.pickupStop.getLocation().getLatitude() == f.getLocation().getLatitude() &&
                this.pickupStop.getLocation().getLongitude() == f.getLocation().getLongitude() &&
                this.deliveryStop.getLocation().getLatitude() == t.getLocation().getLatitude() &&
                this.deliveryStop.getLocation().getLongitude() == t.getLocation().getLongitude();
    }

    private void addPickupDeliveryMarkers() {
        // Without both stops there are no pair markers, no routes and no focusPoint. This runs
        // only from onMapReady, so stops set later do not create them.
        if(pickupStop == null || this.deliveryStop == null) return;

        // Pixels per dp, used to turn the 14 dp widths and 12 dp arrow intervals into pixels.
        final float dp = reactContext.getResources().getDisplayMetrics().density;

        pickupMarker = new Marker();
        LatLng pickup = new LatLng(
                pickupStop.getLocation().getLatitude(),
                pickupStop.getLocation().getLongitude()
        );
        pickupMarker.setPosition(pickup);
        pickupMarker.setIcon(OverlayImage.fromResource(R.drawable.picker_pickup_large));
        // Z-index 1 keeps the pair markers above the grey markers at 0.
        pickupMarker.setZIndex(1);
        pickupMarker.setForceShowIcon(true);
        // Unlike the route overlays, the pair markers are attached to the map at once.
        pickupMarker.setMap(naverMap);

        deliveryMarker = new Marker();
        LatLng delivery = new LatLng(
                deliveryStop.getLocation().getLatitude(),
                deliveryStop.getLocation().getLongitude()
        );
        deliveryMarker.setPosition(delivery);
        deliveryMarker.setIcon(OverlayImage.fromResource(R.drawable.picker_delivery_large));
        deliveryMarker.setZIndex(1);
        deliveryMarker.setForceShowIcon(true);
        deliveryMarker.setMap(naverMap);

        // After pickup, only the route from the user to delivery is drawn and focused. Before it,
        // a grey pickup-to-delivery route is drawn plus an orange route from the user to pickup.
        if("COMPLETED_PICKUP".equals(this.deliveryStatus)) {
            // After pickup, following frames the user together with the delivery stop.
            this.focusPoint = delivery;

            // Each route is a pair of overlays: a translucent round-capped polyline as the band,
            // and a transparent path that carries the repeated arrow image. At density 3, the
            // width is 42 px and the arrow interval is 36 px.
            this.routeLine = new PolylineOverlay();
            this.routePath = new PathOverlay();

            // routePoints is a fixed-size two-element list. Index 0 is the user position and index
            // 1 is the target, and both are only ever replaced with set().
            routePoints = Arrays.asList(this.userLocation, delivery);
            routePath.setCoords(routePoints);
            routeLine.setCoords(routePoints);

            routeLine.setWidth((int) (14 * dp));
            // Alpha 13 of 255 gives a faint teal band, about 5 percent opaque.
            routeLine.setColor(Color.argb(13, 0, 154, 150));
            routeLine.setCapType(PolylineOverlay.LineCap.Round);
            routeLine.setJoinType(PolylineOverlay.LineJoin.Round);

            // The path itself is transparent, so only its repeated arrow image shows over the
            // band.
            routePath.setColor(Color.TRANSPARENT);
            routePath.setWidth((int)(14 * dp));
            routePath.setPatternInterval((int)(dp * 12));
            routePath.setPatternImage(OverlayImage.fromResource(R.drawable.map_line_triangle_green));
        } else {
            // Before pickup, following frames the user together with the pickup stop.
            this.focusPoint = pickup;

            this.remainingLine = new PolylineOverlay();
            this.remainingPath = new PathOverlay();

            // Separate lists are passed here, and updateRouteOverlays later replaces them with new
            // ones; only routePoints is edited in place.
            this.remainingPath.setCoords(Arrays.asList(pickup, delivery));
            this.remainingLine.setCoords(Arrays.asList(pickup, delivery));

            this.remainingPath.setColor(Color.TRANSPARENT);
            this.remainingPath.setWidth((int) (14 * dp));
            this.remainingPath.setPatternInterval((int)(dp * 12));
            this.remainingPath.setPatternImage(OverlayImage.fromResource(R.drawable.map_line_triangle_gray));

            this.remainingLine.setWidth((int) (14 * dp));
            // Alpha 117 gives a white band about 46 percent opaque for the leg not yet started.
            this.remainingLine.setColor(Color.argb(117, 255, 255, 255));
            this.remainingLine.setCapType(PolylineOverlay.LineCap.Round);
            this.remainingLine.setJoinType(PolylineOverlay.LineJoin.Round);

            this.routePath = new PathOverlay();
            this.routeLine = new PolylineOverlay();

            // Starts at userLocation; updateRouteStart later replaces index 0 with each GPS fix.
            routePoints = Arrays.asList(this.userLocation, pickup);
            this.routePath.setCoords(routePoints);
            routeLine.setCoords(routePoints);

            this.routeLine.setWidth((int) (14 * dp));
            // Alpha 26 gives an orange band about 10 percent opaque.
            this.routeLine.setColor(Color.argb(26, 255, 132, 0));
            this.routeLine.setCapType(PolylineOverlay.LineCap.Round);
            this.routeLine.setJoinType(PolylineOverlay.LineJoin.Round);

            this.routePath.setColor(Color.TRANSPARENT);
            this.routePath.setWidth((int)(14 * dp));
            this.routePath.setPatternInterval((int)(dp * 12));
            this.routePath.setPatternImage(OverlayImage.fromResource(R.drawable.map_line_triangle_orange));
        }
    }

    private void sendMapLoadingFinish() {
        WritableMap event = Arguments.createMap();
        // The payload is empty, and the event is addressed to this view's React tag.
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(this.getId(), "topMapLoadingFinish", event);
    }

    /**
     * Codes used in this class are "001" and "002"; both go out on this one event together with
     * their message.
     */
    public void sendError(String code, String message) {
        WritableMap event = Arguments.createMap();
        event.putString("code", code);
        event.putString("message", message);
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(this.getId(), "topErrorMapLoading", event);
    }

    public void setUserLocation(double latitude, double longitude) {
        // Only stored: it is read in onMapReady and addPickupDeliveryMarkers, so a later call
        // moves neither the overlay nor the routes.
        this.userLocation = new LatLng(latitude, longitude);
    }

    /**
     * The bottom content padding is the current snap point in dp, for example 300 at density 2.5
     * gives 750 px. If one point is null the camera scrolls to the other. If both are given, they
     * are fitted with 70 dp padding on the left, top and right and 20 dp at the bottom.
     */
    private void moveCameraToPoints(LatLng p1, LatLng p2) {
        if(p1 == null && p2 == null) return;

        final float dp = reactContext.getResources().getDisplayMetrics().density;
        int bottomPadding = (int) (snapPoints[snapPointIndex] * dp);
        // The padding is set before the move so the move below uses it.
        this.naverMap.setContentPadding(0, 0, 0, bottomPadding);

        if(p2 == null) {
            // scrollTo changes only the camera target, so zoom and bearing stay as they are.
            this.naverMap.moveCamera(CameraUpdate.scrollTo(p1).animate(CameraAnimation.Linear));
        } else if(p1 == null) {
            this.naverMap.moveCamera(CameraUpdate.scrollTo(p2).animate(CameraAnimation.Linear));
        } else {
            this.naverMap.moveCamera(CameraUpdate
                    .fitBounds(
                            LatLngBounds.from(p1, p2),
                            (int)(dp * 70),
                            (int)(dp * 70),
                            (int)(dp * 70),
                            (int)(dp * 20))
                    .animate(CameraAnimation.Linear)
            );
        }
    }

    /**
     * Keeps the current zoom, forces tilt to 0 and applies the stored bearing. That bearing is 0
     * after leaving mode 3 and the heading while in mode 3.
     */
    private void moveCameraToCurrent() {
        final float dp = reactContext.getResources().getDisplayMetrics().density;
        int bottomPadding = (int) (snapPoints[snapPointIndex] * dp);
        this.naverMap.setContentPadding(0, 0, 0, bottomPadding);

        // The target is the location overlay's position, which tracks GPS fixes, not userLocation.
        CameraPosition current = new CameraPosition(
                naverMap.getLocationOverlay().getPosition(),
                naverMap.getCameraPosition().zoom,
                0,
                this.bearing
        );

        this.naverMap.setCameraPosition(current);
    }

    /**
     * Fits the user position together with whatever the four bounds getters include, using the
     * same 70/70/70/20 dp padding as moveCameraToPoints.
     */
    private void moveCameraToBounds(int snapIndex, boolean animated) {
        final float dp = reactContext.getResources().getDisplayMetrics().density;
        // The index arrives as an argument; callers pass snapPointIndex, which setSnapPointIndex
        // has just set to that same value.
        int bottomPadding = (int) (snapPoints[snapIndex] * dp);
        this.naverMap.setContentPadding(0, 0, 0, bottomPadding);

        if(animated) {
            // Each corner combines two independent getters, so the minimum latitude and minimum
            // longitude may come from different points.
            naverMap.moveCamera(CameraUpdate
                    .fitBounds(new LatLngBounds(
                                    new LatLng(getMinLatitude(), getMinLongitude()),
                                    new LatLng(getMaxLatitude(), getMaxLongitude())
                            ),
                            (int)(dp * 70),
                            (int)(dp * 70),
                            (int)(dp * 70),
                            (int)(dp * 20)
                    )
            );
        } else {
            naverMap.moveCamera(CameraUpdate
                    .fitBounds(new LatLngBounds(
                                    new LatLng(getMinLatitude(), getMinLongitude()),
                                    new LatLng(getMaxLatitude(), getMaxLongitude())
                            ),
                            (int)(dp * 70),
                            (int)(dp * 70),
                            (int)(dp * 70),
                            (int)(dp * 20)
                    ).animate(CameraAnimation.Linear)
            );
        }
    }

    /**
     * Only the start point follows the user. When routes are hidden, the list still updates so the
     * next setCoords picks up the latest position.
     */
    private void updateRouteStart(LatLng loc) {
        // Both overlays exist only after addPickupDeliveryMarkers ran with both stops, which also
        // set routePoints.
        if(this.routePath == null || this.routeLine == null) {
            return;
        }
        // For example, [user, pickup] becomes [loc, pickup], and index 1 keeps the target.
        routePoints.set(0, loc);
        if(showAllRoutes) {
            this.routePath.setCoords(routePoints);
            this.routeLine.setCoords(routePoints);
        }
    }

    private void updateRouteOverlays(LatLng pickup, LatLng delivery) {
        // Each branch detaches the overlays, changes their coordinates, and reattaches them only
        // while showAllRoutes is on, so hidden routes stay hidden but are current once shown.
        if("COMPLETED_PICKUP".equals(this.deliveryStatus)) {
            // Pickup already completed -> show delivery route
            this.routePath.setMap(null);
            routeLine.setMap(null);
            // routePoints has a fixed size of two, so the target is replaced with set rather than
            // added.
            routePoints.set(1, delivery);
            this.routePath.setCoords(routePoints);
            routeLine.setCoords(routePoints);

            if(this.showAllRoutes) {
                this.routePath.setMap(naverMap);
                routeLine.setMap(naverMap);
            }
        } else {
            // The remaining overlays exist only if the pair was built before pickup; the
            // pickup-completed branch leaves them untouched.
            if(remainingPath != null && remainingLine != null) {
                // Pickup not completed -> update pickup-to-delivery route
                remainingPath.setMap(null);
                remainingLine.setMap(null);
                remainingPath.setCoords(Arrays.asList(pickup, delivery));
                remainingLine.setCoords(Arrays.asList(pickup, delivery));

                if(this.showAllRoutes) {
                    remainingPath.setMap(naverMap);
                    remainingLine.setMap(naverMap);
                }
            }

            this.routePath.setMap(null);
            routeLine.setMap(null);
            routePoints.set(1, pickup);
            this.routePath.setCoords(routePoints);
            routeLine.setCoords(routePoints);

            if(showAllRoutes) {
                this.routePath.setMap(naverMap);
                routeLine.setMap(naverMap);
            }
        }
    }

    /**
     * All four bounds getters follow the same rule. They start from the user's overlay position,
     * widen to the all-deliveries corners only when showAllRoutes is on and deliveries is
     * non-empty, and then widen to the pickup/delivery pair. After pickup they widen only to the
     * delivery stop. For example, user 127.0, pickup 127.1 and delivery 126.9 give a max of 127.1
     * and a min of 126.9.
     */
    private double getMaxLongitude() {
        double maxLongitude = this.naverMap.getLocationOverlay().getPosition().longitude;
        // minCorner and maxCorner are set in setProcessDeliveries before deliveries is assigned,
        // so a non-empty list means they are set.
        if(this.showAllRoutes && deliveries.size() > 0) {
            if(maxLongitude < maxCorner.longitude) {
                maxLongitude = maxCorner.longitude;
            }

            if(this.pickupStop != null && this.deliveryStop != null) {
                // Of the pair, the stop with the larger longitude; on a tie the pickup stop is
                // taken, which yields the same value.
                Waypoint maxStop = this.pickupStop.getLocation().getLongitude() < this.deliveryStop.getLocation().getLongitude()
                        ? this.deliveryStop
                        : this.pickupStop;

                // The result is the larger of the running maximum and that stop; for example, a
                // running 127.05 and a stop at 127.1 give 127.1.
                if(maxStop.getLocation().getLongitude() < maxLongitude) {
                    return maxLongitude;
                } else {
                    return maxStop.getLocation().getLongitude();
                }
            }

            return maxLongitude;
        } else {
            if(this.pickupStop != null && this.deliveryStop != null) {
                Waypoint maxStop;
                if("COMPLETED_PICKUP".equals(this.deliveryStatus)) {
                    maxStop = this.deliveryStop;
                    if(maxStop.getLocation().getLongitude() < maxLongitude) {
                        return maxLongitude;
                    } else {
                        return maxStop.getLocation().getLongitude();
                    }
                } else {
                    maxStop = this.pickupStop.getLocation().getLongitude() < this.deliveryStop.getLocation().getLongitude()
                            ? this.deliveryStop
                            : this.pickupStop;

                    if(maxStop.getLocation().getLongitude() < maxLongitude) {
                        return maxLongitude;
                    } else {
                        return maxStop.getLocation().getLongitude();
                    }
                }
            }

            // Reached only when a stop is missing, so the result is the user's longitude alone.
            return maxLongitude;
        }
    }

    /**
     * Mirror of getMaxLongitude: starts from the user, lowers to minCorner when all routes are
     * shown, then to the lower stop of the pair.
     */
    private double getMinLongitude() {
        double minLongitude = this.naverMap.getLocationOverlay().getPosition().longitude;
        if(this.showAllRoutes && deliveries.size() > 0) {
            if(minCorner.longitude < minLongitude) {
                minLongitude = minCorner.longitude;
            }

            if(this.pickupStop != null && this.deliveryStop != null) {
                // On a tie the delivery stop is taken; the longitude is the same either way.
                Waypoint minStop = this.pickupStop.getLocation().getLongitude() < this.deliveryStop.getLocation().getLongitude()
                        ? this.pickupStop
                        : this.deliveryStop;

                // For example, a running 126.95 and a stop at 126.9 give 126.9.
                if(minStop.getLocation().getLongitude() < minLongitude) {
                    return minStop.getLocation().getLongitude();
                } else {
                    return minLongitude;
                }
            }

            return minLongitude;
        } else {
            if(this.pickupStop != null && this.deliveryStop != null) {
                Waypoint minStop;
                if("COMPLETED_PICKUP".equals(this.deliveryStatus)) {
                    minStop = this.deliveryStop;
                    if(minStop.getLocation().getLongitude() < minLongitude) {
                        return minStop.getLocation().getLongitude();
                    } else {
                        return minLongitude;
                    }
                } else {
                    minStop = this.pickupStop.getLocation().getLongitude() < this.deliveryStop.getLocation().getLongitude()
                            ? this.pickupStop
                            : this.deliveryStop;

                    if(minStop.getLocation().getLongitude() < minLongitude) {
                        return minStop.getLocation().getLongitude();
                    } else {
                        return minLongitude;
                    }
                }
            }

            return minLongitude;
        }
    }

    /**
     * Same rule as getMaxLongitude, applied to latitude.
     */
    private double getMaxLatitude() {
        double maxLatitude = this.naverMap.getLocationOverlay().getPosition().latitude;
        if(this.showAllRoutes && deliveries.size() > 0) {
            if(maxLatitude < maxCorner.latitude) {
                maxLatitude = maxCorner.latitude;
            }

            if(this.pickupStop != null && this.deliveryStop != null) {
                // For example, pickup at 37.6 and delivery at 37.4 select the pickup stop.
                Waypoint maxStop = this.pickupStop.getLocation().getLatitude() < this.deliveryStop.getLocation().getLatitude()
                        ? this.deliveryStop
                        : this.pickupStop;
                if(maxStop.getLocation().getLatitude() < maxLatitude) {
                    return maxLatitude;
                } else {
                    return maxStop.getLocation().getLatitude();
                }
            }

            return maxLatitude;
        } else {
            if(this.pickupStop != null && this.deliveryStop != null) {
                Waypoint maxStop;
                if("COMPLETED_PICKUP".equals(this.deliveryStatus)) {
                    maxStop = this.deliveryStop;
                    if(maxStop.getLocation().getLatitude() < maxLatitude) {
                        return maxLatitude;
                    } else {
                        return maxStop.getLocation().getLatitude();
                    }
                } else {
                    maxStop = this.pickupStop.getLocation().getLatitude() < this.deliveryStop.getLocation().getLatitude()
                            ? this.deliveryStop
                            : this.pickupStop;

                    if(maxStop.getLocation().getLatitude() < maxLatitude) {
                        return maxLatitude;
                    } else {
                        return maxStop.getLocation().getLatitude();
                    }
                }
            }

            return maxLatitude;
        }
    }

    /**
     * Same rule as getMinLongitude, applied to latitude; for example, user 37.5, minCorner 37.4
     * and stops at 37.45 and 37.6 give 37.4 with all routes shown.
     */
    private double getMinLatitude() {
        double minLatitude = this.naverMap.getLocationOverlay().getPosition().latitude;
        if(this.showAllRoutes && deliveries.size() > 0) {
            if(minCorner.latitude < minLatitude) {
                minLatitude = minCorner.latitude;
            }

            if(this.pickupStop != null && this.deliveryStop != null) {
                Waypoint minStop = this.pickupStop.getLocation().getLatitude() < this.deliveryStop.getLocation().getLatitude()
                        ? this.pickupStop
                        : this.deliveryStop;

                if(minStop.getLocation().getLatitude() < minLatitude) {
                    return minStop.getLocation().getLatitude();
                } else {
                    return minLatitude;
                }
            }

            return minLatitude;
        } else {
            if(this.pickupStop != null && this.deliveryStop != null) {
                Waypoint minStop;
                if("COMPLETED_PICKUP".equals(this.deliveryStatus)) {
                    minStop = this.deliveryStop;
                    if(minStop.getLocation().getLatitude() < minLatitude) {
                        return minStop.getLocation().getLatitude();
                    } else {
                        return minLatitude;
                    }
                } else {
                    minStop = this.pickupStop.getLocation().getLatitude() < this.deliveryStop.getLocation().getLatitude()
                            ? this.pickupStop
                            : this.deliveryStop;

                    if(minStop.getLocation().getLatitude() < minLatitude) {
                        return minStop.getLocation().getLatitude();
                    } else {
                        return minLatitude;
                    }
                }
            }

            return minLatitude;
        }
    }

    /**
     * Turning follow on forces mode 1 with no rotation and compass off, and tells JS about the
     * mode change.
     */
    public void setAutoFollow(boolean autoFollow) {
        // Stored even before the map is ready; onLocationChanged reads it on every fix.
        this.autoFollow = autoFollow;
        if(autoFollow && this.naverMap != null) {
            mapMode = 1;
            sendMapMode(mapMode);
            bearing = 0f;
            locationSource.setCompassEnabled(false);
            // The first framing happens at once and later fixes repeat it; turning follow off
            // leaves the camera where it is.
            moveCameraToPoints(this.naverMap.getLocationOverlay().getPosition(), this.focusPoint);
        }
    }

    /**
     * snapPoints is fixed at three entries, so snap must hold at most three values.
     */
    public void setSnapPoints(ReadableArray snap) {
        for (int i = 0; i < snap.size() ; i++) {
            // Entries beyond the values given keep their previous numbers.
            this.snapPoints[i] = snap.getInt(i);
        }
    }

    public void setSnapPointIndex(int snapIndex) {
        // Only positive indices are applied, so index 0 is never selected here.
        if(snapIndex > 0) {
            // Stored even before the map is ready, so the first fit in onMapReady uses it.
            this.snapPointIndex = snapIndex;
            if(this.naverMap != null) {
                // The bounds or follow framing is only used in mode 1 with no rotation. Any other
                // state just recentres on the user with the new padding.
                if(mapMode == 1 && bearing == 0) {
                    if(autoFollow) {
                        moveCameraToPoints(this.naverMap.getLocationOverlay().getPosition(), this.focusPoint);
                    } else {
                        moveCameraToBounds(snapIndex, false);
                    }
                } else {
                    moveCameraToCurrent();
                }
            }
        }
    }

    public void setPickupLocation(Waypoint pickupStop) {
        // Before the map is ready, or when the pair was incomplete at load, this only stores the
        // stop.
        this.pickupStop = pickupStop;
        // pickupMarker is only created once both stops are set, so deliveryStop is expected to be
        // non-null here.
        if(pickupMarker != null && this.naverMap != null) {
            LatLng pickup = new LatLng(
                    pickupStop.getLocation().getLatitude(),
                    pickupStop.getLocation().getLongitude()
            );
            LatLng delivery = new LatLng(
                    this.deliveryStop.getLocation().getLatitude(),
                    this.deliveryStop.getLocation().getLongitude()
            );

            // Only the pickup marker moves, and both routes are redrawn from the new pair.
            pickupMarker.setPosition(pickup);
            updateRouteOverlays(pickup, delivery);
        }
    }

    public void setDeliveryLocation(Waypoint deliveryStop) {
        // As with setPickupLocation, this only stores the stop unless the pair markers exist.
        this.deliveryStop = deliveryStop;
        // deliveryMarker is only created once both stops are set, so pickupStop is expected to be
        // non-null here.
        if(deliveryMarker != null && this.naverMap != null) {
            LatLng pickup = new LatLng(
                    this.pickupStop.getLocation().getLatitude(),
                    this.pickupStop.getLocation().getLongitude()
            );
            LatLng delivery = new LatLng(
                    deliveryStop.getLocation().getLatitude(),
                    deliveryStop.getLocation().getLongitude()
            );

            // Only the delivery marker moves, and both routes are redrawn from the new pair.
            deliveryMarker.setPosition(delivery);
            updateRouteOverlays(pickup, delivery);
        }
    }

    public void setDeliveryStatus(String deliveryStatus) {
        // Only stored: routes already built keep their shape until a stop setter runs
        // updateRouteOverlays, and the bounds getters read it at the next fit.
        this.deliveryStatus = deliveryStatus;
    }

    public void setProcessDeliveries(ArrayList<Delivery> deliveries) {
        // A null list is ignored, and the previous list, corners and overlays stay.
        if(deliveries == null) return;

        // -1 marks a bound that is not yet set, so the first delivery always initialises all four.
        // An empty list leaves both corners at (-1, -1), but the getters only read them while
        // deliveries is non-empty.
        double minLatitude = -1;
        double minLongitude = -1;
        double maxLatitude = -1;
        double maxLongitude = -1;
        for(Delivery d: deliveries) {
            GeoPoint f = d.getPickupLocation().getLocation();
            GeoPoint t = d.getDeliveryLocation().getLocation();

            // For example, pickup 37.6/127.1 and delivery 37.4/127.0 give item bounds of 37.4 to
            // 37.6 and 127.0 to 127.1.
            double itemMinLat = f.getLatitude() < t.getLatitude() ? f.getLatitude() : t.getLatitude();
            double itemMaxLat = f.getLatitude() < t.getLatitude() ? t.getLatitude() : f.getLatitude();
            double itemMinLng = f.getLongitude() < t.getLongitude() ? f.getLongitude() : t.getLongitude();
            double itemMaxLng = f.getLongitude() < t.getLongitude() ? t.getLongitude() : f.getLongitude();

            if(minLatitude == -1 || itemMinLat < minLatitude) minLatitude = itemMinLat;
            if(maxLatitude == -1 || maxLatitude < itemMaxLat) maxLatitude = itemMaxLat;
            if(minLongitude == -1 || itemMinLng < minLongitude) minLongitude = itemMinLng;
            if(maxLongitude == -1 || maxLongitude < itemMaxLng) maxLongitude = itemMaxLng;
        }

        minCorner = new LatLng(minLatitude, minLongitude);
        maxCorner = new LatLng(maxLatitude, maxLongitude);

        // The old list's routes and markers are taken down, so that showRoutes builds this list's.
        if(this.multipartRoute != null) {
            this.multipartRoute.setMap(null);
            this.multipartRoute = null;
        }
        for(Marker m: markers) {
            m.setMap(null);
        }
        markers.clear();

        // The list is stored as given, not copied.
        this.deliveries = deliveries;
        // The camera is refitted to the new bounds only while all routes are shown and the map is
        // ready.
        if(showAllRoutes) {
            // showRoutes builds fresh grey routes and markers from the new list because
            // multipartRoute was just cleared.
            showRoutes();

            if(this.naverMap != null) {
                bearing = 0;
                locationSource.setCompassEnabled(false);
                moveCameraToBounds(this.snapPointIndex, true);
            }
        }
    }

    private void showRoutes() {
        // With deliveries, the pair routes plus all grey routes and markers are attached; without
        // them only the pair routes are.
        if(deliveries.size() > 0) {
            // Before the map is ready nothing is attached; onMapReady calls this again when
            // showAllRoutes is on.
            if(this.naverMap == null) return;

            if(this.routePath != null) {
                this.routePath.setMap(naverMap);
            }

            if(this.routeLine != null) {
                this.routeLine.setMap(naverMap);
            }

            if(this.remainingPath != null) {
                this.remainingPath.setMap(naverMap);
            }

            if(this.remainingLine != null) {
                this.remainingLine.setMap(naverMap);
            }

            // The delivery routes and markers are built once per delivery list, the first time they
            // are needed. Later calls reuse them.
            if(this.multipartRoute == null) {
                buildDeliveryRoutes();
            }

            if(this.multipartRoute != null) {
                this.multipartRoute.setMap(naverMap);
            }

            for(Marker m: markers) {
                // Resetting to 0 also drops any z-index raised by earlier taps, so the pair
                // markers at 1 stay on top.
                m.setZIndex(0);
                m.setMap(naverMap);
            }
        } else {
            if(this.routePath != null) {
                this.routePath.setMap(naverMap);
            }

            if(this.routeLine != null) {
                this.routeLine.setMap(naverMap);
            }

            if(this.remainingPath != null) {
                this.remainingPath.setMap(naverMap);
            }

            if(this.remainingLine != null) {
                this.remainingLine.setMap(naverMap);
            }
        }
    }

    public void setShowAllRoutes(boolean showAllRoutes) {
        this.showAllRoutes = showAllRoutes;
        // Hiding detaches the overlays and markers but keeps them, so the next show reattaches the
        // same objects.
        if(showAllRoutes) {
            showRoutes();
        } else {
            if(this.routePath != null) {
                this.routePath.setMap(null);
            }

            if(this.routeLine != null) {
                this.routeLine.setMap(null);
            }

            if(this.remainingPath != null) {
                this.remainingPath.setMap(null);
            }

            if(this.remainingLine != null) {
                this.remainingLine.setMap(null);
            }

            if(this.multipartRoute != null) {
                this.multipartRoute.setMap(null);
            }

            // markers is not cleared here, unlike in setProcessDeliveries.
            for(Marker m: markers) {
                m.setMap(null);
            }
        }

        // Only in mode 1 is the camera refitted to all routes. In other modes, mode 1 is just
        // reported to JS and mapMode stays as it is.
        if(this.naverMap != null && showAllRoutes) {
            if(mapMode == 1) {
                bearing = 0f;
                locationSource.setCompassEnabled(false);
                moveCameraToBounds(this.snapPointIndex, false);
            } else {
                sendMapMode(1);
            }
        }
    }

    /**
     * mapMode starts at 0, so the first call only records the mode. Transitions take effect only
     * once the map is ready and a mode is already set.
     */
    public void setMapMode(int mode) {
        if(this.naverMap != null && mapMode > 0) {
            if(mode == 1) {
                // The plain icon is set every time; the camera is refitted only when coming from
                // another mode.
                naverMap.getLocationOverlay().setIcon(OverlayImage.fromResource(R.drawable.pin_my_location));
                if(mapMode != 1) {
                    bearing = 0f;
                    locationSource.setCompassEnabled(false);
                    moveCameraToBounds(this.snapPointIndex, false);
                }
            } else if(mode == 2){
                naverMap.getLocationOverlay().setIcon(OverlayImage.fromResource(R.drawable.pin_my_location_direction));
                // Entering mode 2 recentres now; later fixes recentre through onLocationChanged.
                locationSource.setCompassEnabled(true);
                moveCameraToCurrent();
            }else if(mode == 3){
                naverMap.getLocationOverlay().setIcon(OverlayImage.fromResource(R.drawable.pin_my_location_compass));
                // Mode 3 takes the overlay's current bearing as the camera bearing, and later
                // location updates keep rotating it to the heading.
                if(!locationSource.isCompassEnabled()) {
                    locationSource.setCompassEnabled(true);
                }
                bearing = this.naverMap.getLocationOverlay().getBearing();
                moveCameraToCurrent();
            }
        }

        // Stored even when the map is not ready or the mode is none of 1 to 3, so a call before
        // map load sets the starting mode.
        mapMode = mode;
    }

    private void sendMapMode(int mapMode) {
        WritableMap event = Arguments.createMap();
        event.putInt("mapMode", mapMode);
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(this.getId(), "topUpdateMapMode", event);
    }

    public void destroy() {
        // Tears everything down itself and does not rely on the host lifecycle events having run.
        if(this.locationSource != null) {
            this.locationSource.deactivate();
        }

        if(this.naverMap != null) {
            this.naverMap.removeOnCameraChangeListener(cameraChangeListener);
        }

        // Runs the full teardown sequence of pause, stop and destroy, then tells JS the map has
        // closed.
        if(this.mapView != null) {
            mapView.onPause();
            mapView.onStop();
            mapView.onDestroy();
        }
        // The auth listener is cleared here as in onHostDestroy.
        NaverMapSdk.getInstance(reactContext).setOnAuthFailedListener(null);

        WritableMap event = Arguments.createMap();
        // topMapCloseFinish is sent even when the map view never existed.
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(this.getId(), "topMapCloseFinish", event);
    }

    public void sendMarkerPress(String id) {
        WritableMap event = Arguments.createMap();
        event.putString("selected", id);
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topPressMarker", event);
    }

    /**
     * Measures every child to exactly this view's size and places it at the origin, because
     * children added natively here are not sized by the React layout pass.
     */
    void layoutChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), View.MeasureSpec.EXACTLY));
            // Each child gets the full size of this view at the origin; for example, a 1080 by
            // 1920 px layout gives every child exactly that size.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }
}
