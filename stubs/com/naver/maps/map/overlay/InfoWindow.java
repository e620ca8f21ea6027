// Stand-in for the Naver Maps SDK (see README): a window whose view its adapter builds when it is
// opened or invalidated.
package com.naver.maps.map.overlay;

import android.view.View;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;

public class InfoWindow extends Overlay {
    public abstract static class ViewAdapter {
        public abstract View getView(InfoWindow infoWindow);
    }

    private ViewAdapter adapter;
    private LatLng position;
    private View view;

    public void setAdapter(ViewAdapter adapter) {
        this.adapter = adapter;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /**
     * The view the window shows, as its adapter last built it.
     */
    public View getView() {
        return view;
    }

    public void open(NaverMap map) {
        setMap(map);
        invalidate();
    }

    public void invalidate() {
        if (getMap() != null && adapter != null) {
            view = adapter.getView(this);
        }
    }
}
