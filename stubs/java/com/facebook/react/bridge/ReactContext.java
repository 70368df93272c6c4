// Stand-in for React Native's com.facebook.react.bridge.ReactContext: an Android Context wrapper
// whose JS side is played by the host. Every event emitted to JS through RCTDeviceEventEmitter is
// recorded (name and data) for the host to read; the current activity is whatever the host set.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    /**
     * One event emitted to JS.
     */
    public static final class EmittedEvent {
        public final String name;
        public final Object data;

        EmittedEvent(String name, Object data) {
            this.name = name;
            this.data = data;
        }

        @Override
        public String toString() {
            return name + " " + data;
        }
    }

    private final List<EmittedEvent> emittedEvents = new CopyOnWriteArrayList<>();
    private volatile Activity currentActivity;

    private final DeviceEventManagerModule.RCTDeviceEventEmitter deviceEventEmitter =
            new DeviceEventManagerModule.RCTDeviceEventEmitter() {
                @Override
                public void emit(String eventName, Object data) {
                    emittedEvents.add(new EmittedEvent(eventName, data));
                }
            };

    public ReactContext(Context base) {
        super(base);
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            return jsInterface.cast(deviceEventEmitter);
        }
        throw new IllegalArgumentException("No JS module " + jsInterface.getName());
    }

    /**
     * The events emitted to JS so far, oldest first.
     */
    public List<EmittedEvent> getEmittedEvents() {
        return new ArrayList<>(emittedEvents);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Set by the host when one of its activities comes to the front (null when none is).
     */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
