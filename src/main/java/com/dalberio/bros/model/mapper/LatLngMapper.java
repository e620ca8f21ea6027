package com.dalberio.bros.model.mapper;

import com.facebook.react.bridge.ReadableMap;

import com.dalberio.bros.model.LatLng;

public class LatLngMapper {

  /**
   * Same keys as GeoPointMapper, but produces a LatLng.
   */
  public static LatLng parseLatLng(ReadableMap latLngMap) {
    return new LatLng(
        latLngMap.getDouble("latitude"),
        latLngMap.getDouble("longitude"));
  }

}
