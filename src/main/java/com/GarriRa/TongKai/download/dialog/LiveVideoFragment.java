/*
 * Lists the live-replay lessons of one course, lets the user start downloads for one lesson or for
 * a selection, and keeps each row's state and a count badge current. onStart zips the server list
 * with local download records and marks each item with state -1, 0 or 1. A row click, or a
 * confirmed selection, passes through checkNet and a storage permission request to
 * startOneDownload. That method asks the server for room data, resolves a download address through
 * HttpUtils and stores a LiveCourseInfo record once the download is accepted. EventBus messages
 * carrying a ccId switch matching rows to state 1, and setDownloadNum recounts the adapter's list
 * after each change.
 */
package com.GarriRa.TongKai.download.dialog;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.activity.base.BaseFragment;
import com.GarriRa.TongKai.config.Temp;
import com.GarriRa.TongKai.db.LiveDaoUtils;
import com.GarriRa.TongKai.download.CourseDownloadDialogActivity;
import com.GarriRa.TongKai.download.DownLoadAllActivity;
import com.GarriRa.TongKai.download.adapter.LiveSelectAdapter;
import com.GarriRa.TongKai.entity.AppEnterLiveRoomResponse;
import com.GarriRa.TongKai.entity.LessonInfo;
import com.GarriRa.TongKai.entity.LiveFolderInfo;
import com.GarriRa.TongKai.entity.LiveInfo;
import com.GarriRa.TongKai.entity.LiveResponse;
import com.GarriRa.TongKai.entity.ReplayJsonParams;
import com.GarriRa.TongKai.interfaces.OnSureListener;
import com.GarriRa.TongKai.net.EduApi;
import com.GarriRa.TongKai.net.NetMonitor;
import com.GarriRa.TongKai.net.base.BaseResponse;
import com.GarriRa.TongKai.net.base.RetrofitClient;
import com.GarriRa.TongKai.util.AppUtil;
import com.GarriRa.TongKai.util.DialogManger;
import com.GarriRa.TongKai.util.ToastUtils;
import com.bokecc.livemodule.download.HttpUtils;
import com.bokecc.livemodule.download.TasksManager;
import com.bokecc.livemodule.download.TasksManagerModel;
import com.bokecc.livemodule.interf.OnGetHttpDataListener;
import com.ixrovia.common.entity.EventMessage;
import com.ixrovia.common.entity.LiveCourseInfo;
import com.ixrovia.common.utils.rx.RxSchedulersUtils;
import com.ixrovia.common.utils.rx.RxSubscriber;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment whose adapter list is shared by the load, click, download and event paths; each path
 * mutates LiveInfo states in place and then refreshes rows and the badge.
 */
public class LiveVideoFragment extends BaseFragment {


    /**
     * Views bound by ButterKnife in onCreateView; they are null before that call, so init and
     * every callback must run after binding.
     */
    @BindView(R.id.iv)
    View iconView;

    @BindView(R.id.tvLook)
    TextView tvLook;

    @BindView(R.id.tvLeft)
    TextView tvLeft;

    @BindView(R.id.tvNumber)
    TextView tvNumber;

    @BindView(R.id.tvEmpty)
    TextView tvEmpty;

