/*
 * Holds the fixed HTTPS base address and the secure WebSocket endpoint.
 */
package com.ixrovia.common;

public class UrlConfig {

    public static final String baseUrl = "https://www.app.example/";

    public static final String SocketUrl = "wss://www.app.example/ws/v1";

}
