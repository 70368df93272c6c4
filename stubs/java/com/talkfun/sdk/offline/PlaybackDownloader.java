// Stand-in for the TalkFun SDK's com.talkfun.sdk.offline.PlaybackDownloader: the offline-playback
// downloader. Its download list is what its own storage holds: the JSON array in
// <files dir>/talkfun/downloads.json, one object per download with the fields of DownloadInfoMode
// (id, infoId, title, thumbnailImageUrl, duration, totalSize, finishSize, state, url, path).
// startDownload queues a download (state 3) and fetches its url over HTTP, one at a time (state 1,
// resuming a partial file), into path (default <files dir>/talkfun/<id>), ending finished (5) or
// failed (4); pause and delete stop it. Every change is saved and told to the observer registered
// for that id, on the main thread.
package com.talkfun.sdk.offline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.talkfun.sdk.offline.http.DownLoadManager;
import com.talkfun.sdk.offline.mode.DownloadInfoMode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlaybackDownloader {

    private static final String TAG = "PlaybackDownloader";
    private static final PlaybackDownloader INSTANCE = new PlaybackDownloader();

    private final List<DownloadInfoMode> downloads = new ArrayList<>();
    private final Map<String, DownLoadManager.DownLoadObserver> observers = new ConcurrentHashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private File dir;

    private PlaybackDownloader() {
    }

    public static PlaybackDownloader getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the storage under this context's files dir and loads the download list it holds.
     */
    public synchronized void init(Context context) {
        dir = new File(context.getApplicationContext().getFilesDir(), "talkfun");
        downloads.clear();
        File store = new File(dir, "downloads.json");
        if (!store.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(store)) {
            byte[] bytes = new byte[(int) store.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JSONArray array = new JSONArray(new String(bytes, 0, read, "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                DownloadInfoMode info = new DownloadInfoMode();
                info.id = o.getString("id");
                info.infoId = text(o, "infoId", null);
                info.title = text(o, "title", null);
                info.thumbnailImageUrl = text(o, "thumbnailImageUrl", null);
                info.duration = o.optInt("duration");
                info.totalSize = o.optLong("totalSize");
                info.finishSize = o.optLong("finishSize");
                info.state = o.optInt("state");
                info.url = text(o, "url", null);
                info.path = text(o, "path", new File(dir, info.id).getAbsolutePath());
                downloads.add(info);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "cannot read " + store, e);
        }
    }

    private static String text(JSONObject o, String key, String fallback) throws JSONException {
        return o.isNull(key) ? fallback : o.getString(key);
    }

    public synchronized boolean isInited() {
        return dir != null;
    }

    public synchronized List<DownloadInfoMode> getDownloadList() {
        return new ArrayList<>(downloads);
    }

    public synchronized List<String> getPlaybackIdList() {
        List<String> ids = new ArrayList<>();
        for (DownloadInfoMode info : downloads) {
            ids.add(info.id);
        }
        return ids;
    }

    /**
     * Registers the observer told of the changes of download id (replacing an earlier one).
     */
    public void addDownLoadObserver(String id, DownLoadManager.DownLoadObserver observer) {
        observers.put(id, observer);
    }

    public void removeObserver(String id) {
        observers.remove(id);
    }

    public void removeAllObserver() {
        observers.clear();
    }

    public synchronized void startDownload(String id) {
        DownloadInfoMode info = find(id);
        if (info != null && (info.state == 0 || info.state == 2 || info.state == 4)) {
            queue(info);
            save();
        }
    }

    public synchronized void startAllDownLoad() {
        for (DownloadInfoMode info : downloads) {
            if (info.state == 0 || info.state == 2 || info.state == 4) {
                queue(info);
            }
        }
        save();
    }

    public synchronized void pauseDownload(String id) {
        DownloadInfoMode info = find(id);
        if (info != null && (info.state == 1 || info.state == 3)) {
            info.state = 2;
            save();
            notifyChange(info);
        }
    }

    public synchronized void pauseAllDownload() {
        for (DownloadInfoMode info : downloads) {
            if (info.state == 1 || info.state == 3) {
                info.state = 2;
                notifyChange(info);
            }
        }
        save();
    }

    /**
     * Removes the download from the list and its files from storage.
     */
    public synchronized void deleteDownload(String id) {
        DownloadInfoMode info = find(id);
        if (info == null) {
            return;
        }
        downloads.remove(info);
        new File(info.path).delete();
        new File(dir, info.id + ".thumb").delete();
        save();
        notifyChange(info);
    }

    /**
     * The thumbnail saved with the download, or null when there is none.
     */
    public Bitmap getThumbnailImage(String id, String thumbnailImageUrl) {
        File thumb;
        synchronized (this) {
            if (dir == null) {
                return null;
            }
            thumb = new File(dir, id + ".thumb");
        }
        return thumb.exists() ? BitmapFactory.decodeFile(thumb.getAbsolutePath()) : null;
    }

    private DownloadInfoMode find(String id) {
        for (DownloadInfoMode info : downloads) {
            if (info.id.equals(id)) {
                return info;
            }
        }
        return null;
    }

    private void queue(final DownloadInfoMode info) {
        info.state = 3;
        notifyChange(info);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                download(info);
            }
        });
    }

    /** True while the download is still in the list in the given state. */
    private synchronized boolean isActive(DownloadInfoMode info, int state) {
        return info.state == state && downloads.contains(info);
    }

    private synchronized void finish(DownloadInfoMode info, int state) {
        if (isActive(info, 1)) {
            info.state = state;
            save();
            notifyChange(info);
        }
    }

    private void download(DownloadInfoMode info) {
        synchronized (this) {
            if (!isActive(info, 3)) {
                return;
            }
            info.state = 1;
            save();
            notifyChange(info);
        }
        HttpURLConnection connection = null;
        try {
            if (TextUtils.isEmpty(info.url)) {
                throw new IOException("no url for " + info.id);
            }
            saveThumbnail(info);
            File file = new File(info.path);
            file.getParentFile().mkdirs();
            long done = file.exists() ? file.length() : 0;
            connection = (HttpURLConnection) new URL(info.url).openConnection();
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + info.url);
            }
            long length = connection.getContentLengthLong();
            info.finishSize = done;
            info.totalSize = length >= 0 ? done + length : info.totalSize;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buffer = new byte[8192];
                long lastNotified = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (!isActive(info, 1)) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    info.finishSize += n;
                    long now = System.currentTimeMillis();
                    if (now - lastNotified >= 200) {
                        lastNotified = now;
                        notifyChange(info);
                    }
                }
            }
            if (info.totalSize < info.finishSize) {
                info.totalSize = info.finishSize;
            }
            finish(info, 5);
        } catch (IOException e) {
            Log.e(TAG, "download " + info.id + " failed", e);
            finish(info, 4);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void saveThumbnail(DownloadInfoMode info) {
        File thumb;
        synchronized (this) {
            thumb = new File(dir, info.id + ".thumb");
        }
        if (TextUtils.isEmpty(info.thumbnailImageUrl) || thumb.exists()) {
            return;
        }
        thumb.getParentFile().mkdirs();
        try (InputStream in = new URL(info.thumbnailImageUrl).openStream();
             OutputStream out = new FileOutputStream(thumb)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            thumb.delete();
        }
    }

    private void save() {
        if (dir == null) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (DownloadInfoMode info : downloads) {
                JSONObject o = new JSONObject();
                o.put("id", info.id);
                o.put("infoId", info.infoId);
                o.put("title", info.title);
                o.put("thumbnailImageUrl", info.thumbnailImageUrl);
                o.put("duration", info.duration);
                o.put("totalSize", info.totalSize);
                o.put("finishSize", info.finishSize);
                o.put("state", info.state);
                o.put("url", info.url);
                o.put("path", info.path);
                array.put(o);
            }
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(new File(dir, "downloads.json"))) {
                out.write(array.toString().getBytes("UTF-8"));
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "cannot save the download list", e);
        }
    }

    /**
     * Tells the download's observer, on the main thread, of the download as it is now.
     */
    private void notifyChange(DownloadInfoMode info) {
        final DownloadInfoMode now = new DownloadInfoMode();
        now.id = info.id;
        now.infoId = info.infoId;
        now.title = info.title;
        now.thumbnailImageUrl = info.thumbnailImageUrl;
        now.duration = info.duration;
        now.totalSize = info.totalSize;
        now.finishSize = info.finishSize;
        now.state = info.state;
        now.url = info.url;
        now.path = info.path;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownLoadManager.DownLoadObserver observer = observers.get(now.id);
                if (observer != null) {
                    observer.onDownLoadInfoChange(now);
                }
            }
        });
    }
}
