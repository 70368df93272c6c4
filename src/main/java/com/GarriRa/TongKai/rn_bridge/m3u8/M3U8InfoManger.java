/*
 * Hands out one shared manager that parses lesson playlists one at a time on its own worker thread
 * and reports each result back on the main thread. A call first posts onStart to the main looper
 * and then queues the parse. The result map's "bean" and "name" entries go to onSuccess. A null
 * map or any thrown exception goes to onError with the lesson id.
 */
package com.GarriRa.TongKai.rn_bridge.m3u8;

import android.os.Handler;
import android.os.Looper;

import com.GarriRa.TongKai.entity.M3U8;
import com.GarriRa.TongKai.interfaces.OnM3U8InfoListener;
import com.GarriRa.TongKai.util.MUtils;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches a lesson's playlist and parses it with MUtils.parseIndex (which also saves the local
 * copy under m3U8Dir/lessonId) on a background thread; the listener is called on the main thread.
 */
public class M3U8InfoManger {
    /**
     * Created lazily by getInstance, which is synchronized so that two first callers cannot each
     * build a manager.
     */
    private static M3U8InfoManger instance;
    /**
     * A single worker thread, so lessons queued back to back are parsed in the order asked and
     * never at the same time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private M3U8InfoManger() {
    }

    public static synchronized M3U8InfoManger getInstance() {
        if (instance == null) {
            instance = new M3U8InfoManger();
        }
        return instance;
    }

    public void getM3U8Info(final String url, final String lessonId, final String m3U8Dir, final String videoTsDir, final OnM3U8InfoListener listener) {
        // Both this post and the result post below go through the same main-thread handler, so
        // onStart runs before onSuccess or onError for the same call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(lessonId);
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Map<String, Object> map = MUtils.parseIndex(url, lessonId, m3U8Dir, videoTsDir);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // parseIndex can return null instead of throwing, and that case
                            // becomes an error that carries the url.
                            if (map == null) {
                                listener.onError(lessonId, new Throwable("获取m3u8文件失败:" + url));
                            } else {
                                listener.onSuccess((M3U8) map.get("bean"), (String) map.get("name"));
                            }
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(lessonId, e);
                        }
                    });
                }
            }
        });
    }
}
