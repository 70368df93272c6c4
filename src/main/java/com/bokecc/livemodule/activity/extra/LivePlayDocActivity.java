/*
 * Shows a live room outside of playback. onCreate reads every value from the intent extras, with
 * missing ones becoming empty strings. It fills in the title, teacher name and face, and starts
 * the countdown in VideoNoPlayView, which onDestroy clears. When receiving information is present,
 * a tap opens a dialog. Confirming the dialog downloads that url on a new thread into the public
 * Pictures folder, and a toast reports whether it worked.
 */
package com.bokecc.livemodule.activity.extra;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bokecc.livemodule.R;
import com.bokecc.livemodule.base.BaseAutoActivity;
import com.bokecc.livemodule.download.HttpUtils;
import com.bokecc.livemodule.interf.OnSureListener;
import com.bokecc.livemodule.popup.DialogUtils;
import com.bokecc.livemodule.view.VideoNoPlayView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The CC live room after its login: the live's title and teacher, the countdown to its start, and
 * the material to receive (a picture, e.g. a group's QR code, with its text) that can be saved.
 */
public class LivePlayDocActivity extends BaseAutoActivity {

    private VideoNoPlayView noPlayView;
    private String receivingInformation;
    private String receivingIntro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hideActionBar();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_play_doc);

        // getExtras is null when the intent carries no extras. An empty bundle lets every lookup
        // below fall back to its default.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        receivingInformation = extras.getString("ReceivingInformation", "");
        receivingIntro = extras.getString("ReceivingIntro", "");

        noPlayView = findViewById(R.id.live_no_play_view);
        ((TextView) findViewById(R.id.tv_live_title)).setText(extras.getString("Title", ""));
        ((TextView) findViewById(R.id.tv_teacher_name)).setText(extras.getString("teacherName", ""));
        String faceUrl = extras.getString("faceUrl", "");
        // Glide is asked to load only when there is a url, otherwise the layout's image stays.
        if (!TextUtils.isEmpty(faceUrl)) {
            Glide.with(this).load(faceUrl).into((ImageView) findViewById(R.id.iv_teacher_face));
        }
        noPlayView.startTime(extras.getString("startTime", ""));

        View receiveInfo = findViewById(R.id.tv_receive_info);
        // The button is shown and made clickable only when there is information to show.
        if (!TextUtils.isEmpty(receivingInformation)) {
            receiveInfo.setVisibility(View.VISIBLE);
            receiveInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showReceiveInfo();
                }
            });
        }
    }

    private void showReceiveInfo() {
        DialogUtils.getInstance().showReceiveInfoDialog(this, receivingInformation, receivingIntro, new OnSureListener() {
            @Override
            public void sure() {
                // The url the dialog displays is the same one that gets downloaded.
                saveImage(receivingInformation);
            }
        });
    }

    /**
     * Saves the picture into the shared Pictures folder, off the main thread.
     */
    private void saveImage(final String url) {
        new Thread() {
            @Override
            public void run() {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // The file is named from HttpUtils.md5 of the url, so the same url maps to the
                // same file name.
                File file = new File(dir, HttpUtils.md5(url) + ".jpg");
                Request request = new Request.Builder().url(url).build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    // A non-success reply is thrown so that it takes the same failure path as a
                    // network error.
                    if (!response.isSuccessful()) {
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    // The folder is created only after a successful reply.
                    dir.mkdirs();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        // read returns -1 at the end of the stream, and the loop stops on any
                        // value that is not positive.
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    toast("图片已保存到相册");
                } catch (Exception e) {
                    // Removes a partly written file, so a failed save leaves no broken picture
                    // behind.
                    file.delete();
                    toast("图片保存失败");
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown started in onCreate.
        noPlayView.clearTime();
    }
}
