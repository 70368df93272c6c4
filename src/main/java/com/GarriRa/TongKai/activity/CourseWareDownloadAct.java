/*
 * Lists the download tasks of one course, whose id comes from the launching intent, and lets the
 * user select and delete them. WareTaskManger holds the tasks. The activity registers itself with
 * it as a DownloadView, then copies this course's tasks into downloadList. The adapter is built
 * over that list and over mRemoveList, the selection, so both sides work on the same list objects.
 * Edit mode shows the bottom bar and the adapter's checkboxes, and deleting runs the removals in a
 * DeleteAsy task on MyThreadPool before the refreshed list is swapped into the adapter.
 */
package com.GarriRa.TongKai.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.activity.base.BaseActivity;
import com.GarriRa.TongKai.async.DeleteAsy;
import com.GarriRa.TongKai.courseware.CourseWareDownAdapter;
import com.GarriRa.TongKai.courseware.WareTaskManger;
import com.GarriRa.TongKai.entity.CourseWareModel;
import com.GarriRa.TongKai.interfaces.DownloadView;
import com.GarriRa.TongKai.interfaces.OnDeleteListener;
import com.GarriRa.TongKai.util.MyThreadPool;
import com.GarriRa.TongKai.views.MyLinearLayoutManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hdl.elog.ELog;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CourseWareDownloadAct extends BaseActivity implements DownloadView {

    /**
     * Edit-mode flag, flipped only by editOpen; it drives the cancel/edit label, the bottom bar
     * and the adapter's checkbox mode.
     */
    private boolean open;

    //该课程的下载任务列表
    private List<CourseWareModel> downloadList;

    @BindView(R.id.llBottom)
    View llBottom;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.TvOpenEdit)
    TextView tvOpenEdit;

    @BindView(R.id.buttonSelectAll)
    Button buttonSelectAll;
    private CourseWareDownAdapter adapter;

    /**
     * True when the next press of the select-all button selects everything; it flips after every
     * press.
     */
    private boolean isSelectAll = true;
    /**
     * The current selection, the same instance the adapter receives, so it is cleared and refilled
     * in place rather than reassigned.
     */
    private List<CourseWareModel> mRemoveList = new ArrayList<>();
    public int courseId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_coure_ware_down);
        ButterKnife.bind(this);

        // Order matters: initView reads courseId and builds the adapter before initData fills
        // downloadList from the manager.
        initDownload();
        initView();
        initData();

        //未授权时请求读写存储权限
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storagePermission != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},0);
        }
    }

    private void initView() {
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        courseId=getIntent().getIntExtra("courseId",0);
        downloadList=new ArrayList<>();
        adapter=new CourseWareDownAdapter(this,mRemoveList,downloadList);

        recyclerView.setAdapter(adapter);
        tvTitle.setText("课件缓存");

    }

    private void initDownload() {
        FileDownloadLog.NEED_LOG = true;
        //初始化FileDownloader
        FileDownloader.setup(this);
        // The manager may call back into postNotifyDataChanged before initView creates the
        // adapter; the null check there absorbs those calls.
        WareTaskManger.getImpl().onCreate(new WeakReference<DownloadView>(this));
    }

    private void initData() {
        downloadList.addAll(WareTaskManger.getImpl().getAllByCourseId(courseId));
        postNotifyDataChanged();
    }

    @OnClick({R.id.llGoBack, R.id.TvOpenEdit, R.id.buttonSelectAll, R.id.buttonDelete})
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.llGoBack:
                finish();
                break;
            case R.id.TvOpenEdit://开启编辑
                editOpen();
                break;
            case R.id.buttonSelectAll://全选按钮
                //选中或者取消
                selectOrCancelAll();
                break;

            case R.id.buttonDelete://删除按钮
                ELog.e("test", "下载--------buttonDelete：");
                deleteAll();

                break;
        }
    }

    private void editOpen(){
        open=!open;
        tvOpenEdit.setText(open?"取消":"编辑");
        llBottom.setVisibility(open?View.VISIBLE:View.GONE);
        adapter.openEdit(open);
        postNotifyDataChanged();
    }

    private void selectOrCancelAll(){
        if (isSelectAll){
            selectAll();
        }else {
            clearAll();
        }
        // The label is set before the flag flips. For example, when isSelectAll is true,
        // everything is selected, the label switches to the cancel text, and the next press
        // clears.
        buttonSelectAll.setText(isSelectAll?"全取消":"全部选中");
        isSelectAll=!isSelectAll;
    }

    private void selectAll() {

        mRemoveList.clear();
        mRemoveList.addAll(downloadList);
        postNotifyDataChanged();
    }

    private void clearAll() {
        mRemoveList.clear();
        postNotifyDataChanged();
    }

    private void deleteAll(){
        if (mRemoveList.size()==0){
            Toast toast = Toast.makeText(this,"个数为0,请选择一个删除",Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }

        // Stops a second delete from starting before onEnd of the first has reset the flag.
        if (isDeleting){
            Toast toast = Toast.makeText(this,"正在删除",Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        isDeleting = true;
        showLoadingDialog("删除中");
        // Toggles edit mode, so an open edit mode is closed while the deletion runs.
        editOpen();

        new DeleteAsy(new OnDeleteListener() {
            @Override
            public void onStart() {
                // Each selected model is looked up again by id through the manager, and that task
                // is removed.
                for (CourseWareModel courseWareModel:mRemoveList){
                    CourseWareModel mCourseWare = WareTaskManger.getImpl().getById(courseWareModel.getId());
                    WareTaskManger.getImpl().removeTask(mCourseWare.getId());
                }
                mRemoveList.clear();
                // The refreshed list is held in remainingList until onEnd swaps it into
                // downloadList and the adapter.
                remainingList = WareTaskManger.getImpl().getAllByCourseId(courseId);
            }

            @Override
            public void onEnd() {
                //update ui
                downloadList = remainingList;
                remainingList = null;
                if (adapter != null) {
                    adapter.refreshData(downloadList);
                }
                isDeleting = false;
                dismissLoadingDialog();
            }
        }).executeOnExecutor(MyThreadPool.getInstance());

    }
    boolean isDeleting = false;
    List<CourseWareModel> remainingList;
    @Override
    public void postNotifyDataChanged() {
        if (adapter==null)return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) {
                    return;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            // Detaches the adapter's listener before the reference is dropped.
            adapter.removeListener();
        }
        adapter = null;
        super.onDestroy();
    }
}
