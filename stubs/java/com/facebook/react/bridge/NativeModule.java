// Stand-in for React Native's com.facebook.react.bridge.NativeModule: a module JS reaches by name.
package com.facebook.react.bridge;

public interface NativeModule {

    String getName();

    /**
     * Whether this module may replace another module registered under the same name.
     */
    boolean canOverrideExistingModule();
}
