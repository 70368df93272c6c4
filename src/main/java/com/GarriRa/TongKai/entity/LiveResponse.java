/*
 * Paged live listing result: a total count and the LiveInfo entries returned.
 */
package com.GarriRa.TongKai.entity;

import java.util.List;

public class LiveResponse {

  private int count;
  private List<LiveInfo> result;

  public int getCount() {
    return count;
  }

  public List<LiveInfo> getResult() {
    return result;
  }
}
