// Stand-in for React Native's ViewManager (see README): makes native views for the JS side, sets
// their props through the @ReactProp setters and passes on its commands.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(int reactTag, ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        return view;
    }

    /**
     * Calls the setter of each prop in the order the props come; a prop set to null passes the
     * setter's default.
     */
    public void updateProperties(T viewToUpdate, ReadableMap props) {
        ReadableMapKeySetIterator iterator = props.keySetIterator();
        while (iterator.hasNextKey()) {
            String name = iterator.nextKey();
            for (Method method : getClass().getMethods()) {
                ReactProp prop = method.getAnnotation(ReactProp.class);
                if (prop == null || !prop.name().equals(name)) continue;
                Class<?> type = method.getParameterTypes()[1];
                Object value;
                if (type == int.class) {
                    value = props.isNull(name) ? prop.defaultInt() : props.getInt(name);
                } else if (type == boolean.class) {
                    // A null boolean prop is always false here; React Native's passes the prop's
                    // defaultBoolean.
                    value = !props.isNull(name) && props.getBoolean(name);
                } else if (type == ReadableMap.class) {
                    value = props.getMap(name);
                } else if (type == ReadableArray.class) {
                    value = props.getArray(name);
                } else {
                    // Every other parameter type gets the string value, so float, double or boxed
                    // setters fail here, unlike React Native, which supports them.
                    value = props.getString(name);
                }
                try {
                    method.invoke(this, viewToUpdate, value);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public Map getExportedCustomBubblingEventTypeConstants() {
        return null;
    }
}
