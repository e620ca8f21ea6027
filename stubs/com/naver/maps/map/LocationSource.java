// Stand-in for the Naver Maps SDK (see README): a source of location fixes.
package com.naver.maps.map;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
