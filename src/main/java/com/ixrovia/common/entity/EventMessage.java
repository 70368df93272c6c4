package com.ixrovia.common.entity;

/**
 * EventBus message telling that the CC download with this id has finished.
 */
public class EventMessage {
    private int ccId;

    public EventMessage(int ccId) {
        this.ccId = ccId;
    }

    public int getCcId() {
        return ccId;
    }
}
