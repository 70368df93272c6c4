/*
 * Declares Retrofit endpoints as RxJava Observables for live data: transition info, reading and
 * submitting a rating, a file record, and a PDF download. Paths are relative to the client's base
 * URL, except for downloadPdf. Its @Url argument supplies the full address, and its @Streaming
 * body is read as it arrives instead of being buffered whole.
 */
package com.ixrovia.common.api;

import com.ixrovia.common.bean.LiveFile;
import com.ixrovia.common.bean.LiveTransition;
import com.ixrovia.common.bean.SubmitLiveRatingReq;
import com.ixrovia.common.bean.WebcastRating;
import com.ixrovia.common.http.BaseResponse;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface EduApi {

    @GET("api/v1/live/liveTransition")
    Observable<BaseResponse<LiveTransition>> liveTransition(@Query("id") int id);

    //提交评论
    @POST("api/v1/live/rating/submitLiveRating")
    Observable<BaseResponse> submitLiveRating(@Body SubmitLiveRatingReq submitLiveRatingReq);

    //获取评论
    @GET("api/v1/live/rating/getLiveRating")
    Observable<BaseResponse<WebcastRating>> getLiveRating(@Query("webcastID") int webcastID);

    /**
     * 下载pdf
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadPdf(@Url String url);

    @GET("api/v1/live/liveFile")
    Observable<BaseResponse<LiveFile>> getLiveFile(@Query("liveId") int liveId);
}
