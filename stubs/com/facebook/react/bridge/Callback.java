// Stand-in for React Native's bridge (see README): a JS function that native code calls back.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
