/*
 * Builds a Delivery from a JS map; a null id, deliveryLocation or pickupLocation value fails at
 * once with NullPointerException through Objects.requireNonNull.
 */
package com.dalberio.bros.model.mapper;

import com.facebook.react.bridge.ReadableMap;

import com.dalberio.bros.model.Delivery;

import java.util.Objects;

public class DeliveryMapper {

  public static Delivery parseDelivery(ReadableMap deliveryMap) {
    return new Delivery(
        Objects.requireNonNull(deliveryMap.getString("id")),
        WaypointMapper.parseWaypoint(Objects.requireNonNull(deliveryMap.getMap("deliveryLocation"))),
        WaypointMapper.parseWaypoint(Objects.requireNonNull(deliveryMap.getMap("pickupLocation")))
    );
  }

}
