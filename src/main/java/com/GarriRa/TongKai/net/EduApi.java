/*
 * Retrofit declaration of the education backend endpoints. Each method returns an RxJava
 * Observable that wraps a BaseResponse around its payload, so a request is made only when a caller
 * subscribes. The paths are relative to the base URL of whichever Retrofit instance builds this
 * interface. Several POST calls take the same IdListRequestParams body, which sends one id list
 * under two field names.
 */
package com.GarriRa.TongKai.net;

import com.GarriRa.TongKai.entity.AddressResponse;
import com.GarriRa.TongKai.entity.AppEnterLiveRoomResponse;
import com.GarriRa.TongKai.entity.HandoutInfo;
import com.GarriRa.TongKai.entity.LessonResponse;
import com.GarriRa.TongKai.entity.LiveResponse;
import com.GarriRa.TongKai.entity.ReplayJsonParams;
import com.GarriRa.TongKai.entity.SaveLogReqParams;
import com.GarriRa.TongKai.entity.WareInfo;
import com.GarriRa.TongKai.net.base.BaseResponse;
import com.GarriRa.TongKai.net.bean.AppVersion;
import com.GarriRa.TongKai.net.bean.CourseSampleInfo;
import com.GarriRa.TongKai.net.bean.IdListRequestParams;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface EduApi {


    /**
     * 通过课程id 获取视频地址
     *
     * @param lessonIdList requestBody : {"lessonIDs":[15820,15821,15822,15823,15824,15825]}
     */
    @POST("api/v1/edu/lesson/cacheAddress")
    Observable<BaseResponse<List<AddressResponse>>> getVideoAddressList(@Body IdListRequestParams lessonIdList);


    /**
     * The {id} segment of the path is filled from the int course id argument, for example
     * api/v1/edu/course/7/newLessonList.
     */
    @GET("api/v1/edu/course/{id}/newLessonList")
    Observable<BaseResponse<LessonResponse>> getLessonList(@Path("id") int id);

    /**
     * Uses the same path form as the lesson list but returns a list of WareInfo for the course.
     */
    @GET("api/v1/edu/course/{id}/courseWareList")
    Observable<BaseResponse<List<WareInfo>>> getCourseWareList(@Path("id") int id);


    /**
     * Batch form of the ware lookup: the ids travel in the JSON body rather than in the path.
     */
    @POST("api/v1/edu/course/wareInfoList")
    Observable<BaseResponse<List<WareInfo>>> getWareInfoList(@Body IdListRequestParams lessonIdList);


    ///////////////////////////////////////////////////////////////////////////
    // 讲义*  通过课程的Id获取讲义资源的信息
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 普通录播课程的讲义
     * 参数：
     * Path [id] 课程ID
     */
    @GET("api/v1/edu/course/{id}/courseNoteListWithChapter")
    Observable<BaseResponse<List<HandoutInfo>>> getCourseNoteList(@Path("id") int id);


    /**
     * 直播系列课程的讲义
     */
    @GET("api/v1/live/liveFileList")
    Observable<BaseResponse<List<HandoutInfo>>> getLiveCourseNoteList(@Query("courseId") int id);

    //直播课师资力量介绍
    @POST("api/v1/edu/course/info")
    Observable<BaseResponse<List<CourseSampleInfo>>> getCourseWareInfo(@Body IdListRequestParams body);


    /**
     * The id is sent as a query parameter, giving a URL such as
     * api/v1/live/appEnterLiveRoom?id=12.
     */
    @GET("api/v1/live/appEnterLiveRoom")
    Observable<BaseResponse<AppEnterLiveRoomResponse>> appEnterLiveRoom(@Query("id") int id);

    /**
     * The ReplayJsonParams object is written into the request body by the Retrofit converter.
     */
    @POST("api/v1/users/replayLiveWithCount")
    Observable<BaseResponse<LiveResponse>> replayLiveWithCount(@Body ReplayJsonParams replayJsonParams);

    /**
     * 获取服务端最后一次升级的版本信息
     */
    @GET("api/v1/app/latest")
    Observable<BaseResponse<AppVersion>> getLastVersion();


    /**
     * The payload is typed as Object, so callers receive it untyped.
     */
    @POST("api/v1/app/log/save")
    Observable<BaseResponse<Object>> saveLog(@Body SaveLogReqParams params);
}
