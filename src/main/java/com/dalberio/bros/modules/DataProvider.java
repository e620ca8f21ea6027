package com.dalberio.bros.modules;

import com.facebook.react.ReactInstanceManager;

public interface DataProvider {
    /**
     * Single accessor; implementations decide where the returned value comes from.
     */
    public ReactInstanceManager getLocation();
}
