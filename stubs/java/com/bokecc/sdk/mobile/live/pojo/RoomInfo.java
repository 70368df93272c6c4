// Stand-in for the bokecc (CC) live SDK's com.bokecc.sdk.mobile.live.pojo.RoomInfo: the room a login
// entered. The stand-in knows a room only by its id, so its name is empty.
package com.bokecc.sdk.mobile.live.pojo;

public class RoomInfo {
    private final String name;

    public RoomInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
