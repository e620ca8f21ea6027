/*
 * Robolectric tests for the "DaumMap" view manager, which wraps a Daum MapView in a RouteMapView.
 * Before each test fine location is granted and the app started; each test then creates the view
 * under react tag 11 with props and reads the inner MapView's markers, polylines, center and
 * tracking mode. It also reads the events recorded for JS under that tag. Order props come from
 * order() and delivery(), and prop updates go through App.set. Location fixes are injected with
 * App.fix, and the main looper clock is advanced with ms(), because map errors reach JS only after
 * a 300 ms debounce.
 */
package com.dalberio.bros;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import com.dalberio.bros.modules.map.RouteMapView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPolyline;
import net.daum.mf.map.api.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DaumMapTest {
    /**
     * React tag the test views are created under; every event for them appears as receiveEvent(11,
     * ...).
     */
    private static final int TAG = 11;

    @Before
    public void start() {
        // Permission is granted before start so the view finds it already given when created; one
        // test denies it again to reach the toast path.
        shadowOf(App.application()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        App.start();
    }

    /**
     * Builds one deliveryList entry, with the pickup coordinates nested under
     * pickupLocation.address and the delivery coordinates under deliveryLocation.address.
     */
    private static Map<String, Object> delivery(String id, double pickupLatitude, double pickupLongitude, double deliveryLatitude, double deliveryLongitude) {
        return App.map("id", id,
                "pickupLocation", App.map("shopName", "가게", "address", App.map("latitude", pickupLatitude, "longitude", pickupLongitude)),
                "deliveryLocation", App.map("address", App.map("latitude", deliveryLatitude, "longitude", deliveryLongitude)));
    }

    /**
     * The active order: pickup 37.51,127.01, delivery 37.52,127.03, the rider at 37.50,127.00;
     * its own delivery and one other are in the list.
     */
    private static Map<String, Object> order(String status, double pickupLatitude, boolean headingToPickup) {
        // The first list entry reuses the active pickup and delivery coordinates, so that is the
        // pair skipped when all routes are drawn; B2 is the only other delivery.
        return App.map("currentLocation", App.map("latitude", 37.50, "longitude", 127.00),
                "headingToPickup", headingToPickup,
                "deliveryLatitude", 37.52, "deliveryLongitude", 127.03,
                "pickupLatitude", pickupLatitude, "pickupLongitude", 127.01,
                "pickUpLocationName", "떡볶이집",
                "trackingMode", 1,
                "deliveryList", App.list(delivery("A1", pickupLatitude, 127.01, 37.52, 127.03), delivery("B2", 37.53, 127.05, 37.54, 127.06)),
                "deliveryStatus", status);
    }

    private static RouteMapView view(Object... props) {
        return App.view("DaumMap", TAG, props);
    }

    private static MapView daum(RouteMapView view) {
        // The MapView is the RouteMapView's first child; a view whose creation failed has no
        // child, so this is only called on views made while an activity was current.
        return (MapView) view.getChildAt(0);
    }

    /**
     * Matches either a marker's display name or its user object, so it finds both the active pair
     * and the tagged markers of other deliveries. It returns null when no marker matches.
     */
    private static MapPOIItem poi(MapView map, String nameOrTag) {
        for (MapPOIItem item : map.getPOIItems()) {
            if (nameOrTag.equals(item.getItemName()) || nameOrTag.equals(item.getUserObject())) return item;
        }
        return null;
    }

    private static void assertCenter(MapView map, double latitude, double longitude) {
        assertEquals(latitude, map.getMapCenterPoint().getMapPointGeoCoord().latitude, 1e-9);
        assertEquals(longitude, map.getMapCenterPoint().getMapPointGeoCoord().longitude, 1e-9);
    }

    /**
     * Checks the line color and only the latitudes of its first and last points, which is enough
     * to tell which leg a line draws.
     */
    private static void assertLine(MapPolyline line, int color, double fromLatitude, double toLatitude) {
        assertEquals(color, line.getLineColor());
        assertEquals(fromLatitude, line.getPoint(0).getMapPointGeoCoord().latitude, 1e-9);
        assertEquals(toLatitude, line.getPoint(line.getPointCount() - 1).getMapPointGeoCoord().latitude, 1e-9);
    }

    /**
     * Advances the main looper clock by the given time so delayed posts, such as the error
     * debounce, run.
     */
    private static void ms(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void loadingShowsPickupAndDeliveryFramedAndTellsJs() {
        MapView map = daum(view("mapData", order("ASSIGNED", 37.51, true)));
        assertEquals(2, map.getPOIItems().length);
        assertEquals(R.drawable.picker_pickup_large, poi(map, "떡볶이집").getCustomImageResourceId());
        assertEquals(R.drawable.picker_delivery_large, poi(map, "배달지").getCustomImageResourceId());
        // Trace: heading to pickup frames pickup and delivery, so the center is ((37.51+37.52)/2,
        // (127.01+127.03)/2) = (37.515, 127.02). trackingMode 1 picks the mode without heading and
        // without map moving.
        assertCenter(map, 37.515, 127.02);
        assertEquals(MapView.CurrentLocationTrackingMode.TrackingModeOnWithoutHeadingWithoutMapMoving, map.getCurrentLocationTrackingMode());
        assertEquals("RCTEventEmitter.receiveEvent(11, topMapLoadingFinish, {})", App.lastJs("topMapLoadingFinish"));

        // The open-API key check refuses, and its error reaches JS through the 300 ms debounce.
        assertNull(App.lastJs("topErrorMapLoading"));
        // The app-key error is held back until 300 ms have passed, then arrives with code 401.
        ms(300);
        assertEquals("RCTEventEmitter.receiveEvent(11, topErrorMapLoading, {code=401, message=지도 로딩에 실패했습니다.\nUnauthorized app key})", App.lastJs("topErrorMapLoading"));
    }

    @Test
    public void afterPickupTheDeliveryIsTheMainMarkerFramedAlone() {
        // After pickup the delivery is the first marker, and the map centers on it alone at 37.52,
        // 127.03.
        MapView map = daum(view("mapData", order("COMPLETED_PICKUP", 37.51, false)));
        assertEquals(2, map.getPOIItems().length);
        assertSame(map.getPOIItems()[0], poi(map, "배달지"));
        assertCenter(map, 37.52, 127.03);
    }

    @Test
    public void anOrderWithAZeroCoordinateDrawsNothingButFinishesLoading() {
        // A zero pickup latitude makes the order undrawable, so no markers are added, yet the
        // load-finish event is still sent.
        MapView map = daum(view("mapData", order("ASSIGNED", 0, true)));
        assertEquals(0, map.getPOIItems().length);
        assertNotNull(App.lastJs("topMapLoadingFinish"));
    }

    @Test
    public void newMapDataRedrawsTheMarkersAndErrorsAreDebounced() {
        RouteMapView view = view("mapData", order("ASSIGNED", 37.51, true));
        MapView map = daum(view);
        // Flushes the startup key error, so only errors caused by the updates below are recorded.
        ms(300);
        // New data replaces the markers: there are still two, and the pickup has moved to 37.505.
        App.set("DaumMap", view, "mapData", order("COMPLETED_PICKUP", 37.505, false));
        assertEquals(2, map.getPOIItems().length);
        assertEquals(37.505, poi(map, "떡볶이집").getMapPoint().getMapPointGeoCoord().latitude, 1e-9);
        assertSame(map.getPOIItems()[0], poi(map, "배달지"));

        App.clearJs();
        App.set("DaumMap", view, "mapData", null);
        // At 299 ms the error for null data is still pending inside the debounce window.
        ms(299);
        assertNull(App.lastJs("topErrorMapLoading"));
        // Map data without its fields is set before the pending error fires, so it replaces that
        // error.
        App.set("DaumMap", view, "mapData", App.map("headingToPickup", true));
        ms(300);
        // Only one call was recorded, so the earlier null-data error was dropped rather than
        // queued.
        assertEquals(1, App.js().size());
        assertEquals("RCTEventEmitter.receiveEvent(11, topErrorMapLoading, {code=004, message=잠시 후 시도해주세요. (initData)})", App.js().get(0));
        // Null data on its own gives a different code-004 message from the one for incomplete
        // data.
        App.set("DaumMap", view, "mapData", null);
        ms(300);
        assertTrue(App.lastJs("topErrorMapLoading").contains("{code=004, message=지도정보 조회에러 잠시후 다시 시도해주세요.}"));
    }

    @Test
    public void mapModesSelectTrackingModesInOrder() {
        RouteMapView view = view("mapData", order("ASSIGNED", 37.51, true));
        MapView.CurrentLocationTrackingMode[] expected = {
                MapView.CurrentLocationTrackingMode.TrackingModeOnWithoutHeadingWithoutMapMoving,
                MapView.CurrentLocationTrackingMode.TrackingModeOnWithHeadingWithoutMapMoving,
                MapView.CurrentLocationTrackingMode.TrackingModeOnWithHeading,
                MapView.CurrentLocationTrackingMode.TrackingModeOnWithHeadingWithoutMapMoving,
                MapView.CurrentLocationTrackingMode.TrackingModeOnWithoutHeadingWithoutMapMoving};
        // Trace: modes 1 to 3 pick three distinct tracking modes, while 4 repeats mode 2 and 5
        // repeats mode 1.
        for (int mode = 1; mode <= 5; mode++) {
            App.set("DaumMap", view, "mapMode", mode);
            assertEquals("mode " + mode, expected[mode - 1], daum(view).getCurrentLocationTrackingMode());
        }
    }

    @Test
    public void refusedLocationShowsThePermissionToast() {
        // Denied after start, so the view finds the permission refused when it is created and
        // shows the toast.
        shadowOf(App.application()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        view("mapData", order("ASSIGNED", 37.51, true));
        assertEquals("위치 권한을 허용해주세요", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allRoutesShowTheOtherDeliveriesAndTheRouteLines() {
        RouteMapView view = view("mapData", order("ASSIGNED", 37.51, true));
        MapView map = daum(view);
        App.set("DaumMap", view, "showAllRoutes", true);
        // Four markers: the active pickup and delivery plus B2's pickup and delivery, tagged
        // "픽업:B2" and "전달:B2"; A1 matches the active order and is skipped.
        assertEquals(4, map.getPOIItems().length);
        assertEquals(R.drawable.picker_pickup_small, poi(map, "픽업:B2").getCustomImageResourceId());
        assertEquals(R.drawable.picker_delivery_small, poi(map, "전달:B2").getCustomImageResourceId());
        assertNull("the active order's own pair is skipped", poi(map, "픽업:A1"));
        MapPolyline[] lines = map.getPolylines();
        // Three lines: gray for B2's own leg (37.53 to 37.54), orange from the rider to the pickup
        // (37.50 to 37.51) and teal from the pickup to the delivery (37.51 to 37.52).
        assertEquals(3, lines.length);
        assertLine(lines[0], Color.rgb(115, 115, 115), 37.53, 37.54);
        assertLine(lines[1], Color.rgb(255, 132, 0), 37.50, 37.51);
        assertLine(lines[2], Color.rgb(0, 154, 150), 37.51, 37.52);
        // The center is the middle of the four markers: latitudes 37.51 to 37.54 give 37.525,
        // longitudes 127.01 to 127.06 give 127.035.
        assertCenter(map, 37.525, 127.035);
        // Re-fitting to the markers gives a level one below the shown one, so the shown view is
        // one step further out than a tight fit.
        int shownZoom = map.getZoomLevel();
        map.fitMapViewAreaToShowAllPOIItems();
        assertEquals("zoomed out once", map.getZoomLevel() + 1, shownZoom);

        // Turning all routes off removes B2's markers and every line; the center becomes the
        // middle of rider (37.50, 127.00) and pickup (37.51, 127.01).
        App.set("DaumMap", view, "showAllRoutes", false);
        assertEquals(2, map.getPOIItems().length);
        assertEquals(0, map.getPolylines().length);
        assertCenter(map, 37.505, 127.005);
    }

    @Test
    public void fixesRedrawTheLiveRouteAndFrameTheRider() {
        RouteMapView view = view("mapData", order("ASSIGNED", 37.51, true), "showAllRoutes", true);
        MapView map = daum(view);
        // A fix at 37.49 redraws the orange rider-to-pickup line from the fix. The center (37.50,
        // 127.00) is the middle of the fix and the pickup at 37.51, 127.01.
        App.fix(37.49, 126.99, 0);
        MapPolyline[] lines = map.getPolylines();
        assertEquals(3, lines.length);
        assertLine(lines[2], Color.rgb(255, 132, 0), 37.49, 37.51);
        assertCenter(map, 37.50, 127.00);

        // Once picked up and in mapMode 3, the live line is teal from the fix to the delivery, and
        // the map centers on the fix itself.
        App.set("DaumMap", view, "mapData", order("PICKED_UP", 37.51, false), "mapMode", 3);
        App.fix(37.495, 126.995, 0);
        MapPolyline live = map.getPolylines()[map.getPolylines().length - 1];
        assertLine(live, Color.rgb(0, 154, 150), 37.495, 37.52);
        assertCenter(map, 37.495, 126.995);

        // For these statuses a fix does not redraw the live line: the last polyline is the same
        // object before and after the fix.
        for (String status : new String[]{"ARRIVED_SHOP", "COMPLETED_DELIVERY", ""}) {
            App.set("DaumMap", view, "mapData", order(status, 37.51, false));
            live = map.getPolylines()[map.getPolylines().length - 1];
            App.fix(37.48, 126.98, 0);
            assertSame(status, live, map.getPolylines()[map.getPolylines().length - 1]);
        }
    }

    @Test
    public void pressingAnotherDeliverysMarkerTellsJs() {
        RouteMapView view = view("mapData", order("ASSIGNED", 37.51, true), "showAllRoutes", true);
        MapView map = daum(view);
        // Selecting another delivery's marker emits topPressMarker carrying that marker's tag.
        map.selectPOIItem(poi(map, "전달:B2"), true);
        assertEquals("RCTEventEmitter.receiveEvent(11, topPressMarker, {selected=전달:B2})", App.lastJs("topPressMarker"));
    }

    @Test
    public void closeReleasesTheMapAndTellsJs() {
        RouteMapView view = view("mapData", order("ASSIGNED", 37.51, true), "showAllRoutes", true);
        ((ViewManager<RouteMapView>) App.host().getViewManager("DaumMap")).receiveCommand(view, 0, null);
        assertEquals(0, daum(view).getPOIItems().length);
        assertEquals(0, daum(view).getPolylines().length);
        assertEquals("RCTEventEmitter.receiveEvent(11, topMapCloseFinish, {})", App.lastJs("topMapCloseFinish"));
    }

    @Test
    public void noActivityAtCreationIsError999() {
        // The manager is fetched while the activity is alive; the view is then created after it is
        // destroyed.
        ViewManager<RouteMapView> manager = App.host().getViewManager("DaumMap");
        App.controller.pause().stop().destroy();
        RouteMapView view = manager.createView(12, new ThemedReactContext((ReactApplicationContext) App.host().getCurrentReactContext(), App.application()));
        // Without a current activity no MapView is added, and code 999 reaches JS after the same
        // 300 ms debounce.
        assertEquals(0, view.getChildCount());
        ms(300);
        assertEquals("RCTEventEmitter.receiveEvent(12, topErrorMapLoading, {code=999, message=지도 로딩에 실패했습니다.\n(init Error)})", App.lastJs("topErrorMapLoading"));
        // The map-less view is attached to and removed from a fresh activity's content, so the
        // test passes only if neither step throws.
        ViewGroup content = Robolectric.buildActivity(Activity.class).setup().get().findViewById(android.R.id.content);
        content.addView(view);
        content.removeView(view);
    }
}
