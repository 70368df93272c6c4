// Stand-in for the bokecc (CC) live SDK's com.bokecc.sdk.mobile.live.pojo.Viewer: the signed-in viewer
// handed to the login listener (the app reads nothing from it).
package com.bokecc.sdk.mobile.live.pojo;

public class Viewer {
}
