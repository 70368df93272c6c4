package com.GarriRa.TongKai.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed playlist: the base URL its relative segment names resolve against, and its segments in
 * order.
 */
public class M3U8 {
    private String basepath;
    private List<M3U8Ts> tsList = new ArrayList<>();

    public String getBasepath() {
        return basepath;
    }

    public void setBasepath(String basepath) {
        this.basepath = basepath;
    }

    public List<M3U8Ts> getTsList() {
        return tsList;
    }

    public void addTs(M3U8Ts ts) {
        tsList.add(ts);
    }
}
