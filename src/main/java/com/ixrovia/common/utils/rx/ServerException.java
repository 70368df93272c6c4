/*
 * Wraps a failed request's throwable in a ServerException that carries a message for the user,
 * picked by the throwable's type, and keeps the original as its cause.
 */
package com.ixrovia.common.utils.rx;

import android.accounts.NetworkErrorException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

/**
 * An error with the text shown to the user for a failed request.
 */
public class ServerException extends Exception {

    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }

    public static ServerException handleException(Throwable e) {
        // The checks run in order and the first match wins. A TimeoutException and a
        // SocketTimeoutException share one message. Any other type, including a null e, falls
        // through to the last message.
        String message;
        if (e instanceof UnknownHostException) {
            message = "网络不可用，请检查网络设置";
        } else if (e instanceof ConnectException) {
            message = "连接服务器失败，请稍后重试";
        } else if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
            message = "网络连接超时!";
        } else if (e instanceof NetworkErrorException) {
            message = "网络异常，请稍后重试";
        } else {
            message = "请求失败，请稍后重试";
        }
        return new ServerException(message, e);
    }
}
