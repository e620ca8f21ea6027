// Stand-in for the Naver Maps SDK (see README): a marker with an icon and a caption.
package com.naver.maps.map.overlay;

import com.naver.maps.geometry.LatLng;

public class Marker extends Overlay {
    private LatLng position;
    private OverlayImage icon;
    private String captionText = "";
    private Align[] captionAligns;
    private float captionTextSize;
    private int captionColor;
    private boolean forceShowIcon;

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

    public Align[] getCaptionAligns() {
        return captionAligns;
    }

    public void setCaptionAligns(Align... aligns) {
        captionAligns = aligns;
    }

    public float getCaptionTextSize() {
        return captionTextSize;
    }

    public void setCaptionTextSize(float size) {
        captionTextSize = size;
    }

    public int getCaptionColor() {
        return captionColor;
    }

    public void setCaptionColor(int color) {
        captionColor = color;
    }

    public boolean isForceShowIcon() {
        return forceShowIcon;
    }

    public void setForceShowIcon(boolean forceShowIcon) {
        this.forceShowIcon = forceShowIcon;
    }
}
