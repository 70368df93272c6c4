/*
 * Describes one downloaded or downloading video: its source url and ids, local m3u8 and ts
 * locations, progress counters and the list of ts indexes. The list of ts indexes is kept as a
 * JSON string in tsIndexList2StrCache and turned back into a list on each call to getTsIndexList.
 * Objects are built either with every stored value through the full constructor, or with just the
 * source and ids through the five-argument one. After that, progress is updated through the
 * setters or the public fields.
 */
package com.GarriRa.TongKai.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DownLoadInfo {
  /**
   * Starts at -1 and stays there unless the full constructor or setSortIndex assigns it, so the
   * default constructor and the five-argument one both leave it at -1.
   */
  public int sortIndex = -1;

  /**
   * getTsIndexList does not read this field; that method decodes tsIndexList2StrCache instead, and
   * no constructor shown assigns this field.
   */
  public List<Integer> tsIndexList;

  private Long id;
  private String url;
  private String mediaId;
  public boolean isDownloadFinish;
  public int tsNumber;
  public int curTsIndex;

  public String title;

  public long curDownloadLength;
  //.m3u8文件的名称
  public String m3u8FileName;
  //.m3u8文件的本地 url
  public String m3u8LocalDirUrl;
  //.ts文件保存地址
  public String videoTsLocalDirUrl;

  /**
   * JSON array text for the ts index list, such as "[0,3,7]"; it is the only source getTsIndexList
   * reads from.
   */
  public String tsIndexList2StrCache;

  public String lessonId;

  public String courseId;
  //视屏总时长
  public int totalTime;

  public int playTime;
  //文件大小
  public long fileSize;


  /**
   * Parses the cached JSON anew on every call, so each call returns a separate list. Editing that
   * list does not change this object; write the new JSON back with setTsIndexList2StrCache to keep
   * the change. A null or empty cache gives a new empty list, and "[0,3,7]" gives [0, 3, 7].
   */
  public List<Integer> getTsIndexList() {
    if (TextUtils.isEmpty(this.tsIndexList2StrCache)) return new ArrayList<>();
    Gson gson = new Gson();
    // Gson needs the full generic type List<Integer> here; with a plain List it would fill the
    // list with Double values.
    Type integerListType = new TypeToken<List<Integer>>() {
    }.getType();
    return gson.fromJson(this.tsIndexList2StrCache, integerListType);
  }


  /**
   * Arguments follow the order of this parameter list, not the field order; sortIndex and fileSize
   * come last. Every field except tsIndexList is assigned.
   */
  public DownLoadInfo(Long id, String url, String mediaId,
                      boolean isDownloadFinish, int tsNumber, int curTsIndex,
                      String title, long curDownloadLength, String m3u8FileName,
                      String m3u8LocalDirUrl, String videoTsLocalDirUrl,
                      String tsIndexList2StrCache, String lessonId,
                      String courseId, int totalTime, int playTime,
                      int sortIndex, long fileSize) {
    this.id = id;
    this.url = url;
    this.mediaId = mediaId;
    this.isDownloadFinish = isDownloadFinish;
    this.tsNumber = tsNumber;
    this.curTsIndex = curTsIndex;
    this.title = title;
    this.curDownloadLength = curDownloadLength;
    this.m3u8FileName = m3u8FileName;
    this.m3u8LocalDirUrl = m3u8LocalDirUrl;
    this.videoTsLocalDirUrl = videoTsLocalDirUrl;
    this.tsIndexList2StrCache = tsIndexList2StrCache;
    this.lessonId = lessonId;
    this.courseId = courseId;
    this.totalTime = totalTime;
    this.playTime = playTime;
    this.sortIndex = sortIndex;
    this.fileSize = fileSize;
  }
  public DownLoadInfo() {
  }


  /**
   * Sets only the url, ids and title, so id stays null, sortIndex stays -1, the numbers stay 0 and
   * isDownloadFinish stays false.
   */
  public DownLoadInfo(String url, String mediaId, String title, String lessonId,
                      String courseId){
    this.url = url;
    this.mediaId = mediaId;
    this.title = title;
    this.lessonId = lessonId;
    this.courseId = courseId;
  }

  public Long getId() {
    return this.id;
  }

  public String getUrl() {
    return this.url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getMediaId() {
    return this.mediaId;
  }

  public void setMediaId(String mediaId) {
    this.mediaId = mediaId;
  }

  public boolean getIsDownloadFinish() {
    return this.isDownloadFinish;
  }

  public void setIsDownloadFinish(boolean isDownloadFinish) {
    this.isDownloadFinish = isDownloadFinish;
  }

  public int getTsNumber() {
    return this.tsNumber;
  }

  public void setTsNumber(int tsNumber) {
    this.tsNumber = tsNumber;
  }

  public int getCurTsIndex() {
    return this.curTsIndex;
  }

  public void setCurTsIndex(int curTsIndex) {
    this.curTsIndex = curTsIndex;
  }

  public String getTitle() {
    return this.title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public long getCurDownloadLength() {
    return this.curDownloadLength;
  }

  public void setCurDownloadLength(long curDownloadLength) {
    this.curDownloadLength = curDownloadLength;
  }

  public String getM3u8FileName() {
    return this.m3u8FileName;
  }

  public void setM3u8FileName(String m3u8FileName) {
    this.m3u8FileName = m3u8FileName;
  }

  public String getM3u8LocalDirUrl() {
    return this.m3u8LocalDirUrl;
  }

  public void setM3u8LocalDirUrl(String m3u8LocalDirUrl) {
    this.m3u8LocalDirUrl = m3u8LocalDirUrl;
  }

  public String getVideoTsLocalDirUrl() {
    return this.videoTsLocalDirUrl;
  }

  public void setVideoTsLocalDirUrl(String videoTsLocalDirUrl) {
    this.videoTsLocalDirUrl = videoTsLocalDirUrl;
  }

  public String getLessonId() {
    return this.lessonId;
  }

  public void setLessonId(String lessonId) {
    this.lessonId = lessonId;
  }

  public String getCourseId() {
    return this.courseId;
  }

  public void setCourseId(String courseId) {
    this.courseId = courseId;
  }

  public void setId(Long id) {
    this.id = id;
  }

  @Override
  public String toString() {
    // Prints only identity and progress fields; paths, sizes, times and the ts index cache are
    // left out.
    return "DownLoadInfo{" +
            "id=" + id +
            ", url='" + url + '\'' +
            ", mediaId='" + mediaId + '\'' +
            ", title='" + title + '\'' +
            ", lessonId='" + lessonId + '\'' +
            ", courseId='" + courseId + '\'' +
            ", isDownloadFinish='" + isDownloadFinish + '\'' +
            ", tsNumber='" + tsNumber + '\'' +
            ", curTsIndex='" + curTsIndex + '\'' +
            '}';
  }

  public String getTsIndexList2StrCache() {
    return this.tsIndexList2StrCache;
  }

  public void setTsIndexList2StrCache(String tsIndexList2StrCache) {
    this.tsIndexList2StrCache = tsIndexList2StrCache;
  }

  public int getTotalTime() {
    return this.totalTime;
  }

  public void setTotalTime(int totalTime) {
    this.totalTime = totalTime;
  }

  public int getPlayTime() {
    return this.playTime;
  }

  public void setPlayTime(int playTime) {
    this.playTime = playTime;
  }

  public int getSortIndex() {
    return this.sortIndex;
  }

  public void setSortIndex(int sortIndex) {
    this.sortIndex = sortIndex;
  }

  public long getFileSize() {
    return this.fileSize;
  }

  public void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }
}
