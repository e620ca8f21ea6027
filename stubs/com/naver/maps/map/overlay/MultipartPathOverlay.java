// Stand-in for the Naver Maps SDK (see README): one path made of parts, each with its colours.
package com.naver.maps.map.overlay;

import com.naver.maps.geometry.LatLng;

import java.util.List;

public class MultipartPathOverlay extends Overlay {
    public static class ColorPart {
        private final int color;

        /**
         * Only the fill colour is kept; the outline and passed colours that the SDK's ColorPart
         * also returns are dropped.
         */
        public ColorPart(int color, int outlineColor, int passedColor, int passedOutlineColor) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    private List<List<LatLng>> coordParts;
    private List<ColorPart> colorParts;

    public List<List<LatLng>> getCoordParts() {
        return coordParts;
    }

    public void setCoordParts(List<List<LatLng>> coordParts) {
        this.coordParts = coordParts;
    }

    public List<ColorPart> getColorParts() {
        return colorParts;
    }

    public void setColorParts(List<ColorPart> colorParts) {
        this.colorParts = colorParts;
    }

    public void setWidth(int width) {
    }
}
