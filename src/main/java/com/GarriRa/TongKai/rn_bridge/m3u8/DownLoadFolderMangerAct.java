/*
 * Shows the stored courses in a list and offers an edit mode for selecting whole courses and
 * deleting all of their lessons. selectMap, keyed by course id, goes to CourseInfoAdapter at
 * construction and again on each refresh, so the adapter's checkmarks and this screen's delete
 * count read the same map. Reloads go through GetCourseListAsy, and each refresh passes the
 * current open flag. Deletion runs in order: confirm dialog, leave edit mode, set isDelete, clean
 * each lesson's task, row and files, then clear the selection and reload.
 */
package com.GarriRa.TongKai.rn_bridge.m3u8;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.activity.base.BaseActivity;
import com.GarriRa.TongKai.adapter.CourseInfoAdapter;
import com.GarriRa.TongKai.async.DeleteAsy;
import com.GarriRa.TongKai.async.GetCourseListAsy;
import com.GarriRa.TongKai.db.CourseInfoUtils;
import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.entity.CourseInfo;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.interfaces.OnCourseItemListener;
import com.GarriRa.TongKai.interfaces.OnDeleteListener;
import com.GarriRa.TongKai.interfaces.OnGetDBData;
import com.GarriRa.TongKai.interfaces.OnSureListener;
import com.GarriRa.TongKai.util.AppUtil;
import com.GarriRa.TongKai.util.DialogManger;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class DownLoadFolderMangerAct extends BaseActivity {
    @BindView(R.id.TvOpenEdit)
    TextView tvOpenEdit;

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.llStopAll)
    View llStopAll;

    @BindView(R.id.llBottom)
    View llBottom;
    @BindView(R.id.buttonSelectAll)
    Button buttonSelectAll;
    @BindView(R.id.buttonDelete)
    Button buttonDelete;

    private CourseInfoAdapter adapter;
    /**
     * Selected courses keyed by course id, so selecting a course twice still counts once; the
     * map's size is the number on the delete button.
     */
    private Map<String, CourseInfo> selectMap = new HashMap<>();
    /**
     * True while edit mode is on; it is passed to the adapter on each refresh and shows or hides
     * the bottom bar with select-all and delete.
     */
    private boolean open = false;
    private boolean selectAll = false;
    private boolean isDelete = false;  //是否在删除
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(this);
        setContentView(R.layout.act_download_manger);
        ButterKnife.bind(this);
        initView();
        // onClick has no case for the stop-all control in this layout, so it is hidden.
        llStopAll.setVisibility(View.GONE);

    }
    private void initView() {
        // Tapping an item's pause/start control opens the per-course download screen for that
        // course's id and title; selecting an item only updates the delete count.
        adapter = new CourseInfoAdapter(this, selectMap, new OnCourseItemListener() {
            @Override
            public void onPauseOrOnStart(CourseInfo info, int state) {
                AppUtil.startDownLoadActivity(DownLoadFolderMangerAct.this,info.getId(),info.getTitle());
            }

            @Override
            public void onItemSelectClick() {
                setTextCount();

            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here refreshes the list each time the screen becomes visible again, such as
        // after returning from a course opened from an item.
        update();
    }

    public void update(){
        new GetCourseListAsy(this, new OnGetDBData<List<CourseInfo>>() {
            @Override
            public void getData(List<CourseInfo> courseInfos) {
                adapter.refresh(courseInfos,open, selectMap);
            }
        }).executeOnExecutor(Executors.newCachedThreadPool());
    }

    @OnClick({R.id.llGoBack, R.id.TvOpenEdit, R.id.buttonSelectAll, R.id.buttonDelete})
    public void onClick(View view) {
        switch (view.getId()) {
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
        // Toggling also reloads the list so rows redraw for the new state; the label reads 取消
        // while editing and 编辑 otherwise.
        open = !open;
        tvOpenEdit.setText(open ? "取消" : "编辑");
        llBottom.setVisibility(open ?View.VISIBLE: View.GONE);
        update();
    }

    private void deleteAll() {
        // Checks run in order: nothing selected, a delete still running, and only then the confirm
        // dialog with the number of selected courses.
        if (selectMap.size() == 0) {
            Toast.makeText(this, "没有选择,不能删除", Toast.LENGTH_SHORT).show();
        } else if (isDelete) {
            Toast.makeText(this, "正在删除,请稍等", Toast.LENGTH_SHORT).show();
        } else {
            DialogManger.getInstance().showM3u8DeleteDialog(this, selectMap.size(), new OnSureListener() {
                @Override
                public void cancel() {
                }

                @Override
                public void delete() {
                    // The delete button sits in the bottom bar, shown only while open is true, so
                    // this toggle leaves edit mode; isDelete then blocks another delete until
                    // onEnd.
                    editOpen();
                    isDelete = true;
                    new DeleteAsy(new OnDeleteListener() {
                        @Override
                        public void onStart() {
                            DownLoadInfoDaoUtils downLoadInfoDaoUtils = DownLoadInfoDaoUtils.getInstance();
                            CourseInfoUtils courseInfoUtils = new CourseInfoUtils();
                            List<DownLoadInfo> lessons = new ArrayList<>();
                            List<DownLoadInfo> courseLessons;
                            // For each selected course, gathers its lessons, finished or not, and
                            // removes the course record; if a call throws, the loop stops and only
                            // lessons gathered so far are cleaned below.
                            try {
                                for (CourseInfo info : selectMap.values()){
                                     courseLessons = downLoadInfoDaoUtils.queryFinishedOrNotByCourseId(info.getId());
                                     lessons.addAll(courseLessons);
                                    courseInfoUtils.removeById(info.getId());

                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // The task's current info is read once, before the loop; the running
                            // download is stopped only when its lessonId matches a deleted lesson,
                            // and a null current info stops nothing.
                            M3U8DownloadTask task = M3U8DownloadTask.getInstance();
                            DownLoadInfo downLoadInfo = task.getInfo();
                            for (DownLoadInfo info : lessons) {
                                task.removeTaskInCacheList(info);
                                if (downLoadInfo != null && downLoadInfo.lessonId.equals(info.lessonId)) {
                                    task.stop();
                                }
                                downLoadInfoDaoUtils.deleteDownLoadInfo(info.getId());
                                AppUtil.deleteM3U8File(info);
                            }
                        }

                        @Override
                        public void onEnd() {
                            // Clearing before update and setTextCount redraws the list with no
                            // checkmarks and sets the button to 删除(0).
                            selectMap.clear();
                            update();
                            isDelete = false;
                            setTextCount();
                        }
                    }).executeOnExecutor(Executors.newCachedThreadPool());
                }
            });

        }
    }

    private void selectAll() {
        selectAll = !selectAll;
        buttonSelectAll.setText(selectAll ? "全部不选" : "全部选择");
        new GetCourseListAsy(this, new OnGetDBData<List<CourseInfo>>() {
            @Override
            public void getData(List<CourseInfo> courseInfos) {
                // Selecting re-queries the courses and keys each by id, so 5 courses give 删除(5);
                // unselecting empties the map whatever it held.
                if (selectAll) {
                    for (CourseInfo info : courseInfos) {
                        selectMap.put(info.getId(), info);
                    }
                } else {
                    selectMap.clear();
                }
                setTextCount();
                adapter.refresh(courseInfos,open, selectMap);
            }
        }).executeOnExecutor(Executors.newCachedThreadPool());

    }

    private void setTextCount() {
        buttonDelete.setText("删除(" + selectMap.size() + ")");
    }

}
