/*
 * Shows one course's downloaded courseware or handouts, chosen by intent extras, and lets the user
 * delete them. On every resume the list is rebuilt from the database, keeping only entries whose
 * download task reports completed and whose local file still exists. An edit toggle switches the
 * adapter into selection mode and shows the bottom bar. A confirmed delete removes the task of
 * each selected item, rebuilds the list, leaves edit mode and refreshes the remain text. A further
 * entry opens CourseDownloadDialogActivity for the same course.
 */
package com.GarriRa.TongKai.download.ware;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.activity.base.BaseAutoActivity;
import com.GarriRa.TongKai.config.WareEnum;
import com.GarriRa.TongKai.courseware.WareTaskManger;
import com.GarriRa.TongKai.db.WareDaoUtils;
import com.GarriRa.TongKai.download.CourseDownloadDialogActivity;
import com.GarriRa.TongKai.download.adapter.WareDownloadFinishAdapter;
import com.GarriRa.TongKai.entity.CourseWareModel;
import com.GarriRa.TongKai.interfaces.OnSureListener;
import com.GarriRa.TongKai.util.DialogManger;
import com.GarriRa.TongKai.util.ReMainUtils;
import com.GarriRa.TongKai.util.ToastUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrovia.common.utils.rx.RxSchedulersUtils;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WareDownloadFinishActivity extends BaseAutoActivity {

    @BindView(R.id.tvClose)
    TextView tvClose;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.llBottom)
    View llBottom;
    @BindView(R.id.buttonSelectAll)
    Button buttonSelectAll;
    @BindView(R.id.tvRemain)
    TextView tvRemain;
    @BindView(R.id.llEmpty)
    View llEmpty;
    @BindView(R.id.tvTopInfo)
    TextView tvTopInfo;


    /**
     * Created in initView after the intent is read; the delete and select-all paths all go through
     * its selection list.
     */
    WareDownloadFinishAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ware_down_finish);
        ButterKnife.bind(this);

        initIntent();
        initView();
    }

    /**
     * Both are read from the intent in initIntent. courseId must be positive, and type selects the
     * list in getDataList as well as the label and the page used by the more entry.
     */
    int courseId;
    int  type;

    private void initIntent() {
        String courseName = getIntent().getStringExtra("CourseName");
        courseId = getIntent().getIntExtra("CourseId", 0);
        // Missing extras default to 0. A type of 0 picks the first label, and any other value
        // picks the second.
        type = getIntent().getIntExtra("type", 0);
        tvTopInfo.setText(type == 0 ? "缓存更多课件" : "缓存更多讲义");
        // finish only schedules closing, so for a rejected id the title is still set and onCreate
        // still runs initView.
        if (courseId <= 0) {
            ToastUtils.toastOnUiThread("传递的参数错误", this);
            finish();
        }

        tvTitle.setText(courseName);
    }

    private void initView() {
        adapter = new WareDownloadFinishAdapter(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * Refreshes the remain text and reloads the list on every resume, so files cached from the
     * more-download screen appear on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshBottom();
        initData();
    }

    public void refreshBottom() {
        ReMainUtils.getInstance().initReMianTextViewData(tvRemain, this);
    }


    private boolean isSelectAll = false;

    @OnClick({R.id.llGoBack, R.id.tvClose, R.id.buttonSelectAll, R.id.buttonDelete, R.id.llMore})
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.llGoBack:
                finish();
                break;
            case R.id.tvClose:
                openEdit();
                break;
            case R.id.buttonSelectAll:
                // Each click flips the flag and tells the adapter to select or clear everything to
                // match.
                isSelectAll = !isSelectAll;
                buttonSelectAll.setText(isSelectAll ? "全不选" : "全选");
                adapter.selectAll(isSelectAll);
                break;
            case R.id.buttonDelete:
                delete();
                break;
            case R.id.llMore:
                Intent intent = new Intent(this, CourseDownloadDialogActivity.class);
                intent.putExtra("CourseId", courseId);
                // Page is type plus one, except for LiveHandout, which always gets 4. Example:
                // type 0 sends Page 1 and type 1 sends Page 2.
                if(type == WareEnum.LiveHandout.ordinal()){
                    intent.putExtra("Page", 4);
                }else {
                    intent.putExtra("Page", type + 1);
                }
                startActivity(intent);
                break;
        }
    }


    private void delete() {
        List<CourseWareModel> deleteList = adapter.getDeleteList();
        // A null or empty selection stops here with a toast and shows no dialog.
        if (deleteList == null || deleteList.size() == 0) {
            ToastUtils.toastOnUiThread("未选择一个文件，请选中再删除", this);
            return;
        }

        DialogManger.getInstance().showM3u8DeleteDialog(this, deleteList.size(), new OnSureListener() {
            // The delete button is only visible in edit mode, so the openEdit flip here leaves
            // edit mode after the selection is cleared.
            @Override
            public void cancel() {
                adapter.clearDeleteList();
                openEdit();
            }

            @Override
            public void delete() {
                deleteList()
                        .compose(RxSchedulersUtils.<List<CourseWareModel>>applySchedulers(WareDownloadFinishActivity.this))
                        .subscribe(new Consumer<List<CourseWareModel>>() {
                            @Override
                            public void accept(List<CourseWareModel> list) throws Exception {
                                // Clears the selection before refreshing, then flips edit mode
                                // closed and updates the empty view and the remain text.
                                adapter.clearDeleteList();
                                adapter.refresh(list);
                                openEdit();
                                llEmpty.setVisibility(list == null || list.size() == 0 ? View.VISIBLE : View.GONE);
                                refreshBottom();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On failure the list is not reloaded; only the empty view is
                                // hidden and the remain text refreshed.
                                llEmpty.setVisibility(View.GONE);
                                refreshBottom();
                            }
                        });
            }
        });

    }

    private Observable<List<CourseWareModel>> deleteList() {
        return Observable.create(new ObservableOnSubscribe<List<CourseWareModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CourseWareModel>> observableEmitter) throws Exception {
                WareDaoUtils.getInstance();
                // Reads the adapter's selection at the moment the Observable runs, not the list
                // captured in delete. Each entry's task is fetched by id and removed.
                for (CourseWareModel model : adapter.getDeleteList()) {
                    CourseWareModel wareModel = WareTaskManger.getImpl().getById(model.getId());
                    // 删除下载任务
                    WareTaskManger.getImpl().removeTask(wareModel.getId());
                }
                // Emits the list rebuilt after the removals, which the success consumer hands to
                // the adapter.
                List<CourseWareModel> last = getDataList();
                observableEmitter.onNext(last);
                observableEmitter.onComplete();
            }
        });
    }


    /**
     * Edit mode flag. It starts false, so the first openEdit call enters edit mode.
     */
    private boolean isOpen;

    private void openEdit() {
        isOpen = !isOpen;
        // The label, the adapter mode and the bottom bar all follow the flag, so they change
        // together on every call.
        tvClose.setText(isOpen ? "取消" : "编辑");
        adapter.openEdit(isOpen);
        llBottom.setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }


    private void initData() {
        getList().compose(RxSchedulersUtils.<List<CourseWareModel>>applySchedulers(this))
                .subscribe(new Consumer<List<CourseWareModel>>() {
                    @Override
                    public void accept(List<CourseWareModel> list) throws Exception {

                        adapter.refresh(list);
                        llEmpty.setVisibility(list == null || list.size() == 0 ? View.VISIBLE : View.GONE);

                    }
                }, new Consumer<Throwable>() {
                    // Load errors are ignored, leaving the adapter's previous contents and the
                    // empty view as they were.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Each subscription calls getDataList again, so the database is read once per subscriber.
     */
    public Observable<List<CourseWareModel>> getList() {

        return Observable.create(new ObservableOnSubscribe<List<CourseWareModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CourseWareModel>> observableEmitter) throws Exception {
                List<CourseWareModel> list = getDataList();
                observableEmitter.onNext(list);
                observableEmitter.onComplete();
            }
        });
    }

    @NonNull
    private List<CourseWareModel> getDataList() {
        // Returns a new list, which is empty when the DAO gives null, so callers never see null.
        // Example: of three stored rows, if one file has been removed from storage, two entries
        // are returned.
        List<CourseWareModel> wareFinishList = WareDaoUtils.getInstance().getWareFinishList(courseId, type);

        List<CourseWareModel> list = new ArrayList<>();
        if (wareFinishList != null) {
            for (CourseWareModel model : wareFinishList) {
                // 只保留下载状态为 -3 且本地文件仍存在的课件
                if(WareTaskManger.getImpl().getStatus(model.getId(), model.getPath()) == FileDownloadStatus.completed
                        && new File(model.getPath()).exists()){
                    list.add(model);
                }
            }
        }

        return list;
    }
}
