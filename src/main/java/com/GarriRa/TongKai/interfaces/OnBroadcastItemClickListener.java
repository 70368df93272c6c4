/*
 * Generic click callback that receives the clicked item, typed as T.
 */
package com.GarriRa.TongKai.interfaces;

public interface OnBroadcastItemClickListener<T> {
    void onItemClickListener(T t);
}
