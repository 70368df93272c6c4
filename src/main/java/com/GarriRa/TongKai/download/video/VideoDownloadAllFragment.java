/*
 * Lists the folders that have finished downloads: live-replay folders from LiveDaoUtils, followed
 * by course folders from CourseInfoUtils that still have finished DownLoadInfo rows. The merged
 * list is rebuilt on each onResume. The hosting activity drives edit mode through openEdit, and
 * the bottom-bar buttons select everything or delete the checked folders after a confirmation.
 * Deletion runs inside an Observable: course folders lose their DownLoadInfo rows and M3U8 files,
 * live folders lose their child records, and then getList rebuilds the list. When the host is
 * DownLoadAllActivity, its change and setTvRemain methods are called around the delete.
 */
package com.GarriRa.TongKai.download.video;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.activity.base.BaseFragment;
import com.GarriRa.TongKai.adapter.VideoDownloadFolderAdapter;
import com.GarriRa.TongKai.db.CourseInfoUtils;
import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.db.LiveDaoUtils;
import com.GarriRa.TongKai.download.DownLoadAllActivity;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.entity.LiveFolder;
import com.GarriRa.TongKai.entity.LiveFolderInfo;
import com.GarriRa.TongKai.interfaces.OnSureListener;
import com.GarriRa.TongKai.util.AppUtil;
import com.GarriRa.TongKai.util.DialogManger;
import com.ixrovia.common.utils.rx.RxSchedulersUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class VideoDownloadAllFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.llBottom)
    View llBottom;
    /**
     * Starts with an empty list until initData delivers the first result.
     */
    VideoDownloadFolderAdapter adapter;
    @BindView(R.id.buttonSelectAll)
    Button buttonSelectAll;
    /**
     * Select-all state shown in the button text; any delete outcome resets it to false so the
     * label reads select-all again.
     */
    private boolean isSelect;
    @BindView(R.id.llEmpty)
    View llEmpty;
    @BindView(R.id.emptyIv)
    ImageView emptyIv;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied. The views
        // are bound before initView uses recyclerView.
        View view = View.inflate(getContext(), R.layout.fragment_video_all, null);
        ButterKnife.bind(this, view);
        tvEmpty.setText(getText(R.string.noVideoCacheTip));
        emptyIv.setImageResource(R.mipmap.empty_video);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so folders changed on other screens show up when the user
        // returns.
        initData();
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoDownloadFolderAdapter(getContext(), new ArrayList<>());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Wraps getList so the database reads happen at subscription time; it emits a single list and
     * then completes.
     */
    public Observable<List<LiveFolder>> getDataFromDB() {
        return Observable.create(new ObservableOnSubscribe<List<LiveFolder>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LiveFolder>> e) {
                List<LiveFolder> dataList = getList();
                e.onNext(dataList);
                e.onComplete();
            }
        });
    }

    /**
     * Live folders come first, then course folders. A null or empty source adds nothing, so the
     * result is never null, though it may be empty.
     */
    public List<LiveFolder> getList() {
        List<LiveFolder> dataList = new ArrayList<>();
        //直播
        List<LiveFolder> liveFolderList = LiveDaoUtils.getInstance().getLiveFolderList();
        if (liveFolderList != null && liveFolderList.size() > 0) {
            dataList.addAll(liveFolderList);
        }

        //课程
        List<LiveFolder> courseFolderList = new CourseInfoUtils().getVideoFolder();
        if (courseFolderList != null && courseFolderList.size() > 0) {
            DownLoadInfoDaoUtils instance = DownLoadInfoDaoUtils.getInstance();
            for (LiveFolder liveFolder : courseFolderList) {
                // Each course folder is given its finished downloads, queried with its numeric
                // course id converted to a string.
                List<DownLoadInfo> downLoadInfos = instance.queryDownLoadFinishByCourseId("" + liveFolder.getCourseId());
                liveFolder.setBroadcastList(downLoadInfos);
            }

            //移除没有已下载音视频数据的课程
            for (int i = courseFolderList.size() - 1; i >= 0; i--) {
                LiveFolder liveFolder = courseFolderList.get(i);
                List<DownLoadInfo> downLoadInfos = instance.queryDownLoadFinishByCourseId("" + liveFolder.getCourseId());
                if (downLoadInfos != null && downLoadInfos.size() > 0) {
                    liveFolder.setBroadcastList(downLoadInfos);
                } else {
                    courseFolderList.remove(i);
                }
            }
            dataList.addAll(courseFolderList);
        }
        return dataList;
    }

    public void initData() {
        getDataFromDB()
                .compose(RxSchedulersUtils.applySchedulers(this))
                .subscribe(new Consumer<List<LiveFolder>>() {
                    @Override
                    public void accept(List<LiveFolder> liveFolderList) {
                        adapter.refresh(liveFolderList);
                        llEmpty.setVisibility(liveFolderList == null || liveFolderList.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On a load failure the empty view is hidden, and the adapter keeps its
                        // previous contents.
                        llEmpty.setVisibility(View.GONE);
                    }
                });
    }

    @OnClick({R.id.buttonSelectAll, R.id.buttonDelete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonSelectAll:
                selectAll();
                break;
            case R.id.buttonDelete:
                delete();
                break;
        }
    }

    private void delete() {
        // The checked folders are captured before the dialog opens; a null or empty selection
        // stops here with a toast and no dialog.
        final List<LiveFolder> deleteList = adapter.getDeleteList();
        if (deleteList == null || deleteList.size() == 0) {
            Toast.makeText(getContext(), "请最少选择一个", Toast.LENGTH_SHORT).show();
            return;
        }

        DialogManger.getInstance().showM3u8DeleteDialog(getContext(), deleteList.size(), new OnSureListener() {
            @Override
            public void cancel() {
            }

            @Override
            public void delete() {
                deleteAsyTask(deleteList);
            }
        });
    }

    private void setTvRemain() {
        FragmentActivity activity = getActivity();
        // Only a DownLoadAllActivity host is notified; under any other host this does nothing.
        if (activity instanceof DownLoadAllActivity) {
            DownLoadAllActivity downLoadAllActivity = (DownLoadAllActivity) activity;
            downLoadAllActivity.setTvRemain();
        }
    }

    /**
     * 是否正在删除
     */
    private boolean isDelete;

    /**
     * While a delete is running, a second confirmation only shows a toast. The flag is cleared in
     * both result callbacks.
     */
    private void deleteAsyTask(final List<LiveFolder> deleteList) {
        if (isDelete) {
            Toast.makeText(getContext(), "请最少选择一个", Toast.LENGTH_SHORT).show();
        } else {
            isDelete = true;

            // When the host is DownLoadAllActivity, it is told through change() as the delete
            // starts.
            FragmentActivity activity = getActivity();
            if (activity instanceof DownLoadAllActivity) {
                DownLoadAllActivity downLoadAllActivity = (DownLoadAllActivity) activity;
                downLoadAllActivity.change();
            }

            Observable.create(new ObservableOnSubscribe<List<LiveFolder>>() {
                @Override
                public void subscribe(ObservableEmitter<List<LiveFolder>> e) {

                    DownLoadInfoDaoUtils instance = DownLoadInfoDaoUtils.getInstance();
                    for (LiveFolder liveFolder : deleteList) {
                        // Type 1 is a course folder whose DownLoadInfo list was filled in getList,
                        // and type 0 is a live folder; any other type is skipped.
                        int type = liveFolder.getType();
                        if (type == 1) {
                            //课程
                            List<DownLoadInfo> courseList = liveFolder.getBroadcastList();
                            if (courseList != null && courseList.size() > 0) {
                                for (DownLoadInfo item : courseList) {
                                    // Each download record is removed by id, and its M3U8 files
                                    // are then removed through AppUtil, one item at a time.
                                    instance.deleteDownLoadInfo(item.getId());
                                    AppUtil.deleteM3U8File(item);
                                }
                            }
                        } else if (type == 0) {
                            //直播
                            List<LiveFolderInfo> liveChildList = liveFolder.getLiveChildList();
                            if (liveChildList != null && liveChildList.size() > 0) {
                                LiveDaoUtils.getInstance().deleteList(liveChildList);
                            }
                        }
                    }

                    //数据库
                    List<LiveFolder> dataList = getList();
                    e.onNext(dataList);
                    e.onComplete();
                }
            })
                    .compose(RxSchedulersUtils.applySchedulers(this))
                    .subscribe(new Consumer<List<LiveFolder>>() {
                                   @Override
                                   public void accept(List<LiveFolder> liveFolderList) {
                                       // On success the flags, the selection and the button label
                                       // are reset before the refresh, and the host's remaining
                                       // text is updated last.
                                       isDelete = false;
                                       adapter.clearDeleteList();
                                       isSelect = false;
                                       buttonSelectAll.setText("全选");
                                       adapter.refresh(liveFolderList);
                                       llEmpty.setVisibility(liveFolderList == null || liveFolderList.size() == 0 ? View.VISIBLE : View.GONE);
                                       setTvRemain();
                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) {
                                       // On failure the flags, the selection and the label are
                                       // reset, but the list is neither reloaded nor is
                                       // setTvRemain called.
                                       isDelete = false;
                                       adapter.clearDeleteList();
                                       isSelect = false;
                                       buttonSelectAll.setText("全选");
                                   }
                               }
                    );
        }
    }

    /**
     * Each press flips the state, so pressing twice in a row clears the selection again.
     */
    private void selectAll() {
        isSelect = !isSelect;
        buttonSelectAll.setText(isSelect ? "全不选" : "全选");
        adapter.selectAll(isSelect);
    }

    /**
     * Called by the host. isSelect and the button label are not touched here, so reopening edit
     * mode keeps the previous select-all label.
     */
    public void openEdit(boolean open) {
        adapter.openEdit(open);
        llBottom.setVisibility(open ? View.VISIBLE : View.GONE);
    }
}
