/*
 * Fills a TextView with a summary of storage already used by cached content and space still free.
 * In the background it sums four DAO totals: downloads, coursewares, and two live-data sources.
 * The result goes through the shared scheduler transformer, which is given the lifecycle provider.
 * On delivery the total and the current free space are formatted into one line. The singleton
 * holds no state of its own, and an error leaves the text unchanged.
 */
package com.GarriRa.TongKai.util;

import android.widget.TextView;

import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.db.LiveDaoUtils;
import com.GarriRa.TongKai.db.WareDaoUtils;
import com.ixrovia.common.utils.rx.RxSchedulersUtils;
import com.ixrovia.common.utils.rx.RxSubscriber;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ReMainUtils {

    private ReMainUtils() {
    }

    private static ReMainUtils reMainUtils;


    public static ReMainUtils getInstance() {
        if (reMainUtils == null) {
            reMainUtils = new ReMainUtils();
        }
        return reMainUtils;
    }

    /**
     * 初始化剩余 文本的 数据
     *
     * @param tvRemain 需要被设置的 textview
     * @param activity 生命周期提供者
     */
    public void initReMianTextViewData(TextView tvRemain, LifecycleProvider activity) {
        Observable
                .create(new ObservableOnSubscribe<Long>() {
                    @Override
                    public void subscribe(ObservableEmitter<Long> observableEmitter) throws Exception {
                        // All four queries run inside subscribe, so the database reads happen on
                        // whatever thread the transformer subscribes on rather than the caller's.
                        // For example, totals of 100, 200, 0 and 50 emit 350.
                        long totlaSize = DownLoadInfoDaoUtils.getInstance().queryAllTotalSize();
                        long wareTotalSize = WareDaoUtils.getInstance().queryAllTotalSize();
                        long ccDataSize = LiveDaoUtils.getInstance().getCCDataSize();
                        long talkTunDataSize = LiveDaoUtils.getInstance().getTalkTunDataSize();
                        long total = totlaSize + wareTotalSize + ccDataSize + talkTunDataSize;
                        observableEmitter.onNext(total);
                        observableEmitter.onComplete();
                    }
                })
                .compose(RxSchedulersUtils.applySchedulers(activity))
                .subscribe(new RxSubscriber<Long>() {
                    @Override
                    public void _onNext(Long cachedSize) {

                        // Free space is read at delivery time, not in the background step, so it
                        // reflects the moment the text is set.
                        String freeSize = NetSpeedUtils.getInstance().displayFileSize(AppUtil.getCanUseSpace());
                        String data = "已缓存" + NetSpeedUtils.getInstance().displayFileSize(cachedSize) + "/" + "剩余" + freeSize + "可用";
                        tvRemain.setText(data);
                    }

                    @Override
                    public void _onError(String message, boolean isNotFound) {
                    }
                });
    }
}
