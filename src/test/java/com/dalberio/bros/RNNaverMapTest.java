/*
 * Drives the RNNaverMap view, which draws a rider's current order with its routes and the rider's
 * other deliveries. load first sets the order props JS provides (sheet snap points, current
 * location, pickup and delivery stops, delivery status), then extra ones, and waits for the
 * NaverMap held by the view's first child, a MapView. Tests then change props, feed location
 * fixes, tap markers or drag the map. They check markers, lines, padding, camera, compass and the
 * events sent for tag 31, finding markers by tag and lines by colour.
 */
package com.dalberio.bros;

import static com.dalberio.bros.NaverMapTest.assertAt;
import static com.dalberio.bros.NaverMapTest.assertShows;
import static com.dalberio.bros.NaverMapTest.point;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dalberio.bros.modules.map.RNNaverMapView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraPosition;
import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.MultipartPathOverlay;
import com.naver.maps.map.overlay.Overlay;
import com.naver.maps.map.overlay.OverlayImage;
import com.naver.maps.map.overlay.PathOverlay;
import com.naver.maps.map.overlay.PolylineOverlay;
import com.naver.maps.map.util.FusedLocationSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Same portrait 411 by 891 dp screen at density 3 as NaverMapTest, so snap points of 300 and 600
 * dp become 900 and 1800 px of padding.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class RNNaverMapTest {
    /**
     * PICKUP lies north-east of USER and DELIVERY south-east; the OTHER stops lie farther out, so
     * OTHER_DELIVERY at 127.11 falls off the east edge once the camera fits the order alone.
     */
    static final LatLng USER = new LatLng(37.50, 127.00);
    static final LatLng PICKUP = new LatLng(37.52, 127.02);
    static final LatLng DELIVERY = new LatLng(37.48, 127.05);
    static final LatLng OTHER_PICKUP = new LatLng(37.56, 126.94);
    static final LatLng OTHER_DELIVERY = new LatLng(37.44, 127.11);

    RNNaverMapView view;
    NaverMap map;

    @Before
    public void start() {
        App.start();
    }

    /**
     * Stops nest their point under address; only pickups carry a shopName.
     */
    static Map<String, Object> stop(LatLng at, boolean shop) {
        Map<String, Object> stop = App.map("address", point(at));
        if (shop) stop.put("shopName", "떡볶이집");
        return stop;
    }

    /**
     * Other deliveries' markers are tagged with a pickup or delivery prefix, a colon and this id,
     * as in the tags the tests look up for B2.
     */
    static Map<String, Object> delivery(String id, LatLng pickup, LatLng delivery) {
        return App.map("id", id, "pickupLocation", stop(pickup, true), "deliveryLocation", stop(delivery, false));
    }

    /**
     * The rider's own order, as JS sets it before the map is ready, then more props.
     */
    RNNaverMapView load(String status, Object... props) {
        // snapPoints are dp values picked by bottomSheetSnap index; load sets no index, and the
        // first loading test finds padding for 300, the middle one.
        Object[] order = {"snapPoints", App.list(0, 300, 600), "currentLocation", point(USER),
                "pickupLocation", stop(PICKUP, true), "deliveryLocation", stop(DELIVERY, false), "deliveryStatus", status};
        // Joins the order pairs and the extra pairs into one array for loadWith.
        Object[] all = Arrays.copyOf(order, order.length + props.length);
        System.arraycopy(props, 0, all, order.length, props.length);
        return loadWith(all);
    }

    RNNaverMapView loadWith(Object... props) {
        // Tag 31 is the id every event string below carries; the NaverMap belongs to the MapView
        // in the view's first child, and App.idle lets the callback store it.
        view = App.view("RNNaverMap", 31, props);
        ((MapView) view.getChildAt(0)).getMapAsync(naverMap -> map = naverMap);
        App.idle();
        return view;
    }

    void set(Object... props) {
        App.set("RNNaverMap", view, props);
    }

    <T extends Overlay> List<T> onMap(Class<T> type) {
        return NaverMapTest.onMap(map, type);
    }

    /**
     * Returns the first marker whose tag equals the given one, or null, which tests use to show a
     * marker is gone.
     */
    Marker marker(String tag) {
        for (Marker marker : onMap(Marker.class)) {
            if (tag.equals(marker.getTag())) return marker;
        }
        return null;
    }

    /**
     * Matches on the exact ARGB value, so the three colour constants below pick out the three
     * route lines; null means no line has that colour.
     */
    PolylineOverlay line(int color) {
        for (PolylineOverlay line : onMap(PolylineOverlay.class)) {
            if (line.getColor() == color) return line;
        }
        return null;
    }

    /**
     * The cast assumes the map's location source is a FusedLocationSource, whose compass flag the
     * mode tests read.
     */
    FusedLocationSource locationSource() {
        return (FusedLocationSource) map.getLocationSource();
    }

    /**
     * Converts a snap point in dp to pixels, truncating: 300 dp at density 3 is 900 px.
     */
    int bottomPadding(int snapPoint) {
        return (int) (snapPoint * App.application().getResources().getDisplayMetrics().density);
    }

    /**
     * ORANGE is the line from the user to the pickup, REMAINING the faint white pickup-to-delivery
     * line and TEAL the line straight to the delivery once picked up, with alpha 26, 117 and 13 of
     * 255.
     */
    static final int ORANGE = Color.argb(26, 255, 132, 0);
    static final int REMAINING = Color.argb(117, 255, 255, 255);
    static final int TEAL = Color.argb(13, 0, 154, 150);

    /**
     * An ASSIGNED order shows large pickup and delivery pins with the delivery on top, the orange
     * and white lines, and a camera fitted above 900 px of bottom padding. A normal load also
     * sends a loading-finished event and an error event with code 002.
     */
    @Test
    public void loadingShowsTheOrderWithItsRoutesFittedAboveTheSheet() {
        load("ASSIGNED", "showAllRoutes", true);
        assertEquals("resumed", ((MapView) view.getChildAt(0)).getState());
        assertAt(USER, map.getLocationOverlay().getPosition());
        List<Marker> markers = onMap(Marker.class);
        assertEquals(2, markers.size());
        assertEquals(PICKUP, markers.get(0).getPosition());
        assertEquals(OverlayImage.fromResource(R.drawable.picker_pickup_large), markers.get(0).getIcon());
        assertEquals(OverlayImage.fromResource(R.drawable.picker_delivery_large), markers.get(1).getIcon());
        assertEquals(1, markers.get(1).getZIndex());
        assertEquals(Arrays.asList(USER, PICKUP), line(ORANGE).getCoords());
        assertEquals(Arrays.asList(PICKUP, DELIVERY), line(REMAINING).getCoords());
        assertNull(line(TEAL));
        assertEquals(bottomPadding(300), map.getContentPadding()[3]);
        assertShows(map, USER, PICKUP, DELIVERY);
        assertEquals("RCTEventEmitter.receiveEvent(31, topMapLoadingFinish, {})", App.lastJs("topMapLoadingFinish"));
        assertEquals("RCTEventEmitter.receiveEvent(31, topErrorMapLoading, {code=002, message=잠시 후 다시 시도해주세요.})", App.lastJs("topErrorMapLoading"));
    }

    /**
     * After pickup the order is drawn as one teal line from the user to the delivery with green
     * triangles, and the orange and white lines are gone.
     */
    @Test
    public void afterPickupOneTealRouteRunsToTheDelivery() {
        load("COMPLETED_PICKUP", "showAllRoutes", true);
        assertEquals(Arrays.asList(USER, DELIVERY), line(TEAL).getCoords());
        assertEquals(OverlayImage.fromResource(R.drawable.map_line_triangle_green), onMap(PathOverlay.class).get(0).getPatternImage());
        assertNull(line(ORANGE));
        assertNull(line(REMAINING));
    }

    /**
     * The host activity is destroyed before createView, so the new view (tag 32) reports the init
     * error with code 001.
     */
    @Test
    public void noActivityAtCreationIsError001() {
        ViewManager<RNNaverMapView> manager = App.host().getViewManager("RNNaverMap");
        App.controller.pause().stop().destroy();
        manager.createView(32, new ThemedReactContext((ReactApplicationContext) App.host().getCurrentReactContext(), App.application()));
        App.idle();
        assertEquals("RCTEventEmitter.receiveEvent(32, topErrorMapLoading, {code=001, message=잠시후 다시 시도해주세요. (init error)})", App.lastJs("topErrorMapLoading"));
    }

    /**
     * Clearing the three props sends one code 004 error each, in the order current location,
     * pickup, delivery. A delivery list with an entry lacking its stops sends another. The later
     * fit still takes in B2's stops, so the earlier deliveries stay drawn after the unreadable
     * list.
     */
    @Test
    public void missingPropsAndUnreadableDeliveriesAreErrors004() {
        load("ASSIGNED", "showAllRoutes", true, "processDeliveries", App.list(delivery("B2", OTHER_PICKUP, OTHER_DELIVERY)));
        App.clearJs();
        set("currentLocation", null, "pickupLocation", null, "deliveryLocation", null);
        assertEquals(Arrays.asList(
                "RCTEventEmitter.receiveEvent(31, topErrorMapLoading, {code=004, message=현재위치 조회에러 잠시후 다시 시도해주세요.})",
                "RCTEventEmitter.receiveEvent(31, topErrorMapLoading, {code=004, message=업소정보 조회에러 잠시후 다시 시도해주세요.})",
                "RCTEventEmitter.receiveEvent(31, topErrorMapLoading, {code=004, message=전달정보 조회에러 잠시후 다시 시도해주세요.})"), App.js());

        set("processDeliveries", App.list(delivery("C3", USER, PICKUP), App.map("id", "D4")));
        assertEquals("RCTEventEmitter.receiveEvent(31, topErrorMapLoading, {code=004, message=잠시 후 시도해주세요. (processDeliveries)})", App.lastJs("topErrorMapLoading"));
        set("showAllRoutes", true);
        assertShows(map, OTHER_PICKUP, OTHER_DELIVERY);
    }

    /**
     * A delivery whose stops match the order (A1) gets no markers. Others get small pins at
     * z-index 0 and share one grey multipart path with one part per delivery. A new list replaces
     * them, and a null list removes them and refits to the order.
     */
    @Test
    public void otherDeliveriesGetSmallMarkersAndOneGreyPath() {
        load("ASSIGNED", "showAllRoutes", true,
                "processDeliveries", App.list(delivery("A1", PICKUP, DELIVERY), delivery("B2", OTHER_PICKUP, OTHER_DELIVERY)));
        assertNull("the rider's own order is skipped", marker("픽업:A1"));
        assertEquals(OTHER_PICKUP, marker("픽업:B2").getPosition());
        assertEquals(OverlayImage.fromResource(R.drawable.picker_pickup_small), marker("픽업:B2").getIcon());
        assertEquals(OverlayImage.fromResource(R.drawable.picker_delivery_small), marker("전달:B2").getIcon());
        assertEquals(0, marker("전달:B2").getZIndex());
        MultipartPathOverlay path = onMap(MultipartPathOverlay.class).get(0);
        assertEquals(Arrays.asList(Arrays.asList(OTHER_PICKUP, OTHER_DELIVERY)), path.getCoordParts());
        assertEquals(Color.rgb(115, 115, 115), path.getColorParts().get(0).getColor());
        assertShows(map, USER, PICKUP, DELIVERY, OTHER_PICKUP, OTHER_DELIVERY);
        set("processDeliveries", App.list(delivery("C3", OTHER_DELIVERY, OTHER_PICKUP)));
        // C3 swaps the other stops, showing that the pickup marker takes its position from the new
        // entry.
        assertNull(marker("픽업:B2"));
        assertEquals(OTHER_DELIVERY, marker("픽업:C3").getPosition());

        set("processDeliveries", null);
        assertShows(map, USER, PICKUP, DELIVERY);
        LatLng northEast = map.getProjection().fromScreenLocation(new PointF(map.getWidth(), 0));
        assertTrue("the camera refits without them", OTHER_DELIVERY.longitude > northEast.longitude);
    }

    /**
     * Hiding routes leaves only the order's two markers. Showing them again redraws the lines, the
     * other deliveries and the path, and asks JS to switch from mode 2 to mode 1.
     */
    @Test
    public void showAllRoutesHidesAndShowsTheRoutesAndAsksForModeOne() {
        load("ASSIGNED", "showAllRoutes", true, "processDeliveries", App.list(delivery("B2", OTHER_PICKUP, OTHER_DELIVERY)), "mapMode", 2);
        set("showAllRoutes", false);
        assertEquals("only the order's markers stay", 2, onMap(Overlay.class).size());
        App.clearJs();
        set("showAllRoutes", true);
        assertNotNull(line(ORANGE));
        assertNotNull(marker("픽업:B2"));
        assertEquals(1, onMap(MultipartPathOverlay.class).size());
        assertEquals("RCTEventEmitter.receiveEvent(31, topUpdateMapMode, {mapMode=1})", App.lastJs("topUpdateMapMode"));
    }

    /**
     * Moving a stop moves its marker and the ends of both lines that touch it.
     */
    @Test
    public void movedStopsMoveTheirMarkersAndRoutes() {
        load("ASSIGNED", "showAllRoutes", true);
        LatLng newShop = new LatLng(37.53, 127.03);
        LatLng newHome = new LatLng(37.47, 127.06);
        set("pickupLocation", stop(newShop, true));
        assertEquals(newShop, onMap(Marker.class).get(0).getPosition());
        assertEquals(Arrays.asList(USER, newShop), line(ORANGE).getCoords());
        assertEquals(Arrays.asList(newShop, DELIVERY), line(REMAINING).getCoords());
        set("deliveryLocation", stop(newHome, false));
        assertEquals(newHome, onMap(Marker.class).get(1).getPosition());
        assertEquals(Arrays.asList(newShop, newHome), line(REMAINING).getCoords());
    }

    /**
     * Mode 2 uses the direction icon with the compass on and centres on the user. Mode 3 uses the
     * compass icon and turns the camera to the location overlay's bearing. Mode 1 uses the plain
     * icon with the compass off, north up and fitted to the order.
     */
    @Test
    public void mapModesSwitchTheIconCompassAndCamera() {
        load("ASSIGNED", "mapMode", 1);
        set("mapMode", 2);
        assertEquals(OverlayImage.fromResource(R.drawable.pin_my_location_direction), map.getLocationOverlay().getIcon());
        assertTrue(locationSource().isCompassEnabled());
        assertAt(USER, map.getCameraPosition().target);

        // Setting the overlay bearing by hand shows that mode 3 copies it to the camera.
        map.getLocationOverlay().setBearing(30);
        set("mapMode", 3);
        assertEquals(OverlayImage.fromResource(R.drawable.pin_my_location_compass), map.getLocationOverlay().getIcon());
        assertEquals(30, map.getCameraPosition().bearing, 0);
        assertAt(USER, map.getCameraPosition().target);

        set("mapMode", 1);
        assertEquals(OverlayImage.fromResource(R.drawable.pin_my_location), map.getLocationOverlay().getIcon());
        assertFalse(locationSource().isCompassEnabled());
        assertEquals(0, map.getCameraPosition().bearing, 0);
        assertShows(map, USER, PICKUP, DELIVERY);
    }

    /**
     * Without a mapMode at load, the first value set is only recorded: the icon and compass stay
     * as they are in mode 1.
     */
    @Test
    public void theFirstMapModeIsOnlyRecorded() {
        load("ASSIGNED");
        set("mapMode", 2);
        assertEquals(OverlayImage.fromResource(R.drawable.pin_my_location), map.getLocationOverlay().getIcon());
        assertFalse(locationSource().isCompassEnabled());
    }

    /**
     * In mode 1 with autoFollow, a location fix moves the overlay and the start of the orange line
     * and keeps the new position and the pickup framed. Mode 2 centres on each new position north
     * up, ignoring its bearing of 20; mode 3 takes its bearing, 60.
     */
    @Test
    public void fixesMoveTheRouteStartAndTheCameraByMode() {
        load("ASSIGNED", "showAllRoutes", true, "mapMode", 1, "autoFollow", true);
        LatLng moved = new LatLng(37.505, 127.005);
        App.fix(moved.latitude, moved.longitude, 0);
        assertAt(moved, map.getLocationOverlay().getPosition());
        assertEquals(Arrays.asList(moved, PICKUP), line(ORANGE).getCoords());
        assertShows(map, moved, PICKUP);

        set("autoFollow", false, "mapMode", 2);
        LatLng further = new LatLng(37.51, 127.01);
        App.fix(further.latitude, further.longitude, 20);
        assertAt(further, map.getCameraPosition().target);
        assertEquals(0, map.getCameraPosition().bearing, 0);
        set("mapMode", 3);
        App.fix(moved.latitude, moved.longitude, 60);
        assertAt(moved, map.getCameraPosition().target);
        assertEquals(60, map.getCameraPosition().bearing, 0);

        App.clearJs();
        MapView mapView = (MapView) view.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A drag of 60 by 40 px ends following: the view asks JS for mode 1 and turns the compass
        // off. Later location fixes leave the camera alone until a sheet snap refits it north up.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 160, 140, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 160, 140, 0));
        assertEquals("RCTEventEmitter.receiveEvent(31, topUpdateMapMode, {mapMode=1})", App.lastJs("topUpdateMapMode"));
        assertFalse(locationSource().isCompassEnabled());
        CameraPosition dragged = map.getCameraPosition();
        App.fix(further.latitude, further.longitude, 90);
        assertSame("the camera no longer follows", dragged, map.getCameraPosition());
        set("bottomSheetSnap", 2);
        assertEquals("refitted north up", 0, map.getCameraPosition().bearing, 0);
    }

    /**
     * Turning autoFollow on from mode 3 asks JS for mode 1 and turns the compass off. It frames
     * the user with the pickup, the next stop while the order is ASSIGNED, north up, and later
     * location fixes keep both framed.
     */
    @Test
    public void autoFollowGoesToModeOneAndFramesTheUserAndTheNextStop() {
        load("ASSIGNED", "mapMode", 1);
        set("mapMode", 3);
        App.clearJs();
        set("autoFollow", true);
        assertEquals("RCTEventEmitter.receiveEvent(31, topUpdateMapMode, {mapMode=1})", App.lastJs("topUpdateMapMode"));
        assertFalse(locationSource().isCompassEnabled());
        assertShows(map, USER, PICKUP);
        assertEquals(0, map.getCameraPosition().bearing, 0);
        LatLng northEast = new LatLng(37.53, 127.03);
        App.fix(northEast.latitude, northEast.longitude, 0);
        assertShows(map, northEast, PICKUP);
    }

    /**
     * bottomSheetSnap picks a snap point by index: 2 gives 1800 px of padding and a refit, and 0
     * keeps the previous padding. In mode 2, index 1 gives 900 px with the camera on the user.
     */
    @Test
    public void theSheetsSnapPointSetsTheBottomPadding() {
        load("ASSIGNED", "mapMode", 1);
        set("bottomSheetSnap", 2);
        assertEquals(bottomPadding(600), map.getContentPadding()[3]);
        assertShows(map, USER, PICKUP, DELIVERY);
        set("bottomSheetSnap", 0);
        assertEquals(bottomPadding(600), map.getContentPadding()[3]);

        set("mapMode", 2, "bottomSheetSnap", 1);
        assertEquals(bottomPadding(300), map.getContentPadding()[3]);
        assertAt(USER, map.getCameraPosition().target);
    }

    /**
     * With no order loaded, tapping a marker handles the tap, enlarges the pin and reports its
     * tag. A second tap moves the selection, shrinking the first pin and raising the second above
     * it, and a tap on the map clears it.
     */
    @Test
    public void withoutAnOrderTappedMarkersAreSelected() {
        loadWith("currentLocation", point(USER), "showAllRoutes", true,
                "processDeliveries", App.list(delivery("A1", PICKUP, DELIVERY), delivery("B2", OTHER_PICKUP, OTHER_DELIVERY)));
        Marker first = marker("픽업:A1");
        Marker second = marker("전달:B2");
        App.clearJs();
        assertTrue(first.performClick());
        assertEquals(OverlayImage.fromResource(R.drawable.picker_pickup_large), first.getIcon());
        assertEquals("RCTEventEmitter.receiveEvent(31, topPressMarker, {selected=픽업:A1})", App.lastJs("topPressMarker"));
        second.performClick();
        assertEquals(OverlayImage.fromResource(R.drawable.picker_delivery_large), second.getIcon());
        assertEquals(OverlayImage.fromResource(R.drawable.picker_pickup_small), first.getIcon());
        assertTrue(second.getZIndex() > first.getZIndex());

        MapView mapView = (MapView) view.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A down and up at the same spot with no move in between is a tap on the map, not a drag.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(OverlayImage.fromResource(R.drawable.picker_delivery_small), second.getIcon());
    }

    /**
     * With an order loaded, tapping another delivery's pin leaves it small and sends no event.
     */
    @Test
    public void withAnOrderTapsSelectNothing() {
        load("ASSIGNED", "showAllRoutes", true, "processDeliveries", App.list(delivery("B2", OTHER_PICKUP, OTHER_DELIVERY)));
        App.clearJs();
        marker("픽업:B2").performClick();
        assertEquals(OverlayImage.fromResource(R.drawable.picker_pickup_small), marker("픽업:B2").getIcon());
        assertNull(App.lastJs("topPressMarker"));
    }

    /**
     * Command 0 destroys the inner MapView and reports the close to JS.
     */
    @Test
    public void closeTearsTheMapDownAndTellsJs() {
        load("ASSIGNED");
        ((ViewManager<RNNaverMapView>) App.host().getViewManager("RNNaverMap")).receiveCommand(view, 0, null);
        assertEquals("destroyed", ((MapView) view.getChildAt(0)).getState());
        assertEquals("RCTEventEmitter.receiveEvent(31, topMapCloseFinish, {})", App.lastJs("topMapCloseFinish"));
    }
}
