// Stand-in for the bokecc (CC) live SDK's com.bokecc.sdk.mobile.live.pojo.PublishInfo: the live
// room's broadcast state handed to the login listener (the app reads nothing from it).
package com.bokecc.sdk.mobile.live.pojo;

public class PublishInfo {
}
