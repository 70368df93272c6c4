/*
 * Shows one course's handouts in a list with sticky headers and downloads them, either one item
 * per tap or a batch picked in selection mode. On start it shows the list cached as JSON in the
 * key-value store and merges it with stored download records. It then fetches the list from the
 * network, zipped with those records, saves it to the cache and refreshes the list. Before any
 * download it resolves the course title and picture from the field, the database or the network,
 * in that order. Download events from EventBus set matching rows to state 1. The badge counts rows
 * in state 0.
 */
package com.GarriRa.TongKai.download.dialog;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.GarriRa.TongKai.config.WareEnum;
import com.GarriRa.TongKai.courseware.WareDownloadManager;
import com.GarriRa.TongKai.courseware.WareTaskManger;
import com.GarriRa.TongKai.db.KeyValueDaoUtils;
import com.GarriRa.TongKai.db.WareDaoUtils;
import com.GarriRa.TongKai.download.CourseDownloadDialogActivity;
import com.GarriRa.TongKai.download.DownLoadAllActivity;
import com.GarriRa.TongKai.download.adapter.HandoutAdapter;
import com.GarriRa.TongKai.entity.CourseWareModel;
import com.GarriRa.TongKai.entity.HandoutInfo;
import com.GarriRa.TongKai.interfaces.OnSureListener;
import com.GarriRa.TongKai.net.EduApi;
import com.GarriRa.TongKai.net.NetMonitor;
import com.GarriRa.TongKai.net.base.BaseResponse;
import com.GarriRa.TongKai.net.base.RetrofitClient;
import com.GarriRa.TongKai.net.bean.CourseSampleInfo;
import com.GarriRa.TongKai.net.bean.IdListRequestParams;
import com.GarriRa.TongKai.util.AppUtil;
import com.GarriRa.TongKai.util.DialogManger;
import com.GarriRa.TongKai.util.ToastUtils;
import com.bokecc.livemodule.download.TasksManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrovia.common.utils.rx.RxSchedulersUtils;
import com.ixrovia.common.utils.rx.RxSubscriber;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The type argument chooses between recorded and live handouts, and that choice changes the
 * endpoint, the cache key and which id is matched against download records.
 */
