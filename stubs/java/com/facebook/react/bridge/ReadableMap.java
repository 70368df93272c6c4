// Stand-in for React Native's com.facebook.react.bridge.ReadableMap: a JS object passed to native
// code. As in React Native, a missing key or a value of another type makes the getters throw.
package com.facebook.react.bridge;

public interface ReadableMap {

    boolean hasKey(String name);

    String getString(String name);

    int getInt(String name);

    ReadableType getType(String name);

    ReadableMapKeySetIterator keySetIterator();
}
