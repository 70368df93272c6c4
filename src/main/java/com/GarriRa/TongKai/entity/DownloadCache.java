/*
 * Pairs a DownLoadInfo with a string key so both can be kept as one value.
 */
package com.GarriRa.TongKai.entity;

public class DownloadCache {
  public DownLoadInfo info;
  public String key;

  public DownloadCache(DownLoadInfo info, String key) {
    this.info = info;
    this.key = key;
  }
}
