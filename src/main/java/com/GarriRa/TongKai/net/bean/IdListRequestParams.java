/*
 * Request body that carries one list of ids under two field names.
 */
package com.GarriRa.TongKai.net.bean;

import java.util.List;

public class IdListRequestParams {
    private List<Integer> idList;

    private List<Integer> lessonIDs;

    /**
     * Both fields refer to the same list, so they always hold the same contents.
     */
    public IdListRequestParams(List<Integer> lessonIDs) {
        this.idList = lessonIDs;
        this.lessonIDs = this.idList;
    }
}