    @BindView(R.id.llRight)
    View llRight;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.llEmpty)
    View llEmpty;

    @BindView(R.id.llBottom)
    View llBottom;

    /**
     * False means a click on a row downloads that row at once; true means rows are being picked
     * into the adapter's cache list and llRight confirms the selection. selectAll is the only
     * method that flips it.
     */
    private boolean openSelectModel = false;

    /**
     * Read from the arguments in onCreateView; stays 0 if no arguments were set, and is used both
     * to query the server and to filter local records.
     */
    int courseId;

    LiveSelectAdapter adapter;
    RxPermissions rxPermissions;
    /**
     * Set while startDownload's confirm callback loops over the selection, so a second confirm
     * during that loop is refused with a toast.
     */
    boolean isStartAllDown;

    /**
     * The "CourseId" key must match the one onCreateView reads back, otherwise courseId silently
     * stays 0.
     */
    public static LiveVideoFragment newInstance(int courseId) {
        LiveVideoFragment videoFragment = new LiveVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CourseId", courseId);
        videoFragment.setArguments(bundle);
        return videoFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind must come before init, because init sets the adapter and layout manager
        // on the bound recyclerView.
        View inflate = View.inflate(getContext(), R.layout.fragment_ware_select, null);
        ButterKnife.bind(this, inflate);
        Bundle arguments = getArguments();
        if (arguments != null) {
            courseId = arguments.getInt("CourseId");
        }
        // init also shows loadingDialog, which is dismissed only in getCourseWareList's callbacks
        // started from onStart.
        init();
        llBottom.setVisibility(View.GONE);
        // Registering here pairs with the unregister in onDestroyView, so onMessageEvent only runs
        // while the bound views exist.
        EventBus.getDefault().register(this);
        tvEmpty.setText("暂无更多直播回放");
        rxPermissions = new RxPermissions(this);
        return inflate;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    //刷新进度，刷新高度等
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage msg) {
        // The emitter below always sends exactly one value: the index of the row it switched to
        // state 1, or -1 when no record or no row matches.
        int ccId = msg.getCcId();
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // The local record is found by ccId, but rows are matched by mediaId, comparing
                // the record's string form with the row's numeric id converted via String.valueOf.
                LiveFolderInfo info = LiveDaoUtils.getInstance().getInfoByCCId(ccId);
                if (info != null) {
                    List<LiveInfo> list = adapter.getList();
                    for (int i = 0; i < list.size(); i++) {
                        LiveInfo liveInfo = list.get(i);
                        if (info.getMediaId().equals(String.valueOf(liveInfo.getMediaId()))) {
                            liveInfo.setState(1);
                            emitter.onNext(i);
                            emitter.onComplete();
                            return;
                        }
                    }
                }
                emitter.onNext(-1);
                emitter.onComplete();
            }
        }).compose(RxSchedulersUtils.applySchedulers(this)).subscribe(new RxSubscriber<Integer>() {

            @Override
            public void _onNext(Integer pos) {
                // -1 skips the row refresh, but the badge and the host's remaining text are still
                // recomputed.
                if (pos != -1) {
                    adapter.notifyItemChanged(pos);
                }
                setDownloadNum();
                setMainBottomSize();
            }

            @Override
            public void _onError(String msg, boolean isNetError) {

            }
        });

    }

    /**
     * 跟新底部高度
     */
    private void setMainBottomSize() {
        // Only a CourseDownloadDialogActivity host is updated; any other host, or a detached
        // fragment with a null activity, is skipped by the instanceof check.
        FragmentActivity activity = getActivity();
        if (activity instanceof CourseDownloadDialogActivity) {
            CourseDownloadDialogActivity downloadDialogActivity = (CourseDownloadDialogActivity) activity;
            downloadDialogActivity.setTvRemain();
        }
    }


    /**
     * Runs through iconView.post so the measurement happens after layout; before layout
     * parent.getLeft() would still be 0. Example: if the icon's parent sits at 200px and 10dp is
     * 20px on the device, tvNumber gets a left margin of 220px, which places the badge over the
     * icon.
     */
    private void placeNumberBadge() {
        iconView.post(new Runnable() {
            @Override
            public void run() {
                // The casts require iconView's parent to be a LinearLayout and tvNumber to sit in
                // a RelativeLayout; another layout would throw ClassCastException here.
                LinearLayout parent = (LinearLayout) iconView.getParent();
                int left = parent.getLeft();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvNumber.getLayoutParams();
                layoutParams.setMargins(left + AppUtil.dp2px(getContext(), 10), AppUtil.dp2px(getContext(), 4), 0, 0);
                tvNumber.setLayoutParams(layoutParams);
            }
        });
    }

    @OnClick({R.id.llRight, R.id.tvLeft})
    public void onClick(View view) {
        switch (view.getId()) {
            // In select mode this is the confirm button, so downloads start only after both
            // storage permissions are granted; otherwise it opens the full download list screen.
            case R.id.llRight:
                if (openSelectModel) {
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted) {
                                        startDownload();
                                    } else {
                                        ToastUtils.showToast("没有读写权限，不能下载", getContext());
                                        // When permission is refused, the user is sent to the app
                                        // settings so it can be granted there.
                                        AppUtil.startSetting(getContext());
                                    }
                                }
                            });
                    return;
                } else {
                    startActivity(new Intent(getContext(), DownLoadAllActivity.class));
                }
                break;
            // tvLeft toggles select mode on and off; its label switches between the two modes in
            // selectAll.
            case R.id.tvLeft:
                selectAll();
                break;
        }
    }

    private void startDownload() {
        // The cache list holds the rows picked in select mode; the checks below run in order, so
        // an empty selection is reported before a missing network.
        final List<LiveInfo> cacheList = adapter.getCacheList();
        if (cacheList.size() == 0) {
            Toast.makeText(getContext(), "请选择一个再来下载", Toast.LENGTH_SHORT).show();
        } else if (!NetMonitor.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), "网络不可用。请打开网络，在操作~", Toast.LENGTH_SHORT).show();
        } else if (isStartAllDown) {
            Toast.makeText(getContext(), "正在批量添加下载任务", Toast.LENGTH_SHORT).show();
        } else {
            // checkNet may run the callback immediately or only after the mobile-data dialog is
            // confirmed; cancel() leaves the selection and select mode unchanged.
            checkNet(new OnSureListener() {
                @Override
                public void cancel() {
                }

                @Override
                public void delete() {
                    isStartAllDown = true;
                    for (int i = 0; i < cacheList.size(); i++) {
                        LiveInfo liveInfo = cacheList.get(i);
                        // startOneDownload works asynchronously, so each row is marked state 0
                        // straight away and the loop does not wait for address lookups.
                        startOneDownload(liveInfo);
                        liveInfo.setState(0);
                    }
                    // The selection is cleared before selectAll, which then leaves select mode
                    // because openSelectModel is true on this path.
                    adapter.getCacheList().clear();
                    adapter.notifyDataSetChanged();
                    isStartAllDown = false;
                    selectAll();
                    setDownloadNum();
                }
            });
        }
    }

    private void startOneDownload(final LiveInfo info) {
        EduApi eduApi = RetrofitClient.getInstance().create(EduApi.class);
        // The request is keyed by the row's mediaId; its result is turned into at most one
        // LessonInfo carrying the address and title.
        eduApi.appEnterLiveRoom(info.getMediaId())
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .doOnNext(new Consumer<BaseResponse<AppEnterLiveRoomResponse>>() {
                    @Override
                    public void accept(BaseResponse<AppEnterLiveRoomResponse> response) throws Exception {

                    }
                })
                .flatMap(new Function<BaseResponse<AppEnterLiveRoomResponse>, ObservableSource<LessonInfo>>() {
                    @Override
                    public ObservableSource<LessonInfo> apply(BaseResponse<AppEnterLiveRoomResponse> response) throws Exception {
                        // A non-200 answer goes on as a LessonInfo without url, which _onNext
                        // handles as a failed lookup.
                        Observable<LessonInfo> addressInfo = Observable.just(new LessonInfo());
                        if (response.getCode() == 200) {
                            AppEnterLiveRoomResponse result = response.getResult();
                            // getCCInfo wraps the HttpUtils callback, so the chain waits for that
                            // second request before the subscriber sees a result.
                            addressInfo = getCCInfo(result);
                        } else {
                            // Runs on an io thread, hence the UI-thread toast helper rather than
                            // showToast.
                            ToastUtils.toastOnUiThreadWithSecond(response.getMsg(), getContext());
                        }
                        return addressInfo;
                    }
                })
                .compose(RxSchedulersUtils.applySchedulers(this)).subscribe(new RxSubscriber<LessonInfo>() {
            @Override
            public void _onNext(LessonInfo lessonInfo) {
                // An empty url means any failure on the way: a non-200 answer, an HttpUtils error
                // or, through _onError, a failed request.
                if (TextUtils.isEmpty(lessonInfo.getUrl())) {
                    ToastUtils.showToastWithSecond("获取下载地址失败，请重新尝试", getContext());
                    List<LiveInfo> list = adapter.getList();
                    for (int i = 0; i < list.size(); i++) {
                        LiveInfo bean = list.get(i);
                        // Rows are matched by id, and only those still in state 0 become -1, so a
                        // row that reached state 1 meanwhile is not changed back.
                        if (info.getId() == bean.getId() && bean.getState() == 0) {
                            bean.setState(-1);
                            adapter.notifyItemChanged(i);
                        }
                    }
                } else {
                    // The download task itself is created by HttpUtils; this fragment only learns
                    // of it through success, which hands back the ccId used later to match
                    // EventBus messages and TasksManager tasks.
                    HttpUtils.startDownLoad(lessonInfo.getUrl(), lessonInfo.getTitle(), new HttpUtils.OnCCListener() {
                        @Override
                        public void show(String msg, boolean show) {

                        }

                        @Override
                        public void success(int ccId, int livePlatform) {
                            LiveCourseInfo liveCourseInfo = new LiveCourseInfo();
                            liveCourseInfo.setCcId(ccId);
                            liveCourseInfo.setLivePlatform(livePlatform);
                            // The record stores courseId and mediaId as a string, which
                            // getCourseWareList and onMessageEvent later match against to rebuild
                            // row states.
                            liveCourseInfo.setCourseId(courseId);
                            liveCourseInfo.setLessonIndex(info.getNumber());
                            liveCourseInfo.setCourseImg(info.getPicture());
                            liveCourseInfo.setCourseName(info.getTitle());
                            liveCourseInfo.setEndTime(info.getEnd_time());
                            liveCourseInfo.setStartTime(info.getStart_time(false));
                            liveCourseInfo.setMediaId(String.valueOf(info.getMediaId()));
                            liveCourseInfo.setTeacherName(info.getNickname());
                            LiveDaoUtils.getInstance().addRecord(liveCourseInfo);

                            // addRecord runs before the recount; the row was already set to state
                            // 0 before the request, so the badge count itself is unchanged here.
                            setDownloadNum();
                        }
                    });
                }
            }

            @Override
            public void _onError(String msg, boolean isNetError) {
                // A failed request is a failed lookup too: the item goes back to downloadable.
                _onNext(new LessonInfo());
            }
        });
    }

    /**
     * Turns the callback-based HttpUtils.sendPost into an Observable that emits exactly one
     * LessonInfo and completes, from either callback.
     */
    private Observable<LessonInfo> getCCInfo(final AppEnterLiveRoomResponse result) {
        return Observable.create(new ObservableOnSubscribe<LessonInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<LessonInfo> emitter) throws Exception {
                HttpUtils.sendPost(result.getRecordId(), result.getCcId(), new OnGetHttpDataListener() {
                    @Override
                    public void onError(String error) {

                        // On error a LessonInfo with null url and title is emitted instead of an
                        // error signal, so startOneDownload treats it as a failed lookup in
                        // _onNext.
                        LessonInfo info = new LessonInfo();
                        info.setTitle(null);
                        info.setUrl(null);
                        emitter.onNext(info);
                        emitter.onComplete();
                    }

                    @Override
                    public void onSuccess(String url, String title) {
                        LessonInfo info = new LessonInfo();
                        info.setTitle(title);
                        info.setUrl(url);
                        emitter.onNext(info);
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    /**
     * 全选
     */
    private void selectAll() {
        // Each call toggles the mode. The adapter is told the new mode, and the left label and the
        // bottom count are updated to match.
        openSelectModel = !openSelectModel;
        adapter.openSelectAll(openSelectModel);
        tvLeft.setText(openSelectModel ? "取消" : "全部缓存");
        setDownloadNum();
    }

    /**
     * Counts rows in state 0 for the badge. Example: states [0, 1, 0, -1] give a badge of "2", and
     * an all-zero count hides it.
     */
    private void setDownloadNum() {
        List<LiveInfo> list = adapter.getList();
        int count = 0;
        for (LiveInfo info : list) {
            if (info.getState() == 0) {
                count++;
            }
        }
        tvNumber.setText(String.valueOf(count));
        tvNumber.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        // In select mode the badge is always hidden, and tvLook shows the number of picked rows
        // instead.
        if (openSelectModel) {
            tvNumber.setVisibility(View.GONE);
        }
        // Example: three picked rows read "确定缓存(3)", none read "确定缓存", and outside select mode the
        // text is "查看缓存".
        tvLook.setText(openSelectModel ? (adapter.getCacheCount() == 0 ? "确定缓存" : "确定缓存(" + adapter.getCacheCount() + ")") : "查看缓存");
    }

    private void init() {
        adapter = new LiveSelectAdapter(getContext(), new LiveSelectAdapter.OnItemClickListener() {
            @Override
            public void onClick(final LiveInfo bean, final int pos) {
                // Outside select mode a click downloads this row. The network is checked first,
                // then checkNet runs, then storage permission is requested.
                if (!openSelectModel) {
                    if (!NetMonitor.isNetworkAvailable(getContext())) {
                        Toast.makeText(getContext(), "网络不可用。请打开网络，在操作~", Toast.LENGTH_SHORT).show();
                    } else {
                        checkNet(new OnSureListener() {
                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void delete() {
                                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean granted) throws Exception {
                                                if (granted) {
                                                    // The row is set to 0 and redrawn before the
                                                    // request; if the address lookup fails,
                                                    // startOneDownload turns it to -1.
                                                    bean.setState(0);
                                                    adapter.notifyItemChanged(pos);
                                                    startOneDownload(bean);
                                                } else {
                                                    ToastUtils.showToast("没有读写权限，不能下载", getContext());
                                                    AppUtil.startSetting(getContext());
                                                }
                                            }
                                        });

                            }
                        });
                    }
                } else {
                    // In select mode the adapter handles picking the row, and this only refreshes
                    // the confirm count.
                    setDownloadNum();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Shown before the list loads; getCourseWareList's success and error callbacks both
        // dismiss it.
        loadingDialog.show();
    }

    /**
     * Calls listener.delete() as the confirm action. Once the user has accepted the mobile-data
     * dialog, Temp's flag makes later calls skip both the check and the dialog.
     */
    public void checkNet(OnSureListener listener) {
        int netWorkState = NetMonitor.getNetWorkState(getContext());
        if (Temp.getShowNetAgain()) {
            listener.delete();
        } else if (netWorkState != 1) {
            DialogManger.getInstance().showDialog(getContext(), "当前正在使用移动网络，会消耗比较多的流量，是否确定下载（建议在WIFI下载）", "缓存提醒", new OnSureListener() {
                @Override
                public void cancel() {
                    listener.cancel();
                }

                @Override
                public void delete() {
                    listener.delete();
                    Temp.setIsShowNetAgain(true);
                }
            });
        } else {
            listener.delete();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the list and states are reloaded after returning from
        // DownLoadAllActivity or from app settings.
        getCourseWareList();
    }

    /**
     * Shared between the zip function and _onNext: a non-200 message is written off the main
     * thread and read when the result is shown, and each load resets it first.
     */
    String errMsg = "";

    private void getCourseWareList() {
        errMsg = "";
        EduApi eduApi = RetrofitClient.getInstance().create(EduApi.class);
        // Local records for this course are read inside the Observable, so the read happens when
        // zip subscribes, not when this is built.
        Observable<List<LiveFolderInfo>> downloadRecords = Observable.create(new ObservableOnSubscribe<List<LiveFolderInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LiveFolderInfo>> emitter) throws Exception {
                List<LiveFolderInfo> downLoadInfoList = LiveDaoUtils.getInstance().getDownloadListByCourseId(courseId);
                emitter.onNext(downLoadInfoList);
                emitter.onComplete();
            }
        });
        // zip waits for both the local records and the server list; if either fails, _onError runs
        // and offers a retry.
        Observable.zip(downloadRecords, eduApi.replayLiveWithCount(new ReplayJsonParams(this.courseId))
                .subscribeOn(Schedulers.io()), new BiFunction<List<LiveFolderInfo>, BaseResponse<LiveResponse>, List<LiveInfo>>() {
            @Override
            public List<LiveInfo> apply(List<LiveFolderInfo> downLoadInfoList, BaseResponse<LiveResponse> liveResponse) throws Exception {
                List<LiveInfo> result;
                if (liveResponse.getCode() == 200) {
                    result = liveResponse.getResult().getResult();
                    // Pass 1: each row with a local record gets state 0, and a ccId when
                    // livePlatform is 1. Only the first row with that mediaId is changed.
                    for (LiveFolderInfo liveFolderInfo : downLoadInfoList) {
                        for (LiveInfo liveInfo : result) {
                            if (String.valueOf(liveInfo.getMediaId()).equals(liveFolderInfo.getMediaId())) {
                                liveInfo.setState(0);
                                if (liveInfo.getLivePlatform() == 1) {
                                    liveInfo.ccId = liveFolderInfo.getCcId();
                                }
                                break;
                            }
                        }
                    }

                    // Pass 2 runs after pass 1, so a row found in both record lists ends up with
                    // state 1.
                    List<LiveFolderInfo> downLoadFinish = LiveDaoUtils.getInstance().getLiveFolderInfoListByCourseId(String.valueOf(courseId));
                    if (downLoadFinish != null) {
                        for (LiveFolderInfo loadFinish : downLoadFinish) {
                            for (LiveInfo liveInfo : result) {
                                if (String.valueOf(liveInfo.getMediaId()).equals(loadFinish.getMediaId())) {
                                    liveInfo.setState(1);
                                    break;
                                }
                            }
                        }
                    }

                    // Pass 3: a platform-1 row still in state 0 whose ccId has no TasksManager
                    // task becomes -1. Example: a record with mediaId "42" and no matching task
                    // leaves row 42 at -1; if row 42 also appears in the second list, it is 1 and
                    // skipped here.
                    for (LiveInfo liveInfo : result) {
                        if (liveInfo.getState() == 0 && liveInfo.getLivePlatform() == 1) {
                            TasksManagerModel task = TasksManager.getImpl().getById(liveInfo.ccId);
                            if (task == null) {
                                liveInfo.setState(-1);
                            }
                        }
                    }
                } else {
                    // An error answer is not raised as an error: it yields an empty list, which
                    // shows the empty view and toasts this message in _onNext.
                    errMsg = liveResponse.getMsg();
                    result = new ArrayList<>();
                }
                return result;
            }
        }).compose(RxSchedulersUtils.applySchedulers(this))
                .subscribe(new RxSubscriber<List<LiveInfo>>() {
                    @Override
                    public void _onNext(List<LiveInfo> list) {
                        // An empty list hides the bottom bar and shows the empty view; the adapter
                        // keeps its previous rows because refresh is skipped.
                        llBottom.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
                        llEmpty.setVisibility(list.size() <= 0 ? View.VISIBLE : View.GONE);
                        if (list.size() > 0) {
                            adapter.refresh(list);
                        }
                        loadingDialog.dismiss();
                        setDownloadNum();
                        // The badge position is recomputed after each load, once the layout has
                        // settled.
                        placeNumberBadge();
                        if (!TextUtils.isEmpty(errMsg)) {
                            Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void _onError(String msg, boolean isNetError) {
                        loadingDialog.dismiss();
                        // Offers a retry dialog; confirming runs the whole load again, and
                        // declining leaves the current screen as it is.
                        showAgain(msg);
                    }
                });

    }

    /**
     * The error text is shown inside the question; delete() is the confirm action that calls
     * getCourseWareList again.
     */
    public void showAgain(String msg) {
        DialogManger.getInstance().showDialog(getContext(), "出错了：" + msg + "\n是否重试",
                new OnSureListener() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void delete() {
                        getCourseWareList();
                    }
                });
    }
}
