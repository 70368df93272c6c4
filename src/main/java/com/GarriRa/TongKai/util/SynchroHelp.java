/*
 * Fills in the missing course name and image for stored coursewares. syncWareInfo reads the wares
 * lacking those fields, collects their distinct course ids, and passes a non-empty list to
 * sendPost. sendPost asks the server for the matching course info and writes any returned names
 * and pictures back through the DAO. Both stages subscribe and deliver on io threads, so the DAO
 * reads and writes never run on the main thread. Errors in either stage are ignored.
 */
package com.GarriRa.TongKai.util;

import com.GarriRa.TongKai.db.WareDaoUtils;
import com.GarriRa.TongKai.entity.CourseWareModel;
import com.GarriRa.TongKai.net.EduApi;
import com.GarriRa.TongKai.net.base.BaseResponse;
import com.GarriRa.TongKai.net.base.RetrofitClient;
import com.GarriRa.TongKai.net.bean.CourseSampleInfo;
import com.GarriRa.TongKai.net.bean.IdListRequestParams;
import com.ixrovia.common.utils.rx.RxSubscriber;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步课件所属课程的名称和图片
 */
public class SynchroHelp {


    private static SynchroHelp instance;

    private SynchroHelp() {
    }

    public static SynchroHelp getInstance() {
        if (instance == null) {
            instance = new SynchroHelp();
        }
        return instance;
    }


    /**
     * 同步课件信息
     */
    public void syncWareInfo() {
        Observable
                .create(new ObservableOnSubscribe<List<Integer>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<Integer>> emitter) throws Exception {
                        List<CourseWareModel> all = WareDaoUtils.getInstance().getAllWithNotCourseNameAndCourseImg();
                        List<Integer> list = new ArrayList<>();
                        // Duplicates are removed with a linear contains check while keeping
                        // first-seen order. Wares with course ids 5, 7, 5 produce [5, 7], so each
                        // course is requested only once.
                        for (CourseWareModel courseWareModel : all) {
                            if (!list.contains(courseWareModel.getCourseId())) {
                                list.add(courseWareModel.getCourseId());
                            }
                        }

                        emitter.onNext(list);
                        emitter.onComplete();

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new RxSubscriber<List<Integer>>() {
                    @Override
                    public void _onNext(List<Integer> list) {
                        // An empty list ends the sync without making any network request.
                        if (list != null && list.size() > 0) {
                            sendPost(list);
                        }
                    }

                    @Override
                    public void _onError(String message, boolean isNotFound) {

                    }
                });

    }


    private void sendPost(List<Integer> ids) {
        EduApi eduApi = RetrofitClient.getInstance().create(EduApi.class);
        eduApi
                .getCourseWareInfo(new IdListRequestParams(ids))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new RxSubscriber<BaseResponse<List<CourseSampleInfo>>>() {
                    @Override
                    public void _onNext(BaseResponse<List<CourseSampleInfo>> listBaseResponse) {
                        // The check is against the code inside the response body, not the HTTP
                        // status. Any other code drops the result without updating anything.
                        if (listBaseResponse.getCode() == 200) {
                            List<CourseSampleInfo> result = listBaseResponse.getResult();
                            // Only a non-empty result reaches the DAO, so a null or empty list
                            // leaves stored wares untouched and they are picked up again on the
                            // next sync.
                            if (result != null && result.size() > 0) {
                                WareDaoUtils.getInstance().updateCourseNameAndPic(result);
                            }
                        }
                    }

                    @Override
                    public void _onError(String message, boolean isNotFound) {

                    }
                });
    }


}
