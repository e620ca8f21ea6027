/*
 * Serializable latitude and longitude pair, set once in the constructor and read through getters;
 * GeoPointMapper builds it from a map.
 */
package com.dalberio.bros.model;

import java.io.Serializable;

public class GeoPoint implements Serializable {

  private double latitude;
  private double longitude;

  public GeoPoint(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

}
