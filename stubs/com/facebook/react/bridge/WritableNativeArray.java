// Stand-in for React Native's bridge (see README): an array kept in Java.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements ReadableArray {
    private final List<Object> mBackingList = new ArrayList<>();

    /**
     * This is package-private here, whereas React Native's class offers public typed push methods.
     */
    void pushValue(Object value) {
        mBackingList.add(value);
    }

    @Override
    public int size() {
        return mBackingList.size();
    }

    @Override
    public int getInt(int index) {
        return ((Number) mBackingList.get(index)).intValue();
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mBackingList.get(index);
    }

    @Override
    public String toString() {
        return mBackingList.toString();
    }
}
