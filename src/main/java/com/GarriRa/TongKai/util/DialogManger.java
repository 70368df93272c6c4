/*
 * Creates and shows the app's dialogs through one shared instance: a no-network prompt, a
 * two-button confirmation with a delete-count variant, and a bottom share sheet for WeChat. Each
 * method inflates its layout and wires its buttons, then sizes the window to a fraction of screen
 * width before showing it and reporting the show to the tracking agent. Confirm and cancel
 * handlers dismiss the dialog first and then call back. setDialogWidth casts the context to
 * Activity, so every method needs an Activity context, not an application context.
 */
package com.GarriRa.TongKai.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.interfaces.OnDialogListener;
import com.GarriRa.TongKai.interfaces.OnSureListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrovia.common.WeChatShareUtils;

public class DialogManger {

    private DialogManger() {
    }

    /**
     * 用于设置弹窗的宽
     *
     * @param width  占屏幕宽度的比例
     * @param dialog 需要设置的弹窗
     */
    public void setDialogWidth(Context context, double width, Dialog dialog) {
        // A window is only present when the dialog has one; if it is null the width is silently
        // left unchanged.
        Window dialogWindow = dialog.getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The fraction is applied to the display width in pixels and truncated by the int cast.
        // For example, 0.8 on a 1080-pixel-wide display gives 864, and 1.0 gives the full 1080.
        int iWidth = (int) (dm.widthPixels * width);
        if (dialogWindow != null) {
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.width = iWidth;
            dialogWindow.setAttributes(p);
        }
    }

    private static DialogManger dialogManger;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     * There is no locking around the null check.
     */
    public static DialogManger getInstance() {
        if (dialogManger == null) {
            dialogManger = new DialogManger();
        }
        return dialogManger;
    }


    /**
     * The listener's left is called from the tvSet button and right from tvSure. In both handlers
     * the dialog is dismissed before the callback, so whatever the callback opens appears after
     * this dialog has closed.
     */
    public void noNetDialog(Context context, OnDialogListener listener) {

        final Dialog dialog = new Dialog(context, R.style.Dialog);
        View inflate = View.inflate(context, R.layout.dialog_no_net, null);
        dialog.setContentView(inflate);

        inflate.findViewById(R.id.tvSet).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                listener.left();
            }
        });
        inflate.findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                listener.right();
            }
        });

        // The width is applied after setContentView and before show, so the dialog opens at 80% of
        // screen width.
        setDialogWidth(context, 0.8, dialog);
        dialog.show();
        // The show is reported to the tracking agent only after the dialog is actually shown.
        VdsAgent.showDialog(dialog);
    }

    /**
     * Inserts the file count into fixed confirmation text and uses the default title from the
     * three-argument overload.
     */
    public void showM3u8DeleteDialog(Context context, int count, OnSureListener listener) {
        showDialog(context, "您确定要删除这(" + count + "个文件么)", listener);
    }


    /**
     * Supplies a fixed default title so that callers only pass the message.
     */
    public void showDialog(Context context, String content, OnSureListener listener) {
        showDialog(context, content, "提醒", listener);
    }


    /**
     * Reuses the delete-confirmation layout for any message and title. tvCancel triggers cancel
     * and tvSure triggers delete, each after the dialog is dismissed.
     */
    public void showDialog(Context context, String content, String title, OnSureListener listener) {
        View inflate = View.inflate(context, R.layout.dialog_m3u8_delete, null);
        Dialog dialog = new Dialog(context, R.style.Dialog);
        TextView tvContent = inflate.findViewById(R.id.tvDelete);
        TextView tvTitle = inflate.findViewById(R.id.tvTitle);
        tvContent.setText(content);
        tvTitle.setText(title);

        dialog.setContentView(inflate);


        inflate.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                listener.cancel();
            }
        });
        inflate.findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                listener.delete();

            }
        });

        setDialogWidth(context, 0.8, dialog);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * Unlike the other dialogs, this sheet spans the full screen width and is pinned to the bottom
     * edge. Its cancel button only dismisses the dialog and reports nothing back to a caller.
     */
    public void showShareDialog(Context context, String title,String desc,String url) {

        View view = View.inflate(context, R.layout.dialog_share, null);

        Dialog dialog = new Dialog(context, R.style.Dialog);

        dialog.setContentView(view);
        setDialogWidth(context, 1.0, dialog);

        if (dialog.getWindow() != null) {
            // Gravity is set on the window after setContentView and before show, so the sheet
            // opens at the bottom without any later relayout.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }


        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();

            }
        });

        view.findViewById(R.id.shareToWeChat).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Session sends to a WeChat chat, while the circle button uses Timeline. Both pass
                // the same title, description and url, then close the sheet.
                WeChatShareUtils.instance().WXSceneSession(title, desc, url);
                dialog.dismiss();


            }
        });

        view.findViewById(R.id.shareToCircle).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                WeChatShareUtils.instance().WXSceneTimeline(title, desc, url);
                dialog.dismiss();

            }
        });
        dialog.show();
        VdsAgent.showDialog(dialog);
    }
}
