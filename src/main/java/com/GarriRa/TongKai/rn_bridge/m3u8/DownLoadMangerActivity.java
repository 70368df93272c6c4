/*
 * Lists lessons whose download has not finished, either for the course named by the "courseId"
 * intent extra or for all courses when that extra is missing or empty. initData loads them through
 * an RxJava Observable and copies them into list, the same instance DownloadRecyclerAdapter holds,
 * then notifies the adapter. selectMap, keyed by lessonId, is shared with the adapter through
 * setSelectMap, so row taps and selectAll fill the same entries that the delete step walks.
 * Deleting asks M3U8TaskManger to remove each selected lesson's task and then reloads; the
 * stop-all control asks the same manager to stop every task.
 */
package com.GarriRa.TongKai.rn_bridge.m3u8;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.activity.base.BaseActivity;
import com.GarriRa.TongKai.adapter.DownloadRecyclerAdapter;
import com.GarriRa.TongKai.async.DeleteAsy;
import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.entity.DownloadCache;
import com.GarriRa.TongKai.interfaces.OnDeleteListener;
import com.GarriRa.TongKai.interfaces.OnItemListener;
import com.GarriRa.TongKai.interfaces.OnSureListener;
import com.GarriRa.TongKai.util.DialogManger;
import com.GarriRa.TongKai.util.MyThreadPool;
import com.ixrovia.common.utils.rx.RxSchedulersUtils;
import com.ixrovia.common.utils.rx.RxSubscriber;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载管理
 */
