// Stand-in for the Daum (Kakao) Maps SDK (see README): a marker. How it would be drawn, past its
// picture, is not kept.
package net.daum.mf.map.api;

public class MapPOIItem {
    /**
     * Only CustomImage is defined here; the SDK also has built-in pin types.
     */
    public enum MarkerType {
        CustomImage
    }

    public enum CalloutBalloonButtonType {
        MainButton
    }

    private String itemName;
    private MapPoint mapPoint;
    private Object userObject;
    private int customImageResourceId;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public MapPoint getMapPoint() {
        return mapPoint;
    }

    public void setMapPoint(MapPoint mapPoint) {
        this.mapPoint = mapPoint;
    }

    /**
     * The tag is dropped here, where the SDK's item keeps it to be read back.
     */
    public void setTag(int tag) {
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    public int getCustomImageResourceId() {
        return customImageResourceId;
    }

    public void setCustomImageResourceId(int resourceId) {
        customImageResourceId = resourceId;
    }

    public void setCustomSelectedImageResourceId(int resourceId) {
    }

    public void setMarkerType(MarkerType markerType) {
    }

    public void setSelectedMarkerType(MarkerType markerType) {
    }

    public void setCustomImageAnchor(float x, float y) {
    }

    public void setCustomImageAutoscale(boolean autoscale) {
    }

    public void setShowDisclosureButtonOnCalloutBalloon(boolean show) {
    }

    public void setShowCalloutBalloonOnTouch(boolean show) {
    }
}
