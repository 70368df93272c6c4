// Stand-in for the bokecc (CC) live SDK's com.bokecc.sdk.mobile.live.pojo.Marquee: a room's scrolling
// watermark. The stand-in's rooms have none (login passes null).
package com.bokecc.sdk.mobile.live.pojo;

public class Marquee {
}
