/*
 * Turns the tracking-state map sent from JS into a TrackingState, parsing the current location
 * through LatLngMapper and each delivery through DeliveryMapper. Its methods are instance methods,
 * unlike the static ones of the other mappers.
 */
package com.dalberio.bros.model.mapper;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import com.dalberio.bros.model.Delivery;
import com.dalberio.bros.model.TrackingState;

import java.util.ArrayList;
import java.util.Objects;

public class TrackingStateMapper {

  private ArrayList<Delivery> parseDeliveryList(ReadableArray deliveryList) {
    ArrayList<Delivery> deliveries = new ArrayList<>();

    // Keeps the array order; an empty array gives an empty list and a null element throws
    // NullPointerException.
    for (int i = 0; i < deliveryList.size(); i++) {
      ReadableMap deliveryMap = Objects.requireNonNull(deliveryList.getMap(i));
      
      deliveries.add(DeliveryMapper.parseDelivery(deliveryMap));
    }

    return deliveries;
  }

  public TrackingState parseTrackingState(ReadableMap deliveryState) {
    // currentLocation and deliveryList must be non-null, while the two strings may stay null;
    // coordinates go delivery first to match the constructor.
    return new TrackingState(
        LatLngMapper.parseLatLng(Objects.requireNonNull(deliveryState.getMap("currentLocation"))),
        deliveryState.getBoolean("headingToPickup"),
        deliveryState.getDouble("deliveryLatitude"),
        deliveryState.getDouble("deliveryLongitude"),
        deliveryState.getDouble("pickupLatitude"),
        deliveryState.getDouble("pickupLongitude"),
        deliveryState.getString("pickUpLocationName"),
        deliveryState.getInt("trackingMode"),
        parseDeliveryList(Objects.requireNonNull(deliveryState.getArray("deliveryList"))),
        deliveryState.getString("deliveryStatus")
    );
  }

}
