/*
 * A progress dialog for a download. The caller passes raw byte counts to setDMax and setDProgress,
 * which scale them to kilobytes or megabytes, and a handler created in onCreate redraws the bar,
 * the size text and the percentage. Showing the dialog runs onCreate, which must happen before
 * setDProgress, since that method posts to the handler. The cancel row only forwards to the
 * TextClick callback and leaves dismissing to the caller.
 */
package com.GarriRa.TongKai.rn_bridge.download_apk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.GarriRa.TongKai.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.DecimalFormat;

public class DownLoadProgressDialog extends Dialog {


    private ProgressBar mProgress;
    private TextView mProgressNum;
    private TextView mProgressPercent;

    /**
     * Byte counts of a kilobyte and a megabyte; unit holds one of them as the divisor for both
     * values.
     */
    public static final int k = 1024;
    public static final int M = 1024 * 1024;
    private int unit = k;
    /**
     * dMax and dProgress are stored already divided by unit.
     */
    private double dMax;
    private double dProgress;
    private int prev = 0;




    private Context context;
    private TextClick click;

    public interface TextClick {
        void close();
    }

    private Handler mViewUpdateHandler;

    public DownLoadProgressDialog(Context context, TextClick click) {
        super(context, R.style.Dialog);
        this.context = context;
        this.click = click;
    }

    private static final DecimalFormat df = new DecimalFormat("###.##");

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewUpdateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Before setDMax, dMax is 0, so percent is NaN. Casting NaN to int gives 0, so the
                // first draw from onCreate shows 0% and 0k/0k.
                double percent = dProgress / dMax;
                mProgress.setProgress((int) (percent * 100));
                // df keeps at most two decimals, so 2.5 and 5.0 print as 2.5M/5M.
                mProgressNum.setText(df.format(dProgress) + (unit == k ? "k" : "M") + "/" + df.format(dMax)
                        + (unit == k ? "k" : "M"));

                prev = (int) (percent * 100);
                mProgressPercent.setText(prev + "%");

            }

        };

        View view = View.inflate(context, R.layout.download_progress_dialog_layout, null);
        mProgress = view.findViewById(R.id.download_progress);
        mProgressNum = view.findViewById(R.id.download_progress_num);
        mProgressPercent = view.findViewById(R.id.download_progress_percent);

        LinearLayout cancelButton = view.findViewById(R.id.text_cancel);

        onProgressChanged();
        setContentView(view);
        setDialogWidth(context, 0.9, this);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                click.close();
            }
        });
    }

    /**
     * The context is cast to Activity to read the screen width, so any other context throws
     * ClassCastException. A ratio of 0.9 makes the window 90% of the screen width.
     */
    public void setDialogWidth(Context context, double widthRatio, Dialog dialog) {

        Window dialogWindow = dialog.getWindow();

        DisplayMetrics dm = new DisplayMetrics();

        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        int iWidth = (int) (dm.widthPixels * widthRatio);

        if (dialogWindow != null){

            WindowManager.LayoutParams p = dialogWindow.getAttributes();

            p.width = iWidth;

            dialogWindow.setAttributes(p);

        }

    }

    private void onProgressChanged() {
        mViewUpdateHandler.sendEmptyMessage(0);
    }

    public double getDMax() {
        return dMax;
    }

    public double getDProgress() {
        return dProgress;
    }

    /**
     * Example: 5,242,880 bytes exceeds 1M, so unit becomes M and dMax 5.0. A size of 1M or less
     * stays in kilobytes.
     */
    public void setDMax(double max) {
        if (max > 1 * M) {
            unit = M;
        } else {
            unit = k;
        }
        dMax =  max/ unit;
    }

    /**
     * Divides by the unit chosen by the last setDMax, so setDMax must come first. With the example
     * above, 2,621,440 bytes gives 2.5, which shows as 50%.
     */
    public void setDProgress(double progress) {
        dProgress = progress/ unit;
        onProgressChanged();
    }
}
