package com.ixrovia.common.entity;

/**
 * EventBus message asking that an event be passed back to the React Native side: the event name
 * and its data.
 */
public class EventBackMessage {
    private String name;
    private String data;

    public EventBackMessage(String name, String data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }
}
