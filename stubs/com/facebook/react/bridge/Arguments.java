// Stand-in for React Native's bridge (see README): makes bridge maps and arrays from Java values.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableNativeMap map = new WritableNativeMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Only nested Bundles are converted; React Native's also turns arrays and lists into
            // bridge arrays.
            map.putValue(key, value instanceof Bundle ? fromBundle((Bundle) value) : value);
        }
        return map;
    }

    /**
     * Nested maps and lists become bridge maps and arrays, as the JS side's objects and arrays do.
     */
    public static WritableNativeMap makeNativeMap(Map<String, ?> values) {
        WritableNativeMap map = new WritableNativeMap();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            map.putValue(entry.getKey(), toNative(entry.getValue()));
        }
        return map;
    }

    public static WritableNativeArray makeNativeArray(List<?> values) {
        WritableNativeArray array = new WritableNativeArray();
        for (Object value : values) {
            array.pushValue(toNative(value));
        }
        return array;
    }

    @SuppressWarnings("unchecked")
    private static Object toNative(Object value) {
        if (value instanceof Map) return makeNativeMap((Map<String, ?>) value);
        if (value instanceof List) return makeNativeArray((List<?>) value);
        return value;
    }
}
