package com.dalberio.bros.model.mapper;

import com.facebook.react.bridge.ReadableMap;

import com.dalberio.bros.model.LatLng2;

public class LatLngMapper {

  /**
   * Same keys as GeoPointMapper, but produces a LatLng2.
   */
  public static LatLng2 parseLatLng(ReadableMap latLngMap) {
    return new LatLng2(
        latLngMap.getDouble("latitude"),
        latLngMap.getDouble("longitude"));
  }

}
