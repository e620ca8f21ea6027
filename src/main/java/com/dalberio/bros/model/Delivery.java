/*
 * Serializable holder of a delivery id with its pickup and drop-off waypoints. The constructor
 * takes the delivery waypoint before the pickup one, the order DeliveryMapper passes them.
 */
package com.dalberio.bros.model;

import java.io.Serializable;

public class Delivery implements Serializable {

  private String id;
  private Waypoint pickupLocation;
  private Waypoint deliveryLocation;

  public Delivery(String id, Waypoint deliveryLocation, Waypoint pickupLocation) {
    this.id = id;
    this.deliveryLocation = deliveryLocation;
    this.pickupLocation = pickupLocation;
  }

  public Waypoint getDeliveryLocation() {
    return deliveryLocation;
  }

  public String getId() {
    return id;
  }

  public Waypoint getPickupLocation() {
    return pickupLocation;
  }
}
