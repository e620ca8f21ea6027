/*
 * Interface through which code obtains the app's ReactInstanceManager without knowing where it is
 * kept.
 */
package com.dalberio.bros.modules;

import com.facebook.react.ReactInstanceManager;

public interface ReactInstanceHolder {
    /**
     * Single accessor; implementations decide where the returned value comes from.
     */
    public ReactInstanceManager getReactInstanceManager();
}
