// Stand-in for the bokecc (CC) live SDK's com.bokecc.sdk.mobile.live.Exception.DWLiveException:
// the error a login listener receives.
package com.bokecc.sdk.mobile.live.Exception;

public class DWLiveException extends Exception {

    public DWLiveException(String message) {
        super(message);
    }
}
