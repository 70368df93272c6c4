package com.GarriRa.TongKai.net.base;

/**
 * The envelope every REST answer comes in: a code (200 on success), a message and the result.
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
