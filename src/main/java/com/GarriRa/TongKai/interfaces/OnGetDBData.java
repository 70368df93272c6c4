/*
 * Generic callback that hands over one result of type T.
 */
package com.GarriRa.TongKai.interfaces;

public interface OnGetDBData<T> {
    void getData(T t);
}
