// Stand-in for the ShanYan one-key login SDK's com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface:
// the click callback of a custom view added to the login page.
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {

    void onClick(Context context, View view);
}
