/*
 * Builds the visual configuration for the ShanYan one-tap login screen. It loads the logo and
 * close-icon drawables and inflates a custom panel of alternative login entries. The panel's
 * buttons are wired to the caller's listener, and the panel is attached to the built config. The
 * config is returned as the only element of an Object array. The vertical positions of the number
 * field, slogan and login button all come from one offset based on half the screen height. The
 * panel's WeChat entry appears only when WeChat is installed.
 */
package com.GarriRa.TongKai.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.interfaces.OnLoginTypeListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrovia.common.WeChatShareUtils;

public class ConfigUtils {


    public static Object[] getCJSConfig(Context mContext, OnLoginTypeListener listener) {
        Drawable logoImgPath = mContext.getResources().getDrawable(R.mipmap.login_logo);

        // All three vertical offsets hang off this value. If AbScreenUtils.getScreenHeight returns
        // 1600, the button sits at 700, the number field at 660 and the slogan at 640, so the
        // number field and slogan always stay 40 and 60 units above the button.
        int logBtnOffsetY = AbScreenUtils.getScreenHeight(mContext, true) / 2 - 100;

        Drawable navReturnImgPath = mContext.getResources().getDrawable(R.mipmap.close);

        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.relative_item_view, null);
        // The panel fills the parent except for a 325dp top margin and a 100dp bottom margin. It
        // is therefore laid out in the band below the logo and login button and above the privacy
        // text at the bottom.
        RelativeLayout.LayoutParams layoutParamsOther = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParamsOther.setMargins(0, AbScreenUtils.dp2px(mContext, 325f), 0, AbScreenUtils.dp2px(mContext, 100f));
        layoutParamsOther.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.setLayoutParams(layoutParamsOther);

        // This runs before the builder so that visibility and click listeners are already set on
        // the same view instance that addCustomView receives.
        otherLogin(mContext, relativeLayout, listener);

        ShanYanUIConfig config = new ShanYanUIConfig.Builder()
                .setNavColor(Color.parseColor("#ffffff"))//设置导航栏颜色
                .setNavText("一键登录")
                .setNavTextColor(0xFF080808)
                .setNavReturnImgPath(navReturnImgPath)
                .setNavReturnBtnWidth(20)
                .setNavReturnBtnHeight(20)
                .setLogoImgPath(logoImgPath)
                .setLogoWidth(91)
                .setLogoHeight(91)
                .setLogoOffsetY(60)
                .setLogoHidden(false)
                .setNumberColor(0xFF3C3C3C)
                .setNumFieldOffsetY(logBtnOffsetY - 40)
                .setNumberSize(18)
                .setSloganTextColor(0xFF999999)
                .setSloganOffsetY(logBtnOffsetY - 60)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(0xFFFFFFFF)
                .setLogBtnOffsetY(logBtnOffsetY)
                .setLogBtnTextSize(18)
                .setLogBtnHeight(49)
                .setLogBtnWidth(AbScreenUtils.getScreenWidth(mContext, true) - 60)
                .setAppPrivacyOne("考了个会计用户协议", "https://app.example/i/termsService")
                .setAppPrivacyColor(0xFF909090, 0xFF3C3C3C)
                .setPrivacyOffsetBottomY(15)
                .setPrivacyState(true)
                .setPrivacyOffsetX(24)
                .setCheckBoxHidden(true)
                .setPrivacyText("登录即表示同意", "和", "、", "、", "并授权考了个会计获取本手机号码")
                .addCustomView(relativeLayout, false, false, null)
                .build();


        // Callers get an array rather than the config itself and must read element 0 and cast it
        // back to ShanYanUIConfig.
        return new Object[]{config};
    }


    /**
     * Looks up the three entries by id in the inflated panel, so the layout must contain message,
     * userCode and wechat. Each entry reports a fixed code to the listener: 1, 2 or 3.
     */
    private static void otherLogin(Context mContext, RelativeLayout relativeLayout, OnLoginTypeListener listener) {
        View message = relativeLayout.findViewById(R.id.message);
        View userCode = relativeLayout.findViewById(R.id.userCode);
        View wechat = relativeLayout.findViewById(R.id.wechat);

        // The visibility is decided once, when the panel is built. Installing or removing WeChat
        // afterwards does not change a panel that has already been built.
        if (WeChatShareUtils.instance().isWxAppInstall()) {
            wechat.setVisibility(View.VISIBLE);
        } else {
            wechat.setVisibility(View.GONE);
        }

        message.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is reported to the GrowingIO tracking agent before the listener is
                // called. The same pattern repeats in the other two handlers.
                VdsAgent.onClick(this, v);
                //使用短信登录
                listener.onLoginTypeClick(1);
            }
        });

        userCode.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //使用账号密码登录
                listener.onLoginTypeClick(2);
            }
        });

        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //使用微信登录
                listener.onLoginTypeClick(3);
            }
        });

    }
}
