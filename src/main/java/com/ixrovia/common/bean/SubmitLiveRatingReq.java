package com.ixrovia.common.bean;

/**
 * Request body of api/v1/live/rating/submitLiveRating. Nothing in the app builds one yet.
 */
public class SubmitLiveRatingReq {
}
