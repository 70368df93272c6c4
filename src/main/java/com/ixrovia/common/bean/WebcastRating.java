package com.ixrovia.common.bean;

/**
 * Result of api/v1/live/rating/getLiveRating. Nothing in the app reads its fields yet.
 */
public class WebcastRating {
}
