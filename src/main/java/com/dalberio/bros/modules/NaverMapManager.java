/*
 * Exposes NaverMapView to React Native as the native component "NaverMap". React creates one view
 * per instance, routes props through the @ReactProp setters, and delivers the numeric commands
 * from getCommandsMap to receiveCommand. Most setters hand values straight to the view. The
 * destination and nextDestination setters instead build Marker overlays here, clearing the
 * previous marker first, and then ask the view to recompute its padding. Events raised on the view
 * reach JavaScript under the bubbled handler names registered at the end of the class.
 */
package com.dalberio.bros.modules;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.overlay.Align;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.OverlayImage;
import com.dalberio.bros.R;
import com.dalberio.bros.modules.map.NaverMapView;

import java.util.Map;

public class NaverMapManager extends SimpleViewManager<NaverMapView> {
    /**
     * React Native matches the JavaScript component name against this string, so it must stay in
     * step with the JS side.
     */
    private static final String REACT_CLASS = "NaverMap";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected NaverMapView createViewInstance(ThemedReactContext reactContext) {
        return new NaverMapView(reactContext);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // JavaScript sends commands by these numbers, and receiveCommand switches on the same
        // values 0, 1 and 2, so the two must change together.
        return MapBuilder.of(
                "close", 0,
                "locationActivate", 1,
                "locationDeActivate", 2
        );
    }

    @Override
    public void receiveCommand(@NonNull NaverMapView mapView, int commandId, @Nullable ReadableArray args) {
        super.receiveCommand(mapView, commandId, args);
        // Any id other than 0, 1 or 2 falls through the switch and does nothing.
        switch (commandId) {
            case 0:
                // 맵뷰 닫기
                mapView.releaseMap();
                break;
            case 1:
                // 현재위치 추적모드 활성화
                mapView.activateLocationSource();
                break;
            case 2:
                // 현재위치 추적모드 비활성화
                mapView.deactivateLocationSource();
                break;
        }
    }

    /**
     * 주문관리 매뉴얼 Polygon 정보를 담는다.
     *
     * @param readableArray Regions 데이터에 포함된 polygon 정보
     */
    @ReactProp(name = "orderManagementRegions")
    public void setOrderManagementRegions(NaverMapView view, ReadableArray readableArray) {
        // A null array returns without calling the view, so whatever regions the view already
        // holds are left as they are.
        if (readableArray == null) return;
        view.setOrderManagementRegions(readableArray);
    }

    @ReactProp(name = "deliveryRoute")
    public void setDeliveryRoute(NaverMapView view, ReadableArray readableArray) {
        // Same null rule as the regions setter: a removed route is not forwarded.
        if (readableArray == null) return;
        view.setDeliveryRoute(readableArray);
    }

    @ReactProp(name = "orderManagementRegionPolygons")
    public void setOrderManagementRegionPolygons(NaverMapView view, ReadableArray readableArray) {
        if (readableArray == null) return;
        view.setOrderManagementRegionPolygons(readableArray);
    }

    @ReactProp(name = "currentLocation")
    public void setCurrentLocation(NaverMapView view, ReadableMap readableMap) {
        // The latitude and longitude keys are read directly and passed to setInitialLocation; a
        // null map keeps the view's earlier location.
        if (readableMap == null) return;
        view.setInitialLocation(
                readableMap.getDouble("latitude"),
                readableMap.getDouble("longitude")
        );
    }

    /**
     * 맵의 메인 모드를 지정한다.
     *
     * @param mapMainMode 네이버 지도의 메인모드
     */
    @ReactProp(name = "mapMainMode")
    public void setMapMainMode(NaverMapView view, String mapMainMode) {
        // Null is passed straight through when the prop is removed.
        view.setMapMainMode(mapMainMode);
    }

    /**
     * Removing a boolean prop passes false, the ReactProp default for primitives; autoZoom and
     * hasBundle behave the same way.
     */
    @ReactProp(name = "workNow")
    public void setWorkNow(NaverMapView view, boolean workNow) {
        view.setWorkNow(workNow);
    }

    @ReactProp(name = "autoZoom")
    public void setAutoZoom(NaverMapView view, boolean autoZoom) {
        view.setAutoZoom(autoZoom);
    }

    @ReactProp(name = "locationOverlayMode")
    public void setLocationOverlayMode(NaverMapView view, int locationOverlayMode) {
        // Removing this int prop passes 0, the ReactProp default.
        view.setLocationOverlayMode(locationOverlayMode);
    }

    @ReactProp(name = "selectedNewDelivery")
    public void setSelectedNewDelivery(NaverMapView view, ReadableMap delivery) {
        // Unlike the other object props, a null delivery is not filtered here and reaches the view
        // as null.
        view.setSelectedNewDelivery(delivery);
    }

