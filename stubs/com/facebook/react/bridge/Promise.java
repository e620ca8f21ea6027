// Stand-in for React Native's bridge (see README): a JS promise that native code settles.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(Throwable throwable);
}
