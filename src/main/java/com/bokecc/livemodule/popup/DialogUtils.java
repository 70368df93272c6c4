/*
 * Lazily created singleton that builds two dialogs on the given context. The receive-info dialog
 * shows text and an image loaded by Glide, with cancel and save buttons, at 70% of screen width.
 * The control-setup dialog spans the full width, is pinned to the top and holds a translucent
 * panel about a third of the screen tall. Both apply DialogStyle, size the window through
 * setDialogWidth and report clicks and shows to VdsAgent. Because setDialogWidth casts the context
 * to Activity, both builders need an Activity context.
 */
package com.bokecc.livemodule.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bokecc.livemodule.R;
import com.bokecc.livemodule.interf.OnSureListener;
import com.bokecc.livemodule.utils.DensityUtil;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class DialogUtils {
    private static DialogUtils instance;

    /**
     * The instance is created on the first call; every later call returns that same object.
     */
    public static DialogUtils getInstance() {
        if (instance == null) {
            instance = new DialogUtils();
        }
        return instance;
    }

    private DialogUtils() {
    }

    /**
     * Width is the display's widthPixels times percent, truncated: 1080 × 0.7 gives 756. A
     * window-less dialog keeps its default size.
     */
    private void setDialogWidth(Context context, double percent, Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int iWidth = (int) (dm.widthPixels * percent);
        if (dialogWindow != null) {
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.width = iWidth;
            dialogWindow.setAttributes(p);
        }
    }

    public void showReceiveInfoDialog(Context mContext, String imgUrl, String text, final OnSureListener listener) {
        final Dialog dialog = new Dialog(mContext, R.style.DialogStyle);
        View inflate = View.inflate(mContext, R.layout.layout_receiving_info_dialog, null);
        dialog.setContentView(inflate);
        TextView textView = inflate.findViewById(R.id.text);
        textView.setText(text);
        inflate.findViewById(R.id.cancelImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        inflate.findViewById(R.id.tvSaveImage).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The listener is optional; the dialog is dismissed either way.
                if (listener != null) {
                    listener.sure();
                }
                dialog.dismiss();
            }
        });
        ImageView iconImageView = inflate.findViewById(R.id.iconImageView);
        // Glide loads the image asynchronously, so the dialog may appear before the icon is
        // filled.
        Glide.with(mContext).load(imgUrl).into(iconImageView);
        setDialogWidth(mContext, 0.7, dialog);
        // A cancelable dialog can also be closed with the back key, without calling the listener.
        dialog.setCancelable(true);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    public void showControlSetup(Context mContext) {
        final Dialog dialog = new Dialog(mContext, R.style.DialogStyle);
        View inflate = View.inflate(mContext, R.layout.layout_control_setup, null);
        dialog.setContentView(inflate);
        // A percent of 1 makes the dialog as wide as the screen.
        setDialogWidth(mContext, 1, dialog);

        View setUpView = inflate.findViewById(R.id.setUpView);
        TextView textView = inflate.findViewById(R.id.tvKnow);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        ViewGroup.LayoutParams layoutParams = setUpView.getLayoutParams();
        // Height is a third of DensityUtil.getHeight minus 10dp: with a height of 1920 and dp2px
        // returning 30, the panel is 610 tall.
        layoutParams.height = DensityUtil.getHeight(mContext) / 3 - DensityUtil.dp2px(mContext, 10);
        setUpView.setLayoutParams(layoutParams);
        // mutate() gives this view its own drawable state, so setting alpha to 80 of 255 does not
        // alter other users of the same background.
        setUpView.getBackground().mutate().setAlpha(80);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setAttributes(lp);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

}
