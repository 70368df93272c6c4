/*
 * Shows a bottom-anchored, full-width share sheet and forwards the chosen target to the
 * WeChatShareUtils singleton, which sends a webpage link either to a chat or to the timeline. The
 * class is a lazily created singleton that holds no state beyond its own instance. showShareDialog
 * inflates the layout, sizes the window through setDialogWidth, wires three buttons that each
 * dismiss the dialog first, and then shows it.
 */
package com.ixrovia.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class CommonDialog {

    private static CommonDialog dialogManger;

    private CommonDialog() {
    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static CommonDialog getInstance() {
        if (dialogManger == null) {
            dialogManger = new CommonDialog();
            return dialogManger;
        }
        return dialogManger;
    }

    public void showShareDialog(final Context context, final String title, final String desc, final String url) {

        View view = View.inflate(context, R.layout.dialog_share, null);
        final Dialog dialog = new Dialog(context, R.style.DialogCommon);
        dialog.setContentView(view);
        // A factor of 1.00 sets the window width to the full display width in pixels, for example
        // 1080 on a screen 1080 pixels wide.
        setDialogWidth(context, 1.00, dialog);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.shareToWeChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Installation is checked only after the dialog has closed, so a missing app
                // leaves just a short toast and no share request is sent.
                if (!WeChatShareUtils.instance().isWxAppInstall()) {
                    Toast.makeText(context, "微信未安装，不能分享", Toast.LENGTH_SHORT).show();
                } else {
                    WeChatShareUtils.instance().WXSceneSession(title, desc, url);
                }
            }
        });
        view.findViewById(R.id.shareToCircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!WeChatShareUtils.instance().isWxAppInstall()) {
                    Toast.makeText(context, "微信未安装，不能分享", Toast.LENGTH_SHORT).show();
                } else {
                    // Same flow as the chat button, but the request targets the timeline scene.
                    WeChatShareUtils.instance().WXSceneTimeline(title, desc, url);
                }
            }
        });
        dialog.show();
    }

    /**
     * context must be an Activity because it is cast to read the display metrics; any other
     * Context throws ClassCastException.
     */
    public void setDialogWidth(Context context, double widthPercent, Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The cast truncates toward zero: 1080 pixels at 0.85 gives 918, and 1.00 gives the full
        // 1080.
        int iWidth = (int) (dm.widthPixels * widthPercent);
        if (dialogWindow != null) {
            WindowManager.LayoutParams p = dialogWindow.getAttributes();     //获取对话框当前的参数值
            p.width = iWidth;                                        //宽度设置为屏幕宽度的比例
            dialogWindow.setAttributes(p);
        }
    }
}
