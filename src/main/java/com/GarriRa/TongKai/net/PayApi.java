/*
 * Retrofit declaration of payment order endpoints, each returning an Observable of BaseResponse.
 * The WeChat and Alipay orders are requested by GET with query parameters, and the JD order by
 * POST with a map body.
 */
package com.GarriRa.TongKai.net;

import com.GarriRa.TongKai.entity.JdBean;
import com.GarriRa.TongKai.net.base.BaseResponse;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PayApi {

    /**
     * 微信支付
     * orderID 订单号
     */
    @GET("knew/home/wxpay/app")
    Observable<BaseResponse<HashMap<String, String>>> getWxOrder(
            @Query("orderID") int orderID
    );

    /**
     * 阿里支付
     * orderID 订单号
     * hbNum  壕币数量
     */
    @GET("knew/home/alipay/app")
    Observable<BaseResponse<String>> getAliOrder(
            @Query("orderID") int orderID,
            @Query("hbNum") int hbSum
    );

    /**
     * The map keys become the body's field names, each with an Integer value.
     */
    @POST("api/v1/orders/jd/app")
    Observable<BaseResponse<JdBean>> getJdOrder(@Body Map<String, Integer> map);
}