    /**
     * 기존 목적지 마커를 변경한다.
     *
     * @param destinationMap destinationMarker
     */
    @ReactProp(name = "destination")
    public void setDestination(NaverMapView view, ReadableMap destinationMap) {
        // 새로운 배달마커 추가하기 전에 이전에 추가된 마커 개체를 지우고 시작한다.
        view.clearDestination();
        // Null means remove. The old marker was already cleared above, so only the layout refresh
        // remains. This path calls refreshMapLayout, while the non-null path below calls
        // refreshLocationPadding.
        if (destinationMap == null) {
            // 기존 마커를 지운다면(nextDestination만 남는다면) map padding을 바로 적용한다.
            view.refreshMapLayout();
            return;
        }
        double latitude = destinationMap.getDouble("latitude");
        double longitude = destinationMap.getDouble("longitude");
        String type = destinationMap.getString("type");
        // info is optional; without it, or without its estimatedTime key, the marker gets no
        // caption.
        ReadableMap info = null;
        if (destinationMap.hasKey("info")) {
            info = destinationMap.getMap("info");
        }

        Marker marker = new Marker();
        marker.setPosition(new LatLng(latitude, longitude));
        // Type "DLV" picks the blue delivery pin. Any other value, including a null type, picks
        // the orange pickup pin.
        marker.setIcon(OverlayImage.fromResource("DLV".equals(type) ? R.drawable.pin_map_delivery_blue : R.drawable.pin_map_pickup_orange));
        if (info != null && info.hasKey("estimatedTime")) {
            String estimatedTime = info.getString("estimatedTime");
            // A present but null estimatedTime also leaves the marker without a caption.
            if (estimatedTime != null) {
                marker.setCaptionText(estimatedTime);
                marker.setCaptionAligns(Align.Top);
                marker.setCaptionTextSize(14);
                // The caption colour follows the same DLV/other split as the icon: rgb(26, 124,
                // 255) for DLV, rgb(255, 106, 0) otherwise.
                if ("DLV".equals(type)) marker.setCaptionColor(Color.rgb(26, 124, 255));
                else marker.setCaptionColor(Color.rgb(255, 106, 0));
            }
        }
        // Z index 1 and forced icon display apply to the current destination only. The tag stores
        // the raw type string on the marker.
        marker.setZIndex(1);
        marker.setForceShowIcon(true);
        marker.setTag(type);
        // Padding is refreshed only after the new marker has been handed to the view.
        view.setDestination(marker);
        // 목적지 맵의 padding을 업데이트
        view.refreshLocationPadding();
    }

    /**
     * 배달중 다음배달 마커를 업데이트한다.
     *
     * @param nextDestinationMap 다음배달 마커
     */
    @ReactProp(name = "nextDestination")
    public void setNextDestination(NaverMapView view, ReadableMap nextDestinationMap) {
        // 새로운 다음배달 마커 추가하기 전에 이전에 추가된 마커 개체를 지우고 시작한다.
        view.clearNextDestination();
        // Null only removes the next-destination marker, which was already cleared above, and
        // refreshes padding.
        if (nextDestinationMap == null) {
            // 기존 마커를 지운다면(destination만 남는다면) map padding을 바로 적용한다.
            view.refreshLocationPadding();
            return;
        }
        double latitude = nextDestinationMap.getDouble("latitude");
        double longitude = nextDestinationMap.getDouble("longitude");
        String type = nextDestinationMap.getString("type");

        Marker marker = new Marker();
        marker.setPosition(new LatLng(latitude, longitude));
        // Next-destination markers use the dimmed pins and get no caption, z index, forced icon or
        // tag, unlike the current destination.
        marker.setIcon(OverlayImage.fromResource("DLV".equals(type) ? R.drawable.delivery_dim_pin : R.drawable.pickup_dim_pin));
        view.setNextDestination(marker);
        // 목적지 맵의 padding을 업데이트
        view.refreshLocationPadding();
    }

    @ReactProp(name = "logoBottom")
    public void setLogoBottom(NaverMapView view, final int bottom) {
        view.setLogoBottom(bottom);
    }

    @ReactProp(name = "hasBundle")
    public void setHasBundle(NaverMapView view, boolean hasBundle) {
        view.setHasBundle(hasBundle);
    }

    @Nullable
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Registers each native event name with the JavaScript prop that receives it; for example,
        // topMapLoadingFinish arrives as onMapLoadingFinish.
        return MapBuilder.builder()
                .put("topMapLoadingFinish", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onMapLoadingFinish")))
                .put("topUpdateLocationOverlayMode", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onUpdateLocationOverlayMode")))
                .put("topMapCloseFinish", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onMapCloseFinish")))
                .put("topErrorMapLoading", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onErrorMapLoading")))
                .put("topClickInfoWindow", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onClickInfoWindow")))
                .put("topMapViewCameraIdle", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onMapViewCameraIdle")))
                .build();
    }
}
