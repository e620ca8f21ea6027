// Stand-in for React Native's bridge (see README): an array that the JS side hands to native code.
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    int getInt(int index);

    ReadableMap getMap(int index);
}
