package com.bokecc.livemodule.download;

import android.os.Handler;
import android.os.Looper;

import com.bokecc.livemodule.interf.OnGetHttpDataListener;
import com.ixrovia.common.CommonApplication;
import com.ixrovia.common.UrlConfig;
import com.liulishuo.filedownloader.BaseDownloadTask;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The CC replay's offline file: where to fetch it (sendPost), and starting its download
 * (startDownLoad); plus the small file helpers of the handout view.
 */
public class HttpUtils {

    /**
     * Path of the CC replay-address service below the common module's server (the system property
     * "common.baseUrl", else UrlConfig.baseUrl).
     */
    private static final String CC_REPLAY_ADDRESS = "cc/replay/address";
    /**
     * Live platform of the CC downloads (0 is TalkFun).
     */
    private static final int CC_PLATFORM = 1;

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Asks for the .ccr file of the replay recordId of the CC user ccId. The answer comes on
     * OkHttp's thread: onSuccess(url, title), or onError with the reason.
     */
    public static void sendPost(String recordId, String ccId, final OnGetHttpDataListener listener) {
        String baseUrl = System.getProperty("common.baseUrl", UrlConfig.baseUrl);
        FormBody body = new FormBody.Builder()
                .add("recordId", recordId == null ? "" : recordId)
                .add("ccId", ccId == null ? "" : ccId)
                .build();
        Request request = new Request.Builder().url(baseUrl + CC_REPLAY_ADDRESS).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    JSONObject result = json.optJSONObject("result");
                    if (json.optInt("code") == 200 && result != null && !result.optString("url").isEmpty()) {
                        listener.onSuccess(result.optString("url"), result.optString("title"));
                    } else {
                        listener.onError(json.optString("msg"));
                    }
                } catch (Exception e) {
                    listener.onError(String.valueOf(e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Adds the replay's download (saved as "<title>.ccr" under TasksManager.CC_DOWNLOAD_DIR) and
     * starts it, then tells success(task id, 1) on the main thread. A replay already downloaded and
     * unzipped is not fetched again: show tells so instead.
     */
    public static void startDownLoad(String url, String title, final OnCCListener listener) {
        String name = title + ".ccr";
        String path = TasksManager.CC_DOWNLOAD_DIR + "/" + name;
        final TasksManagerModel model = TasksManager.getImpl().addTask(url, path, name);
        Handler main = new Handler(Looper.getMainLooper());
        if (model.getTaskStatus() == 20) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.show("该回放已下载", true);
                }
            });
            return;
        }
        BaseDownloadTask task = DownloadManager.getImpl().startDownload(url, path);
        TasksManager.getImpl().addDownloadTask(task);
        task.start();
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.success(model.getId(), CC_PLATFORM);
            }
        });
    }

    /**
     * Lower-case hex md5 of the text.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Saves the stream as fileName in the app's cache folder and returns that file; when the copy
     * fails the file is removed, so it does not exist.
     */
    public static File writeFile(InputStream in, String fileName) {
        File file = new File(CommonApplication.getAppContext().getCacheDir(), fileName);
        byte[] buffer = new byte[8192];
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            file.delete();
        }
        return file;
    }

    /**
     * Outcome of startDownLoad.
     */
    public interface OnCCListener {
        void show(String msg, boolean show);

        void success(int ccId, int livePlatform);
    }
}
