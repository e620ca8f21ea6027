// Stand-in for the Naver Maps SDK (see README): which controls and gestures the map offers.
package com.naver.maps.map;

public class UiSettings {
    private boolean zoomControlEnabled = true;
    private boolean scaleBarEnabled = true;
    private boolean indoorLevelPickerEnabled;
    private boolean rotateGesturesEnabled = true;
    private boolean compassEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean locationButtonEnabled;
    private boolean logoClickEnabled = true;
    private int logoGravity;
    private int[] logoMargin = new int[4];

    public boolean isZoomControlEnabled() {
        return zoomControlEnabled;
    }

    public void setZoomControlEnabled(boolean enabled) {
        zoomControlEnabled = enabled;
    }

    public boolean isScaleBarEnabled() {
        return scaleBarEnabled;
    }

    public void setScaleBarEnabled(boolean enabled) {
        scaleBarEnabled = enabled;
    }

    public boolean isIndoorLevelPickerEnabled() {
        return indoorLevelPickerEnabled;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPickerEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public boolean isLocationButtonEnabled() {
        return locationButtonEnabled;
    }

    public void setLocationButtonEnabled(boolean enabled) {
        locationButtonEnabled = enabled;
    }

    public boolean isLogoClickEnabled() {
        return logoClickEnabled;
    }

    public void setLogoClickEnabled(boolean enabled) {
        logoClickEnabled = enabled;
    }

    public int getLogoGravity() {
        return logoGravity;
    }

    public void setLogoGravity(int gravity) {
        logoGravity = gravity;
    }

    public int[] getLogoMargin() {
        return logoMargin;
    }

    public void setLogoMargin(int left, int top, int right, int bottom) {
        logoMargin = new int[]{left, top, right, bottom};
    }
}
