package com.ixrovia.common.bean;

/**
 * Result of api/v1/live/liveTransition. Nothing in the app reads its fields yet.
 */
public class LiveTransition {
}
