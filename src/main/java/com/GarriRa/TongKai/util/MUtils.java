package com.GarriRa.TongKai.util;

import com.GarriRa.TongKai.entity.M3U8;
import com.GarriRa.TongKai.entity.M3U8Ts;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MUtils {

    /**
     * 解析m3u8文件
     *
     * @param url     网络访问地址
     * @param m3U8Dir m3文件路径
     */
    public static Map<String, Object> parseIndex(String url, String lessonId, String m3U8Dir, String videoTsDir) throws IOException {
        // Returns null on any non-200 response. Nested playlists are followed recursively, so only
        // the innermost one is saved. The map holds "bean" (parsed M3U8) and "name" (saved file
        // name). Blank lines are passed over.
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            // URL after redirects, so relative segment names resolve against the final location.
            String realUrl = conn.getURL().toString();

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // Example: ".../v/index.m3u8" gives ".../v/".
            String basepath = realUrl.substring(0, realUrl.lastIndexOf("/") + 1);
            String line;
            float seconds = 0;
            int sequence = 0;
            M3U8 playlist = new M3U8();
            playlist.setBasepath(basepath);
            StringBuffer buf = new StringBuffer();
            try {
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("#")) {
                        buf.append(line + "\r\n");
                        if (line.startsWith("#EXTINF:")) {
                            // Strips "#EXTINF:" (8 characters) and the comma with any title after
                            // it: "#EXTINF:9.5," and "#EXTINF:9.5,Intro" give 9.5.
                            line = line.substring(8);
                            if (line.contains(",")) {
                                line = line.substring(0, line.indexOf(","));
                            }
                            seconds = Float.parseFloat(line);
                            sequence++;
                        }
                    } else if (line.trim().length() > 0) {//出现一个以.m3u8结尾的文件名时
                        //直接将url转为m3u8文件的url再解析一遍
                        if (line.endsWith("m3u8")) {
                            // Resolved against the playlist's address, so an absolute URL stays
                            // as it is.
                            return parseIndex(new URL(conn.getURL(), line).toString(), lessonId, m3U8Dir, videoTsDir);
                        } else {
                            // The segment keeps its real name for the request; the local copy points at
                            // the file it is saved as.
                            M3U8Ts m3U8Ts = new M3U8Ts(line, seconds, sequence);
                            buf.append("file://" + videoTsDir + File.separator + lessonId + File.separator + m3U8Ts.getFileName() + "\r\n");
                            playlist.addTs(m3U8Ts);
                            // Resets the duration so each segment carries only its own EXTINF value.
                            seconds = 0;
                        }
                    }
                }
            } finally {
                reader.close();
            }
            //保存最终的m3u8文件
            String m3u8Name = getM3u8Name(realUrl, lessonId);

            // The lessonId folder must already exist, or FileWriter throws.
            File file = new File(m3U8Dir + File.separator + lessonId + File.separator + m3u8Name);
            BufferedWriter outputStream = new BufferedWriter(new FileWriter(file));
            try {
                outputStream.write(buf.toString());
            } finally {
                outputStream.close();
            }

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("bean", playlist);
            map.put("name", m3u8Name);
            return map;
        }
        return null;
    }

    /**
     * 获取m3u8名字<br/>
     * 1.如果地址中有.m3u8文件名,使用该文件名<br/>
     * 2.如果没有文件名,使用课时id作为文件名<br/>
     */
    static String getM3u8Name(String realUrl, String lessonId) {
        // Uses the last path segment if it contains ".m3u8", so ".../a/index.m3u8" gives
        // "index.m3u8". Otherwise, or on any exception, the name is lessonId + ".m3u8".
        try {
            String[] split = realUrl.split("/");
            String lastPart = split[split.length - 1];
            if (split.length > 0 && lastPart.contains(".m3u8")) {
                return lastPart;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lessonId + ".m3u8";
    }

}
