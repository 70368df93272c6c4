/*
 * Shows a course's recorded video lessons and lets the user queue them for download, either one
 * lesson per tap or many at once in a selection mode. On each start, a lesson list cached as JSON
 * is shown first, then a server list is zipped with the local download records and replaces it.
 * Downloads ask the server for video addresses in batches of lesson ids and hand each address to
 * the shared M3U8 download task. The pendingBatchCount field blocks new requests while batches are
 * still in flight. Rows are then marked as downloading, and an EventBus string message later marks
 * them finished.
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
import android.util.Log;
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
import com.GarriRa.TongKai.db.CourseInfoUtils;
import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.db.KeyValueDaoUtils;
import com.GarriRa.TongKai.download.CourseDownloadDialogActivity;
import com.GarriRa.TongKai.download.DownLoadAllActivity;
import com.GarriRa.TongKai.download.adapter.WareSelectAdapter;
import com.GarriRa.TongKai.entity.AddressResponse;
import com.GarriRa.TongKai.entity.CourseInfo;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.entity.LessonInfo;
import com.GarriRa.TongKai.entity.LessonResponse;
import com.GarriRa.TongKai.interfaces.OnSureListener;
import com.GarriRa.TongKai.net.EduApi;
import com.GarriRa.TongKai.net.NetMonitor;
import com.GarriRa.TongKai.net.base.BaseResponse;
import com.GarriRa.TongKai.net.base.RetrofitClient;
import com.GarriRa.TongKai.net.bean.IdListRequestParams;
import com.GarriRa.TongKai.rn_bridge.m3u8.M3U8DownloadTask;
import com.GarriRa.TongKai.util.AppUtil;
import com.GarriRa.TongKai.util.DialogManger;
import com.GarriRa.TongKai.util.ToastUtils;
import com.google.gson.Gson;
import com.ixrovia.common.utils.rx.RxSchedulersUtils;
import com.ixrovia.common.utils.rx.RxSubscriber;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BroadcastVideoFragment extends BaseFragment {

    /**
     * View references below are filled by ButterKnife.bind in onCreateView, so they are null
     * before that call.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.llBottom)
    View llBottom;

    @BindView(R.id.tvLeft)
    TextView tvLeft;
    @BindView(R.id.tvLook)
    TextView tvLook;
    @BindView(R.id.tvNumber)
    TextView tvNumber;
    @BindView(R.id.iv)
    View iconView;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;

    WareSelectAdapter adapter;
    /**
     * True while the list is in multi-select mode; it decides what the right button, row taps and
     * the bottom counters do.
     */
    private boolean openSelectModel = false;
    /**
     * Course details from the cached or the fresh lesson response; startOneDownload refuses to
     * request addresses while this is null.
     */
    private CourseInfo courseInfo;
    /**
     * Stays 0 when the fragment was created without arguments.
     */
    int courseId;
    RxPermissions rxPermissions;

    /**
     * Prefix of the key-value cache entry; the course id is appended, so each course has its own
     * cached lesson JSON.
     */
    public final String Key = "BroadcastVideoFragment";

    /**
     * Stores the course id under the same argument key that onCreateView reads back.
     */
    public static BroadcastVideoFragment newInstance(int courseId) {
        BroadcastVideoFragment f = new BroadcastVideoFragment();
        Bundle b = new Bundle();
        b.putInt("CourseId", courseId);
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates without a parent, so the layout's root layout params are not applied from a
        // container.
        View inflate = View.inflate(getContext(), R.layout.fragment_ware_select, null);
        ButterKnife.bind(this, inflate);

        Bundle bundle = getArguments();
        if (bundle != null) {
            courseId = bundle.getInt("CourseId");
        }

        // Must run after binding, because init attaches the adapter to the bound RecyclerView.
        init();

        // The bottom bar stays hidden until a lesson list arrives from the cache or the server.
        llBottom.setVisibility(View.GONE);

        // Paired with the unregister in onDestroyView, so events are only delivered while the view
        // exists.
        EventBus.getDefault().register(this);

        tvEmpty.setText("暂无课程");
        rxPermissions = new RxPermissions(this);

        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String s) {
        try {
            int lessonID = Integer.parseInt(s);
            List<LessonInfo> list = adapter.getList();
            for (int i = 0; i < list.size(); i++) {
                LessonInfo lessonInfo = list.get(i);
                if (lessonID == lessonInfo.getId()) {
                    lessonInfo.setState(1);
                    adapter.notifyItemChanged(i);

                    // Refreshing the counters here drops the finished lesson from the downloading
                    // badge, which counts only state 0 rows.
                    setMainBottomSize();
                    setDownloadNum();

                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick({R.id.llRight, R.id.tvLeft})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llRight:
                if (openSelectModel) {
                    // Storage permissions are requested before writing video files; a refusal
                    // shows a toast and opens the app settings.
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted) {
                                        startDownload();
                                    } else {
                                        ToastUtils.showToast("没有读写权限，不能下载", getContext());
                                        AppUtil.startSetting(getContext());
                                    }
                                }
                            });

                } else {
                    startActivity(new Intent(getContext(), DownLoadAllActivity.class));
                }
                break;
            case R.id.tvLeft:
                selectAll();
                break;
        }
    }

    /**
     * Checks the selection, the network, in-flight batches and free space, in that order, before
     * keepOn starts the batch requests.
     */
    private void startDownload() {

        List<LessonInfo> cacheList = adapter.getCacheList();

        if (cacheList.size() == 0) {
            Toast.makeText(getContext(), "请选择一个再来下载", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!NetMonitor.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), "网络不可用。请打开网络，在操作~", Toast.LENGTH_SHORT).show();
            return;
        }

        if (pendingBatchCount > 0) {
            Toast.makeText(getContext(), "正在批量添加下载任务", Toast.LENGTH_SHORT).show();
            return;
        }

        // The selected total comes from getSize; when it exceeds free space the user may still
        // choose to continue through the dialog.
        long canUseSpace = AppUtil.getCanUseSpace();
        long sizeAll = getSize();

        if (sizeAll > canUseSpace) {
            DialogManger.getInstance().showDialog(getContext(), "您的空间不足。是否继续下载", new OnSureListener() {
                @Override
                public void delete() {
                    keepOn();
                }

                @Override
                public void cancel() {

                }
            });

        } else {
            keepOn();
        }

    }

    /**
     * Splits the selected "video" lessons into batches of ten ids and sends each batch through
     * startOneDownload, after checkNet has allowed mobile data use. Example: 23 selected videos
     * give totalPage 3; batches go out when the list reaches 10, again at 10, and the last one at
     * 3 items, since tempPage is then 3 and 23 % 10 is 3. When the count is a multiple of ten,
     * every batch closes on the size-10 test.
     */
    private void keepOn() {
        checkNet(new OnSureListener() {
            @Override
            public void delete() {
                List<LessonInfo> cacheList = adapter.getCacheList();
                int pageSize = 10;
                int tempPage = 1;

                // selected videos are requested in batches of pageSize; only "video" lessons are
                // requested, so the pages are counted over them
                int videoCount = 0;
                for (LessonInfo info : cacheList) {
                    if ("video".equals(info.getSourceType())) {
                        videoCount++;
                    }
                }
                int totalPage = (int) Math.ceil(videoCount * 1.0f / pageSize);
                // pendingBatchCount counts the batches still pending. Each response or error
                // decrements it, the loading dialog closes at 0, and new downloads are refused
                // while it is above 0.
                pendingBatchCount = totalPage;

                ArrayList<Integer> lessonIds = new ArrayList<>();
                for (int i = 0; i < cacheList.size(); i++) {
                    LessonInfo lessonInfo = cacheList.get(i);
                    String sourceType = lessonInfo.getSourceType();
                    if ("video".equals(sourceType)) {
                        int id = lessonInfo.getId();
                        lessonIds.add(id);

                        if (lessonIds.size() > 0 &&
                                (lessonIds.size() == pageSize ||
                                        (tempPage == totalPage) && lessonIds.size() == videoCount % pageSize)) {

                            // A copy is sent because lessonIds is cleared and reused for the next
                            // batch.
                            ArrayList<Integer> batch = new ArrayList<>(lessonIds);
                            lessonIds.clear();
                            tempPage++;
                            startOneDownload(batch);

                        }
                    }
                }

                // The selection is cleared before selectAll toggles the mode off, so leaving
                // select mode starts with no leftover selection and a zero count.
                adapter.getCacheList().clear();
                selectAll();
                setDownloadNum();
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Also set to 1 for a single-lesson download started from a row tap.
     */
    int pendingBatchCount = 0;

    /**
     * Requests the video addresses for one batch of lesson ids and starts a download per returned
     * address. Every path, including the early return on missing course info, decrements
     * pendingBatchCount once, and the loading dialog closes when it reaches 0.
     */
    private void startOneDownload(ArrayList<Integer> lessonIdList) {

        if (courseInfo == null) {
            ToastUtils.showToast("数据获取失败", getContext());
            pendingBatchCount--;
            return;
        }

        // The blocking message is shown only for batches of ten or more ids; smaller requests run
        // without it.
        if (lessonIdList != null && lessonIdList.size() >= 10) {
            loadingDialog.setMsgTextWithShow("正在请求,请勿操作");
            loadingDialog.setCanceledOnTouchOutside(false);
        }

        EduApi eduApi = RetrofitClient.getInstance().create(EduApi.class);
        eduApi.getVideoAddressList(new IdListRequestParams(lessonIdList))
                .compose(RxSchedulersUtils.<BaseResponse<List<AddressResponse>>>applySchedulers(this))
                .subscribe(new RxSubscriber<BaseResponse<List<AddressResponse>>>() {
                    @Override
                    public void _onNext(BaseResponse<List<AddressResponse>> listBaseResponse) {
                        if (listBaseResponse.getCode() == 200) {
                            List<AddressResponse> result = listBaseResponse.getResult();
                            if (result.size() != 0) {
                                // The course record is stored before its lessons start
                                // downloading.
                                new CourseInfoUtils().insertOrReplace(courseInfo);
                                for (AddressResponse addressResponse : result) {
                                    M3U8DownloadTask instance = M3U8DownloadTask.getInstance();
                                    String url = addressResponse.getUrl();
                                    String courseID = addressResponse.getCourseID() + "";
                                    String lessonID = addressResponse.getLessonID() + "";
                                    String mediaID = String.valueOf(addressResponse.getMediaID());
                                    String title = addressResponse.getTitle();

                                    DownLoadInfo downLoadInfo = new DownLoadInfo(url, mediaID, title, lessonID, courseID);
                                    // The sort index is the lesson's position in the adapter list,
                                    // so stored downloads keep the on-screen order.
                                    downLoadInfo.sortIndex = getSortIndex(addressResponse.getLessonID() + "");
                                    instance.startDownload(downLoadInfo);

                                    // Every row with the returned lesson id is set to state 0,
                                    // which setDownloadNum counts as downloading.
                                    List<LessonInfo> list = adapter.getList();
                                    for (int i = 0; i < list.size(); i++) {
                                        LessonInfo lessonInfo = list.get(i);
                                        if (addressResponse.getLessonID() == lessonInfo.getId()) {
                                            lessonInfo.setState(0);
                                            adapter.notifyItemChanged(i);
                                        }
                                    }

                                    setDownloadNum();
                                }
                            } else {
                                // A successful response with an empty address list means none of
                                // the requested lessons can be downloaded.
                                ToastUtils.showToast("没有权限下载这些录播课", getContext());
                            }
                        } else {
                            ToastUtils.toastOnUiThreadWithSecond(listBaseResponse.getMsg(), getContext());
                        }

                        pendingBatchCount--;
                        if (pendingBatchCount == 0) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void _onError(String msg, boolean isNetError) {
                        pendingBatchCount--;

                        ToastUtils.toastOnUiThreadWithSecond(msg, getContext());
                        if (pendingBatchCount == 0) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }


    /**
     * Linear search comparing ids as strings; returns the adapter position, or -1 when the lesson
     * is not in the current list.
     */
    public int getSortIndex(String lessonID) {
        List<LessonInfo> list = adapter.getList();
        for (int i = 0; i < list.size(); i++) {
            LessonInfo lessonInfo = list.get(i);
            if (lessonID.equals(String.valueOf(lessonInfo.getId()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Toggles select mode and updates the adapter, the left button label, the counters and the
     * host's remaining-space text to match.
     */
    private void selectAll() {

        openSelectModel = !openSelectModel;
        tvLeft.setText(openSelectModel ? "取消" : "全部缓存");
        adapter.openSelectAll(openSelectModel);
        setDownloadNum();
        setMainBottomSize();
    }

    /**
     * Counts rows in state 0 for the badge. The badge is hidden when the count is 0 and always
     * hidden in select mode, where the right label shows the selected count instead.
     */
    private void setDownloadNum() {
        List<LessonInfo> list = adapter.getList();
        int downloadingNum = 0;
        for (LessonInfo lessonInfo : list) {
            if (lessonInfo.getState() == 0) {
                downloadingNum++;
            }
        }

        tvNumber.setText(String.valueOf(downloadingNum));
        tvNumber.setVisibility(downloadingNum == 0 ? View.GONE : View.VISIBLE);
        if (openSelectModel) {
            tvNumber.setVisibility(View.GONE);
        }

        tvLook.setText(openSelectModel ? "确定缓存(" + adapter.getCacheCount() + ")" : "查看缓存");
    }

    /**
     * Sums the file sizes of the selected lessons; it returns 0 when nothing is selected.
     */
    private long getSize() {
        long size = 0;
        List<LessonInfo> list = adapter.getCacheList();
        for (LessonInfo info : list) {
            size = size + info.getFileSize();
        }
        return size;
    }

    /**
     * Only acts when hosted by CourseDownloadDialogActivity: outside select mode the host shows
     * its own remaining-space text, inside it the host is given the size of the selection.
     */
    private void setMainBottomSize() {
        FragmentActivity activity = getActivity();
        if (activity instanceof CourseDownloadDialogActivity) {
            CourseDownloadDialogActivity downloadDialogActivity = (CourseDownloadDialogActivity) activity;
            if (!openSelectModel) {
                downloadDialogActivity.setTvRemain();
            } else {
                downloadDialogActivity.setTvRemainText(getSize());
            }
        }
    }

    /**
     * Creates the adapter and its row-click handling, then attaches it with a vertical layout and
     * sticky section headers built from the same adapter.
     */
    private void init() {
        adapter = new WareSelectAdapter(getContext(), true, new WareSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final LessonInfo lessonInfo, int pos) {
                // Outside select mode a tap downloads that single lesson, after the same network,
                // pending-batch and free-space checks as the batch path. Unlike startDownload, too
                // little space blocks the download instead of asking.
                if (!openSelectModel) {
                    if (!NetMonitor.isNetworkAvailable(getContext())) {
                        Toast.makeText(getContext(), "网络不可用。请打开网络，在操作~", Toast.LENGTH_SHORT).show();
                    } else if (pendingBatchCount > 0) {
                        Toast.makeText(getContext(), "正在添加下载任务", Toast.LENGTH_SHORT).show();
                    } else {
                        long canUseSpace = AppUtil.getCanUseSpace();
                        if (canUseSpace <= lessonInfo.getFileSize()) {
                            Toast.makeText(getContext(), "空间不足", Toast.LENGTH_SHORT).show();
                        } else {

                            checkNet(new OnSureListener() {
                                @Override
                                public void delete() {
                                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                            .subscribe(new Consumer<Boolean>() {
                                                @Override
                                                public void accept(Boolean granted) throws Exception {
                                                    if (granted) {
                                                        ArrayList<Integer> lessonIds = new ArrayList<>();
                                                        lessonIds.add(lessonInfo.getId());
                                                        // Overwrites the counter rather than adding to it;
                                                        // the pendingBatchCount check above lets this run
                                                        // only when no batch is in flight.
                                                        pendingBatchCount = 1;
                                                        startOneDownload(lessonIds);
                                                    } else {
                                                        ToastUtils.showToast("没有读写权限，不能下载", getContext());
                                                        AppUtil.startSetting(getContext());
                                                    }
                                                }
                                            });

                                }

                                @Override
                                public void cancel() {

                                }
                            });
                        }
                    }
                } else {
                    // In select mode a tap only refreshes the selection count and the selected
                    // size shown by the host.
                    setMainBottomSize();
                    setDownloadNum();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecor);

    }


    /**
     * Runs listener.delete immediately on WIFI or once the user has accepted mobile data before.
     * Otherwise it shows a confirmation dialog; confirming records the choice in Temp, so later
     * downloads skip the dialog.
     */
    public void checkNet(final OnSureListener listener) {
        int netWorkState = NetMonitor.getNetWorkState(getContext());
        if (Temp.getShowNetAgain()) {
            listener.delete();
        } else {
            // 1 means WIFI; any other network asks for confirmation first
            if (netWorkState != 1) {
                DialogManger.getInstance().showDialog(getContext(), "当前正在使用移动网络，会消耗比较多的流量，是否确定下载（建议在WIFI下载）", "缓存提醒", new OnSureListener() {
                    @Override
                    public void delete() {
                        listener.delete();
                        Temp.setIsShowNetAgain(true);
                    }

                    @Override
                    public void cancel() {
                        listener.cancel();
                    }
                });
            } else {
                listener.delete();
            }
        }


    }

    /**
     * Reloads the list each time the fragment starts, so download states are re-read from the
     * database after returning from other screens.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e("test", "录播课-----》start");
        getFromDB();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shows the cached lesson list quickly, then always asks the server through getCourseWareList.
     * Cache reading and parsing run inside the observable through RxSchedulersUtils. A missing or
     * unparsable cache entry yields an empty list, which leaves the adapter untouched.
     */
    private void getFromDB() {
        loadingDialog.show();

        Observable.create(new ObservableOnSubscribe<List<LessonInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LessonInfo>> emitter) throws Exception {

                String cachedJson = KeyValueDaoUtils.getInstance().getValueByKey(Key + courseId);
                if (!TextUtils.isEmpty(cachedJson)) {
                    try {
                        LessonResponse lessonResponse = new Gson().fromJson(cachedJson, LessonResponse.class);
                        // The cached course info is assigned here so downloads can start before
                        // the server answers.
                        courseInfo = lessonResponse.getCourseInfo();

                        List<DownLoadInfo> downLoadInfoList = DownLoadInfoDaoUtils.getInstance().queryFinishedOrNotByCourseId(courseId + "");
                        List<LessonInfo> lessonInfoList = handleData(lessonResponse, downLoadInfoList);

                        emitter.onNext(lessonInfoList);
                        emitter.onComplete();

                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                emitter.onNext(new ArrayList<LessonInfo>());
                emitter.onComplete();
            }
        }).compose(RxSchedulersUtils.<List<LessonInfo>>applySchedulers(this))
                .subscribe(new RxSubscriber<List<LessonInfo>>() {
                    @Override
                    public void _onNext(List<LessonInfo> lessonInfos) {
                        Log.e("test", "从数据库取的。" + lessonInfos.size());

                        if (lessonInfos.size() > 0) {
                            loadingDialog.dismiss();
                            llBottom.setVisibility(View.VISIBLE);
                            adapter.refresh(lessonInfos);
                            loadingDialog.dismiss();
                            placeNumberBadge();

                            setDownloadNum();
                        }

                        // Called whether or not the cache had data, so the server list replaces
                        // the cached one when it arrives.
                        getCourseWareList();
                    }

                    @Override
                    public void _onError(String msg, boolean isNetError) {
                        getCourseWareList();
                    }
                });
    }

    /**
     * Written inside the zip function and read in _onNext, which runs after it, to report a
     * non-200 response without failing the stream.
     */
    String errMsg = "";
    /**
     * Zips the local download records with the server lesson list, so both are ready before rows
     * get their download states. A 200 response refreshes courseInfo and the JSON cache; any other
     * code gives an empty list plus an error toast.
     */
    private void getCourseWareList() {
        errMsg = "";
        EduApi eduApi = RetrofitClient.getInstance().create(EduApi.class);

        Observable<List<DownLoadInfo>> dbData = Observable.create(new ObservableOnSubscribe<List<DownLoadInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DownLoadInfo>> e) throws Exception {
                List<DownLoadInfo> downLoadInfos = DownLoadInfoDaoUtils.getInstance().queryFinishedOrNotByCourseId(courseId + "");
                e.onNext(downLoadInfos);
                e.onComplete();
            }
        });
        Observable.zip(dbData, eduApi.getLessonList(courseId),
                new BiFunction<List<DownLoadInfo>, BaseResponse<LessonResponse>, List<LessonInfo>>() {
                    @Override
                    public List<LessonInfo> apply(@NonNull List<DownLoadInfo> downLoadInfoList, @NonNull BaseResponse<LessonResponse> lessonListResponse) throws Exception {

                        List<LessonInfo> lessonList;
                        if (lessonListResponse.getCode() == 200) {
                            LessonResponse result = lessonListResponse.getResult();
                            courseInfo = result.getCourseInfo();

                            KeyValueDaoUtils.getInstance().saveValueByKey(Key + courseId, new Gson().toJson(result));
                            lessonList = handleData(result, downLoadInfoList);
                        } else {
                            errMsg = lessonListResponse.getMsg();
                            lessonList = new ArrayList<>();
                        }

                        return lessonList;
                    }
                }).compose(RxSchedulersUtils.<List<LessonInfo>>applySchedulers(this))
                .subscribe(new RxSubscriber<List<LessonInfo>>() {
                    @Override
                    public void _onNext(List<LessonInfo> list) {
                        llBottom.setVisibility(View.VISIBLE);
                        // An empty list does not clear the adapter, so rows already shown from the
                        // cache stay visible.
                        if (list.size() > 0) {
                            adapter.refresh(list);
                        }
                        loadingDialog.dismiss();
                        placeNumberBadge();
                        setDownloadNum();

                        // Runs after refresh, because getSortIndex reads the adapter list that was
                        // just replaced.
                        sycnSortToDB(list);

                        if (!TextUtils.isEmpty(errMsg)) {
                            Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void _onError(String msg, boolean isNetError) {
                        loadingDialog.dismiss();

                        // The retry dialog appears only when nothing is on screen; if cached rows
                        // are shown, a failed refresh stays silent.
                        if (adapter.getList().size() == 0) {
                            showAgain(msg);
                        }
                    }
                });


    }

    @NonNull
    private List<LessonInfo> handleData(LessonResponse result, List<DownLoadInfo> downLoadInfoList) {
        List<LessonInfo> lessonList = result.getLessonList();
        for (LessonInfo lessonInfo : lessonList) {
            for (DownLoadInfo downLoadInfo : downLoadInfoList) {
                if (String.valueOf(lessonInfo.getId()).equals(downLoadInfo.getLessonId())) {
                    lessonInfo.setState(downLoadInfo.isDownloadFinish ? 1 : 0);
                }
            }
        }

        // Titles are assigned before chapter rows are removed, because getChapter scans back
        // through those rows.
        for (int i = lessonList.size() - 1; i >= 0; i--) {
            LessonInfo lessonInfo = lessonList.get(i);
            if (!"chapter".equals(lessonInfo.getLessonType())) {
                lessonInfo.setChapterTitle(getChapter(lessonList, i));
            }
        }

        // Removal runs from the end so the indices still to visit are not shifted.
        for (int i = lessonList.size() - 1; i >= 0; i--) {
            if ("chapter".equals(lessonList.get(i).getLessonType())) {
                lessonList.remove(i);
            }
        }
        return lessonList;
    }


    /**
     * Offers a retry of the server request only; the cache step in getFromDB is not repeated.
     */
    public void showAgain(String message) {
        DialogManger.getInstance().showDialog(getContext(), "出错了：" + message + "\n是否重试", new OnSureListener() {
            @Override
            public void delete() {
                getCourseWareList();
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Rewrites each stored download's sortIndex to its lesson's current position in the adapter
     * list, so stored downloads follow the new order. Records already at -1 are skipped, and a
     * lesson no longer in the list gets -1 and is skipped from then on.
     */
    public void sycnSortToDB(final List<LessonInfo> list) {

        if (list == null) {
            return;
        }

        if (list.size() == 0) {
            return;
        }


        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                List<DownLoadInfo> downLoadInfos = DownLoadInfoDaoUtils.getInstance().queryFinishedOrNotByCourseId(courseId + "");
                if (downLoadInfos != null && downLoadInfos.size() > 0) {
                    for (DownLoadInfo downLoadInfo : downLoadInfos) {

                        if (downLoadInfo.sortIndex != -1) {
                            downLoadInfo.sortIndex = getSortIndex(downLoadInfo.lessonId);
                            DownLoadInfoDaoUtils.getInstance().updateInfo(downLoadInfo);
                        }

                    }
                }

                emitter.onNext(1);
                emitter.onComplete();
            }
        }).compose(RxSchedulersUtils.<Object>applySchedulers(this))
                .subscribe(new RxSubscriber<Object>() {
                    @Override
                    public void _onNext(Object o) {

                    }

                    @Override
                    public void _onError(String msg, boolean isNetError) {

                    }
                });

    }

    /**
     * Walks back from position i and returns the title of the first chapter row found, or null if
     * there is none above.
     */
    private String getChapter(List<LessonInfo> list, int i) {
        for (int j = i; j >= 0; j--) {
            if (j < list.size()) {
                LessonInfo lessonInfo = list.get(j);
                if ("chapter".equals(lessonInfo.getLessonType())) {
                    return lessonInfo.getTitle();
                }
            }

        }
        return null;
    }

    /**
     * Posted to the view queue so it runs after layout, when the parent's left edge is known. The
     * badge is then placed 10dp right of that edge and 4dp from the top. The casts need the icon's
     * parent to be a LinearLayout and the badge to sit in a RelativeLayout.
     */
    private void placeNumberBadge() {
        iconView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout parent = (LinearLayout) iconView.getParent();
                int left = parent.getLeft();

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvNumber.getLayoutParams();
                layoutParams.setMargins(AppUtil.dp2px(getContext(), 10) + left, AppUtil.dp2px(getContext(), 4), 0, 0);
                tvNumber.setLayoutParams(layoutParams);

            }
        });
    }
}
