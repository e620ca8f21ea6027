// Stand-in for the Naver Maps SDK (see README): an overlay's picture, by resource.
package com.naver.maps.map.overlay;

public class OverlayImage {
    private final int resourceId;

    private OverlayImage(int resourceId) {
        this.resourceId = resourceId;
    }

    public static OverlayImage fromResource(int resourceId) {
        return new OverlayImage(resourceId);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OverlayImage && ((OverlayImage) o).resourceId == resourceId;
    }

    @Override
    public int hashCode() {
        return resourceId;
    }

    @Override
    public String toString() {
        return "OverlayImage{resourceId=" + resourceId + "}";
    }
}
