// Stand-in for the Umeng push SDK's com.umeng.message.IUmengRegisterCallback: the outcome of a
// device registration.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
