// Stand-in for React Native's RCTEventEmitter (see README): sends a view's events to the JS side.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

public interface RCTEventEmitter {
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
