package com.GarriRa.TongKai.net.base;

/**
 * The app's APIs' name for the common module's REST envelope: a code (200 on success), a message
 * and the result.
 */
public class BaseResponse<T> extends com.ixrovia.common.http.BaseResponse<T> {
}
