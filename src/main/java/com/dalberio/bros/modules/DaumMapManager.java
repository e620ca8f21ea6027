/*
 * View manager that exposes RouteMapView to React Native as the native component "DaumMap". The
 * props mapData, mapMode and showAllRoutes are forwarded to the view, four native event names are
 * mapped to bubbling JS handler props, and one command, close, is sent by id 0. The view itself
 * does the map work and emits the events.
 */
package com.dalberio.bros.modules;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.dalberio.bros.modules.map.RouteMapView;

import java.util.Map;

import net.daum.mf.map.api.MapView;

public class DaumMapManager extends SimpleViewManager<RouteMapView> {
    private static final String REACT_CLASS = "DaumMap";

    DaumMapManager() {
        // Turns on the map library's persistent tile cache when the manager is constructed, before
        // any view exists.
        MapView.setMapTilePersistentCacheEnabled(true);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected RouteMapView createViewInstance(ThemedReactContext reactContext) {
        return new RouteMapView(reactContext);
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Each entry maps a native event name the view emits, such as topPressMarker, to the JS
        // prop that receives it while bubbling, here onPressMarker.
        return MapBuilder.builder()
            .put("topMapLoadingFinish", MapBuilder.of("phasedRegistrationNames",
                    MapBuilder.of("bubbled", "onMapLoadingFinish")))
            .put("topErrorMapLoading", MapBuilder.of("phasedRegistrationNames",
                    MapBuilder.of("bubbled", "onErrorMapLoading")))
            .put("topMapCloseFinish", MapBuilder.of("phasedRegistrationNames",
                    MapBuilder.of("bubbled", "onMapCloseFinish")))
            .put("topPressMarker", MapBuilder.of("phasedRegistrationNames",
                MapBuilder.of("bubbled", "onPressMarker")))
                .build();
    }

    @ReactProp(name = "mapData")
    public void setMapData(RouteMapView mapView, ReadableMap data) {
        // A null mapData is reported to JS through the view's error path with code "004" instead
        // of updating the view.
        if( data == null ){
            mapView.postError("004", "지도정보 조회에러 잠시후 다시 시도해주세요.");
            return;
        }
        mapView.updateOrder(data);
    }

    @ReactProp(name = "mapMode")
    public void setMapMode(RouteMapView mapView, int mode) {
        mapView.setMapMode(mode);
    }

    @ReactProp(name = "showAllRoutes")
    public void setShowAllRoutes(RouteMapView mapView, boolean showAllRoutes) {
        mapView.setShowAllRoutes(showAllRoutes);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // JS sends "close" as command id 0, the only id receiveCommand acts on; other ids do
        // nothing here.
        return MapBuilder.of("close", 0);
    }

    @Override
    public void receiveCommand(RouteMapView view, int commandType, ReadableArray args) {
        // Base handling runs before the switch.
        super.receiveCommand(view, commandType, args);
        switch (commandType) {
            case 0:
                view.closeMap();
                break;
        }
    }
}
