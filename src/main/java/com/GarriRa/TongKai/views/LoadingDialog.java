/*
 * Displays a loading message dialog with the longingDialogStyle theme and the dialog_loading
 * layout, which the user can dismiss with back or an outside touch.
 */
package com.GarriRa.TongKai.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.GarriRa.TongKai.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class LoadingDialog extends Dialog {
    private TextView msgText;

    public LoadingDialog(Context context) {
        super(context, R.style.longingDialogStyle);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_loading);
        msgText = findViewById(R.id.tipTextView);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        if (window ==null){
            return;
        }
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        window.setDimAmount(0);
    }

    /**
     * msgText is set by the constructor, so the text is in place before show().
     */
    public void setMsgTextWithShow(String msg){
        msgText.setText(msg);
        show();
        VdsAgent.showDialog(this);
    }
}
