/*
 * Checks how RxSubscriber.onError turns a Throwable into the message and network flag it passes to
 * _onError. errorOf captures those two values from an anonymous subclass, with no Observable
 * involved. The test asserts on the strings for null, timeout, refused connection, unknown host
 * and other failures.
 */
package com.ixrovia.common.utils.rx;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Robolectric only gives android.util.Log (ELog writes to it); no app is needed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxSubscriberTest {

    /**
     * seen[0] holds the message and seen[1] the flag as "true" or "false"; both stay null if
     * _onError is never called.
     */
    private static String[] errorOf(Throwable e) {
        final String[] seen = new String[2];
        new RxSubscriber<Object>() {
            @Override
            public void _onNext(Object o) {
            }

            @Override
            public void _onError(String msg, boolean isNetErr) {
                seen[0] = msg;
                seen[1] = String.valueOf(isNetErr);
            }
        }.onError(e);
        return seen;
    }

    @Test
    public void mapsEachErrorToItsMessageAndNetworkFlag() {
        // A null throwable gives an empty message and is not treated as a network error.
        assertEquals("", errorOf(null)[0]);
        assertEquals("false", errorOf(null)[1]);
        // The "timeout" message wins over the exception's class.
        String[] timeout = errorOf(new IOException("timeout"));
        assertEquals("网络连接超时!", timeout[0]);
        assertEquals("true", timeout[1]);
        // ConnectException maps to its own message and counts as a network error.
        String[] refused = errorOf(new ConnectException("Connection refused"));
        assertEquals("连接服务器失败，请稍后重试", refused[0]);
        assertEquals("true", refused[1]);
        String[] noHost = errorOf(new UnknownHostException("www.app.example"));
        assertEquals("网络不可用，请检查网络设置", noHost[0]);
        assertEquals("true", noHost[1]);
        // Other exceptions pass their own message through with the flag false.
        String[] other = errorOf(new IllegalStateException("Expected BEGIN_OBJECT"));
        assertEquals("Expected BEGIN_OBJECT", other[0]);
        assertEquals("false", other[1]);
    }
}
