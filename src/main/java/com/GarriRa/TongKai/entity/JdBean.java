/*
 * Holds an order id and sign data string, readable only through getters.
 */
package com.GarriRa.TongKai.entity;

public class JdBean {
    String orderId;
    String signData;

    public String getOrderId() {
        return orderId;
    }

    public String getSignData() {
        return signData;
    }
}
