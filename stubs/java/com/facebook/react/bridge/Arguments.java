// Stand-in for React Native's com.facebook.react.bridge.Arguments: makes the maps and arrays passed
// between JS and native code. makeNativeMap / makeNativeArray let a host build JS arguments from
// plain Java values (e.g. JSON parsed into Map / List).
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableNativeMap makeNativeMap(Map<String, Object> map) {
        return (WritableNativeMap) ReadableNativeMap.fromJava(map);
    }

    public static ReadableNativeArray makeNativeArray(List<?> list) {
        return (ReadableNativeArray) ReadableNativeMap.fromJava(list);
    }
}
