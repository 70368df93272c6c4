/*
 * Shows short on-screen messages as Android Toasts in three forms: a white-text TextView over the
 * toast_bg drawable at top, center or default gravity; the inflated layout_toast layout with its
 * icon hidden; and the stock Toast.makeText. Each show() is followed by VdsAgent.showToast on the
 * same Toast. Calls from other threads are posted to the main looper. The two ...WithSecond
 * methods share the static preTime, so a message within five seconds of the last accepted one is
 * dropped.
 */
package com.GarriRa.TongKai.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.GarriRa.TongKai.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class ToastUtils {

    public static void makeTextTop(Context ctx, String text) {
        makeText(ctx, text, "top");
    }

    public static void makeTextCenter(Context ctx, String text) {
        makeText(ctx, text, "center");
    }

    public static void makeText(Context ctx, String text) {
        makeText(ctx, text, null);
    }

    /**
     * A null ctx shows nothing, but text is not checked, so a null or empty string still shows an
     * empty bubble.
     */
    public static void makeText(Context ctx, String text, String position) {
        if (ctx != null) {
            Toast mToast = new Toast(ctx);

            TextView textView = new TextView(ctx);
            textView.setBackgroundResource(R.drawable.toast_bg);
            textView.setTextColor(Color.WHITE);
            textView.setText(text);
            // setTextSize(float) takes scaled pixels, so the size 20 follows the user's font
            // scale.
            textView.setTextSize(20);
            int horizontalPadding = AppUtil.dp2px(ctx, 20);
            int verticalPadding = AppUtil.dp2px(ctx, 10);

            textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            // A null or unknown position keeps the default Toast position. "top" places it 30dp below
            // the top edge.
            if ("top".equals(position)) {
                mToast.setGravity(Gravity.TOP, 0, AppUtil.dp2px(ctx, 30));
            } else if ("center".equals(position)) {
                mToast.setGravity(Gravity.CENTER, 0, 0);
            }

            mToast.setView(textView);
            mToast.show();
            VdsAgent.showToast(mToast);
        }
    }

    /**
     * 显示自定义布局的Toast
     */
    public static void show(Context ctx, String msg) {
        if (ctx != null) {

            LayoutInflater layoutInflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                // Inflating with a null parent means the root's layout_ attributes from the XML
                // are not applied.
                View view = layoutInflater.inflate(R.layout.layout_toast, null);
                TextView text = view.findViewById(R.id.toast_text);
                ImageView icon = view.findViewById(R.id.toast_icon);
                // The icon is always hidden here, so only the message text shows.
                icon.setVisibility(View.GONE);
                text.setText(msg);

                Toast toast = new Toast(ctx);
                toast.setView(view);
                toast.show();
                VdsAgent.showToast(toast);
            }
        }
    }

    /**
     * 只能在主线程中执行
     * @param str
     */
    public static void showToast(String str,Context context){
        // Null or empty text, or a null context, shows nothing.
        if (TextUtils.isEmpty(str) || context == null){
            return;
        }
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * 可以在子线程中执行
     * @param str
     */
    public static void toastOnUiThread(final String str, final Context context) {
        boolean onMainThread = checkOnMainThread();
        // Off the main thread the toast is posted to the main looper and appears after this method
        // returns; on the main thread it shows at once.
        if (!onMainThread) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(str, context);
                }
            });
        } else {
            showToast(str, context);
        }
    }

    /**
     * Time in epoch milliseconds of the last accepted throttled toast, shared by
     * toastOnUiThreadWithSecond and showToastWithSecond; it starts at 0, so the first call always
     * passes.
     */
    private static long preTime;
    /**
     * 可以在子线程中执行
     * @param str
     */
    public static void toastOnUiThreadWithSecond(final String str, final Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: with a toast accepted at 10000 ms, a call at 13000 ms gives 3000 < 5000 and is
        // dropped, while a call at 15000 ms passes.
        if (currentTimeMillis - preTime < 5 * 1000){
            return;
        }
        // The window restarts before the thread check and before showToast's empty-text test, so
        // an empty message, or one still waiting on the main looper, blocks others for five
        // seconds.
        preTime = System.currentTimeMillis();
        boolean onMainThread = checkOnMainThread();
        if (!onMainThread) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(str, context);
                }
            });
        } else {
            showToast(str, context);
        }
    }

    /**
     * Uses the same five-second gate, but shows the toast on the calling thread without posting to
     * the main looper.
     */
    public static void showToastWithSecond(String str,Context context){
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - preTime < 5 * 1000){
            return;
        }
        preTime = System.currentTimeMillis();
        showToast(str, context);
    }

    protected static boolean checkOnMainThread() {
        boolean flag;
        // A thread without a looper gets null from myLooper, which never equals the main looper,
        // so it counts as off the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }
}
