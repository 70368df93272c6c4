// Stand-in for React Native's com.facebook.react.bridge.ReadableNativeArray: a ReadableArray holding
// real values (see ReadableNativeMap). Its text form is JSON.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class ReadableNativeArray implements ReadableArray {

    /**
     * The elements live in this plain Java list, filled by ReadableNativeMap.fromJava, whereas
     * React Native keeps a native array's contents in native memory.
     */
    final List<Object> values = new ArrayList<>();

    ReadableNativeArray() {
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public ReadableMap getMap(int index) {
        Object value = values.get(index);
        if (value != null && !(value instanceof ReadableMap)) {
            throw new ClassCastException("Value at " + index + " is not a Map: " + ReadableNativeMap.typeOf(value));
        }
        return (ReadableMap) value;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                out.append(',');
            }
            ReadableNativeMap.appendJson(out, values.get(i));
        }
        return out.append(']').toString();
    }
}
