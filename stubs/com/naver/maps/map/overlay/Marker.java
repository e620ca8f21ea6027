// Stand-in for the Naver Maps SDK (see README): a marker with an icon and a caption. How the
// caption would be laid out is not kept.
package com.naver.maps.map.overlay;

import com.naver.maps.geometry.LatLng;

public class Marker extends Overlay {
    private LatLng position;
    private OverlayImage icon;
    private String captionText = "";
    private int captionColor;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public OverlayImage getIcon() {
        return icon;
    }

    public void setIcon(OverlayImage icon) {
        this.icon = icon;
    }

    public String getCaptionText() {
        return captionText;
    }

    public void setCaptionText(String captionText) {
        this.captionText = captionText;
    }

    public void setCaptionAligns(Align... aligns) {
    }

    public void setCaptionTextSize(float size) {
    }

    public int getCaptionColor() {
        return captionColor;
    }

    public void setCaptionColor(int color) {
        captionColor = color;
    }

    /**
     * The flag is dropped here; the SDK uses it to show the icon even where it overlaps others.
     */
    public void setForceShowIcon(boolean forceShowIcon) {
    }
}
