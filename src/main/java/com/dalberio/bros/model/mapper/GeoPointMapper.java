/*
 * Copies the latitude and longitude doubles of a JS map into a new GeoPoint, with no range checks
 * or defaults.
 */
package com.dalberio.bros.model.mapper;

import com.facebook.react.bridge.ReadableMap;

import com.dalberio.bros.model.GeoPoint;

public class GeoPointMapper {

  public static GeoPoint parseGeoPoint(ReadableMap geoPointMap) {
    return new GeoPoint(
        geoPointMap.getDouble("latitude"),
        geoPointMap.getDouble("longitude"));
  }

}
