// Stand-in for React Native's ReactApplication (see README): an application that hosts React Native.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
