// Stand-in for the Naver Maps SDK (see README): fixes from Android's LocationManager (GPS). There
// is no compass here: its switch is only kept.
package com.naver.maps.map.util;

import android.app.Activity;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.naver.maps.map.LocationSource;

public class FusedLocationSource implements LocationSource {
    private final LocationManager locationManager;
    private LocationListener locationListener;
    private boolean compassEnabled;

    /**
     * The request code goes unused: this stub never asks for location permission, unlike the SDK's
     * source.
     */
    public FusedLocationSource(Activity activity, int permissionRequestCode) {
        locationManager = activity.getSystemService(LocationManager.class);
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        deactivate();
        locationListener = listener::onLocationChanged;
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener, Looper.getMainLooper());
    }

    @Override
    public void deactivate() {
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