public class DownLoadMangerActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.TvOpenEdit)
    TextView tvOpenEdit;
    @BindView(R.id.tvStopState)
    TextView tvStopState;
    @BindView(R.id.llBottom)
    View llBottom;
    @BindView(R.id.buttonSelectAll)
    Button buttonSelectAll;
    @BindView(R.id.buttonDelete)
    Button buttonDelete;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    /**
     * The course to filter by, or null for all courses; initIntent turns an empty extra into null
     * because initData tests only for null.
     */
    String courseId;
    String title;
    DownloadRecyclerAdapter adapter;
    boolean open = false;
    boolean selectAll = false;
    boolean isDelete = false;
    /**
     * Selected lessons keyed by lessonId; its size is the count shown on the delete button.
     */
    Map<String, DownLoadInfo> selectMap = new HashMap<>();
    /**
     * Never reassigned, because the adapter keeps this reference; each reload clears and refills
     * it in place.
     */
    private List<DownLoadInfo> list = new ArrayList<>();
    private boolean isUpdate = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_download_manger1);
        ButterKnife.bind(this);
        initIntent();
        initView();
        initData();
    }

    public void initIntent() {
        Intent intent = getIntent();
        courseId = intent.getStringExtra("courseId");
        title = intent.getStringExtra("title");
        // A missing or empty courseId replaces the title with 全部课时. For example, an extra of ""
        // with title "x" leaves courseId null and shows 全部课时.
        if (TextUtils.isEmpty(courseId)) {
            title = "全部课时";
            courseId = null;
        }
        tvTitle.setText(title);
    }

    private void initView() {
        adapter = new DownloadRecyclerAdapter(this, list);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter.setSelectMap(selectMap, new OnItemListener() {
            @Override
            public void onPauseOrOnStart(DownLoadInfo cwInfo, int pos) {
            }

            @Override
            public void onItemSelectClick() {
                setDeleteText();
            }
        });
        // Tag 1 is the value stopAll checks before it stops all tasks.
        tvStopState.setTag(1);
    }

    private void initData() {

        Observable.create(new ObservableOnSubscribe<List<DownLoadInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DownLoadInfo>> e) {
                // Loads the downloads that are not finished, of one course when courseId is set.
                List<DownLoadInfo> downLoadInfoList = courseId == null ? DownLoadInfoDaoUtils.getInstance().queryDownLoadNotFinish()
                        : DownLoadInfoDaoUtils.getInstance().queryDownLoadNotFinishByCourseId(courseId);
                e.onNext(downLoadInfoList);
                e.onComplete();
            }
        }).compose(RxSchedulersUtils.<List<DownLoadInfo>>applySchedulers(this)).subscribe(new RxSubscriber<List<DownLoadInfo>>() {
            @Override
            public void _onError(String toastMessage, boolean isShow) {
            }

            @Override
            public void _onNext(List<DownLoadInfo> downLoadInfos) {

                // Clearing and refilling keeps the adapter's list reference valid; assigning a new
                // list to the field would leave the adapter showing the old rows.
                list.clear();
                list.addAll(downLoadInfos);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the shared manager to drop its download observers when this screen is destroyed.
        M3U8TaskManger.getImpl().removeAllDownloadObserver();
    }

    @OnClick({R.id.llGoBack, R.id.llStopAll, R.id.TvOpenEdit, R.id.buttonSelectAll, R.id.buttonDelete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llStopAll:
                stopAll();
                break;
            case R.id.llGoBack:
                finish();
                break;
            case R.id.TvOpenEdit:
                editOpen();
                break;
            case R.id.buttonSelectAll:
                selectAll();
                break;
            case R.id.buttonDelete:
                deleteAll();
                break;
        }
    }

    private void editOpen() {
        open = !open;
        tvOpenEdit.setText(open ? "取消" : "编辑");
        llBottom.setVisibility(open ?View.VISIBLE: View.GONE);
        // Toggling edit mode here only tells the adapter to redraw; nothing is reloaded.
        adapter.openEdit(open);

    }

    private void selectAll() {
        selectAll = !selectAll;
        buttonSelectAll.setText(selectAll ? "全部不选" : "全部选中");
        // The map is cleared first and refilled from the loaded list only when selecting. With 4
        // loaded lessons the button reads 删除(4), and the next press returns it to 删除(0).
        selectMap.clear();
        if (selectAll) {
            for (DownLoadInfo info : list) {
                selectMap.put(info.lessonId, info);
            }
        }
        setDeleteText();
        adapter.notifyDataSetChanged();

    }

    private void deleteAll() {
        if (selectMap.size() == 0) {
            Toast.makeText(this, "没有选择,不能删除", Toast.LENGTH_SHORT).show();
        } else {
            // An empty selection is rejected first; while a delete is running, the user is told to
            // wait and no dialog is shown.
            if (isDelete) {
                Toast.makeText(this, "正在删除,请稍等", Toast.LENGTH_SHORT).show();
                return;
            }
            DialogManger.getInstance().showM3u8DeleteDialog(this, selectMap.size(), new OnSureListener() {
                @Override
                public void cancel() {
                }

                @Override
                public void delete() {
                    // The delete button is reachable only from the bottom bar, which is visible
                    // only in edit mode, so this toggle leaves edit mode before isDelete is set.
                    editOpen();
                    isDelete = true;
                    new DeleteAsy(new OnDeleteListener() {
                        @Override
                        public void onStart() {
                            // removeTask is called once for each selected lessonId; the map is
                            // only read here and is cleared in onEnd.
                            for (String lessonId : selectMap.keySet()) {
                                M3U8TaskManger.getImpl().removeTask(lessonId);
                            }
                        }

                        @Override
                        public void onEnd() {
                            // Clears the selection, resets the button to 删除(0), and then reloads
                            // from the database so removed lessons drop out of the list.
                            selectMap.clear();
                            isDelete = false;
                            setDeleteText();
                            initData();
                        }
                    }).executeOnExecutor(MyThreadPool.getInstance());
                }
            });

        }
    }

    private void stopAll() {
        try {
            // initView sets the tag to 1, and only an Integer tag of 1 triggers stopAllTask. A
            // missing or non-Integer tag throws, is caught and logged, and the click does nothing.
            int state = (Integer) tvStopState.getTag();
            if (state == 1) {
                M3U8TaskManger.getImpl().stopAllTask();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Returns true as soon as one cache entry's info has the same lessonId as info; a null or
     * empty list returns false.
     */
    private boolean has(DownLoadInfo info, List<DownloadCache> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        boolean isHas = false;
        for (DownloadCache cache : list) {
            if (info.getLessonId().equals(cache.info.getLessonId())) {
                isHas = true;
                break;
            }
        }
        return isHas;
    }

    private void setDeleteText() {
        buttonDelete.setText("删除(" + selectMap.size() + ")");
    }


    private void goPlay(DownLoadInfo item) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String courseId = item.courseId;
        String lessonId = item.lessonId;
        String uriString = "garrira://" + "{\"action\":\"course\",\"params\":{\"resourceValue\":\"" + courseId + "\",\"lessonId\":\"" + lessonId + "\"}}";
        Uri uri = Uri.parse(uriString);
        intent.setData(uri);
        startActivity(intent);
        finish();
    }
}
