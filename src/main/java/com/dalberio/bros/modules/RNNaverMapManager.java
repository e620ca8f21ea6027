/*
 * Registers RNNaverMapView as the React Native component "RNNaverMap". It receives
 * already-structured data rather than marker specs: pickup and delivery props are converted with
 * WaypointMapper.parseWaypoint, and the delivery list with DeliveryMapper.parseDelivery, before
 * they reach the view. Error reports all use code "004" with a Korean retry message naming the
 * failed lookup. The one command, close, destroys the view.
 */
package com.dalberio.bros.modules;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.dalberio.bros.model.Delivery;
import com.dalberio.bros.model.mapper.DeliveryMapper;
import com.dalberio.bros.model.mapper.WaypointMapper;
import com.dalberio.bros.modules.map.RNNaverMapView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

/**
 * Bridges "RNNaverMap" to RNNaverMapView. Unlike NaverMapManager, missing location data is reported
 * back through sendError instead of being ignored.
 */
public class RNNaverMapManager extends SimpleViewManager<RNNaverMapView> {
    private static final String REACT_CLASS = "RNNaverMap";

    /**
     * The constructor is package-private, so only code in this package can create the manager.
     */
    RNNaverMapManager() {
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected RNNaverMapView createViewInstance(ThemedReactContext reactContext) {
        return new RNNaverMapView(reactContext);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // close is the only command; receiveCommand ignores any other id.
        return MapBuilder.of("close", 0);
    }

    @Override
    public void receiveCommand(@NonNull RNNaverMapView mapView, int commandId, @Nullable ReadableArray args) {
        super.receiveCommand(mapView, commandId, args);
        switch (commandId) {
            case 0:
                // 맵뷰 닫기
                mapView.destroy();
                break;
        }
    }

    @Nullable
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Event names must match what RNNaverMapView dispatches. topUpdateMapMode and
        // topPressMarker exist only in this manager.
        return MapBuilder.builder()
                .put("topMapLoadingFinish", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onMapLoadingFinish")))
                .put("topErrorMapLoading", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onErrorMapLoading")))
                .put("topUpdateMapMode", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onUpdateMapMode")))
                .put("topMapCloseFinish", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onMapCloseFinish")))
                .put("topPressMarker", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onPressMarker")))
                .build();
    }

    /**
     * When the prop is removed, React supplies the default snap index 1.
     */
    @ReactProp(name = "bottomSheetSnap", defaultInt = 1)
    public void setBottomSheetSnap(RNNaverMapView view, int snapPointIndex) {
        view.setSnapPointIndex(snapPointIndex);
    }

    @ReactProp(defaultInt = 1, name = "snapPoints")
    public void setSnapPoints(RNNaverMapView mapView, ReadableArray snapPoints) {
        // The array is passed to the view as given, null included, with no check here.
        mapView.setSnapPoints(snapPoints);
    }

    @ReactProp(name = "currentLocation")
    public void setCurrentLocation(RNNaverMapView view, ReadableMap readableMap) {
        if (readableMap == null) {
            // Instead of calling setUserLocation, the view is told of the failure with code "004".
            view.sendError("004", "현재위치 조회에러 잠시후 다시 시도해주세요.");
            return;
        }
        // Only the latitude and longitude keys are read; any other keys in the map are ignored.
        view.setUserLocation(
                readableMap.getDouble("latitude"),
                readableMap.getDouble("longitude")
        );
    }

    @ReactProp(name = "showAllRoutes")
    public void setShowAllRoutes(RNNaverMapView view, boolean showAllRoutes) {
        view.setShowAllRoutes(showAllRoutes);
    }

    @ReactProp(name = "autoFollow")
    public void setAutoFollow(RNNaverMapView view, boolean autoFollow) {
        view.setAutoFollow(autoFollow);
    }

    @ReactProp(name = "deliveryStatus")
    public void setDeliveryStatus(RNNaverMapView view, String status) {
        view.setDeliveryStatus(status);
    }

    @ReactProp(name = "mapMode")
    public void setMapMode(RNNaverMapView view, int mapMode) {
        view.setMapMode(mapMode);
    }

    @ReactProp(name = "pickupLocation")
    public void setPickupLocation(RNNaverMapView view, ReadableMap readableMap) {
        if (readableMap == null) {
            view.sendError("004", "업소정보 조회에러 잠시후 다시 시도해주세요.");
            return;
        }

        // The raw map is turned into a waypoint object before the view sees it; the delivery
        // location below goes through the same parser.
        view.setPickupLocation(WaypointMapper.parseWaypoint(readableMap));
    }

    @ReactProp(name = "deliveryLocation")
    public void setDeliveryLocation(RNNaverMapView view, ReadableMap readableMap) {
        if (readableMap == null) {
            view.sendError("004", "전달정보 조회에러 잠시후 다시 시도해주세요.");
            return;
        }

        view.setDeliveryLocation(WaypointMapper.parseWaypoint(readableMap));
    }

    /**
     * 배달리스트 정보를 전달한다.
     *
     * @param readableArray 배달리스트 데이터 목록
     */
    @ReactProp(name = "processDeliveries")
    public void setProcessDeliveries(RNNaverMapView view, ReadableArray readableArray) {
        // Null and empty both give the view an empty list, so the call is made rather than
        // skipped.
        if (readableArray == null || readableArray.size() == 0) {
            view.setProcessDeliveries(new ArrayList<>());
            return;
        }

        // The list is built in full before the view is updated, so a failure midway hands the view
        // nothing.
        try {
            ArrayList<Delivery> deliveries = new ArrayList<>();
            for (int i = 0; i < readableArray.size(); i++) {
                // requireNonNull turns a null element into a NullPointerException. For example, if
                // element 2 of 3 is null, setProcessDeliveries is never called and error 004 is
                // sent instead. A NullPointerException thrown inside parseDelivery takes the same
                // path.
                deliveries.add(DeliveryMapper.parseDelivery(Objects.requireNonNull(readableArray.getMap(i))));
            }
            view.setProcessDeliveries(deliveries);
        } catch (NullPointerException e) {
            view.sendError("004", "잠시 후 시도해주세요. (processDeliveries)");
        }
    }
}
