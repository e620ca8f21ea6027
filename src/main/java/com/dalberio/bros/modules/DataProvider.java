package com.dalberio.bros.modules;

import d.c.p.s;

public interface DataProvider {
    /**
     * Single accessor; implementations decide where the returned value comes from.
     */
    public s getLocation();
}
