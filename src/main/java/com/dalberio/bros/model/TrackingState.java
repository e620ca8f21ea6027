/*
 * Snapshot of tracking data parsed from a JS map by TrackingStateMapper: current position, pickup
 * and delivery coordinates, pickup name, the delivery list and a status string. Every field is set
 * in the constructor and only trackingMode can change afterwards, through setTrackingMode.
 */
package com.dalberio.bros.model;

import java.util.ArrayList;

public class TrackingState {

  private LatLng currentLocation;
  private boolean headingToPickup;
  private double pickupLatitude;
  private double pickupLongitude;
  private String pickUpLocationName;
  private double deliveryLatitude;
  private double deliveryLongitude;
  private int trackingMode;
  /**
   * Stored and returned as the same list object, so changes made through getDeliveryList show up
   * in this state.
   */
  private ArrayList<Delivery> deliveryList;
  private String deliveryStatus;

  /**
   * Delivery coordinates come before pickup ones in the parameters, unlike the field order;
   * TrackingStateMapper passes them in this order, so swapping them would mix the two points.
   */
  public TrackingState(
          LatLng currentLocation,
          boolean headingToPickup,
          double deliveryLatitude,
          double deliveryLongitude,
          double pickupLatitude,
          double pickupLongitude,
          String pickUpLocationName,
          int trackingMode,
          ArrayList<Delivery> deliveryList,
          String deliveryStatus) {

    this.currentLocation = currentLocation;
    this.headingToPickup = headingToPickup;
    this.pickupLatitude = pickupLatitude;
    this.pickupLongitude = pickupLongitude;
    this.pickUpLocationName = pickUpLocationName;
    this.deliveryLatitude = deliveryLatitude;
    this.deliveryLongitude = deliveryLongitude;
    this.trackingMode = trackingMode;
    this.deliveryList = deliveryList;
    this.deliveryStatus = deliveryStatus;
  }

  public LatLng getCurrentLocation() {
    return currentLocation;
  }

  public double getDeliveryLatitude() {
    return deliveryLatitude;
  }

  public ArrayList<Delivery> getDeliveryList() {
    return deliveryList;
  }

  public double getDeliveryLongitude() {
    return deliveryLongitude;
  }

  public String getDeliveryStatus() {
    return deliveryStatus;
  }

  public String getPickUpLocationName() { return pickUpLocationName; }

  public double getPickupLatitude() { return pickupLatitude; }

  public double getPickupLongitude() { return pickupLongitude; }

  public int getTrackingMode() {
    return trackingMode;
  }

  public boolean isHeadingToPickup() {
    return headingToPickup;
  }
  
  public void setTrackingMode(int trackingMode) {
    this.trackingMode = trackingMode;
  }
}
