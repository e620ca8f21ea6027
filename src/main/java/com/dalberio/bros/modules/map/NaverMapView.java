/*
 * Hosts a native map inside a React Native screen. It tracks the device location, draws the user's
 * marker, guide and route lines, pickup and delivery pins, and clickable region labels with shaded
 * polygons, and reports camera, error and selection events back to JavaScript. The public setters
 * store their values in fields and redraw once the map exists, and a route set before the map was
 * ready is drawn from onMapReady. Location fixes go from the location source through
 * updateLocation into one of three overlay modes, which move the camera by panning, fitting bounds
 * or flying. The map must be torn down through releaseMap or the host lifecycle callbacks.
 */
package com.dalberio.bros.modules.map;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Handler;
import android.util.Log;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.CameraAnimation;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.CameraUpdateParams;
import com.naver.maps.map.LocationSource;
import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.NaverMapSdk;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.Projection;
import com.naver.maps.map.UiSettings;
import com.naver.maps.map.overlay.Align;
import com.naver.maps.map.overlay.InfoWindow;
import com.naver.maps.map.overlay.LocationOverlay;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.Overlay;
import com.naver.maps.map.overlay.OverlayImage;
import com.naver.maps.map.overlay.PathOverlay;
import com.naver.maps.map.overlay.PolygonOverlay;
import com.naver.maps.map.overlay.PolylineOverlay;
import com.naver.maps.map.util.FusedLocationSource;
import com.dalberio.bros.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class NaverMapView extends MapView implements OnMapReadyCallback, LifecycleEventListener {
  private NaverMap naverMap;
  private ThemedReactContext reactContext;
  private FusedLocationSource locationSource;
  /**
   * While false, location updates hide the location overlay and move no camera except the north-up
   * pan in updateMyLocation; setWorkNow and initMap also use it to start or stop the location
   * source.
   */
  private boolean workNow;
  private Marker destinationMarker;
  private LatLng currentLocation;
  /**
   * Point where the direction and compass modes last refit the camera; later fixes are measured
   * against it to choose between a pan and a refit.
   */
  private LatLng lastCameraLocation;
  /**
   * Set on the first fix, so the default-camera check in updateLocation runs only once.
   */
  private boolean initialLocationSet = false;
  /**
   * Pixel height kept clear for the system navigation bar; the constructor never sets it below 56
   * dp.
   */
  private int navigationBarHeight = 0;
  /**
   * 0 follows the user through updateMyLocation, 1 turns the camera toward the destination with
   * computeBearing, and 2 uses the bearing of the fixes. setLocationOverlayMode treats any other
   * value like 2, while updateLocation leaves the overlay alone for it.
   */
  private int locationOverlayMode;
  /**
   * True from the start of moveCameraToFit until the follow-up fly ends or an animation is
   * cancelled; while it is set, the small-move pans in the direction and compass modes are skipped
   * so they do not replace the running animation.
   */
  private boolean cameraAnimating = false;
  private Handler handler;
  private Runnable flyRunnable;
  private Runnable fitRunnable;
  private Choreographer.FrameCallback layoutFrameCallback;
  private Marker nextDestinationMarker;
  private float density;
  /**
   * 0 leaves the zoom alone, 1 zooms in and 2 zooms out when flyToLocation turns the map sideways;
   * it is computed once in initMap.
   */
  private int zoomAdjust = 0;
  private boolean autoZoom;
  /**
   * In NEW_DELIVERY mode, true highlights and captions every route stop and fits the whole route;
   * false highlights only the selected pickup and delivery.
   */
  private boolean hasBundle;
  private ArrayList<Marker> deliveryMarkers;
  /**
   * Compared against NEW_DELIVERY and ROUTE_SELECT; any other value, null included, is the normal
   * tracking mode.
   */
  private String mapMainMode;
  /**
   * Pixel height of the bottom area kept clear of the map content; it feeds the logo margin and
   * most camera paddings.
   */
  private int logoBottom;
  private PolylineOverlay routePolyline;
  private PathOverlay routePath;
  private PolylineOverlay guidePolyline;
  private PathOverlay guidePath;
  /**
   * Last route received from JavaScript, kept so onMapReady, setMapMainMode and
   * setSelectedNewDelivery can draw it again.
   */
  private ReadableArray deliveryRoute;
  private LatLng deliveryLocation;
  private LatLng pickupLocation;
  private ArrayList<InfoWindow> regionInfoWindows;
  private ArrayList<PolygonOverlay> regionPolygons;
  private InfoWindow activeInfoWindow;
  /**
   * Region id, as text, of the last clicked label; it stays set when that label is clicked off, so
   * clicking it again shows the existing polygons instead of sending a new event.
   */
  private String activeRegionId;

  public NaverMapView(ThemedReactContext context) {
    super(context);
    // The map view's own lifecycle is started by hand here and is driven afterwards by the host
    // callbacks below.
    this.onCreate(null);
    this.onStart();
    this.reactContext = context;
    // Registering makes onHostResume, onHostPause and onHostDestroy forward the activity's state
    // to the map and the location source.
    this.reactContext.addLifecycleEventListener(this);
    this.density = context.getResources().getDisplayMetrics().density;
    // Start from 56 dp and take the system navigation bar height only if it is larger; with
    // density 3 the floor is 168 px.
    this.navigationBarHeight = (int)(this.density * 56.0F);
    Resources resources = context.getResources();
    int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
    if (identifier > 0) {
      int dimensionPixelSize = resources.getDimensionPixelSize(identifier);
      if (dimensionPixelSize > this.navigationBarHeight) {
        this.navigationBarHeight = dimensionPixelSize;
      }
    }

    // The handler runs on the looper of the constructing thread; flyRunnable is posted on it to
    // start the camera flight after a fit.
    this.handler = new Handler();
    this.flyRunnable = () -> {
      this.flyToLocation();
    };
    this.fitRunnable = () -> {
      this.fitBoundsCamera();
    };
    NaverMapSdk.getInstance(context).setOnAuthFailedListener((exception) -> {
      this.onAuthFailed(exception);
    });
    // onMapReady is called later with the map; until then naverMap stays null, and most methods
    // check for that before touching the map.
    this.getMapAsync(this);
    // Lays out the native children every frame until the map is ready
    this.layoutFrameCallback = new Choreographer.FrameCallback() {
      @Override
      public void doFrame(long frameTimeNanos) {
        NaverMapView.this.layoutChildren();
        NaverMapView.this.getViewTreeObserver().dispatchOnGlobalLayout();
        // The callback reposts itself before the check, so once the map exists the last repost is
        // removed again and the loop ends after this frame; setLogoBottom reuses this to force one
        // more layout pass.
        Choreographer.getInstance().postFrameCallback(this);
        if (NaverMapView.this.naverMap != null) {
          Choreographer.getInstance().removeFrameCallback(this);
        }

      }
    };
    Choreographer.getInstance().postFrameCallback(this.layoutFrameCallback);
  }

  /**
   * Compass-mode entry for callers that want the camera moved; forceFit true refits the camera
   * instead of panning it.
   */
  private void showCompassLocation(LatLng location, float bearing, boolean forceFit) {
    this.updateCompassLocation(location, bearing, forceFit, false);
  }

  /**
   * Draws the compass icon at the fix and, unless skipCamera is set, either pans the camera or
   * refits it around the user and the destination.
   */
  private void updateCompassLocation(LatLng location, float bearing, boolean forceFit, boolean skipCamera) {
    if (this.naverMap != null) {
      LocationOverlay locationOverlay = this.naverMap.getLocationOverlay();
      if (this.workNow) {
        locationOverlay.setPosition(location);
        locationOverlay.setBearing(bearing);
        locationOverlay.setIcon(OverlayImage.fromResource(R.drawable.pin_my_location_compass));
        locationOverlay.setVisible(true);
        if (!skipCamera) {
          // The first call has no reference point, so the fix itself becomes one and both deltas
          // are zero.
          if (this.lastCameraLocation == null) {
            this.lastCameraLocation = location;
          }

          double latDelta = Math.abs(this.lastCameraLocation.latitude - location.latitude);
          double lngDelta = Math.abs(this.lastCameraLocation.longitude - location.longitude);
          // Example: with lastCameraLocation at 37.5000,127.0000, a fix at 37.5010,127.0010 is
          // 0.001 off on each axis, so without forceFit the camera pans and turns to the fix's
          // bearing; a fix at 37.5020 is 0.002 off, so moveCameraToFit frames it and it becomes
          // the new reference.
          if (!forceFit && !(latDelta > 0.0016) && !(lngDelta > 0.0016)) {
            // A fit or fly in progress keeps the camera, and the pan waits for a later fix.
            if (!this.cameraAnimating) {
              CameraUpdateParams params = new CameraUpdateParams();
              params.rotateTo(bearing).scrollTo(location);
              this.naverMap.moveCamera(CameraUpdate.withParams(params).animate(CameraAnimation.Linear));
            }
          } else {
            this.moveCameraToFit(location);
            this.lastCameraLocation = location;
          }
        }

        // The check avoids switching the source's compass on again for every fix.
        if (!this.locationSource.isCompassEnabled()) {
          this.locationSource.setCompassEnabled(true);
        }

      } else {
        // When not working, the overlay is hidden and the camera is left where it is.
        locationOverlay.setVisible(false);
      }
    }
  }

  private void showDirectionLocation(LatLng location, float bearing, boolean forceFit) {
    this.updateDirectionLocation(location, bearing, forceFit, false);
  }

  /**
   * Follows the same pan-or-refit rule as updateCompassLocation but draws the direction icon, and
   * its pans turn the camera to computeBearing, toward the destination, instead of to the fix's
   * bearing.
   */
  private void updateDirectionLocation(LatLng location, float bearing, boolean forceFit, boolean skipCamera) {
    if (this.naverMap != null) {
      LocationOverlay locationOverlay = this.naverMap.getLocationOverlay();
      if (this.workNow) {
        locationOverlay.setPosition(location);
        locationOverlay.setBearing(bearing);
        locationOverlay.setIcon(OverlayImage.fromResource(R.drawable.pin_my_location_direction));
        locationOverlay.setVisible(true);
        if (!skipCamera) {
          if (this.lastCameraLocation == null) {
            this.lastCameraLocation = location;
          }

          double latDelta = Math.abs(this.lastCameraLocation.latitude - location.latitude);
          double lngDelta = Math.abs(this.lastCameraLocation.longitude - location.longitude);
          if (!forceFit && !(latDelta > 0.0016) && !(lngDelta > 0.0016)) {
            if (!this.cameraAnimating) {
              CameraUpdateParams params = new CameraUpdateParams();
              params.rotateTo(this.computeBearing()).scrollTo(location);
              this.naverMap.moveCamera(CameraUpdate.withParams(params).animate(CameraAnimation.Linear));
            }
          } else {
            this.moveCameraToFit(location);
            this.lastCameraLocation = location;
          }
        }

        if (!this.locationSource.isCompassEnabled()) {
          this.locationSource.setCompassEnabled(true);
        }

      } else {
        locationOverlay.setVisible(false);
      }
    }
  }

  /**
   * Mode 0 update, also used by the mode switches and layout refreshes to recenter. With a next or
   * current destination the camera fits both points with fixed pixel paddings; otherwise it pans
   * north-up to the fix. Destination markers are attached to the map first if they are detached.
   */
  private void updateMyLocation(LatLng location, float bearing, boolean skipCamera) {
    if (this.naverMap != null) {
      LocationOverlay locationOverlay = this.naverMap.getLocationOverlay();
      if (this.workNow) {
        locationOverlay.setPosition(location);
        locationOverlay.setBearing(bearing);
        locationOverlay.setIcon(OverlayImage.fromResource(R.drawable.pin_my_location_direction));
        locationOverlay.setVisible(true);
        if (!skipCamera) {
          // The next destination takes precedence for the fit when both are set, but both markers
          // are shown.
          if (this.nextDestinationMarker != null) {
            if (this.nextDestinationMarker.getMap() == null) {
              this.nextDestinationMarker.setMap(this.naverMap);
            }

            if (this.destinationMarker != null && this.destinationMarker.getMap() == null) {
              this.destinationMarker.setMap(this.naverMap);
            }

            LatLngBounds bounds = LatLngBounds.from(location, this.nextDestinationMarker.getPosition());
            // The paddings are left, top, right and bottom in pixels; with logoBottom 300 and
            // density 3 the bottom one is 300 + 288 = 588.
            this.naverMap.moveCamera(CameraUpdate.fitBounds(bounds, 270, 520, 210, (int)(this.logoBottom + 96.0F * this.density)).animate(CameraAnimation.Linear));
          } else if (this.destinationMarker != null) {
            if (this.destinationMarker.getMap() == null) {
              this.destinationMarker.setMap(this.naverMap);
            }

            LatLngBounds bounds = LatLngBounds.from(location, this.destinationMarker.getPosition());
            this.naverMap.moveCamera(CameraUpdate.fitBounds(bounds, 270, 520, 210, (int)(this.logoBottom + 96.0F * this.density)).animate(CameraAnimation.Linear));
          } else {
            CameraUpdateParams params = new CameraUpdateParams();
            params.rotateTo(0.0D).scrollTo(location);
            this.naverMap.moveCamera(CameraUpdate.withParams(params).animate(CameraAnimation.Linear));
          }
        }

        if (!this.locationSource.isCompassEnabled()) {
          this.locationSource.setCompassEnabled(true);
        }

      } else {
        locationOverlay.setVisible(false);
        // While not working, only a fix with positive latitude and longitude moves the camera, so
        // a null, zero or negative position leaves it alone.
        if (location != null && location.latitude > 0.0D && location.longitude > 0.0D) {
          CameraUpdateParams params = new CameraUpdateParams();
          params.rotateTo(0.0D).scrollTo(location);
          this.naverMap.moveCamera(CameraUpdate.withParams(params).animate(CameraAnimation.Linear));
        }

      }
    }
  }

  /**
   * Refit used by the direction and compass modes when the user has moved far. It frames the user
   * and the next or current destination for 800 ms, then posts flyToLocation. Both finish
   * callbacks post the fly and both cancel callbacks clear cameraAnimating, so the flag stays set
   * through both the fit and the fly.
   */
  private void moveCameraToFit(LatLng location) {
    this.cameraAnimating = true;
    // Example: heightPixels 2400, logoBottom 300, navigationBarHeight 168 and density 3 give 300 +
    // 168 + 96 * 3 = 756, and (2400 - 756) / 2 = 822. The result is passed to fitBounds as a top
    // padding of -822.
    int verticalOffset = (this.getResources().getDisplayMetrics().heightPixels - (int)(this.logoBottom + this.navigationBarHeight + 96.0F * this.density)) / 2;
    // Side paddings of a third of the screen width each, 360 px on a 1080 px wide screen, leave
    // the middle third for the two points.
    int horizontalPadding = this.getResources().getDisplayMetrics().widthPixels / 3;
    if (this.nextDestinationMarker != null) {
      if (this.nextDestinationMarker.getMap() == null) {
        this.nextDestinationMarker.setMap(this.naverMap);
      }

      if (this.destinationMarker != null && this.destinationMarker.getMap() == null) {
        this.destinationMarker.setMap(this.naverMap);
      }

      LatLngBounds bounds = LatLngBounds.from(location, this.nextDestinationMarker.getPosition());
      this.naverMap.moveCamera(CameraUpdate.fitBounds(bounds, horizontalPadding, -verticalOffset, horizontalPadding, (int)(this.logoBottom + 96.0F * this.density)).animate(CameraAnimation.Linear, 800L).finishCallback(() -> this.postFinishAnimating()).cancelCallback(() -> this.cancelAnimating()));
    } else if (this.destinationMarker != null) {
      if (this.destinationMarker.getMap() == null) {
        this.destinationMarker.setMap(this.naverMap);
      }

      LatLngBounds bounds = LatLngBounds.from(location, this.destinationMarker.getPosition());
      this.naverMap.moveCamera(CameraUpdate.fitBounds(bounds, horizontalPadding, -verticalOffset, horizontalPadding, (int)(this.logoBottom + 96.0F * this.density)).animate(CameraAnimation.Linear, 800L).finishCallback(() -> this.postResetAnimating()).cancelCallback(() -> this.clearAnimating()));
    } else {
      // Without a destination there is nothing to frame, so the camera flies straight to the user,
      // and cameraAnimating is cleared when that fly ends.
      this.handler.post(this.flyRunnable);
    }
  }

  /**
   * Flies the camera to currentLocation over 1200 ms, keeping the zoom except for the sideways
   * adjustment; it does nothing before the map and a first location exist.
   */
  private void flyToLocation() {
    if (this.naverMap != null && this.currentLocation != null) {
      CameraUpdateParams params = new CameraUpdateParams();
      // Mode 2 turns the map to the heading held by the location overlay, which
      // updateCompassLocation set from the fix.
      if (this.locationOverlayMode == 2) {
        params.rotateTo(this.naverMap.getLocationOverlay().getBearing()).scrollTo(this.currentLocation);
      } else {
        double bearing = this.computeBearing();
        params.rotateTo(bearing).scrollTo(this.currentLocation);
        // Adjust the zoom when the map is turned mostly sideways
        if (this.zoomAdjust != 0 && (36.0D < bearing && bearing < 144.0D || 216.0D < bearing && bearing < 324.0D)) {
          // Example: a bearing of 90 falls in the first range, so with zoomAdjust 1 the flight
          // ends one zoom level closer; a bearing of 180 is outside both ranges and leaves the
          // zoom.
          if (this.zoomAdjust == 1) {
            params.zoomIn();
          } else if (this.zoomAdjust == 2) {
            params.zoomOut();
          }
        }
      }

      this.naverMap.moveCamera(CameraUpdate.withParams(params).animate(CameraAnimation.Fly, 1200L).finishCallback(() -> this.finishAnimatingFly()).cancelCallback(() -> this.cancelAnimatingFly()));
    }
  }

  private void finishAnimatingFly() {
    this.cameraAnimating = false;
  }

  private void cancelAnimatingFly() {
    this.cameraAnimating = false;
  }

  /**
   * Same framing as moveCameraToFit, using currentLocation as the user's point, but with no
   * animation callbacks and no change to cameraAnimating; with no destination it leaves the
   * camera.
   */
  private void fitBoundsCamera() {
    int verticalOffset = (this.getResources().getDisplayMetrics().heightPixels - (int)(this.logoBottom + this.navigationBarHeight + 96.0F * this.density)) / 2;
    int horizontalPadding = this.getResources().getDisplayMetrics().widthPixels / 3;
    if (this.nextDestinationMarker != null) {
      if (this.nextDestinationMarker.getMap() == null) {
        this.nextDestinationMarker.setMap(this.naverMap);
      }

      if (this.destinationMarker != null && this.destinationMarker.getMap() == null) {
        this.destinationMarker.setMap(this.naverMap);
      }

      LatLngBounds bounds = LatLngBounds.from(this.currentLocation, this.nextDestinationMarker.getPosition());
      this.naverMap.moveCamera(CameraUpdate.fitBounds(bounds, horizontalPadding, -verticalOffset, horizontalPadding, (int)(this.logoBottom + 96.0F * this.density)).animate(CameraAnimation.Linear));
    } else if (this.destinationMarker != null) {
      if (this.destinationMarker.getMap() == null) {
        this.destinationMarker.setMap(this.naverMap);
      }

      LatLngBounds bounds = LatLngBounds.from(this.currentLocation, this.destinationMarker.getPosition());
      this.naverMap.moveCamera(CameraUpdate.fitBounds(bounds, horizontalPadding, -verticalOffset, horizontalPadding, (int)(this.logoBottom + 96.0F * this.density)).animate(CameraAnimation.Linear));
    }
  }

  private void postResetAnimating() {
    this.handler.post(this.flyRunnable);
  }

  /**
   * Cancel callback: a fit that is cut short never starts the fly, so the flag is cleared here.
   */
  private void clearAnimating() {
    this.cameraAnimating = false;
  }

  private void postFinishAnimating() {
    this.handler.post(this.flyRunnable);
  }

  private void cancelAnimating() {
    this.cameraAnimating = false;
  }

  // Bearing in degrees from the current location to the next destination, or else to the destination
  private double computeBearing() {
    if (this.currentLocation != null) {
      // Multiplying by about pi/180 turns degrees into radians for the trigonometric calls, and
      // 57.2957... on the return turns radians back into degrees.
      double fromLat = this.currentLocation.latitude * 0.01745328888888889;
      double fromLng = this.currentLocation.longitude * 0.01745328888888889;
      double toLat;
      double toLng;
      if (this.nextDestinationMarker != null) {
        toLat = this.nextDestinationMarker.getPosition().latitude * 0.01745328888888889;
        toLng = this.nextDestinationMarker.getPosition().longitude * 0.01745328888888889;
      } else if (this.destinationMarker == null) {
        toLat = 0.0D;
        toLng = 0.0D;
      } else {
        toLat = this.destinationMarker.getPosition().latitude * 0.01745328888888889;
        toLng = this.destinationMarker.getPosition().longitude * 0.01745328888888889;
      }

      // A target at 0,0 also stands for "no destination" and yields bearing 0, as does a target at
      // the current location, which has no direction. With bearing 0, flyToLocation makes no zoom
      // change.
      if (toLat == 0.0D && toLng == 0.0D || toLat == fromLat && toLng == fromLng) {
        return 0.0D;
      }

      // This is the central angle between the two points, in radians, by the spherical law of
      // cosines. Both acos arguments are kept within [-1, 1], which rounding can leave for near
      // points.
      double distance = Math.acos(Math.min(1.0D, Math.sin(fromLat) * Math.sin(toLat) + Math.cos(fromLat) * Math.cos(toLat) * Math.cos(fromLng - toLng)));
      // Angle at the start point between north and the target, by the spherical law of cosines;
      // acos gives 0 to 180 degrees.
      double angle = Math.acos(Math.max(-1.0D, Math.min(1.0D, (Math.sin(toLat) - Math.sin(fromLat) * Math.cos(distance)) / (Math.cos(fromLat) * Math.sin(distance)))));
      // acos cannot tell east from west, so a target to the west, with a negative sine of the
      // longitude difference, is mirrored to 360 minus the angle. Example: from 0,0 to 0,1 the
      // cosine term is 0, acos gives 90 and the east side keeps 90; to 0,-1 it becomes 270.
      return Math.sin(toLng - fromLng) < 0.0D ? 360.0D - angle * 57.29579143313326 : angle * 57.29579143313326;
    } else {
      return 0.0D;
    }
  }

  /**
   * Picks zoomAdjust from the map's pixel size: 0 while the size is unknown, 2 for a landscape
   * map, and 1 or 0 for a portrait map, depending on its shape.
   */
  private int computeZoomAdjust() {
    if (this.naverMap == null) {
      return 0;
    } else {
      int width = this.naverMap.getWidth();
      int height = this.naverMap.getHeight();
      if (width != 0 && height != 0) {
        if (width > height) {
          return 2;
        } else {
          // Greatest common divisor of width and height
          int divisor = width;
          int dividend = height;
          while (true) {
            int remainder = dividend % divisor;
            if (remainder == 0) {
              break;
            }
            dividend = divisor;
            divisor = remainder;
          }

          // widthRatio ends as the last quotient still above the divisor while width is divided by
          // it again and again; it stays 0 when the divisor is 1 or the first division already
          // falls to the divisor or below.
          int widthRatio = 0;
          if (divisor > 1) {
            int quotient = width;
            while (true) {
              quotient /= divisor;
              if (quotient <= divisor) {
                break;
              }
              widthRatio = quotient;
            }
          }

          int heightRatio = 0;
          if (divisor > 1) {
            int quotient = height;
            while (true) {
              quotient /= divisor;
              if (quotient <= divisor) {
                break;
              }
              heightRatio = quotient;
            }
          }

          // Example: 1080 by 2340 gives divisor 180, and 1080 / 180 = 6 and 2340 / 180 = 13 are
          // not above 180, so both ratios stay 0. (2340 - logoBottom) / 1080 is then integer
          // division: 2 with logoBottom 0 gives 1, while 1 with logoBottom 300 gives 0.
          if (widthRatio == 0 && heightRatio == 0) {
            return Math.floor((height - this.logoBottom) / width) >= 2.0D ? 1 : 0;
          } else {
            return Math.abs(widthRatio - heightRatio) > 3 ? 1 : 0;
          }
        }
      } else {
        return 0;
      }
    }
  }

  /**
   * Finishes setup once the map exists. Without a current activity it returns before storing the
   * map, so naverMap stays null and the layout frame callback keeps running.
   */
  private void initMap(NaverMap map) {
    if (this.reactContext.getCurrentActivity() != null) {
      this.naverMap = map;
      map.setMinZoom(11.0D);
      this.zoomAdjust = this.computeZoomAdjust();
      // Fixes from this source reach updateLocation through locationListener once the source is
      // activated.
      this.locationSource = new FusedLocationSource(this.reactContext.getCurrentActivity(), 1000);
      map.setLocationSource(this.locationSource);
      map.setIndoorEnabled(false);
      UiSettings uiSettings = map.getUiSettings();
      uiSettings.setIndoorLevelPickerEnabled(false);
      uiSettings.setCompassEnabled(false);
      uiSettings.setScaleBarEnabled(false);
      uiSettings.setZoomControlEnabled(false);
      uiSettings.setLocationButtonEnabled(false);
      uiSettings.setTiltGesturesEnabled(false);
      uiSettings.setRotateGesturesEnabled(true);
      uiSettings.setLogoGravity(Gravity.BOTTOM | Gravity.END);
      // Every new map starts in mode 0, even if setLocationOverlayMode stored another mode
      // earlier.
      this.locationOverlayMode = 0;
      uiSettings.setLogoClickEnabled(true);
      // A logoBottom stored before the map was ready is applied here; with 0 the SDK's default
      // logo margin stays.
      if (this.logoBottom > 0) {
        map.getUiSettings().setLogoMargin(0, 0, (int)(12.0F * this.density), (int)(this.logoBottom + 10.0F * this.density));
      }

      map.addOnCameraIdleListener(this.cameraIdleListener);
      // Default camera position
      map.moveCamera(CameraUpdate.scrollTo(new LatLng(37.516882D, 127.112768D)));
      // Location updates start only while working; setWorkNow and setMapMainMode switch this
      // later.
      if (this.workNow) {
        this.locationSource.activate(this.locationListener);
      } else {
        this.locationSource.deactivate();
      }

    }
  }

  /**
   * Reports an SDK authentication failure to JavaScript as a map loading error with the SDK's
   * error code and a fixed message for the user.
   */
  private void onAuthFailed(NaverMapSdk.AuthFailedException exception) {
    this.sendMapError(exception.getErrorCode(), "잠시 후 다시 시도해주세요.");
  }

  /**
   * Kept in a field so releaseMap removes the same instance that initMap added.
   */
  private NaverMap.OnCameraIdleListener cameraIdleListener = () -> {
    this.emitCameraIdle();
  };

  /**
   * Sends the visible area each time the camera stops: the top-right and bottom-left screen
   * corners are turned into coordinates, which are the north-east and south-west corners while the
   * map is not rotated.
   */
  private void emitCameraIdle() {
    Projection projection = this.naverMap.getProjection();
    LatLng northEast = projection.fromScreenLocation(new PointF(this.naverMap.getWidth(), 0.0F));
    LatLng southWest = projection.fromScreenLocation(new PointF(0.0F, this.naverMap.getHeight()));
    WritableMap event = Arguments.createMap();
    event.putDouble("northEastLat", northEast.latitude);
    event.putDouble("northEastLng", northEast.longitude);
    event.putDouble("southWestLat", southWest.latitude);
    event.putDouble("southWestLng", southWest.longitude);
    this.reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(this.getId(), "topMapViewCameraIdle", event);
  }

  /**
   * Also kept in a field, so every activate call across the lifecycle passes the same listener.
   */
  private LocationSource.OnLocationChangedListener locationListener = (location) -> {
    this.updateLocation(location);
  };

  /**
   * Handles each fix: an early fix taken while the camera still sits at the default point only
   * recenters, later ones set currentLocation, drop tiny moves in modes 0 and 1, redraw the guide
   * line, and then update the overlay and camera for the current mode except in NEW_DELIVERY mode.
   */
  private void updateLocation(Location location) {
    if (location != null) {
      LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
      if (!this.initialLocationSet) {
        this.initialLocationSet = true;
        // The camera target is compared as text by prefix, so it only has to match the default
        // point to the digits written in the check.
        String cameraLatitude = String.valueOf(this.naverMap.getCameraPosition().target.latitude);
        String cameraLongitude = String.valueOf(this.naverMap.getCameraPosition().target.longitude);
        // The camera is still at the default position
        if (cameraLatitude.startsWith("37.51688") && cameraLongitude.startsWith("127.11276")) {
          // currentLocation is not stored on this path, so the next fix takes the null branch
          // below and recenters again.
          this.updateMyLocation(position, location.getBearing(), false);
          return;
        }
      }

      if (this.currentLocation == null) {
        this.currentLocation = position;
        // The first stored fix recenters through updateMyLocation whatever the mode or autoZoom
        // setting.
        this.updateMyLocation(position, location.getBearing(), false);
        return;
      }

      // Mode 2 skips this filter and handles every fix.
      if (this.locationOverlayMode < 2) {
        double latDelta = Math.abs(this.currentLocation.latitude - location.getLatitude());
        double lngDelta = Math.abs(this.currentLocation.longitude - location.getLongitude());
        // Example: a move of 0.00001 degrees on both axes is below 0.00002, so only the overlay
        // moves and currentLocation keeps the old point; small moves add up until one fix is far
        // enough from that point.
        if (latDelta < 2.0E-5D && lngDelta < 2.0E-5D) {
          if (this.locationOverlayMode == 0) {
            this.updateMyLocation(position, location.getBearing(), true);
          } else if (this.locationOverlayMode == 1) {
            this.updateDirectionLocation(position, location.getBearing(), false, true);
          }
          return;
        }
      }

      this.currentLocation = position;
      // The guide line is redrawn before the mode check, so it follows the user in every main
      // mode, NEW_DELIVERY included.
      this.updateRouteOverlays();
      if ("NEW_DELIVERY".equals(this.mapMainMode)) {
        return;
      }

      if (this.locationOverlayMode == 0) {
        // With autoZoom off the overlay still moves, but the camera stays put.
        this.updateMyLocation(this.currentLocation, location.getBearing(), !this.autoZoom);
      } else if (this.locationOverlayMode == 1) {
        this.updateDirectionLocation(this.currentLocation, location.getBearing(), false, !this.autoZoom);
      } else if (this.locationOverlayMode == 2) {
        this.updateCompassLocation(this.currentLocation, location.getBearing(), false, !this.autoZoom);
      }
    }
  }

  public void activateLocationSource() {
    if (this.locationSource != null) {
      this.locationSource.activate(this.locationListener);
    }

  }

  public void deactivateLocationSource() {
    if (this.locationSource != null) {
      this.locationSource.deactivate();
    }

  }

  /**
   * Measures each child to exactly this view's measured size and places it at the top-left corner;
   * the layout frame callback calls it every frame until the map is ready.
   */
  void layoutChildren() {
    for(int i = 0; i < this.getChildCount(); ++i) {
      View child = this.getChildAt(i);
      child.measure(MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getMeasuredHeight(), MeasureSpec.EXACTLY));
      child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
    }

  }

  /**
   * Detaches the marker and drops the reference; the guide line stays drawn until
   * updateRouteOverlays next runs, which then removes it because no destination is left.
   */
  public void clearDestination() {
    if (this.destinationMarker != null) {
      this.destinationMarker.setMap(null);
      this.destinationMarker = null;
    }

  }

  /**
   * Once the next destination is cleared, camera fits and computeBearing fall back to the
   * destination.
   */
  public void clearNextDestination() {
    if (this.nextDestinationMarker != null) {
      this.nextDestinationMarker.setMap(null);
      this.nextDestinationMarker = null;
    }

  }

  /**
   * Fires topErrorMapLoading on this view's id with the code and message as given.
   */
  public void sendMapError(String code, String message) {
    WritableMap event = Arguments.createMap();
    event.putString("code", code);
    event.putString("message", message);
    this.reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(this.getId(), "topErrorMapLoading", event);
  }

  /**
   * Seeds the position from JavaScript before the first fix; it is ignored once a location is
   * known or when either coordinate is zero or negative. Setting lastCameraLocation as well makes
   * the later direction and compass moves measure from this point.
   */
  public void setInitialLocation(double latitude, double longitude) {
    if (latitude > 0.0D && longitude > 0.0D && this.currentLocation == null) {
      this.currentLocation = new LatLng(latitude, longitude);
      this.lastCameraLocation = this.currentLocation;
      this.updateMyLocation(this.currentLocation, 0.0F, false);
    }

  }

  /**
   * Recomputes the camera padding for the current overlay mode, except on the route and
   * new-delivery screens. Mode 0 just recenters; modes 1 and 2 set a top content padding and force
   * a refit.
   */
  public void refreshLocationPadding() {
    if (!"ROUTE_SELECT".equals(this.mapMainMode)) {
      if (!"NEW_DELIVERY".equals(this.mapMainMode)) {
        if (this.naverMap != null && this.currentLocation != null) {
          if (this.locationOverlayMode == 0) {
            this.updateMyLocation(this.currentLocation, 0.0F, false);
          } else {
            // The top content padding uses the same formula as moveCameraToFit. With the example
            // numbers there it is 2400 - 756 = 1644 px.
            this.naverMap.setContentPadding(0, this.getResources().getDisplayMetrics().heightPixels - (int)(this.logoBottom + this.navigationBarHeight + 96.0F * this.density), 0, 0);
            this.naverMap.getUiSettings().setLogoMargin(0, 0, (int)(12.0F * this.density), (int)(this.logoBottom + 10.0F * this.density));
            if (this.locationOverlayMode == 1) {
              this.showDirectionLocation(this.currentLocation, this.naverMap.getLocationOverlay().getBearing(), true);
            } else if (this.locationOverlayMode == 2) {
              this.showCompassLocation(this.currentLocation, this.naverMap.getLocationOverlay().getBearing(), true);
            }
          }

        }
      }
    }
  }

  /**
   * Tears the view down in order: it stops location updates and the idle listener while the map
   * still exists, runs the map view's pause, stop and destroy, unregisters from the host and the
   * SDK, then tells JavaScript with topMapCloseFinish.
   */
  public void releaseMap() {
    if (this.locationSource != null) {
      this.locationSource.deactivate();
    }

    if (this.naverMap != null) {
      this.naverMap.removeOnCameraIdleListener(this.cameraIdleListener);
    }

    super.onPause();
    super.onStop();
    super.onDestroy();
    this.reactContext.removeLifecycleEventListener(this);
    // The SDK outlives the view, so it lets go of the listener that holds this view.
    NaverMapSdk.getInstance(this.reactContext).setOnAuthFailedListener(null);
    WritableMap event = Arguments.createMap();
    this.reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(this.getId(), "topMapCloseFinish", event);
  }

  /**
   * Redraws the straight guide line from the user to the destination. Both overlays are detached
   * first and reattached only when a location and a destination exist, so the same call also
   * removes the line; the overlays are created once and reused.
   */
  public void updateRouteOverlays() {
    if (this.naverMap != null) {
      if (this.guidePolyline != null) {
        this.guidePolyline.setMap(null);
      }

      if (this.guidePath != null) {
        this.guidePath.setMap(null);
      }

      if (this.currentLocation != null && this.destinationMarker != null) {
        if (this.guidePolyline == null) {
          this.guidePolyline = new PolylineOverlay();
          this.guidePolyline.setZIndex(1);
          this.guidePolyline.setWidth((int)(14.0F * this.density));
          this.guidePolyline.setCapType(PolylineOverlay.LineCap.Round);
          this.guidePolyline.setJoinType(PolylineOverlay.LineJoin.Round);
        }

        this.guidePolyline.setCoords(Arrays.asList(this.currentLocation, this.destinationMarker.getPosition()));
        this.guidePolyline.setMap(this.naverMap);
        if (this.guidePath == null) {
          this.guidePath = new PathOverlay();
          this.guidePath.setZIndex(1);
          this.guidePath.setPatternInterval((int)(12.0F * this.density));
          // The path itself is transparent, so only its triangle pattern shows over the tinted
          // polyline.
          this.guidePath.setColor(Color.TRANSPARENT);
          this.guidePath.setWidth((int)(14.0F * this.density));
        }

        // The destination's tag picks the colors: the string DLV gives blue, and any other tag or
        // none gives orange; the tag must be a String or null for this cast.
        String type = (String)this.destinationMarker.getTag();
        this.guidePolyline.setColor("DLV".equals(type) ? Color.argb(13, 26, 124, 255) : Color.argb(26, 255, 132, 0));
        this.guidePath.setPatternImage(OverlayImage.fromResource("DLV".equals(type) ? R.drawable.map_line_triangle_blue : R.drawable.map_line_triangle_orange));
        this.guidePath.setCoords(Arrays.asList(this.currentLocation, this.destinationMarker.getPosition()));
        this.guidePath.setMap(this.naverMap);
      }

    }
  }

  /**
   * Stops and destroys the map view, stops location updates, drops the destination marker and
   * unregisters from the host and the SDK; unlike releaseMap it sends no event.
   */
  @Override
  public void onHostDestroy() {
    super.onStop();
    super.onDestroy();
    if (this.locationSource != null) {
      this.locationSource.deactivate();
    }

    this.destinationMarker = null;
    this.reactContext.removeLifecycleEventListener(this);
    NaverMapSdk.getInstance(this.reactContext).setOnAuthFailedListener(null);
  }

  /**
   * Pausing the host stops location fixes; onHostResume starts them again whether or not work is
   * on.
   */
  @Override
  public void onHostPause() {
    super.onPause();
    if (this.locationSource != null) {
      this.locationSource.deactivate();
    }

  }

  @Override
  public void onHostResume() {
    super.onResume();
    if (this.locationSource != null) {
      this.locationSource.activate(this.locationListener);
    }

  }

  /**
   * Setup runs first so naverMap is set, then a route stored while waiting is drawn and the guide
   * line is added if a destination arrived early.
   */
  @Override
  public void onMapReady(NaverMap map) {
    this.initMap(map);
    if (this.deliveryRoute != null) {
      this.setDeliveryRoute(this.deliveryRoute);
    }

    this.updateRouteOverlays();
  }

  /**
   * Clears the content padding and reapplies the current mode without a forced refit, unlike
   * refreshLocationPadding, which sets a top padding and forces one.
   */
  public void refreshMapLayout() {
    if (this.naverMap != null) {
      this.updateRouteOverlays();
      this.naverMap.setContentPadding(0, 0, 0, 0);
      this.naverMap.getUiSettings().setLogoMargin(0, 0, (int)(12.0F * this.density), (int)(this.logoBottom + 10.0F * this.density));
      if (this.currentLocation != null) {
        if (this.locationOverlayMode == 0) {
          this.updateMyLocation(this.currentLocation, 0.0F, false);
        } else if (this.locationOverlayMode == 1) {
          this.showDirectionLocation(this.currentLocation, this.naverMap.getLocationOverlay().getBearing(), false);
        } else if (this.locationOverlayMode == 2) {
          this.showCompassLocation(this.currentLocation, this.naverMap.getLocationOverlay().getBearing(), false);
        }
      }

    }
  }

  public void setAutoZoom(boolean autoZoom) {
    this.autoZoom = autoZoom;
    if (autoZoom && this.naverMap != null && this.currentLocation != null) {
      // Reapplying the current mode moves the camera right away instead of waiting for the next
      // fix. Reapplying mode 0 leaves the camera, so its move is made here.
      this.setLocationOverlayMode(this.locationOverlayMode);
      if (this.locationOverlayMode == 0) {
        this.updateMyLocation(this.currentLocation, 0.0F, false);
      }
    }

  }

  /**
   * Draws the route stops as pins joined by a dotted line and, on the route and new-delivery
   * screens, fits the camera to them. Before the map exists, or in NEW_DELIVERY mode before a
   * pickup and delivery are selected, the route is only stored. Each call removes the previous
   * pins and line first.
   */
  public void setDeliveryRoute(ReadableArray route) {
    if (this.naverMap == null) {
      this.deliveryRoute = route;
      return;
    }

    this.deliveryRoute = route;
    if ("NEW_DELIVERY".equals(this.mapMainMode) && (this.pickupLocation == null || this.deliveryLocation == null)) {
      return;
    }

    if (this.routePath != null) {
      this.routePath.setMap(null);
    }

    if (this.routePolyline != null) {
      this.routePolyline.setMap(null);
    }

    if (this.deliveryMarkers != null) {
      for (Marker marker : this.deliveryMarkers) {
        marker.setMap(null);
      }

      this.deliveryMarkers.clear();
    }

    // The check comes after the clearing above, so an empty or one-point route removes the old
    // route and draws nothing.
    if (route.size() < 2) {
      return;
    }

    if (this.deliveryMarkers == null) {
      this.deliveryMarkers = new ArrayList<>();
    }

    // Bounds of the route and the current location; -1 means not set yet
    double minLat = this.currentLocation == null ? -1.0D : this.currentLocation.latitude;
    double maxLat = this.currentLocation == null ? -1.0D : this.currentLocation.latitude;
    double minLng = this.currentLocation == null ? -1.0D : this.currentLocation.longitude;
    double maxLng = this.currentLocation == null ? -1.0D : this.currentLocation.longitude;
    ArrayList<LatLng> coords = new ArrayList<>();

    for (int i = 0; i < route.size(); ++i) {
      ReadableMap point = route.getMap(i);
      if (point != null) {
        double latitude = point.getDouble("latitude");
        double longitude = point.getDouble("longitude");
        String type = point.getString("type");
        String arriveGuessTime = null;
        if (point.hasKey("formattedArriveGuessTime")) {
          arriveGuessTime = point.getString("formattedArriveGuessTime");
        }

        boolean isSelected = false;
        // A stop counts as selected only when its coordinates exactly equal the chosen delivery
        // point, for DLV stops, or the pickup point, for the rest.
        if ("NEW_DELIVERY".equals(this.mapMainMode)) {
          if ("DLV".equals(type)) {
            isSelected = this.deliveryLocation.latitude == latitude && this.deliveryLocation.longitude == longitude;
          } else {
            isSelected = this.pickupLocation.latitude == latitude && this.pickupLocation.longitude == longitude;
          }
        }

        LatLng position = new LatLng(latitude, longitude);
        coords.add(position);
        if (minLat == -1.0D) {
          minLat = position.latitude;
        } else if (position.latitude < minLat) {
          minLat = position.latitude;
        }

        if (maxLat == -1.0D) {
          maxLat = position.latitude;
        } else if (maxLat < position.latitude) {
          maxLat = position.latitude;
        }

        if (minLng == -1.0D) {
          minLng = position.longitude;
        } else if (position.longitude < minLng) {
          minLng = position.longitude;
        }

        if (maxLng == -1.0D) {
          maxLng = position.longitude;
        } else if (maxLng < position.longitude) {
          maxLng = position.longitude;
        }

        Marker marker = new Marker();
        marker.setPosition(position);
        if ("NEW_DELIVERY".equals(this.mapMainMode)) {
          // Unbundled, unselected stops get dim pins; selected or bundled stops are drawn above
          // the rest with their icons forced visible.
          if (!this.hasBundle && !isSelected) {
            marker.setIcon(OverlayImage.fromResource("DLV".equals(type) ? R.drawable.delivery_dim_pin : R.drawable.pickup_dim_pin));
          } else {
            marker.setZIndex(1);
            marker.setForceShowIcon(true);
            marker.setIcon("DLV".equals(type) ? OverlayImage.fromResource(R.drawable.pin_map_delivery_blue) : OverlayImage.fromResource(R.drawable.pin_map_pickup_orange));
          }
        } else {
          marker.setIcon("DLV".equals(type) ? OverlayImage.fromResource(R.drawable.pin_map_delivery_blue) : OverlayImage.fromResource(R.drawable.pin_map_pickup_orange));
        }

        marker.setMap(this.naverMap);
        // Only highlighted stops with an arrival time get the two-line caption above the pin, a
        // fixed label over the time, in blue for DLV and orange otherwise.
        if ("NEW_DELIVERY".equals(this.mapMainMode) && (this.hasBundle || isSelected) && arriveGuessTime != null) {
          marker.setCaptionText("도착예상\n" + arriveGuessTime);
          marker.setCaptionAligns(Align.Top);
          marker.setCaptionTextSize(14.0F);
          if ("DLV".equals(type)) {
            marker.setCaptionColor(Color.rgb(26, 124, 255));
          } else {
            marker.setCaptionColor(Color.rgb(255, 106, 0));
          }
        }

        this.deliveryMarkers.add(marker);
      }
    }

    // The route line is a translucent white polyline, and the path on top is transparent and shows
    // only grey triangles every 12 dp, the same layering the guide line uses.
    if (this.routePolyline == null) {
      this.routePolyline = new PolylineOverlay();
      this.routePolyline.setWidth((int)(14.0F * this.density));
      this.routePolyline.setColor(Color.argb(117, 255, 255, 255));
      this.routePolyline.setCapType(PolylineOverlay.LineCap.Round);
      this.routePolyline.setJoinType(PolylineOverlay.LineJoin.Round);
    }

    this.routePolyline.setCoords(coords);
    this.routePolyline.setMap(this.naverMap);
    if (this.routePath == null) {
      this.routePath = new PathOverlay();
      this.routePath.setPatternImage(OverlayImage.fromResource(R.drawable.map_line_triangle_gray));
      this.routePath.setPatternInterval((int)(12.0F * this.density));
      this.routePath.setColor(Color.TRANSPARENT);
      this.routePath.setWidth((int)(14.0F * this.density));
    }

    this.routePath.setCoords(coords);
    this.routePath.setMap(this.naverMap);
    // Both fitting screens force mode 0 and report it through topUpdateLocationOverlayMode so the
    // JavaScript state matches.
    if ("NEW_DELIVERY".equals(this.mapMainMode)) {
      if (this.locationOverlayMode != 0) {
        this.setLocationOverlayMode(0);
        WritableMap event = Arguments.createMap();
        event.putInt("locationOverlayMode", 0);
        this.reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(this.getId(), "topUpdateLocationOverlayMode", event);
      }

      int sidePadding = (int)(40.0F * this.density);
      // Example: with density 3 and logoBottom 300 the side paddings are 120 px; a bundle fits
      // every stop, and the user when known, with 150 + 60 = 210 px on top and 360 at the bottom,
      // while a single delivery frames pickup and delivery with 300 + 216 = 516 px above and
      // below.
      if (this.hasBundle) {
        LatLngBounds bounds = new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
        float halfLogoBottom = (float)(this.logoBottom / 2);
        this.naverMap.moveCamera(CameraUpdate.fitBounds(bounds, sidePadding, (int)(halfLogoBottom + 20.0F * this.density), sidePadding, (int)(this.logoBottom + 20.0F * this.density)));
      } else {
        LatLngBounds bounds = LatLngBounds.from(this.pickupLocation, this.deliveryLocation);
        this.naverMap.moveCamera(CameraUpdate.fitBounds(bounds, sidePadding, (int)(this.logoBottom + 72.0F * this.density), sidePadding, (int)(this.logoBottom + 72.0F * this.density)));
      }
    } else if ("ROUTE_SELECT".equals(this.mapMainMode)) {
      if (this.locationOverlayMode != 0) {
        this.setLocationOverlayMode(0);
        WritableMap event = Arguments.createMap();
        event.putInt("locationOverlayMode", 0);
        this.reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(this.getId(), "topUpdateLocationOverlayMode", event);
      }

      int sidePadding = (int)(40.0F * this.density);
      // The route screen frames every stop, and the user when known, with logoBottom plus 20 dp
      // above and below.
      this.naverMap.moveCamera(CameraUpdate.fitBounds(new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng)), sidePadding, (int)(this.logoBottom + 20.0F * this.density), sidePadding, (int)(this.logoBottom + 20.0F * this.density)));
    }
  }

  /**
   * Stores the destination and redraws the guide line; the camera moves on the next fix or mode
   * change.
   */
  public void setDestination(Marker marker) {
    this.destinationMarker = marker;
    this.updateRouteOverlays();
  }

  /**
   * Takes effect on the next setDeliveryRoute call.
   */
  public void setHasBundle(boolean hasBundle) {
    this.hasBundle = hasBundle;
  }

  /**
   * Applies a new mode when a location and the map exist, then always stores it. The field still
   * holds the old mode during those calls, so a switch to mode 0 moves the camera only when it
   * comes from another mode. Without destinations the padding is cleared for every mode; with one,
   * modes 1 and 2 set a top padding and only mode 1 forces a refit.
   */
  public void setLocationOverlayMode(int mode) {
    if (this.currentLocation != null) {
      if (this.naverMap != null) {
        if (this.destinationMarker == null && this.nextDestinationMarker == null) {
          this.naverMap.setContentPadding(0, 0, 0, 0);
          this.naverMap.getUiSettings().setLogoMargin(0, 0, (int)(12.0F * this.density), (int)(this.logoBottom + 10.0F * this.density));
          if (mode == 0) {
            this.updateMyLocation(this.currentLocation, 0.0F, this.locationOverlayMode == 0);
          } else if (mode == 1) {
            this.showDirectionLocation(this.currentLocation, this.naverMap.getLocationOverlay().getBearing(), false);
          } else {
            this.showCompassLocation(this.currentLocation, this.naverMap.getLocationOverlay().getBearing(), false);
          }
        } else {
          if (mode == 0) {
            this.naverMap.setContentPadding(0, 0, 0, 0);
            this.naverMap.getUiSettings().setLogoMargin(0, 0, (int)(12.0F * this.density), (int)(this.logoBottom + 10.0F * this.density));
            this.updateMyLocation(this.currentLocation, 0.0F, this.locationOverlayMode == 0);
          } else {
            this.naverMap.setContentPadding(0, this.getResources().getDisplayMetrics().heightPixels - (int)(this.logoBottom + this.navigationBarHeight + 96.0F * this.density), 0, 0);
            this.naverMap.getUiSettings().setLogoMargin(0, 0, (int)(12.0F * this.density), (int)(this.logoBottom + 10.0F * this.density));
            if (mode == 1) {
              this.showDirectionLocation(this.currentLocation, this.naverMap.getLocationOverlay().getBearing(), true);
            } else {
              this.showCompassLocation(this.currentLocation, this.naverMap.getLocationOverlay().getBearing(), false);
            }
          }

        }
      }
    }

    this.locationOverlayMode = mode;
  }

  /**
   * Stores the bottom inset and, once the map exists, moves the logo above it and runs the layout
   * frame callback for one more frame. A call made while the stored value is still 0 returns the
   * camera to the default point, so the check has to read the field before it is updated.
   */
  public void setLogoBottom(int logoBottom) {
    if (this.naverMap != null) {
      if (this.logoBottom == 0) {
        this.naverMap.moveCamera(CameraUpdate.scrollTo(new LatLng(37.516882D, 127.112768D)));
      }

      this.naverMap.getUiSettings().setLogoMargin(0, 0, (int)(12.0F * this.density), (int)(logoBottom + 10.0F * this.density));
      if (this.layoutFrameCallback != null) {
        Choreographer.getInstance().postFrameCallback(this.layoutFrameCallback);
      }
    }

    this.logoBottom = logoBottom;
  }

  /**
   * Switches the screen mode once the map is set up; before that only the string is stored. Route
   * selection and new delivery stop location fixes, while any other mode restarts them, removes
   * the route pins and lines, and recenters. Each branch resets the overlay mode to 0 and tells
   * JavaScript when it was not 0.
   */
  public void setMapMainMode(String mode) {
    this.mapMainMode = mode;
    if (this.locationSource != null) {
      WritableMap event;
      if ("ROUTE_SELECT".equals(mode)) {
        this.locationSource.deactivate();
        if (this.locationOverlayMode != 0) {
          this.setLocationOverlayMode(0);
          event = Arguments.createMap();
          event.putInt("locationOverlayMode", 0);
          this.reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(this.getId(), "topUpdateLocationOverlayMode", event);
        }

        // The guide line is redrawn before the route, and the route then fits the camera to the
        // stops.
        this.updateRouteOverlays();
        if (this.deliveryRoute != null) {
          this.setDeliveryRoute(this.deliveryRoute);
        }
      } else if ("NEW_DELIVERY".equals(mode)) {
        this.locationSource.deactivate();
        if (this.locationOverlayMode != 0) {
          this.setLocationOverlayMode(0);
          event = Arguments.createMap();
          event.putInt("locationOverlayMode", 0);
          this.reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(this.getId(), "topUpdateLocationOverlayMode", event);
        }

        this.updateRouteOverlays();
      } else {
        this.locationSource.activate(this.locationListener);
        if (this.locationOverlayMode != 0) {
          this.setLocationOverlayMode(0);
          event = Arguments.createMap();
          event.putInt("locationOverlayMode", 0);
          this.reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(this.getId(), "topUpdateLocationOverlayMode", event);
        }

        if (this.routePath != null) {
          this.routePath.setMap(null);
        }

        if (this.deliveryMarkers != null) {
          for (Marker marker : this.deliveryMarkers) {
            marker.setMap(null);
          }

          this.deliveryMarkers.clear();
        }

        if (this.routePolyline != null) {
          this.routePolyline.setMap(null);
        }

        if (this.guidePath != null) {
          this.guidePath.setMap(null);
        }

        if (this.guidePolyline != null) {
          this.guidePolyline.setMap(null);
        }

        // The guide line was detached just above; this redraws it if a destination is still set.
        if (this.currentLocation != null) {
          this.updateMyLocation(this.currentLocation, 0.0F, false);
          this.updateRouteOverlays();
        }
      }

    }
  }

  /**
   * Only stores the marker; it is attached to the map by the next camera fit that uses it.
   */
  public void setNextDestination(Marker marker) {
    this.nextDestinationMarker = marker;
  }

  /**
   * Replaces the region polygons with the given ones; an empty array leaves the existing ones on
   * the map. Each element keeps its point list under a key equal to its own index as text, so
   * element 2 uses key 2, plus a level that picks the fill; unknown or missing levels get the most
   * transparent fill.
   */
  public void setOrderManagementRegionPolygons(ReadableArray polygons) {
    if (polygons.size() > 0) {
      if (this.regionPolygons == null) {
        this.regionPolygons = new ArrayList<>();
      } else {
        for (PolygonOverlay polygon : this.regionPolygons) {
          polygon.setMap(null);
        }

        this.regionPolygons.clear();
      }

      for(int i = 0; i < polygons.size(); ++i) {
        String key = String.valueOf(i);
        ReadableMap polygonData = polygons.getMap(i);
        if (polygonData != null) {
          ReadableArray points = polygonData.getArray(key);
          String level = polygonData.getString("level");
          if (points != null && points.size() > 0) {
            ArrayList<LatLng> coords = new ArrayList<>();

            for(int j = 0; j < points.size(); ++j) {
              ReadableMap point = points.getMap(j);
              if (point != null) {
                double latitude = point.getDouble("latitude");
                double longitude = point.getDouble("longitude");
                coords.add(new LatLng(latitude, longitude));
              }
            }

            PolygonOverlay polygon = new PolygonOverlay();
            polygon.setCoords(coords);
            if ("LEVEL7".equals(level)) {
              polygon.setColor(Color.argb(94, 231, 8, 6));
            } else if ("LEVEL6".equals(level)) {
              polygon.setColor(Color.argb(89, 230, 52, 10));
            } else if ("LEVEL5".equals(level)) {
              polygon.setColor(Color.argb(89, 238, 106, 29));
            } else if ("LEVEL4".equals(level)) {
              polygon.setColor(Color.argb(89, 250, 141, 45));
            } else if ("LEVEL3".equals(level)) {
              polygon.setColor(Color.argb(89, 255, 165, 47));
            } else if ("LEVEL2".equals(level)) {
              polygon.setColor(Color.argb(89, 255, 202, 47));
            } else if ("LEVEL1".equals(level)) {
              polygon.setColor(Color.argb(76, 250, 227, 42));
            } else {
              polygon.setColor(Color.argb(63, 226, 239, 89));
            }

            // New polygons are attached to the map at once; clicking the active label again
            // detaches all of them.
            polygon.setMap(this.naverMap);
            this.regionPolygons.add(polygon);
          }
        }
      }
    }
  }

  /**
   * Rebuilds the region labels. All old windows are detached, and the active one is kept for reuse
   * if its region is still the active region. Each region with a center and order concentration
   * gets a label: the active region reuses the active window with fresh data, and every other
   * region gets a new inactive window.
   */
  public void setOrderManagementRegions(ReadableArray regions) {
    boolean keepActiveWindow = false;
    if (this.regionInfoWindows != null) {
      for (InfoWindow infoWindow : this.regionInfoWindows) {
        if (this.activeRegionId != null) {
          HashMap tag = (HashMap)infoWindow.getTag();
          if (tag != null && this.activeRegionId.equals(tag.get("regionId"))) {
            keepActiveWindow = true;
          }
        }

        infoWindow.setMap(null);
      }

      this.regionInfoWindows.clear();
    }

    // The active window is the only one kept in the list; if its region is no longer the active
    // one, it is closed and forgotten.
    if (keepActiveWindow) {
      if (this.activeInfoWindow != null) {
        this.regionInfoWindows.add(this.activeInfoWindow);
      }
    } else if (this.activeInfoWindow != null) {
      this.activeInfoWindow.setMap(null);
      this.activeInfoWindow = null;
    }

    if (regions.size() > 0) {
      if (this.regionInfoWindows == null) {
        this.regionInfoWindows = new ArrayList<>();
      }

      for(int i = 0; i < regions.size(); ++i) {
        ReadableMap region = regions.getMap(i);
        if (region != null) {
          ReadableMap center = region.getMap("center");
          if (center != null) {
            int regionId = region.getInt("id");
            double latitude = center.getDouble("latitude");
            double longitude = center.getDouble("longitude");
            String name = region.getString("name");
            ReadableMap orderConcentration = region.getMap("orderConcentration");
            ReadableMap riderFee = null;
            if (region.hasKey("riderFee")) {
              riderFee = region.getMap("riderFee");
            }

            if (orderConcentration != null) {
              String minimumFee = "";
              String maximumFee = "";
              if (riderFee != null) {
                if (riderFee.hasKey("minimum")) {
                  // Fees use US digit grouping, so 3000 becomes 3,000; a missing fee stays empty.
                  minimumFee = NumberFormat.getInstance(Locale.US).format(riderFee.getInt("minimum"));
                }

                if (riderFee.hasKey("maximum")) {
                  maximumFee = NumberFormat.getInstance(Locale.US).format(riderFee.getInt("maximum"));
                }
              }

              String grade;
              if (orderConcentration.hasKey("grade")) {
                grade = orderConcentration.getString("grade");
              } else {
                grade = "";
              }

              // Ids are compared as text, because both the tags and activeRegionId hold them as
              // strings.
              if (this.activeInfoWindow != null && this.activeRegionId != null && this.activeRegionId.equals(String.valueOf(regionId))) {
                Log.d("TETE", "lastActiveWindow invalidate");
                // A new tag map replaces the old one, and invalidate makes the adapter build the
                // view again from it.
                HashMap activeTag = new HashMap();
                activeTag.put("name", name);
                activeTag.put("regionId", String.valueOf(regionId));
                activeTag.put("minimumFee", minimumFee);
                activeTag.put("maximumFee", maximumFee);
                activeTag.put("state", "active");
                activeTag.put("grade", grade);
                this.activeInfoWindow.setTag(activeTag);
                this.activeInfoWindow.invalidate();
                this.activeInfoWindow.open(this.naverMap);
              } else {
                InfoWindow infoWindow = new InfoWindow();
                HashMap tag = new HashMap();
                tag.put("name", name);
                tag.put("regionId", String.valueOf(regionId));
                tag.put("minimumFee", minimumFee);
                tag.put("maximumFee", maximumFee);
                tag.put("state", "none");
                tag.put("grade", grade);
                infoWindow.setTag(tag);
                // The adapter builds the label view from the window's current tag: active labels
                // use the active backgrounds with white text and others use black text, while the
                // grade picks the background, with unknown grades using the normal one.
                infoWindow.setAdapter(new InfoWindow.ViewAdapter() {
                  @Override
                  public View getView(InfoWindow window) {
                    HashMap windowTag = (HashMap)window.getTag();
                    View view = View.inflate(NaverMapView.this.reactContext, R.layout.info_window, null);
                    if (windowTag != null) {
                      TextView areaLabel = view.findViewById(R.id.area_label);
                      TextView feeLabel = view.findViewById(R.id.fee_label);
                      RelativeLayout background = view.findViewById(R.id.background_image);
                      areaLabel.setTypeface(Typeface.createFromAsset(NaverMapView.this.reactContext.getAssets(), "fonts/SpoqaHanSansRegular.ttf"));
                      feeLabel.setTypeface(Typeface.createFromAsset(NaverMapView.this.reactContext.getAssets(), "fonts/SpoqaHanSansBold.ttf"));
                      String state = (String)windowTag.get("state");
                      String windowGrade = (String)windowTag.get("grade");
                      if ("active".equals(state)) {
                        if ("VERY_VERY_BUSY".equals(windowGrade)) {
                          background.setBackgroundResource(R.drawable.info_vv_busy_active);
                        } else if ("VERY_BUSY".equals(windowGrade)) {
                          background.setBackgroundResource(R.drawable.info_v_busy_active);
                        } else if ("BUSY".equals(windowGrade)) {
                          background.setBackgroundResource(R.drawable.info_busy_active);
                        } else {
                          background.setBackgroundResource(R.drawable.info_normal_active);
                        }

                        areaLabel.setTextColor(NaverMapView.this.getResources().getColor(R.color.white));
                        feeLabel.setTextColor(NaverMapView.this.getResources().getColor(R.color.white));
                      } else {
                        if ("VERY_VERY_BUSY".equals(windowGrade)) {
                          background.setBackgroundResource(R.drawable.info_vv_busy);
                        } else if ("VERY_BUSY".equals(windowGrade)) {
                          background.setBackgroundResource(R.drawable.info_v_busy);
                        } else if ("BUSY".equals(windowGrade)) {
                          background.setBackgroundResource(R.drawable.info_busy);
                        } else {
                          background.setBackgroundResource(R.drawable.info_normal);
                        }

                        areaLabel.setTextColor(NaverMapView.this.getResources().getColor(R.color.black));
                        feeLabel.setTextColor(NaverMapView.this.getResources().getColor(R.color.black));
                      }

                      areaLabel.setText((String)windowTag.get("name"));
                      String windowMinimumFee = (String)windowTag.get("minimumFee");
                      String windowMaximumFee = (String)windowTag.get("maximumFee");
                      // Both fees must be non-empty to show the range text; otherwise a dash is
                      // shown.
                      if (windowMinimumFee != null && windowMinimumFee.length() > 0 && windowMaximumFee != null && windowMaximumFee.length() > 0) {
                        feeLabel.setText(NaverMapView.this.reactContext.getString(R.string.feeLabel, windowMinimumFee, windowMaximumFee));
                      } else {
                        feeLabel.setText("-");
                      }
                    }

                    return view;
                  }
                });
                infoWindow.setPosition(new LatLng(latitude, longitude));
                // Every label shares one click listener, which reads the tags to switch the active
                // state.
                infoWindow.setOnClickListener(this.regionClickListener);
                infoWindow.open(this.naverMap);
                this.regionInfoWindows.add(infoWindow);
              }
            }
          }
        }
      }
    }

  }

  /**
   * Records the chosen pickup and delivery points only when all four coordinates are present, then
   * redraws a stored route so the matching stops are highlighted.
   */
  public void setSelectedNewDelivery(ReadableMap delivery) {
    if (delivery.hasKey("dlvLat") && delivery.hasKey("dlvLng") && delivery.hasKey("pickLat") && delivery.hasKey("pickLng")) {
      this.deliveryLocation = new LatLng(delivery.getDouble("dlvLat"), delivery.getDouble("dlvLng"));
      this.pickupLocation = new LatLng(delivery.getDouble("pickLat"), delivery.getDouble("pickLng"));
      if (this.deliveryRoute != null) {
        this.setDeliveryRoute(this.deliveryRoute);
      }
    }

  }

  /**
   * Turns location updates on or off once the map is set up, then reruns updateMyLocation so the
   * overlay shows or hides at once; when work is off it still pans north-up to a known position
   * with positive coordinates.
   */
  public void setWorkNow(boolean workNow) {
    this.workNow = workNow;
    if (this.locationSource != null) {
      if (workNow) {
        this.locationSource.activate(this.locationListener);
      } else {
        this.locationSource.deactivate();
      }
    }

    if (this.currentLocation != null) {
      this.updateMyLocation(this.currentLocation, 0.0F, false);
    }

  }

  /**
   * Switches which region label is active. Clicking the active label again makes it inactive and
   * hides every polygon. Clicking another label deactivates the old one and raises the clicked
   * one; it then either reports a new region id with topClickInfoWindow or, for the region already
   * recorded, shows the stored polygons again. It returns false, so the click is not marked as
   * consumed.
   */
  private Overlay.OnClickListener regionClickListener = new Overlay.OnClickListener() {
    @Override
    public boolean onClick(Overlay overlay) {
      if (NaverMapView.this.activeInfoWindow != null) {
        HashMap activeTag = (HashMap)NaverMapView.this.activeInfoWindow.getTag();
        HashMap clickedTag = (HashMap)overlay.getTag();
        if (activeTag != null && clickedTag != null) {
          String activeName = (String)activeTag.get("name");
          String clickedName = (String)clickedTag.get("name");
          // Labels are matched by name here, not by region id.
          if (activeName != null && activeName.equals(clickedName)) {
            // The active window was clicked again: deactivate it and hide the polygons
            InfoWindow infoWindow = (InfoWindow)overlay;
            infoWindow.setZIndex(0);
            HashMap tag = (HashMap)infoWindow.getTag();
            if (tag != null) {
              HashMap newTag = new HashMap();
              newTag.put("name", tag.get("name"));
              newTag.put("regionId", tag.get("regionId"));
              newTag.put("minimumFee", tag.get("minimumFee"));
              newTag.put("maximumFee", tag.get("maximumFee"));
              newTag.put("state", "none");
              newTag.put("grade", tag.get("grade"));
              infoWindow.setTag(newTag);
            }

            infoWindow.invalidate();
            // activeRegionId stays set, so activating this label again later shows the same
            // polygons without a new event.
            NaverMapView.this.activeInfoWindow = null;
            if (NaverMapView.this.regionPolygons != null) {
              Iterator<PolygonOverlay> iterator = NaverMapView.this.regionPolygons.iterator();

              while(iterator.hasNext()) {
                PolygonOverlay polygon = iterator.next();
                polygon.setMap(null);
              }
            }

            return false;
          }

          // The tag is copied with state none, because the adapter draws from the tag alone.
          HashMap inactiveTag = new HashMap();
          inactiveTag.put("name", activeName);
          inactiveTag.put("regionId", activeTag.get("regionId"));
          inactiveTag.put("minimumFee", activeTag.get("minimumFee"));
          inactiveTag.put("maximumFee", activeTag.get("maximumFee"));
          inactiveTag.put("state", "none");
          inactiveTag.put("grade", activeTag.get("grade"));
          NaverMapView.this.activeInfoWindow.setZIndex(0);
          NaverMapView.this.activeInfoWindow.setTag(inactiveTag);
          NaverMapView.this.activeInfoWindow.invalidate();
        }
      }

      InfoWindow clickedWindow = (InfoWindow)overlay;
      clickedWindow.setZIndex(1);
      HashMap tag = (HashMap)clickedWindow.getTag();
      if (tag != null) {
        HashMap activeTag = new HashMap();
        activeTag.put("name", tag.get("name"));
        activeTag.put("regionId", tag.get("regionId"));
        activeTag.put("minimumFee", tag.get("minimumFee"));
        activeTag.put("maximumFee", tag.get("maximumFee"));
        activeTag.put("state", "active");
        activeTag.put("grade", tag.get("grade"));
        clickedWindow.setTag(activeTag);
        // A new region id is reported once and remembered; its polygons are not shown by this
        // branch.
        if (NaverMapView.this.activeRegionId == null || !NaverMapView.this.activeRegionId.equals(tag.get("regionId"))) {
          WritableMap event = Arguments.createMap();
          event.putString("regionId", (String)tag.get("regionId"));
          NaverMapView.this.reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(NaverMapView.this.getId(), "topClickInfoWindow", event);
          NaverMapView.this.activeRegionId = (String)tag.get("regionId");
        } else if (NaverMapView.this.regionPolygons != null) {
          Iterator<PolygonOverlay> iterator = NaverMapView.this.regionPolygons.iterator();

          while(iterator.hasNext()) {
            PolygonOverlay polygon = iterator.next();
            polygon.setMap(NaverMapView.this.naverMap);
          }
        }
      }

      clickedWindow.invalidate();
      NaverMapView.this.activeInfoWindow = clickedWindow;
      return false;
    }
  };
}
