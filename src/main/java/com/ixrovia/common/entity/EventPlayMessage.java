package com.ixrovia.common.entity;

/**
 * EventBus message telling the replay screen to close because another playback starts.
 */
public class EventPlayMessage {
}
