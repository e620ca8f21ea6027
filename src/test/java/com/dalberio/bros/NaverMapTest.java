/*
 * Drives the NaverMap React Native view under Robolectric and checks what the map ends up showing.
 * Each test calls load to build the view with its first props and wait for the NaverMap. It then
 * changes props with set, feeds location fixes through fix, or sends view-manager commands.
 * Finally it inspects overlays, camera position, content padding, logo margin, location listeners
 * and the events queued for JS. The view and map fields are filled only by load, so set, onMap and
 * assertShows must come after it; the static helpers are shared with RNNaverMapTest.
 */
package com.dalberio.bros;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.view.Gravity;
import android.widget.TextView;

import com.dalberio.bros.modules.map.NaverMapView;
import com.facebook.react.uimanager.ViewManager;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraPosition;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.Projection;
import com.naver.maps.map.UiSettings;
import com.naver.maps.map.overlay.InfoWindow;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.Overlay;
import com.naver.maps.map.overlay.OverlayImage;
import com.naver.maps.map.overlay.PathOverlay;
import com.naver.maps.map.overlay.PolygonOverlay;
import com.naver.maps.map.overlay.PolylineOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The qualifiers fix a portrait screen of 411 by 891 dp at xxhdpi, a density of 3, so dp-derived
 * pixel values below are exact multiples of 3 and camera fits repeat; one test overrides this with
 * a landscape screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class NaverMapTest {
    /**
     * The camera target the map starts at after a plain load, and the one the first logoBottom
     * puts it back to.
     */
    static final LatLng DEFAULT = new LatLng(37.516882, 127.112768);
    /**
     * RIDER and FAR_EAST share latitude 37.50 and FAR_EAST lies 0.2 degrees east, so the course
     * from the rider toward it is due east, which is why the direction-mode tests expect a bearing
     * of about 90.
     */
    static final LatLng RIDER = new LatLng(37.50, 127.00);
    static final LatLng FAR_EAST = new LatLng(37.50, 127.20);

    /**
     * Set by load; map stays null until the getMapAsync callback has run.
     */
    NaverMapView view;
    NaverMap map;

    @Before
    public void start() {
        App.start();
    }

    /**
     * Makes the view with its first props and waits for its map.
     */
    NaverMapView load(Object... props) {
        // Props go in as alternating name and value arguments; the tag 21 is the id every JS event
        // string below carries, as in receiveEvent(21, ...).
        view = App.view("NaverMap", 21, props);
        // The callback only stores the map; App.idle on the next line lets it run, so map would
        // still be null if idle were skipped.
        view.getMapAsync(naverMap -> map = naverMap);
        App.idle();
        return view;
    }

    /**
     * Applies further name and value pairs to the loaded view; a null value clears that prop,
     * which the tests use to remove a destination or the regions.
     */
    void set(Object... props) {
        App.set("NaverMap", view, props);
    }

    /**
     * Builds the latitude and longitude map that location props expect and merges extra pairs
     * after it, so point(FAR_EAST, "type", "DLV") gives latitude 37.50, longitude 127.20 and type
     * DLV; an extra pair named latitude would overwrite the coordinate because putAll runs last.
     */
    static Map<String, Object> point(LatLng point, Object... more) {
        Map<String, Object> map = App.map("latitude", point.latitude, "longitude", point.longitude);
        map.putAll(App.map(more));
        return map;
    }

    /**
     * Counts listeners registered with the shadow LocationManager; the tests read 1 as location
     * updates switched on and 0 as switched off.
     */
    static int locationListeners() {
        return shadowOf(App.application().getSystemService(LocationManager.class)).getLocationUpdateListeners().size();
    }

    /**
     * Delivers a location fix at the point with the given bearing in degrees through App, reaching
     * the view as a device update would.
     */
    static void fix(LatLng point, float bearing) {
        App.fix(point.latitude, point.longitude, bearing);
    }

    <T extends Overlay> List<T> onMap(Class<T> type) {
        return onMap(map, type);
    }

    /**
     * Keeps overlays in the order getOverlays yields them, which matters because tests index the
     * result, such as the first Marker or the first PolylineOverlay.
     */
    static <T extends Overlay> List<T> onMap(NaverMap map, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (type.isInstance(overlay)) found.add(type.cast(overlay));
        }
        return found;
    }

    /**
     * Whether every point is on the screen with the camera as it is.
     */
    void assertShows(LatLng... points) {
        assertShows(map, points);
    }

    /**
     * Projects the top-left screen pixel to the north-west corner and the bottom-right pixel to
     * the south-east one, then checks each point lies inside these bounds, edges included. The
     * bounds come from the whole view, not the area left over by content padding.
     */
    static void assertShows(NaverMap map, LatLng... points) {
        Projection projection = map.getProjection();
        LatLng northWest = projection.fromScreenLocation(new PointF(0, 0));
        LatLng southEast = projection.fromScreenLocation(new PointF(map.getWidth(), map.getHeight()));
        for (LatLng point : points) {
            assertTrue(point + " on screen", point.latitude <= northWest.latitude && point.latitude >= southEast.latitude
                    && point.longitude >= northWest.longitude && point.longitude <= southEast.longitude);
        }
    }

    /**
     * A tolerance of 1e-9 degrees absorbs rounding from the camera and projection, whereas
     * LatLng.equals in other asserts compares exactly.
     */
    static void assertAt(LatLng expected, LatLng actual) {
        assertEquals(expected.latitude, actual.latitude, 1e-9);
        assertEquals(expected.longitude, actual.longitude, 1e-9);
    }

    /**
     * A plain load emits an error event with code 401 and leaves the map with minimum zoom 11,
     * indoor maps and most controls off, the logo at the bottom end and the camera on DEFAULT. No
     * location listener exists until workNow turns updates on.
     */
    @Test
    public void loadingSetsUpTheMapAndTheHostLifecycleReachesIt() {
        load();
        assertEquals("resumed", view.getState());
        assertEquals(11, map.getMinZoom(), 0);
        assertFalse(map.isIndoorEnabled());
        UiSettings ui = map.getUiSettings();
        assertFalse(ui.isIndoorLevelPickerEnabled() || ui.isCompassEnabled() || ui.isScaleBarEnabled() || ui.isZoomControlEnabled()
                || ui.isLocationButtonEnabled() || ui.isTiltGesturesEnabled());
        assertTrue(ui.isRotateGesturesEnabled() && ui.isLogoClickEnabled());
        assertEquals(Gravity.BOTTOM | Gravity.END, ui.getLogoGravity());
        assertAt(DEFAULT, map.getCameraPosition().target);
        assertEquals(0, locationListeners());
        assertEquals("RCTEventEmitter.receiveEvent(21, topErrorMapLoading, {code=401, message=잠시 후 다시 시도해주세요.})", App.lastJs("topErrorMapLoading"));

        set("workNow", true);
        // workNow registers exactly one listener, and the steps below show it follows the host
        // activity: pause drops it, resume brings it back and destroy removes it for good, while
        // the view reports the matching state.
        assertEquals(1, locationListeners());
        App.controller.pause();
        assertEquals("paused", view.getState());
        assertEquals(0, locationListeners());
        App.controller.resume();
        assertEquals("resumed", view.getState());
        assertEquals(1, locationListeners());
        App.controller.pause().stop().destroy();
        assertEquals("destroyed", view.getState());
        assertEquals(0, locationListeners());
    }

    /**
     * Each location fix while workNow is on shows the location overlay at that point and centres
     * the camera there; turning workNow off hides the overlay and drops the listener.
     */
    @Test
    public void workNowShowsTheRiderAtEachFixAndHidesItWhenOff() {
        load("workNow", true);
        fix(RIDER, 0);
        assertTrue(map.getLocationOverlay().isVisible());
        assertAt(RIDER, map.getLocationOverlay().getPosition());
        assertAt(RIDER, map.getCameraPosition().target);
        fix(RIDER, 0);
        set("workNow", false);
        assertFalse(map.getLocationOverlay().isVisible());
        assertEquals(0, locationListeners());
    }

    /**
     * Only the first currentLocation moves the camera: the later 37.40, 126.90 is ignored, and the
     * (-1, -1) value also arrives after the first one, so it stays ignored whatever its sign.
     */
    @Test
    public void aPositiveCurrentLocationIsTakenOnce() {
        load();
        set("currentLocation", point(RIDER));
        assertAt(RIDER, map.getCameraPosition().target);
        set("currentLocation", point(new LatLng(37.40, 126.90)));
        assertAt(RIDER, map.getCameraPosition().target);
        set("currentLocation", point(new LatLng(-1, -1)));
        assertAt(RIDER, map.getCameraPosition().target);
    }

    /**
     * With a destination set, a fix about 111 m from the last (0.001 degrees of latitude) redraws
     * the guide line and refits the camera. A fix about 1 m away (0.00001 degrees) moves only the
     * location overlay.
     */
    @Test
    public void largeFixesMoveTheCameraByOverlayModeAndSmallOnesOnlyTheOverlay() {
        load("workNow", true, "autoZoom", true, "destination", point(FAR_EAST, "type", "DLV"));
        fix(RIDER, 0);
        fix(RIDER, 0);
        LatLng moved = new LatLng(37.501, 127.00);
        fix(moved, 0);
        PolylineOverlay guide = onMap(PolylineOverlay.class).get(0);
        assertEquals(Arrays.asList(moved, FAR_EAST), guide.getCoords());
        // autoZoom with a destination fits both the rider and the destination on screen.
        assertShows(moved, FAR_EAST);

        CameraPosition camera = map.getCameraPosition();
        LatLng nudged = new LatLng(37.50101, 127.00);
        fix(nudged, 0);
        assertAt(nudged, map.getLocationOverlay().getPosition());
        assertEquals(Arrays.asList(moved, FAR_EAST), guide.getCoords());
        // assertSame compares identity, so it passes only if no camera move produced a new
        // CameraPosition after the nudge.
        assertSame(camera, map.getCameraPosition());

        set("autoZoom", false);
        // With autoZoom off the guide line still follows each fix, but the camera stays put.
        camera = map.getCameraPosition();
        LatLng further = new LatLng(37.502, 127.00);
        fix(further, 0);
        assertEquals(Arrays.asList(further, FAR_EAST), guide.getCoords());
        assertSame(camera, map.getCameraPosition());

        set("autoZoom", true, "destination", null);
        // With no destination and autoZoom back on, a fix centres the camera on itself, north up.
        LatLng north = new LatLng(37.503, 127.00);
        fix(north, 0);
        assertAt(north, map.getCameraPosition().target);
        assertEquals(0, map.getCameraPosition().bearing, 0);
    }

    /**
     * In mode 1 the camera centres on each fix and turns toward the next stop, ignoring the fix's
     * own bearing of 10; in mode 2 it uses the fix bearing instead.
     */
    @Test
    public void directionModeTurnsTowardTheNextStopAndCompassModeWithTheDevice() {
        load("workNow", true, "autoZoom", true, "currentLocation", point(RIDER), "destination", point(FAR_EAST, "type", "DLV"));
        set("locationOverlayMode", 1);
        LatLng moved = new LatLng(37.5001, 127.00);
        fix(moved, 10);
        assertAt(moved, map.getCameraPosition().target);
        // moved sits 0.0001 degrees north of FAR_EAST's latitude, so the course is a hair off 90;
        // the half-degree tolerance covers that.
        assertEquals(90, map.getCameraPosition().bearing, 0.5);
        set("nextDestination", point(new LatLng(37.50, 126.80), "type", "PICK"));
        LatLng again = new LatLng(37.5002, 127.00);
        fix(again, 10);
        // The nextDestination at longitude 126.80 lies west of the rider, and the camera now turns
        // toward it instead of toward the destination in the east.
        assertEquals("toward the next stop, to the west", 270, map.getCameraPosition().bearing, 0.5);
        set("nextDestination", point(again, "type", "PICK"));
        // Setting nextDestination to the rider's own position turns the camera north up at once,
        // without waiting for another fix.
        assertEquals("at the next stop, north up", 0, map.getCameraPosition().bearing, 0);

        set("locationOverlayMode", 2);
        LatLng compass = new LatLng(37.5003, 127.00);
        fix(compass, 45);
        assertAt(compass, map.getCameraPosition().target);
        assertEquals(45, map.getCameraPosition().bearing, 0);
    }

    /**
     * Modes 1 and 2 reserve top padding so the rider sits low on screen. Mode 0 clears it and fits
     * the rider and destination north up. The logo margin stays the same throughout.
     */
    @Test
    public void overlayModesSetThePaddingAndLogoMarginAndStoreTheModeLast() {
        load("workNow", true, "logoBottom", 150, "currentLocation", point(RIDER));
        set("destination", point(FAR_EAST, "type", "DLV"));
        float density = App.application().getResources().getDisplayMetrics().density;
        int height = App.application().getResources().getDisplayMetrics().heightPixels;
        // logoBottom is used as pixels as given while the other margins are dp, so at density 3
        // this is {0, 0, 36, 180}: 12 times 3, and 150 plus 10 times 3.
        int[] logoMargin = {0, 0, (int) (12 * density), (int) (150 + 10 * density)};
        set("locationOverlayMode", 1);
        // Content padding runs left, top, right, bottom, so index 1 is the top; at density 3 the
        // part subtracted from the height below is 150 + 152 × 3 = 606 px.
        int top = map.getContentPadding()[1];
        // Below the top padding: the logo, the navigation bar (at least 56 dp) and 96 dp.
        assertEquals(height - (int) (150 + (56 + 96) * density), top);
        assertArrayEquals(logoMargin, map.getUiSettings().getLogoMargin());
        assertAt(RIDER, map.getCameraPosition().target);
        assertEquals(90, map.getCameraPosition().bearing, 0.5);

        set("locationOverlayMode", 2);
        // Compass mode keeps the top padding that direction mode set.
        assertEquals(top, map.getContentPadding()[1]);

        set("locationOverlayMode", 0);
        assertArrayEquals(new int[4], map.getContentPadding());
        assertArrayEquals(logoMargin, map.getUiSettings().getLogoMargin());
        assertShows(RIDER, FAR_EAST);
        assertEquals(0, map.getCameraPosition().bearing, 0);
        CameraPosition camera = map.getCameraPosition();
        set("locationOverlayMode", 0);
        assertSame("staying in mode 0 leaves the camera", camera, map.getCameraPosition());
        set("autoZoom", true);
        // Turning autoZoom on while in mode 0 refits the camera, so a new position object replaces
        // the saved one.
        assertNotSame("turning auto-zoom on moves the camera", camera, map.getCameraPosition());

        set("destination", null);
        // Moving the camera away first shows that the mode switch below recentres on RIDER rather
        // than leaving the camera where it was.
        map.moveCamera(CameraUpdate.scrollTo(DEFAULT));
        set("locationOverlayMode", 1);
        assertArrayEquals("no destination, no top padding", new int[4], map.getContentPadding());
        assertAt(RIDER, map.getCameraPosition().target);
        assertEquals("no destination, north up", 0, map.getCameraPosition().bearing, 0);
    }

    /**
     * A DLV destination gets a blue pin captioned with its estimatedTime, a faint blue guide line
     * and a line of blue triangles from the rider; a PICK destination turns all three orange.
     */
    @Test
    public void destinationsAreMarkedWithAGuideLineFromTheRider() {
        load("workNow", true, "currentLocation", point(RIDER));
        set("destination", point(FAR_EAST, "type", "DLV", "info", App.map("estimatedTime", "12:30")));
        Marker destination = onMap(Marker.class).get(0);
        assertEquals(FAR_EAST, destination.getPosition());
        assertEquals(OverlayImage.fromResource(R.drawable.pin_map_delivery_blue), destination.getIcon());
        assertEquals("12:30", destination.getCaptionText());
        assertEquals(Color.rgb(26, 124, 255), destination.getCaptionColor());
        assertEquals(1, destination.getZIndex());
        PolylineOverlay guide = onMap(PolylineOverlay.class).get(0);
        PathOverlay arrows = onMap(PathOverlay.class).get(0);
        assertEquals(Arrays.asList(RIDER, FAR_EAST), guide.getCoords());
        // Alpha 13 of 255 makes the blue guide line about 5 percent opaque; the orange one below
        // uses 26, about 10 percent.
        assertEquals(Color.argb(13, 26, 124, 255), guide.getColor());
        assertEquals(Arrays.asList(RIDER, FAR_EAST), arrows.getCoords());
        assertEquals(OverlayImage.fromResource(R.drawable.map_line_triangle_blue), arrows.getPatternImage());

        LatLng shop = new LatLng(37.45, 127.05);
        set("destination", point(shop, "type", "PICK"));
        // guide and arrows still hold the objects captured for the first destination, so the new
        // destination restyles the same overlays in place, while the marker count stays at 1.
        Marker pickup = onMap(Marker.class).get(0);
        assertEquals(1, onMap(Marker.class).size());
        assertEquals(OverlayImage.fromResource(R.drawable.pin_map_pickup_orange), pickup.getIcon());
        // The pickup was set without an info map, and its caption is empty.
        assertEquals("", pickup.getCaptionText());
        assertEquals(Color.argb(26, 255, 132, 0), guide.getColor());
        assertEquals(OverlayImage.fromResource(R.drawable.map_line_triangle_orange), arrows.getPatternImage());

        set("nextDestination", point(FAR_EAST, "type", "DLV"));
        // A nextDestination adds a dimmed delivery pin beside the current one; clearing it leaves
        // only the pickup marker.
        assertTrue(onMap(Marker.class).stream().anyMatch(marker -> OverlayImage.fromResource(R.drawable.delivery_dim_pin).equals(marker.getIcon())));
        set("nextDestination", null);
        assertEquals(Arrays.asList(pickup), onMap(Marker.class));

        set("destination", null);
        // Clearing the destination removes the marker, the guide line and the arrows together.
        assertTrue(onMap(Marker.class).isEmpty());
        assertTrue(onMap(PolylineOverlay.class).isEmpty());
        assertTrue(onMap(PathOverlay.class).isEmpty());
    }

    /**
     * Builds a route stop from the point's coordinates, its PICK or DLV type and the arrival time
     * string used in captions on the new-delivery screen.
     */
    static Object routePoint(LatLng point, String type, String time) {
        return point(point, "type", type, "formattedArriveGuessTime", time);
    }

    /**
     * Entering ROUTE_SELECT forces overlay mode 0 and reports it to JS. It draws one marker per
     * stop in route order and one grey line through the stops, and fits the rider and every stop
     * on screen.
     */
    @Test
    public void routeSelectShowsTheRouteFittedWithTheRiderInOverlayModeZero() {
        LatLng shop = new LatLng(37.52, 127.05);
        LatLng home = new LatLng(37.55, 127.10);
        load("currentLocation", point(RIDER));
        set("locationOverlayMode", 1);
        // Clearing the queued events first means lastJs below can only find a mode event sent by
        // this switch.
        App.clearJs();
        set("mapMainMode", "ROUTE_SELECT", "deliveryRoute", App.list(routePoint(shop, "PICK", null), routePoint(FAR_EAST, "DLV", null), routePoint(home, "DLV", null)));
        assertEquals("RCTEventEmitter.receiveEvent(21, topUpdateLocationOverlayMode, {locationOverlayMode=0})", App.lastJs("topUpdateLocationOverlayMode"));
        List<Marker> markers = onMap(Marker.class);
        assertEquals(3, markers.size());
        assertEquals(OverlayImage.fromResource(R.drawable.pin_map_pickup_orange), markers.get(0).getIcon());
        assertEquals(OverlayImage.fromResource(R.drawable.pin_map_delivery_blue), markers.get(1).getIcon());
        // The line runs through the stops alone, not from the rider.
        assertEquals(Arrays.asList(shop, FAR_EAST, home), onMap(PolylineOverlay.class).get(0).getCoords());
        assertEquals(OverlayImage.fromResource(R.drawable.map_line_triangle_gray), onMap(PathOverlay.class).get(0).getPatternImage());
        assertShows(RIDER, shop, FAR_EAST, home);

        set("deliveryRoute", App.list(routePoint(shop, "PICK", null)));
        // A route with a single stop draws nothing at all.
        assertTrue(onMap(Marker.class).isEmpty());
        assertTrue(onMap(PolylineOverlay.class).isEmpty());
    }

    /**
     * NEW_DELIVERY stops location updates and draws nothing until selectedNewDelivery names an
     * order by its pickup and delivery coordinates. That order gets full pins with arrival
     * captions, the other order gets dimmed pins without captions, and the camera fits the
     * selected order only. hasBundle shows every stop in full and fits them all.
     */
    @Test
    public void newDeliveryHighlightsTheSelectedOrderAndWaitsForItsPoints() {
        LatLng shopA = new LatLng(37.52, 127.02);
        LatLng homeA = new LatLng(37.53, 127.03);
        LatLng shopB = new LatLng(37.40, 126.80);
        LatLng homeB = new LatLng(37.60, 127.30);
        load("workNow", true, "currentLocation", point(RIDER));
        set("mapMainMode", "NEW_DELIVERY", "deliveryRoute", App.list(routePoint(shopA, "PICK", "12:40"), routePoint(homeA, "DLV", "13:00"), routePoint(shopB, "PICK", "12:50"), routePoint(homeB, "DLV", "13:20")));
        assertEquals(0, locationListeners());
        assertTrue("the route waits for the selected order", onMap(Marker.class).isEmpty());

        set("selectedNewDelivery", App.map("dlvLat", homeA.latitude, "dlvLng", homeA.longitude, "pickLat", shopA.latitude, "pickLng", shopA.longitude));
        List<Marker> markers = onMap(Marker.class);
        assertEquals(OverlayImage.fromResource(R.drawable.pin_map_pickup_orange), markers.get(0).getIcon());
        assertEquals(1, markers.get(0).getZIndex());
        // The caption is a fixed label, a line break and the stop's arrival time, here 12:40.
        assertEquals("도착예상\n12:40", markers.get(0).getCaptionText());
        assertEquals(OverlayImage.fromResource(R.drawable.pin_map_delivery_blue), markers.get(1).getIcon());
        assertEquals(OverlayImage.fromResource(R.drawable.pickup_dim_pin), markers.get(2).getIcon());
        assertEquals(OverlayImage.fromResource(R.drawable.delivery_dim_pin), markers.get(3).getIcon());
        assertEquals("", markers.get(3).getCaptionText());
        assertShows(shopA, homeA);
        Projection projection = map.getProjection();
        // homeB at longitude 127.30 must not lie west of the right screen edge, so it is off
        // screen to the east.
        assertFalse("fitted to the selected order alone", homeB.longitude < projection.fromScreenLocation(new PointF(map.getWidth(), 0)).longitude);

        set("hasBundle", true, "deliveryRoute", App.list(routePoint(shopA, "PICK", "12:40"), routePoint(homeA, "DLV", "13:00"), routePoint(shopB, "PICK", "12:50"), routePoint(homeB, "DLV", "13:20")));
        markers = onMap(Marker.class);
        assertEquals(OverlayImage.fromResource(R.drawable.pin_map_delivery_blue), markers.get(3).getIcon());
        assertEquals("도착예상\n13:20", markers.get(3).getCaptionText());
        assertShows(shopA, homeA, shopB, homeB);

        set("mapMainMode", "WORKING");
        // Switching to WORKING brings back the listener that workNow asked for and clears the
        // route's overlays.
        assertEquals(1, locationListeners());
        assertTrue(onMap(Marker.class).isEmpty());
        assertTrue(onMap(PolylineOverlay.class).isEmpty());
        assertTrue(onMap(PathOverlay.class).isEmpty());
    }

    /**
     * Only the first logoBottom sends the camera back to DEFAULT, overriding currentLocation.
     * Later values just move the logo: 200 becomes 230 px of bottom margin at density 3.
     */
    @Test
    public void theFirstLogoBottomPutsTheCameraBackAtTheDefault() {
        load("currentLocation", point(RIDER));
        set("logoBottom", 300);
        float density = App.application().getResources().getDisplayMetrics().density;
        assertArrayEquals(new int[]{0, 0, (int) (12 * density), (int) (300 + 10 * density)}, map.getUiSettings().getLogoMargin());
        assertAt(DEFAULT, map.getCameraPosition().target);
        map.moveCamera(CameraUpdate.scrollTo(RIDER));
        set("logoBottom", 200);
        assertAt(RIDER, map.getCameraPosition().target);
        assertEquals((int) (200 + 10 * density), map.getUiSettings().getLogoMargin()[3]);
    }

    /**
     * The idle event carries the geographic corners of the screen after load. Longitude is linear
     * across a north-up Mercator map, so the midpoint of the two edges equals the centre on
     * DEFAULT. Latitude is not linear, so it is only checked to bracket the centre.
     */
    @Test
    public void cameraIdleSendsTheScreenCorners() {
        load();
        String idle = App.lastJs("topMapViewCameraIdle");
        Projection projection = map.getProjection();
        LatLng northEast = projection.fromScreenLocation(new PointF(map.getWidth(), 0));
        LatLng southWest = projection.fromScreenLocation(new PointF(0, map.getHeight()));
        // The expected text is built from the same projected values, so it matches only if the
        // view computes the corners this way.
        assertEquals("RCTEventEmitter.receiveEvent(21, topMapViewCameraIdle, {northEastLat=" + northEast.latitude + ", northEastLng=" + northEast.longitude
                + ", southWestLat=" + southWest.latitude + ", southWestLng=" + southWest.longitude + "})", idle);
        assertTrue(northEast.latitude > DEFAULT.latitude && southWest.latitude < DEFAULT.latitude);
        assertEquals(DEFAULT.longitude, (northEast.longitude + southWest.longitude) / 2, 1e-9);
    }

    /**
     * Command 1 starts location updates, 2 stops them and 0 closes the map. After 0 the view is
     * destroyed, a later host pause and resume brings no listener back, and JS gets
     * topMapCloseFinish with an empty payload.
     */
    @Test
    public void commandsCloseTheMapAndSwitchFixes() {
        load();
        ViewManager<NaverMapView> manager = App.host().getViewManager("NaverMap");
        manager.receiveCommand(view, 1, null);
        assertEquals(1, locationListeners());
        manager.receiveCommand(view, 2, null);
        assertEquals(0, locationListeners());
        manager.receiveCommand(view, 1, null);
        manager.receiveCommand(view, 0, null);
        App.controller.pause().resume();
        assertEquals(0, locationListeners());
        assertEquals("destroyed", view.getState());
        assertEquals("RCTEventEmitter.receiveEvent(21, topMapCloseFinish, {})", App.lastJs("topMapCloseFinish"));
    }

    /**
     * In landscape, turning toward FAR_EAST at bearing 90 zooms the final move out one step from
     * the fit. Turning toward a stop at a bearing of about 18 keeps the fitted zoom.
     */
    @Test
    @Config(qualifiers = "w891dp-h411dp-xxhdpi")
    public void inLandscapeTheFlyZoomsOutOnlyWhenTheMapTurnsSideways() {
        load("workNow", true, "currentLocation", point(RIDER));
        set("destination", point(FAR_EAST, "type", "DLV"));
        List<CameraPosition> moves = new ArrayList<>();
        map.addOnCameraChangeListener((reason, animated) -> moves.add(map.getCameraPosition()));
        set("locationOverlayMode", 1);
        // The listener logs every camera change, so the last two entries are taken as the fitting
        // move and the turned move that follows it.
        CameraPosition fit = moves.get(moves.size() - 2);
        CameraPosition fly = moves.get(moves.size() - 1);
        assertEquals(90, fly.bearing, 0.5);
        assertEquals(fit.zoom - 1, fly.zoom, 1e-9);

        moves.clear();
        set("nextDestination", point(new LatLng(37.60, 127.04), "type", "PICK"));
        fit = moves.get(moves.size() - 2);
        fly = moves.get(moves.size() - 1);
        // From RIDER, 37.60, 127.04 is 0.10 degrees north and 0.04 east. Scaled by cos 37.5° ≈
        // 0.79, the east part becomes 0.032, and atan(0.032 / 0.10) ≈ 18 degrees falls inside the
        // asserted 0 to 36.
        assertTrue(fly.bearing > 0 && fly.bearing < 36);
        assertEquals(fit.zoom, fly.zoom, 1e-9);
    }

    /**
     * Region centres step by id: id 1 sits at 37.51, 127.0, matching the first window below. A
     * null grade leaves orderConcentration null.
     */
    static Map<String, Object> region(int id, String name, String grade, Object fee) {
        return App.map("id", id, "name", name, "center", point(new LatLng(37.5 + id / 100.0, 127.0)),
                "orderConcentration", grade == null ? null : App.map("grade", grade), "riderFee", fee);
    }

    /**
     * Shown as 3,500 and 12,000 through the feeLabel string, as the first region's window asserts.
     */
    static final Object FEE = App.map("minimum", 3500, "maximum", 12000);

    List<InfoWindow> windows() {
        return onMap(InfoWindow.class);
    }

    static TextView label(InfoWindow window, int id) {
        return window.getView().findViewById(id);
    }

    /**
     * Reads the drawable resource id the window's background was created from, through the
     * Robolectric shadow, so grade and active styles can be compared by resource id.
     */
    static int background(InfoWindow window) {
        return shadowOf(window.getView().findViewById(R.id.background_image).getBackground()).getCreatedFromResId();
    }

    /**
     * Only regions with both a grade and a centre get a window: ids 1 to 4 do, while id 5 (no
     * grade) and id 6 (null centre) do not. A fee shows as a range only with both bounds; a
     * minimum alone or no fee shows a dash. The background follows the grade, from very very busy
     * down to calm.
     */
    @Test
    public void regionsGetWindowsShowingTheirNameFeeAndGrade() {
        load();
        set("orderManagementRegions", App.list(region(1, "송파", "VERY_VERY_BUSY", FEE), region(2, "잠실", "VERY_BUSY", App.map("minimum", 3000)),
                region(3, "문정", "BUSY", null), region(4, "가락", "CALM", FEE), region(5, "거여", null, FEE),
                App.map("id", 6, "name", "마천", "center", null, "orderConcentration", App.map("grade", "BUSY"))));
        List<InfoWindow> windows = windows();
        assertEquals(4, windows.size());
        assertEquals(new LatLng(37.51, 127.0), windows.get(0).getPosition());
        assertEquals("송파", label(windows.get(0), R.id.area_label).getText().toString());
        assertEquals(App.application().getString(R.string.feeLabel, "3,500", "12,000"), label(windows.get(0), R.id.fee_label).getText().toString());
        assertEquals("-", label(windows.get(1), R.id.fee_label).getText().toString());
        assertEquals("-", label(windows.get(2), R.id.fee_label).getText().toString());
        int[] backgrounds = {R.drawable.info_vv_busy, R.drawable.info_v_busy, R.drawable.info_busy, R.drawable.info_normal};
        for (int i = 0; i < 4; i++) {
            assertEquals(backgrounds[i], background(windows.get(i)));
            assertEquals(Color.BLACK, label(windows.get(i), R.id.area_label).getCurrentTextColor());
            assertNotEquals(Typeface.DEFAULT, label(windows.get(i), R.id.fee_label).getTypeface());
        }

        set("orderManagementRegions", null);
        // A null list leaves the same windows in place, while an empty list removes them all; list
        // equality compares element by element.
        assertEquals(windows, windows());
        set("orderManagementRegions", App.list());
        assertTrue(windows().isEmpty());
    }

    /**
     * Clicking a window raises it to z-index 1, gives it the active background and white fee text,
     * and sends its region id once; clicking another window moves the active state over. Clicking
     * the active window again turns it off and hides the polygons, and clicking once more restores
     * both, with no further events.
     */
    @Test
    public void clickingAWindowMakesItActiveAndTellsJsOnce() {
        load();
        set("orderManagementRegions", App.list(region(1, "송파", "BUSY", FEE), region(2, "잠실", "CALM", FEE)),
                "orderManagementRegionPolygons", App.list(App.map("0", App.list(point(RIDER), point(FAR_EAST), point(DEFAULT)), "level", "LEVEL3")));
        InfoWindow songpa = windows().get(0);
        InfoWindow jamsil = windows().get(1);
        App.clearJs();
        songpa.performClick();
        assertEquals(1, songpa.getZIndex());
        assertEquals(R.drawable.info_busy_active, background(songpa));
        assertEquals(Color.WHITE, label(songpa, R.id.fee_label).getCurrentTextColor());
        // App.js lists every event since clearJs, so this shows the click sent exactly one.
        assertEquals(Arrays.asList("RCTEventEmitter.receiveEvent(21, topClickInfoWindow, {regionId=1})"), App.js());

        jamsil.performClick();
        assertEquals(0, songpa.getZIndex());
        assertEquals(R.drawable.info_busy, background(songpa));
        assertEquals(R.drawable.info_normal_active, background(jamsil));
        assertEquals("RCTEventEmitter.receiveEvent(21, topClickInfoWindow, {regionId=2})", App.lastJs("topClickInfoWindow"));

        App.clearJs();
        jamsil.performClick();
        assertEquals(R.drawable.info_normal, background(jamsil));
        assertTrue("the polygons are hidden", onMap(PolygonOverlay.class).isEmpty());
        jamsil.performClick();
        assertEquals(R.drawable.info_normal_active, background(jamsil));
        assertEquals(1, onMap(PolygonOverlay.class).size());
        // The two clicks on jamsil after clearJs sent nothing, so toggling the region that is
        // already chosen is not reported again.
        assertTrue(App.js().isEmpty());
    }

    /**
     * A new region list keeps the active window for id 1 as the same object and refreshes its
     * name, fee and grade, now very busy and still active. It drops id 2 and adds id 3.
     */
    @Test
    public void newRegionsKeepTheActiveWindowWithItsDataRefreshed() {
        load();
        set("orderManagementRegions", App.list(region(1, "송파", "BUSY", FEE), region(2, "잠실", "CALM", FEE)));
        InfoWindow songpa = windows().get(0);
        songpa.performClick();
        set("orderManagementRegions", App.list(region(1, "송파동", "VERY_BUSY", App.map("minimum", 4000, "maximum", 9000)), region(3, "문정", "CALM", FEE)));
        assertEquals(2, windows().size());
        assertTrue(windows().contains(songpa));
        assertEquals("송파동", label(songpa, R.id.area_label).getText().toString());
        assertEquals(App.application().getString(R.string.feeLabel, "4,000", "9,000"), label(songpa, R.id.fee_label).getText().toString());
        assertEquals(R.drawable.info_v_busy_active, background(songpa));
    }

    /**
     * Each level maps to its own fill colour, with OTHER taking the last one. A new non-empty list
     * replaces the polygons, but an empty list leaves the last ones.
     */
    @Test
    public void regionPolygonsAreColouredByLevelAndReplacedByNewOnes() {
        load();
        String[] levels = {"LEVEL1", "LEVEL2", "LEVEL3", "LEVEL4", "LEVEL5", "LEVEL6", "LEVEL7", "OTHER"};
        int[] colours = {Color.argb(76, 250, 227, 42), Color.argb(89, 255, 202, 47), Color.argb(89, 255, 165, 47), Color.argb(89, 250, 141, 45),
                Color.argb(89, 238, 106, 29), Color.argb(89, 230, 52, 10), Color.argb(94, 231, 8, 6), Color.argb(63, 226, 239, 89)};
        List<Object> polygons = new ArrayList<>();
        for (int i = 0; i < levels.length; i++) {
            // Each entry stores its ring under its own index as a string key, and the third
            // point's longitude 127.1 + i tells the polygons apart so their order can be checked.
            polygons.add(App.map(String.valueOf(i), App.list(point(RIDER), point(FAR_EAST), point(new LatLng(37.6, 127.1 + i))), "level", levels[i]));
        }
        set("orderManagementRegionPolygons", polygons);
        List<PolygonOverlay> shown = onMap(PolygonOverlay.class);
        assertEquals(levels.length, shown.size());
        for (int i = 0; i < levels.length; i++) {
            // The level string is the failure message, naming which level got the wrong colour.
            assertEquals(levels[i], colours[i], shown.get(i).getColor());
            assertEquals(new LatLng(37.6, 127.1 + i), shown.get(i).getCoords().get(2));
        }

        set("orderManagementRegionPolygons", App.list(App.map("0", App.list(point(RIDER), point(DEFAULT), point(FAR_EAST)), "level", "LEVEL2")));
        assertEquals(1, onMap(PolygonOverlay.class).size());
        set("orderManagementRegionPolygons", App.list());
        assertEquals(1, onMap(PolygonOverlay.class).size());
    }
}