public class HandoutFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tvLeft)
    TextView tvLeft;
    @BindView(R.id.rlLink)
    View rlLink;
    @BindView(R.id.iv)
    View iconView;

    @BindView(R.id.llBottom)
    View llBottom;
    @BindView(R.id.llEmpty)
    View llEmpty;
    @BindView(R.id.tvLook)
    TextView tvLook;
    @BindView(R.id.tvNumber)
    TextView tvNumber;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;

    /**
     * The adapter owns two lists: getList holds the rows on screen, and getCacheList holds the
     * rows picked in selection mode.
     */
    HandoutAdapter adapter;

    @BindView(R.id.tvCopyLink)
    TextView tvCopyLink;

    /**
     * Starts null and is filled the first time a download needs course data; once set, every later
     * download reuses it without a lookup.
     */
    private CourseSampleInfo courseInfo;

    /**
     * Changed only by selectAll. When true, llRight confirms the picked batch and a row tap only
     * updates the totals; when false, llRight opens DownLoadAllActivity and a tap downloads that
     * row.
     */
    private boolean openSelectModel = false;

    /**
     * Holds a WareEnum ordinal. getCourseWareList handles only recordedBroadcastHandout and
     * LiveHandout, and any other value ends in an error toast.
     */
    int type;

    /**
     * The keys "CourseId" and "type" must match the ones read back in onCreateView.
     */
    public static HandoutFragment newInstance(int courseId, int wareEnumType) {
        HandoutFragment f = new HandoutFragment();
        Bundle b = new Bundle();
        b.putInt("CourseId", courseId);
        b.putInt("type", wareEnumType);
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = View.inflate(getContext(), R.layout.fragment_ware_select, null);
        ButterKnife.bind(this, inflate);
        // courseId and type must be set before onStart runs getFromDB, which builds the cache key
        // and the queries from them; with no arguments both stay 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            courseId = bundle.getInt("CourseId");
            type = bundle.getInt("type");
        }
        init();
        // The bottom bar stays hidden until getFromDB or getCourseWareList gets a non-empty list.
        llBottom.setVisibility(View.GONE);
        tvCopyLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvCopyLink.getPaint().setAntiAlias(true);

        // Paired with unregister in onDestroyView, so download events reach this fragment only
        // while its views exist.
        EventBus.getDefault().register(this);
        tvEmpty.setText("暂无讲义");

        // The same RxPermissions instance serves both the batch button and the single-row tap.
        rxPermissions = new RxPermissions(this);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.llRight, R.id.tvLeft, R.id.tvCopyLink})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCopyLink:
                copyLink();
                break;
            case R.id.llRight:
                if (openSelectModel) {
                    // RxPermissions emits true only when both storage permissions are granted;
                    // otherwise the user is sent to the app settings.
                    rxPermissions
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(new RxSubscriber<Boolean>() {
                                @Override
                                public void _onNext(Boolean granted) {
                                    if (granted) {
                                        startDownload();
                                    } else {
                                        ToastUtils.showToast("没有读写权限，不能下载", getContext());
                                        AppUtil.startSetting(getContext());
                                    }
                                }

                                @Override
                                public void _onError(String msg, boolean isNetError) {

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
     * Returns quietly if the fragment is detached or there is no clipboard service; the link is
     * the course page URL built from courseId.
     */
    private void copyLink() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return;
        }
        ClipData clipData = ClipData.newPlainText(null, "https://www.course-site.example/knew/pc/course/courseInfo/id/" + courseId);
        cm.setPrimaryClip(clipData);
        Toast.makeText(getContext(), "链接复制成功。请发送至电脑端打开", Toast.LENGTH_LONG).show();
    }

    RxPermissions rxPermissions;

    /**
     * Marks the first item whose lesson id matches the event of this fragment's type as state 1.
     * Live handouts are stored under their media id (see startOneDownload), so that id is matched
     * too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWareMessageEvent(CourseWareModel event) {
        List<HandoutInfo> list = adapter.getList();
        for (int i = 0; i < list.size(); i++) {
            HandoutInfo lessonInfo = list.get(i);
            if (event.getType() == type && (lessonInfo.getLessonID() == event.getLessonId()
                    || (type == WareEnum.LiveHandout.ordinal() && lessonInfo.getMediaId() == event.getLessonId()))
            ) {
                lessonInfo.setState(1);
                adapter.notifyItemChanged(i);
                // Refreshes the badge and the bottom totals because the row has left state 0; for
                // example, with two rows downloading and one matching event, the badge drops from
                // 2 to 1.
                setDownloadNum();
                setMainBottomSize();
                break;
            }
        }
    }

    /**
     * Set to true only inside the batch branch of startDownload and reset to false at the end of
     * that same branch.
     */
    boolean isStartAllDown;
    int courseId;

    /**
     * The checks run in order: empty selection, no network, then a batch already in progress. Only
     * when all three pass are the picked rows set to state 0 and handed on.
     */
    private void startDownload() {
        List<HandoutInfo> cacheList = adapter.getCacheList();
        if (cacheList.size() == 0) {
            Toast.makeText(getContext(), "请选择一个再来下载", Toast.LENGTH_SHORT).show();
        } else if (!NetMonitor.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), "网络不可用。请打开网络，在操作~", Toast.LENGTH_SHORT).show();
        } else if (isStartAllDown) {
            Toast.makeText(getContext(), "正在批量添加下载任务", Toast.LENGTH_SHORT).show();
        } else {
            isStartAllDown = true;
            for (HandoutInfo info : cacheList) {
                info.setState(0);
            }
            // A copy is passed because the cache list is cleared on the next line, while the
            // network callback may use the list later.
            getCourseInfoFromNet(new ArrayList<>(cacheList));
            adapter.getCacheList().clear();
            adapter.notifyDataSetChanged();
            // startDownload runs only in selection mode, so this toggle leaves it. For example,
            // with three rows picked, they turn to state 0, the selection empties, tvLeft reads
            // "全部缓存" again and the badge shows 3.
            selectAll();
            setDownloadNum();
            isStartAllDown = false;
        }
    }

    /**
     * Course data is looked up from memory first, then the database, then the network. A database
     * hit is kept in the field so later calls skip the lookup.
     */
    private void getCourseInfoFromNet(final List<HandoutInfo> handoutInfoArrayList) {
        if (courseInfo != null) {
            startOneDownload(handoutInfoArrayList);
        } else {
            courseInfo = WareDaoUtils.getInstance().findCourseSampleInfoByCourseId(courseId);
            if (courseInfo != null) {
                Log.e("test", "使用的是数据库里面的");
                startOneDownload(handoutInfoArrayList);
                return;
            }
            EduApi eduApi = RetrofitClient.getInstance().create(EduApi.class);
            ArrayList<Integer> idList = new ArrayList<>();
            idList.add(courseId);

            // The request carries a one-element id list that holds only this course's id.
            eduApi.getCourseWareInfo(new IdListRequestParams(idList))
                    .compose(RxSchedulersUtils.<BaseResponse<List<CourseSampleInfo>>>applySchedulers(this))
                    .subscribe(new RxSubscriber<BaseResponse<List<CourseSampleInfo>>>() {
                        @Override
                        public void _onNext(BaseResponse<List<CourseSampleInfo>> courseInfoResponse) {
                            // Nothing is started unless the code is 200 and the result is
                            // non-empty. A non-200 code is handled as an error. Only the first
                            // course in the result is used.
                            if (courseInfoResponse.getCode() == 200) {
                                List<CourseSampleInfo> result = courseInfoResponse.getResult();
                                if (result != null && result.size() > 0) {
                                    // The returned course name and picture are written to the
                                    // database before the first result becomes courseInfo.
                                    WareDaoUtils.getInstance().updateCourseNameAndPic(result);
                                    courseInfo = result.get(0);
                                    startOneDownload(handoutInfoArrayList);
                                }
                            } else {
                                _onError(courseInfoResponse.getMsg(), false);
                            }
                        }

                        @Override
                        public void _onError(String msg, boolean isNetError) {
                            // The items go back to downloadable and the reason is shown.
                            for (HandoutInfo info : handoutInfoArrayList) {
                                info.setState(-1);
                            }
                            adapter.notifyDataSetChanged();
                            setDownloadNum();
                            ToastUtils.showToast(msg, getContext());
                        }
                    });
        }
    }

    /**
     * Requires courseInfo to be non-null, which both callers in getCourseInfoFromNet guarantee.
     * Each handout becomes a CourseWareModel that carries the course title, the picture, the file
     * URL and its display index.
     */
    private void startOneDownload(List<HandoutInfo> handoutInfoArrayList) {
        for (HandoutInfo info : handoutInfoArrayList) {
            CourseWareModel model = new CourseWareModel();
            model.setCourseId(courseId);
            model.setCourseName(courseInfo.getTitle());
            model.setImgUrl(courseInfo.getPicture());
            model.setUrl(info.getUrl());
            model.setFileName(info.getFileName());
            model.setLessonId(info.getLessonID());
            // Live handouts use the media id as the record's lesson id, which is why handleData
            // and onWareMessageEvent also match on getMediaId for that type.
            if (type == WareEnum.LiveHandout.ordinal()) {
                Log.e("test", "    310:" + info.getMediaId());
                model.setLessonId(info.getMediaId());
            }
            // The index is looked up from getLessonID even for live handouts, whose stored lesson
            // id is the media id.
            model.setIndex(getSortIndex(info.getLessonID()));
            model.setType(type);
            // addTask returning false means the task was not added, and only a log line is
            // written. When it was added, the task is registered with TasksManager and
            // WareTaskManger before start() is called.
            boolean added = WareTaskManger.getImpl().addTask(model);
            if (added) {
                WareDownloadManager downloader = WareDownloadManager.getImpl();
                BaseDownloadTask downloadTask = downloader.startDownload(model.getUrl(), model.getPath());
                TasksManager.getImpl().addDownloadTask(downloadTask);
                WareTaskManger.getImpl().addDownloadTask(downloadTask);
                downloadTask.start();
            } else {
                Log.e("test", model.getFileName() + "  已经缓存了");
            }
        }
    }

    //查找出 位置
    private int getSortIndex(int lessonId) {
        List<HandoutInfo> list = adapter.getList();
        for (int i = 0; i < list.size(); i++) {
            HandoutInfo lessonInfo = list.get(i);
            if (lessonId == lessonInfo.getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Toggles rather than only turning on: a second call leaves selection mode. Both tvLeft and
     * startDownload call it.
     */
    private void selectAll() {
        this.openSelectModel = !openSelectModel;
        tvLeft.setText(openSelectModel ? "取消" : "全部缓存");

        adapter.openSelectAll(openSelectModel);
        setDownloadNum();
        setMainBottomSize();
    }

    /**
     * Sums the file sizes of the picked rows into a long; an empty selection gives 0.
     */
    private long getSize() {
        long totalSize = 0;
        List<HandoutInfo> list = adapter.getCacheList();
        for (HandoutInfo info : list) {
            totalSize += info.getFileSize();
        }
        return totalSize;
    }

    /**
     * Does nothing unless the host is CourseDownloadDialogActivity. Outside selection mode it
     * restores the host's remaining-space text; inside, it shows the size of the picked files.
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
     * Counts state-0 rows across the whole list, not only the picked ones.
     */
    private void setDownloadNum() {
        List<HandoutInfo> list = adapter.getList();
        int downloadingNum = 0;
        for (HandoutInfo info : list) {
            if (info.getState() == 0) {
                downloadingNum++;
            }
        }
        tvNumber.setText(String.valueOf(downloadingNum));
        tvNumber.setVisibility(downloadingNum == 0 ? View.GONE : View.VISIBLE);
        // The badge is hidden in selection mode even when some rows are in state 0.
        if (openSelectModel) {
            tvNumber.setVisibility(View.GONE);
        }
        // The label reads "确定缓存(2)" with two rows picked, "确定缓存" with none, and "查看缓存" outside
        // selection mode.
        tvLook.setText(openSelectModel ? (adapter.getCacheCount() == 0
                ? "确定缓存" : "确定缓存(" + adapter.getCacheCount() + ")") : "查看缓存");
    }

    private void init() {
        adapter = new HandoutAdapter(getContext(), new HandoutAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final HandoutInfo info, final int pos) {
                if (!openSelectModel) {
                    if (!NetMonitor.isNetworkAvailable(getContext())) {
                        Toast.makeText(getContext(), "网络不可用。请打开网络，在操作~", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    rxPermissions
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(new RxSubscriber<Boolean>() {
                                @Override
                                public void _onNext(Boolean granted) {
                                    if (granted) {
                                        if (!TextUtils.isEmpty(info.getUrl())) {
                                            ArrayList<HandoutInfo> handouts = new ArrayList<>();
                                            info.setState(0);
                                            handouts.add(info);
                                            adapter.notifyItemChanged(pos);
                                            getCourseInfoFromNet(handouts);
                                        } else {
                                            Toast.makeText(getContext(), "该pdf不支持下载", Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        ToastUtils.showToast("没有读写权限，不能下载", getContext());
                                        AppUtil.startSetting(getContext());
                                    }
                                }

                                @Override
                                public void _onError(String msg, boolean isNetError) {

                                }
                            });

                } else {
                    setMainBottomSize();
                }
                // Runs straight after the tap, whether or not the permission request has answered
                // yet.
                setDownloadNum();
            }
        });
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);


        // The decoration uses the adapter to supply the sticky headers, so it must be built after
        // the adapter exists.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecor);
    }

    /**
     * The list is reloaded every time the fragment starts, including on return from
     * DownLoadAllActivity.
     */
    @Override
    public void onStart() {
        super.onStart();
        getFromDB();
    }

    final String WareKey = "HandoutFragment";

    /**
     * Recorded handouts use WareKey plus the course id, for example "HandoutFragment12" for course
     * 12. Other types put the type ordinal first, for example "3HandoutFragment12" for ordinal 3.
     */
    private String getdbWareKey() {
        return type == WareEnum.recordedBroadcastHandout.ordinal() ? (WareKey + courseId) : type + WareKey + courseId;
    }

    /**
     * The loading dialog shown here is dismissed only once a non-empty list is shown or the
     * network call finishes. Both outcomes of the cache read go on to getCourseWareList, so the
     * network refresh always follows.
     */
    private void getFromDB() {
        loadingDialog.show();
        Observable.create(new ObservableOnSubscribe<List<HandoutInfo>>() {

            @Override
            public void subscribe(ObservableEmitter<List<HandoutInfo>> observableEmitter) throws Exception {
                String cachedJson = KeyValueDaoUtils.getInstance().getValueByKey(getdbWareKey());
                if (!TextUtils.isEmpty(cachedJson)) {
                    try {
                        List<HandoutInfo> infoList = new Gson().fromJson(cachedJson,
                                new TypeToken<List<HandoutInfo>>() {
                                }.getType());
                        List<CourseWareModel> wareListByCourse = WareDaoUtils.getInstance()
                                .getWareListByCourse(courseId, type);

                        List<HandoutInfo> lessonInfoList = handleData(infoList, wareListByCourse);
                        observableEmitter.onNext(lessonInfoList);
                        observableEmitter.onComplete();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                observableEmitter.onNext(new ArrayList<HandoutInfo>());
                observableEmitter.onComplete();
            }
        })
                .compose(RxSchedulersUtils.applySchedulers(this))
                .subscribe(new RxSubscriber<List<HandoutInfo>>() {
                    @Override
                    public void _onNext(List<HandoutInfo> list) {
                        // An empty cache leaves the empty view and the loading dialog as they are
                        // until the network result arrives.
                        if (list.size() > 0) {
                            adapter.refresh(list);
                            loadingDialog.dismiss();
                            llBottom.setVisibility(View.VISIBLE);
                            llEmpty.setVisibility(View.GONE);
                            if (type != WareEnum.LiveHandout.ordinal()) {
                                rlLink.setVisibility(View.VISIBLE);
                            }
                        }
                        placeNumberBadge();
                        setDownloadNum();
                        getCourseWareList();
                    }

                    @Override
                    public void _onError(String msg, boolean isNetError) {
                        getCourseWareList();
                    }
                });

    }

    /**
     * Picks the endpoint from type, then zips its response with the stored download records so
     * that states can be merged in one step.
     */
    private void getCourseWareList() {
        EduApi eduApi = RetrofitClient.getInstance().create(EduApi.class);
        Observable<BaseResponse<List<HandoutInfo>>> courseNoteList = null;
        if (type == WareEnum.recordedBroadcastHandout.ordinal()) {
            courseNoteList = eduApi.getCourseNoteList(courseId);
        } else if (type == WareEnum.LiveHandout.ordinal()) {
            courseNoteList = eduApi.getLiveCourseNoteList(courseId);
        }
        if (courseNoteList == null) {
            ToastUtils.makeText(getContext(), "没有传递正确的Type参数");
        } else {
            Observable<List<HandoutInfo>> zip = Observable.zip(courseNoteList.subscribeOn(Schedulers.io()),
                    geListObserver(), new BiFunction<BaseResponse<List<HandoutInfo>>, List<CourseWareModel>, List<HandoutInfo>>() {
                        @Override
                        public List<HandoutInfo> apply(BaseResponse<List<HandoutInfo>> wareResponse, List<CourseWareModel> wareListByCourse) throws Exception {
                            if (wareResponse.getCode() == 200) {
                                List<HandoutInfo> handoutInfoList = wareResponse.getResult();
                                // The raw list is saved before handleData, which changes states
                                // and removes chapter rows, so the cache keeps the full structure
                                // for the next getFromDB.
                                KeyValueDaoUtils.getInstance()
                                        .saveValueByKey(getdbWareKey(), new Gson().toJson(handoutInfoList));
                                return handleData(handoutInfoList, wareListByCourse);
                            } else {
                                // A non-200 response clears the cache and shows the empty view
                                // through an empty list.
                                KeyValueDaoUtils.getInstance().saveValueByKey(getdbWareKey(), "");
                                return new ArrayList<>();
                            }

                        }
                    });

            zip.compose(RxSchedulersUtils.applySchedulers(this))
                    .subscribe(new RxSubscriber<List<HandoutInfo>>() {

                        @Override
                        public void _onNext(List<HandoutInfo> list) {
                            llBottom.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
                            llEmpty.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);

                            if (type != WareEnum.LiveHandout.ordinal()) {
                                rlLink.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
                            }
                            adapter.refresh(list);
                            loadingDialog.dismiss();
                            placeNumberBadge();
                            setDownloadNum();
                        }

                        @Override
                        public void _onError(String msg, boolean isNetError) {
                            // On failure the empty view is hidden, and the retry dialog appears
                            // only if nothing from the cache is already on screen.
                            llEmpty.setVisibility(View.GONE);
                            loadingDialog.dismiss();
                            if (adapter.getList().size() == 0) {
                                showAgain(msg);
                            }
                        }
                    });
        }
    }

    /**
     * Reads this course's download records of this type; null becomes an empty list because RxJava
     * 2 rejects null items and handleData loops over it.
     */
    public Observable<List<CourseWareModel>> geListObserver() {
        return Observable.create(new ObservableOnSubscribe<List<CourseWareModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CourseWareModel>> observableEmitter) throws Exception {
                List<CourseWareModel> wareListByCourse = WareDaoUtils.getInstance()
                        .getWareListByCourse(courseId, type);
                if (wareListByCourse == null) wareListByCourse = new ArrayList<>();
                observableEmitter.onNext(wareListByCourse);
                observableEmitter.onComplete();
            }
        });
    }

    /**
     * Null or empty input gives a new empty list. Otherwise there are three passes: copy each
     * row's state from its first matching record (its total, cast to int), give each non-chapter
     * row the nearest chapter name above it, then remove chapter rows and any unit not followed by
     * a lesson.
     */
    private List<HandoutInfo> handleData(List<HandoutInfo> handoutInfoList, List<CourseWareModel> dbData) {
        if (handoutInfoList == null || handoutInfoList.size() == 0) {
            handoutInfoList = new ArrayList<>();
        } else {
            for (HandoutInfo info : handoutInfoList) {
                for (CourseWareModel model : dbData) {
                    if (info.getLessonID() == model.getLessonId()
                            || (type == WareEnum.LiveHandout.ordinal() && info.getMediaId() == model.getLessonId())) {
                        long total = model.getTotal();
                        info.setState((int) total);
                        break;
                    }
                }
            }

            //设置所属章节标题
            for (int i = handoutInfoList.size() - 1; i >= 0; i--) {
                HandoutInfo lessonInfo = handoutInfoList.get(i);
                if (!"chapter".equals(lessonInfo.getLessonType())) {
                    String chapter = getChapter(handoutInfoList, i);
                    lessonInfo.setChapterTitle(chapter);
                }
            }
            //删除章节项及后面没有课时的单元
            for (int i = handoutInfoList.size() - 1; i >= 0; i--) {
                HandoutInfo lessonInfo = handoutInfoList.get(i);
                if ("chapter".equals(lessonInfo.getLessonType())) {
                    handoutInfoList.remove(i);
                } else if ("unit".equals(lessonInfo.getLessonType())) {
                    // A unit in the last position has no next row and is removed too.
                    if (i + 1 > handoutInfoList.size() - 1 || !"lesson".equals(handoutInfoList.get(i + 1).getLessonType())) {
                        handoutInfoList.remove(i);
                    }
                }
            }
        }
        return handoutInfoList;
    }

    /**
     * Choosing the confirm action (delete) runs getCourseWareList again; cancel does nothing.
     */
    public void showAgain(String msg) {
        DialogManger.getInstance().showDialog(getContext(), "出错了：" + msg + "\n是否重试", new OnSureListener() {
            @Override
            public void cancel() {
            }

            @Override
            public void delete() {
                getCourseWareList();
            }
        });
    }

    //查找所属章节
    private String getChapter(List<HandoutInfo> list, int i) {
        for (int j = i; j >= 0; j--) {
            if (j < list.size()) {
                HandoutInfo lessonInfo = list.get(j);
                if ("chapter".equals(lessonInfo.getLessonType())) {
                    return lessonInfo.getFileName();
                }
            }

        }
        return null;
    }

    /**
     * Posted so that it runs after layout, when the parent's left edge is known. The badge margin
     * becomes that left edge plus 10dp, with a 4dp top margin. The casts assume iconView sits in a
     * LinearLayout and tvNumber in a RelativeLayout.
     */
    private void placeNumberBadge() {
        iconView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout parent = (LinearLayout) iconView.getParent();
                int left = parent.getLeft();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvNumber.getLayoutParams();
                layoutParams.setMargins(left + AppUtil.dp2px(getContext(), 10), AppUtil.dp2px(getContext(), 4), 0, 0);
                tvNumber.setLayoutParams(layoutParams);
            }
        });
    }
}
