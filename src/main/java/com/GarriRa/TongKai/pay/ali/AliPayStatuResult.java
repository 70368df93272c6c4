/*
 * Callback that receives the Alipay result status code parsed to an int.
 */
package com.GarriRa.TongKai.pay.ali;

public interface AliPayStatuResult {
    void result(int resultStatus);
}
