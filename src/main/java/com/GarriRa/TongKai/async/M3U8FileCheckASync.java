/*
 * Reconciles stored download records with the files on disk in one background pass. With no
 * records at all it removes the whole playlist folder; otherwise each finished download's local
 * playlist is checked. If the playlist file is gone, its files and record are deleted; if any
 * segment file it lists is gone, the record is marked unfinished, its saved segment indexes are
 * pruned and its downloaded length is scaled down before it is saved.
 */
package com.GarriRa.TongKai.async;

import android.os.AsyncTask;

import com.GarriRa.TongKai.config.Config;
import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.entity.M3U8;
import com.GarriRa.TongKai.entity.M3U8Ts;
import com.GarriRa.TongKai.util.AppUtil;
import com.google.gson.Gson;
import com.hdl.elog.ELog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class M3U8FileCheckASync extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            DownLoadInfoDaoUtils downLoadInfoDaoUtils = DownLoadInfoDaoUtils.getInstance();
            List<DownLoadInfo> downLoadInfoList = downLoadInfoDaoUtils.queryAll();
            // With no records, the whole folder under Config.m3u8Url is deleted, and the loop
            // below then does nothing.
            if (downLoadInfoList.size() == 0) {
                String m3u8Url = Config.m3u8Url;
                File file = new File(m3u8Url);
                if (file.exists()) {
                    AppUtil.deleteDirection(m3u8Url);
                }
            }
            for (DownLoadInfo info : downLoadInfoList) {
                // Unfinished downloads are skipped; only completed ones are verified.
                if (!info.isDownloadFinish) {
                    continue;
                }
                String m3u8 = info.m3u8LocalDirUrl + File.separator + info.m3u8FileName;
                File file = new File(m3u8);
                if (!file.exists()) {
                    AppUtil.deleteM3U8File(info);
                    downLoadInfoDaoUtils.deleteDownLoadInfo(info.getId());
                    ELog.e(m3u8 + "文件不存在");
                    ELog.e("m3u8 文件的名字:" + info.m3u8FileName);
                    continue;
                }
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(m3u8));
                    M3U8 playlist = new M3U8();
                    float seconds = 0;
                    int segNum = 0;
                    String line;
                    // Each #EXTINF line sets the duration and advances segNum before its segment
                    // line, so the first segment gets index 1 and each segment is tagged with the
                    // count of EXTINF lines seen so far.
                    while ((line = reader.readLine()) != null) {
                        if (line.startsWith("#")) {
                            // "#EXTINF:" is 8 characters, so "#EXTINF:10.0," becomes "10.0" once
                            // the comma and any title after it are trimmed.
                            if (line.startsWith("#EXTINF:")) {
                                line = line.substring(8);
                                if (line.contains(",")) {
                                    line = line.substring(0, line.indexOf(","));
                                }
                                seconds = Float.parseFloat(line);
                                segNum++;
                            }
                        } else {
                            playlist.addTs(new M3U8Ts(line.split("file://")[1], seconds, segNum));
                            seconds = 0;
                        }
                    }
                    reader.close();

                    int missingCount = 0;
                    List<Integer> missingIndexes = new ArrayList<>();
                    for (M3U8Ts m3U8Ts : playlist.getTsList()) {
                        String tsFileUrl = m3U8Ts.getTrueFile();
                        if (!new File(tsFileUrl).exists()) {
                            ELog.e("这个ts不存在:" + tsFileUrl);
                            missingCount++;
                            missingIndexes.add(m3U8Ts.getIndex());
                        }
                    }
                    if (missingCount != 0) {
                        ELog.e("info:" + info.toString());
                        info.isDownloadFinish = false;
                        List<Integer> tsIndexList = info.getTsIndexList();
                        // remove(i) removes by position, and i-- re-checks the element that
                        // shifted into slot i; for [1,2,3] with 2 missing the list becomes [1,3].
                        for (int i = 0; i < tsIndexList.size(); i++) {
                            Integer index = tsIndexList.get(i);
                            if (missingIndexes.contains(index)) {
                                tsIndexList.remove(i);
                                i--;
                            }
                        }
                        info.tsIndexList2StrCache = new Gson().toJson(tsIndexList);
                        // The length is scaled by the share of segments still present: a length of
                        // 1000 with tsNumber 10 and 2 missing gives 1000 * 8 / 10 = 800.
                        info.curDownloadLength = (long) (info.curDownloadLength * (info.tsNumber - missingCount) * 1.0f / info.tsNumber);
                        downLoadInfoDaoUtils.updateInfo(info);
                    }
                } catch (Exception e) {
                    ELog.e(e.getMessage());
                }
            }

        } catch (Exception e) {
            ELog.e(e.getMessage());
        }
        return null;
    }
}
