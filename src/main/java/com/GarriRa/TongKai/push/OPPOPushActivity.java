/*
 * Opened from a push notification, this activity copies every extra in its launch intent into a
 * string map. It logs the map, passes it as JSON to IntentUtils.goRN, and then finishes, so the
 * layout is shown only briefly.
 */
package com.GarriRa.TongKai.push;

import android.os.Bundle;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.activity.base.BaseActivity;
import com.GarriRa.TongKai.util.IntentUtils;
import com.google.gson.Gson;
import com.hdl.elog.ELog;

import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

public class OPPOPushActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mi_push);
        // With no extras the activity forwards nothing and only finishes.
        if (getIntent().getExtras() != null) {
            Bundle oppoBundle = getIntent().getExtras();
            Set<String> keys = oppoBundle.keySet();
            HashMap<String, String> params = new HashMap<>();
            if (keys != null) {
                for (String key : keys) {
                    // A non-string extra is forwarded as its text; a null one stays null.
                    params.put(key, Objects.toString(oppoBundle.get(key), null));
                }
            }

            ELog.e("test", "hm的值是：" + params.toString());
            // finish() runs right after forwarding, so the activity never stays on the back stack.
            IntentUtils.goRN(this, new Gson().toJson(params));
            finish();
        } else {
            finish();
        }

    }
}
