/*
 * Builds a Waypoint from a JS map whose address entry holds the coordinates.
 */
package com.dalberio.bros.model.mapper;

import com.facebook.react.bridge.ReadableMap;

import com.dalberio.bros.model.GeoPoint;
import com.dalberio.bros.model.Waypoint;

import java.util.Objects;

public class WaypointMapper {

  public static Waypoint parseWaypoint(ReadableMap waypointMap) {

    // Only the presence of the shopName key matters, not its value: present gives the pickup
    // label, absent the delivery label.
    String name = waypointMap.hasKey("shopName") ? "픽업" : "전달";
    GeoPoint geopoint = GeoPointMapper.parseGeoPoint(Objects.requireNonNull(waypointMap.getMap("address")));

    return new Waypoint(
        name,
        geopoint);
  }

}
