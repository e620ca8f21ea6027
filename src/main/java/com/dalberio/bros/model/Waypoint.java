/*
 * Serializable pair of a display name and a GeoPoint; WaypointMapper sets the name to one of two
 * fixed labels.
 */
package com.dalberio.bros.model;

import java.io.Serializable;

public class Waypoint implements Serializable {

  private String name;
  private GeoPoint location;

  public Waypoint(String name, GeoPoint location) {
    this.name = name;
    this.location = location;
  }

  public GeoPoint getLocation() {
    return location;
  }

  public String getName() {
    return name;
  }

}
