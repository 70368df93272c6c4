/*
 * Shows one course's lessons that have courseware, and lets the user download a single ware by
 * tapping it or pick several in a select mode and download them together. On start, getFromDB
 * shows the lesson and ware lists cached as JSON, then getCourseWareList loads both lists from the
 * network in parallel, caches them and refreshes the list. handleData joins each list with the
 * stored download records. A download first gets the course title and picture in
 * getCourseInfoFromNet, from memory, the database or the network, and then startOneDownload queues
 * one task per ware. openSelectModel, the adapter's list and selection, and courseInfo are shared
 * by all these paths, and EventBus events mark rows as state 1 later.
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
import com.GarriRa.TongKai.courseware.WareDownloadManager;
import com.GarriRa.TongKai.courseware.WareTaskManger;
import com.GarriRa.TongKai.db.KeyValueDaoUtils;
import com.GarriRa.TongKai.db.WareDaoUtils;
import com.GarriRa.TongKai.download.CourseDownloadDialogActivity;
import com.GarriRa.TongKai.download.DownLoadAllActivity;
import com.GarriRa.TongKai.download.adapter.WareSelectAdapter;
import com.GarriRa.TongKai.entity.CourseInfo;
import com.GarriRa.TongKai.entity.CourseWareModel;
import com.GarriRa.TongKai.entity.LessonInfo;
import com.GarriRa.TongKai.entity.LessonResponse;
import com.GarriRa.TongKai.entity.WareInfo;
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
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WareFragment extends BaseFragment {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Read from the "CourseId" argument in onCreateView; it stays 0 when no arguments were set. It
     * is appended to both cache keys and sent in every course request.
     */
    int courseId;
    @BindView(R.id.llBottom)
    View llBottom;

    /**
     * Flipped only by selectAll. It decides whether llRight downloads the selected rows or opens
     * the cache screen, what a row tap does, and what the badge and tvLook show.
     */
    private boolean openSelectModel = false;
    @BindView(R.id.iv)
    View iconView;
    @BindView(R.id.tvNumber)
    TextView tvNumber;
    @BindView(R.id.tvLook)
    TextView tvLook;
    @BindView(R.id.llEmpty)
    View llEmpty;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;

    @BindView(R.id.tvLeft)
    TextView tvLeft;
    /**
     * Prefix for the key-value entry holding the lesson response JSON; the full key is this value
     * plus courseId.
     */
    final String Key = "BroadcastVideoFragment";
    /**
     * Prefix for the ware list JSON entry; getdbWareKey appends courseId to it.
     */
    final String WareKey = "WareFragmentWare";
    /**
     * 课程信息，主要是获取标题和图片地址
     */
    private CourseSampleInfo courseInfo;
    /**
     * Created in onCreateView, so it exists before either click path or a row tap asks for storage
     * permission.
     */
    RxPermissions rxPermissions;

    /**
     * Only "CourseId" is read back by this code, in onCreateView.
     */
    public static WareFragment newInstance(int type, int courseId) {
        WareFragment fragment = new WareFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("CourseId", courseId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = View.inflate(getContext(), R.layout.fragment_ware_select, null);
        // Binding must happen before init(), because init() sets up recyclerView and the other
        // views filled in by this call.
        ButterKnife.bind(this, inflate);
        Bundle arguments = getArguments();
        if (arguments != null) {
            courseId = arguments.getInt("CourseId");
        }
        init();
        llBottom.setVisibility(View.GONE);
        // Paired with the unregister in onDestroyView, so each created view registers once and
        // onWareMessageEvent only runs while views exist.
        EventBus.getDefault().register(this);
        tvEmpty.setText("暂无课件");
        rxPermissions = new RxPermissions(this);
        return inflate;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.llRight, R.id.tvLeft})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llRight:
                //选择模式下下载已选课件，否则查看缓存
                if (openSelectModel) {
                    // Both storage permissions must be granted; on refusal a toast is shown and
                    // the app's settings screen is opened instead of downloading.
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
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
                //全部缓存
                selectAll();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWareMessageEvent(CourseWareModel wareModel) {
        // Only the first row whose ware matches the event's lesson id is marked state 1, and only
        // for a courseware event (type 0), not a handout of the same lesson.
        List<LessonInfo> list = adapter.getList();
        for (int i = 0; i < list.size(); i++) {
            LessonInfo lessonInfo = list.get(i);
            WareInfo wareInfo = lessonInfo.getWareInfo();
            if (wareInfo != null && wareModel.getType() == 0 && wareInfo.getLessonID() == wareModel.getLessonId()) {
                lessonInfo.setState(1);
                adapter.notifyItemChanged(i);
                // After the row changes to state 1 it no longer counts as downloading, so the
                // badge and the bottom size text are recomputed.
                setDownloadNum();
                setMainBottomSize();
                break;
            }
        }
    }


    boolean isStartAllDown;

    /**
     * 开始下载已选
     */
    private void startDownload() {
        List<LessonInfo> cacheList = adapter.getCacheList();
        if (cacheList.size() == 0) {
            Toast.makeText(getContext(), "请选择一个再来下载", Toast.LENGTH_SHORT).show();
            return;
        }
        //判断有没有网络
        if (!NetMonitor.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), "网络不可用。请打开网络，在操作~", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isStartAllDown) {
            Toast.makeText(getContext(), "正在批量添加下载任务", Toast.LENGTH_SHORT).show();
            return;
        }
        isStartAllDown = true;
        ArrayList<Integer> idArr = new ArrayList<>();
        for (int i = 0; i < cacheList.size(); i++) {
            LessonInfo lessonInfo = cacheList.get(i);
            WareInfo wareInfo = lessonInfo.getWareInfo();
            if (wareInfo != null) {
                // Selected rows are set to state 0 so setDownloadNum counts them in the badge.
                // Rows without ware are skipped and send no id.
                lessonInfo.setState(0);
                idArr.add(wareInfo.getId());
            }
        }
        adapter.getCacheList().clear();
        adapter.notifyDataSetChanged();
        isStartAllDown = false;
        getCourseInfoFromNet(idArr);
        // openSelectModel is true here, so this toggle turns select mode off and restores the
        // "全部缓存" label.
        selectAll();
        setDownloadNum();
    }

    /***
     * 获取课程信息，这里只需要name图片
     * @param idArr 请求服务器获取数据用的参数
     */
    private void getCourseInfoFromNet(ArrayList<Integer> idArr) {
        // getCourseWareList also fills this field on success, so after the list has loaded this
        // branch is normally taken.
        if (courseInfo != null) {
            startOneDownload(idArr);
            return;
        }
        //这里要先尝试从数据库中获取
        courseInfo = WareDaoUtils.getInstance().findCourseSampleInfoByCourseId(courseId);
        if (courseInfo != null) {
            Log.e("test", "使用的是数据库里面的");
            startOneDownload(idArr);
        } else {
            //从网络取
            EduApi request = RetrofitClient.getInstance().create(EduApi.class);
            ArrayList<Integer> arr = new ArrayList<>();
            arr.add(courseId);
            request.getCourseWareInfo(new IdListRequestParams(arr))
                    .compose(RxSchedulersUtils.<BaseResponse<List<CourseSampleInfo>>>applySchedulers(WareFragment.this))
                    .subscribe(new RxSubscriber<BaseResponse<List<CourseSampleInfo>>>() {
                        @Override
                        public void _onNext(BaseResponse<List<CourseSampleInfo>> courseInfoResponse) {
                            if (courseInfoResponse.getCode() == 200) {
                                List<CourseSampleInfo> result = courseInfoResponse.getResult();
                                if (result != null && result.size() > 0) {
                                    //将他存储到数据库中
                                    WareDaoUtils.getInstance().updateCourseNameAndPic(result);
                                    courseInfo = result.get(0);
                                    startOneDownload(idArr);
                                }
                            }
                        }

                        @Override
                        public void _onError(String msg, boolean isNetError) {
                            ToastUtils.showToast(msg, getContext());
                        }
                    });
        }
    }

    /**
     * 下载一部分
     */
    private void startOneDownload(ArrayList<Integer> idArr) {
        EduApi request = RetrofitClient.getInstance().create(EduApi.class);
        request.getWareInfoList(new IdListRequestParams(idArr)).compose(RxSchedulersUtils.<BaseResponse<List<WareInfo>>>applySchedulers(WareFragment.this))
                .subscribe(new RxSubscriber<BaseResponse<List<WareInfo>>>() {

                    @Override
                    public void _onNext(BaseResponse<List<WareInfo>> baseResponse) {
                        if (baseResponse.getCode() == 200) {
                            List<WareInfo> wareInfoList = baseResponse.getResult();
                            for (WareInfo wareInfo : wareInfoList) {
                                CourseWareModel courseWareModel = new CourseWareModel();
                                courseWareModel.setCourseId(wareInfo.courseId);
                                // With no course info the name and picture are stored as empty
                                // strings rather than null.
                                courseWareModel.setCourseName(courseInfo != null ? courseInfo.getTitle() : "");
                                courseWareModel.setImgUrl(courseInfo != null ? courseInfo.getPicture() : "");
                                courseWareModel.setUrl(wareInfo.url);
                                courseWareModel.setLessonId(wareInfo.lessonId);
                                courseWareModel.setFileName(wareInfo.getFileName());
                                // The model's index is the lesson's row position in the current
                                // adapter list, or -1 if the lesson is not shown.
                                courseWareModel.setIndex(getSortIndex(wareInfo.lessonId));
                                courseWareModel.setType(0);
                                boolean added = WareTaskManger.getImpl().addTask(courseWareModel);
                                // addTask returned false, so this ware is already queued or
                                // downloaded; no second task is created for it.
                                if (!added) {
                                    Log.e("test", courseWareModel.getFileName() + "  已经缓存了");
                                    continue;   //说明这个课件正在下载或者下载完成了
                                }
                                // Both task managers are given the task before start() is called,
                                // so each holds it from the moment it begins running.
                                BaseDownloadTask task = WareDownloadManager.getImpl().startDownload(courseWareModel.getUrl(), courseWareModel.getPath());
                                TasksManager.getImpl().addDownloadTask(task);
                                WareTaskManger.getImpl().addDownloadTask(task);
                                task.start();
                            }
                        } else {
                            ToastUtils.showToast(baseResponse.getMsg(), getContext());
                        }
                    }

                    @Override
                    public void _onError(String msg, boolean isNetError) {
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * 获取在列表中的位置
     */
    private int getSortIndex(int id) {
        List<LessonInfo> list = adapter.getList();
        for (int i = 0; i < list.size(); i++) {
            LessonInfo lessonInfo = list.get(i);
            if (id == lessonInfo.getId()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 全部选择，已选择，全部下载
     */
    private void selectAll() {
        openSelectModel = !openSelectModel;
        tvLeft.setText(openSelectModel ? "取消" : "全部缓存");
        adapter.openSelectAll(openSelectModel);
        setDownloadNum();
        setMainBottomSize();
    }


    /**
     * Adds up the file sizes of the selected rows that have ware. For example, two selected wares
     * of 1000 and 2500 bytes give 3500; rows without ware add nothing.
     */
    private long getSize() {
        long size = 0;
        List<LessonInfo> list = adapter.getCacheList();
        for (LessonInfo info : list) {
            WareInfo wareInfo = info.getWareInfo();
            if (wareInfo != null) {
                size += wareInfo.getFileSize();
            }
        }
        return size;
    }

    /**
     * Does nothing unless the host is CourseDownloadDialogActivity. Outside select mode the host
     * shows its default remaining text; in select mode it gets the size of the selection.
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
     * 设置下载数
     */
    private void setDownloadNum() {
        //正在下载的数量
        int down = 0;
        List<LessonInfo> list = adapter.getList();
        for (LessonInfo lessonInfo : list) {
            int state = lessonInfo.getState();
            if (state == 0) {
                down++;
            }
        }
        tvNumber.setText(String.valueOf(down));
        tvNumber.setVisibility(down == 0 ? View.GONE : View.VISIBLE);
        if (openSelectModel) {
            tvNumber.setVisibility(View.GONE);
        }

        tvLook.setText(openSelectModel ? (adapter.getCacheCount() == 0 ? "确定缓存" : "确定缓存(" + adapter.getCacheCount() + ")") : "查看缓存");
    }

    WareSelectAdapter adapter;

    /**
     * Builds the adapter with the row tap handler and attaches it with a vertical layout and
     * sticky headers. This must run after view binding, since it uses recyclerView.
     */
    private void init() {
        adapter = new WareSelectAdapter(getContext(), false, new WareSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final LessonInfo info, final int pos) {
                // Outside select mode a tap downloads just that row's ware, after the network and
                // permission checks. In select mode only the host's size text is updated.
                if (!openSelectModel) {   //直接下载
                    //判断有没有网络
                    if (!NetMonitor.isNetworkAvailable(getContext())) {
                        Toast.makeText(getContext(), "网络不可用。请打开网络，在操作~", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                WareInfo wareInfo = info.getWareInfo();
                                if (wareInfo != null) {
                                    ArrayList<Integer> idList = new ArrayList<>();
                                    idList.add(wareInfo.getId());
                                    // The row is marked state 0 and redrawn before the network
                                    // requests start, so it shows as downloading at once.
                                    info.setState(0);
                                    adapter.notifyItemChanged(pos);
                                    getCourseInfoFromNet(idList);
                                } else {
                                    Toast.makeText(getContext(), "该pdf不支持下载", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                ToastUtils.showToast("没有读写权限，不能下载", getContext());
                                AppUtil.startSetting(getContext());
                            }
                        }
                    });

                } else {   //选择下载
                    setMainBottomSize();
                }
                setDownloadNum();
            }
        });
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The same adapter supplies the sticky header views, so the headers follow whatever list
        // is refreshed into it.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecor);
    }


    /**
     * Reloading on each start also refreshes the row states when the user comes back from the
     * cache screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        getFromDB();
    }


    /**
     * Emits the cached lesson list, or an empty list when either JSON entry is missing or fails to
     * parse. The subscriber then always starts getCourseWareList, so cached rows appear first and
     * network data replaces them.
     */
    private void getFromDB() {
        loadingDialog.show();
        Observable.create(new ObservableOnSubscribe<List<LessonInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LessonInfo>> observableEmitter) throws Exception {
                String lessonJson = KeyValueDaoUtils.getInstance().getValueByKey(Key + courseId);
                String wareJson = KeyValueDaoUtils.getInstance().getValueByKey(getdbWareKey());
                if (!TextUtils.isEmpty(lessonJson) && !TextUtils.isEmpty(wareJson)) {
                    try {
                        LessonResponse response = new Gson().fromJson(lessonJson, LessonResponse.class);
                        List<WareInfo> wareList = new Gson().fromJson(wareJson, new TypeToken<List<WareInfo>>() {
                        }.getType());
                        // Type 0 selects the courseware download records of this course, the same
                        // type startOneDownload saves.
                        List<CourseWareModel> wareModelList = WareDaoUtils.getInstance().getWareListByCourse(courseId, 0);
                        List<LessonInfo> list = handleData(response.getLessonList(), wareList, wareModelList);
                        observableEmitter.onNext(list);
                        observableEmitter.onComplete();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                observableEmitter.onNext(new ArrayList<LessonInfo>());
                observableEmitter.onComplete();
            }
        }).compose(RxSchedulersUtils.<List<LessonInfo>>applySchedulers(this)).subscribe(new RxSubscriber<List<LessonInfo>>() {
            @Override
            public void _onNext(List<LessonInfo> list) {
                // The loading dialog is only dismissed here when cached rows exist; otherwise it
                // stays up until getCourseWareList finishes.
                if (list.size() > 0) {
                    adapter.refresh(list);
                    loadingDialog.dismiss();
                    llBottom.setVisibility(View.VISIBLE);
                    llEmpty.setVisibility(View.GONE);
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

    private String getdbWareKey() {
        return WareKey + courseId;
    }

    /***
     * 获取课件列表信息
     *
     */
    private void getCourseWareList() {
        EduApi request = RetrofitClient.getInstance().create(EduApi.class);
        Observable.zip(
                request.getCourseWareList(courseId).subscribeOn(Schedulers.io()),
                request.getLessonList(courseId).subscribeOn(Schedulers.io()),
                new BiFunction<BaseResponse<List<WareInfo>>, BaseResponse<LessonResponse>, List<LessonInfo>>() {
                    @Override
                    public List<LessonInfo> apply(BaseResponse<List<WareInfo>> wareResponse, BaseResponse<LessonResponse> lessonListResponse) throws Exception {
                        List<LessonInfo> list;
                        if (wareResponse.getCode() == 200 && lessonListResponse.getCode() == 200) {
                            Log.e("test", "数据获取成功");
                            List<WareInfo> wareInfoList = wareResponse.getResult();
                            CourseInfo couInfo = lessonListResponse.getResult().getCourseInfo();
                            // Setting courseInfo here lets later downloads skip the database and
                            // network lookups in getCourseInfoFromNet.
                            courseInfo = new CourseSampleInfo(courseId, couInfo.getTitle(), couInfo.getPicture());
                            //这里把数据缓存起来，下次进来。会先从数据库取。
                            KeyValueDaoUtils.getInstance().saveValueByKey(Key + courseId, new Gson().toJson(lessonListResponse.getResult()));
                            KeyValueDaoUtils.getInstance().saveValueByKey(getdbWareKey(), new Gson().toJson(wareInfoList));

                            list = lessonListResponse.getResult().getLessonList();
                            List<CourseWareModel> wareListByCourse = WareDaoUtils.getInstance().getWareListByCourse(courseId, 0);
                            list = handleData(list, wareInfoList, wareListByCourse);
                        } else {
                            list = new ArrayList<>();
                        }
                        return list;
                    }
                }).compose(RxSchedulersUtils.<List<LessonInfo>>applySchedulers(this))
                .subscribe(new RxSubscriber<List<LessonInfo>>() {
                    @Override
                    public void _onNext(List<LessonInfo> list) {
                        // The bottom bar is hidden and the empty view shown only when both the new
                        // and the current lists are empty. For example, an empty reply while 5
                        // cached rows are shown leaves those rows and the bar in place.
                        llBottom.setVisibility(list.size() <= 0 && adapter.getList().size() <= 0 ? View.GONE : View.VISIBLE);
                        llEmpty.setVisibility(list.size() > 0 || adapter.getList().size() > 0 ? View.GONE : View.VISIBLE);
                        if (list.size() > 0) {
                            adapter.refresh(list);
                        }
                        loadingDialog.dismiss();
                        placeNumberBadge();
                        setDownloadNum();
                    }

                    @Override
                    public void _onError(String msg, boolean isNetError) {
                        llEmpty.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        // The retry dialog is offered only when nothing is shown; with cached rows
                        // on screen the error is silent.
                        if (adapter.getList().size() == 0) {
                            showAgain(msg);
                        }
                    }
                });
    }

    /**
     * 处理数据，把课件信息和下载状态关联到课时上，并去掉章节和没有课件的课时
     */
    private List<LessonInfo> handleData(List<LessonInfo> list, List<WareInfo> wareInfoList, List<CourseWareModel> wareListByCourse) {
        for (LessonInfo lessonInfo : list) {
            for (WareInfo wareInfo : wareInfoList) {
                if (lessonInfo.getId() == wareInfo.getLessonID()) {
                    lessonInfo.setWareInfo(wareInfo);
                    for (CourseWareModel model : wareListByCourse) {
                        if (model.getLessonId() == wareInfo.getLessonID()) {
                            final long total = model.getTotal();
                            lessonInfo.setState((int) total);
                        }
                    }
                    break;
                }
            }
        }

        //给每一个小课程设置标题
        for (int i = list.size() - 1; i >= 0; i--) {
            LessonInfo lessonInfo = list.get(i);
            if (!"chapter".equals(lessonInfo.getLessonType())) {
                lessonInfo.setChapterTitle(getChapter(list, i));
            }
        }
        // Going backwards keeps the indices still to be visited valid after each removal. For
        // example, [chapter A, lesson 1 with ware, lesson 2 without] becomes [lesson 1] titled A.
        // Rows of other types stay even without ware.
        for (int i = list.size() - 1; i >= 0; i--) {
            LessonInfo lessonInfo = list.get(i);
            if ("chapter".equals(lessonInfo.getLessonType())) {
                list.remove(i);
            } else if ("lesson".equals(lessonInfo.getLessonType()) && lessonInfo.getWareInfo() == null) {
                list.remove(i);
            }
        }
        return list;
    }

    /***
     * 是否重新尝试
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

    /**
     * 获取当前课程，在哪个章节里面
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

    private void placeNumberBadge() {
        //获取到长度，将小红点的左边距设置
        iconView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout view = (LinearLayout) iconView.getParent();
                int left = view.getLeft();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvNumber.getLayoutParams();
                layoutParams.setMargins(AppUtil.dp2px(getContext(), 10) + left, AppUtil.dp2px(getContext(), 4), 0, 0);
                tvNumber.setLayoutParams(layoutParams);
            }
        });
    }


}
