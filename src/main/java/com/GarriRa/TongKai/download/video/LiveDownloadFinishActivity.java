/*
 * Shows the finished live-replay downloads for one course, loaded through LiveDaoUtils using the
 * courseId and title passed in the launching Intent. onCreate reads the extras and builds the
 * adapter, and onResume reloads the list each time the screen comes back. Tapping an item with
 * platform 1 opens LocalReplayPlayActivity with the cached file and, when one is found, a matching
 * handout PDF; platform 0 only shows a toast. An edit mode, toggled from the header, lets the user
 * select entries and delete them after a confirmation dialog. While the delete runs, isDelete
 * stops the header from toggling edit mode.
 */
package com.GarriRa.TongKai.download.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.activity.base.BaseAutoActivity;
import com.GarriRa.TongKai.config.WareEnum;
import com.GarriRa.TongKai.db.LiveDaoUtils;
import com.GarriRa.TongKai.db.WareDaoUtils;
import com.GarriRa.TongKai.download.CourseDownloadDialogActivity;
import com.GarriRa.TongKai.download.adapter.LiveVideoFinishAdapter;
import com.GarriRa.TongKai.entity.CourseWareModel;
import com.GarriRa.TongKai.entity.LiveFolderInfo;
import com.GarriRa.TongKai.interfaces.OnBroadcastItemClickListener;
import com.GarriRa.TongKai.interfaces.OnSureListener;
import com.GarriRa.TongKai.util.DialogManger;
import com.GarriRa.TongKai.util.ReMainUtils;
import com.bokecc.livemodule.activity.LocalReplayPlayActivity;
import com.bokecc.livemodule.download.TasksManagerModel;
import com.ixrovia.common.utils.rx.RxSchedulersUtils;
import com.talkfun.sdk.offline.mode.DownloadInfoMode;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;

public class LiveDownloadFinishActivity extends BaseAutoActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.llBottom)
    View llBottom;
    @BindView(R.id.llEmpty)
    View llEmpty;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    @BindView(R.id.emptyIv)
    ImageView emptyIv;
    @BindView(R.id.tvTopInfo)
    TextView tvTopInfo;
    @BindView(R.id.tvRemain)
    TextView tvRemain;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvClose)
    TextView tvOpenEdit;
    @BindView(R.id.buttonSelectAll)
    Button buttonSelectAll;
    @BindView(R.id.buttonDelete)
    Button buttonDelete;
    /**
     * Whether edit mode is on; editOpen flips it and passes it to the adapter, and the bottom bar
     * holding the select-all and delete buttons is shown only while it is true.
     */
    boolean open = false;
    /**
     * Last select-all state sent to the adapter; each press flips it, so a second press deselects
     * everything.
     */
    boolean selectAll = false;
    LiveVideoFinishAdapter adapter;
    /**
     * Course key from the Intent: the value "0" hides the more-downloads action, both list queries
     * use it, and it is parsed to an int for CourseDownloadDialogActivity.
     */
    String courseId;
    String title;
    /**
     * True from delete confirmation until the background delete reports success or failure; while
     * it is set, the edit toggle only shows a toast.
     */
    private boolean isDelete;
    @BindView(R.id.llActionMore)
    View llActionMore;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_broadcast_video_finish);
        ButterKnife.bind(this);
        tvEmpty.setText(getResources().getText(R.string.noVideoCacheTip));
        tvTopInfo.setText("缓存更多直播回放");
        emptyIv.setImageResource(R.mipmap.empty_video);
        // initIntent must run before the visibility check below, because it is what fills
        // courseId.
        initIntent();
        initView();
        llActionMore.setVisibility("0".equals(courseId)?View.GONE:View.VISIBLE);
    }

    public void initIntent() {
        Intent intent = getIntent();
        courseId = intent.getStringExtra("courseId");
        title = intent.getStringExtra("title");
        tvTitle.setText(title);
    }

    private void initView() {
        // Items are dispatched by live platform: 0 goes to play, 1 goes to goCCPlay with the CC
        // download record, and any other value does nothing.
        adapter = new LiveVideoFinishAdapter(this, new OnBroadcastItemClickListener<LiveFolderInfo>() {
            @Override
            public void onItemClickListener(LiveFolderInfo t) {
                if (t.getLivePlatform() == 0) {
                    play(t.talkFunInfo);
                } else if (t.getLivePlatform() == 1) {
                    goCCPlay(t.CCInfo, t.getMediaId());
                }
            }
        });
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so tvRemain and the list reflect
        // downloads that finished or were removed while the screen was away.
        ReMainUtils.getInstance().initReMianTextViewData(tvRemain, this);
        initData();
    }

    /**
     * The DownloadInfoMode argument is not read; these entries are not played here, and the user
     * only sees an error toast.
     */
    private void play(DownloadInfoMode t) {
        Toast.makeText(this, "该视频格式类型错误，请删除视频重新下载！或者联系客服", Toast.LENGTH_SHORT).show();
    }

    private void goCCPlay(TasksManagerModel ccInfo, String mediaId) {

        // path stays null unless mediaId parses as an int and a finished LiveHandout courseware
        // record exists for it. For example, mediaId "512" looks up ware 512 with type
        // WareEnum.LiveHandout.ordinal(). Any exception, including NumberFormatException, is
        // swallowed, so playback still starts without a handout.
        String path = null;
        try {
            int handoutCourseId = Integer.parseInt(mediaId);
            CourseWareModel finishInfo = WareDaoUtils.getInstance().getWareFinishInfo(handoutCourseId, WareEnum.LiveHandout.ordinal());
            if (finishInfo != null) {
                path = finishInfo.getPath();
            }
        } catch (Exception e) {

        }

        Intent intent = new Intent(this, LocalReplayPlayActivity.class);
        intent.putExtra("fileName", ccInfo.getName());//直播标题
        intent.putExtra("url", ccInfo.getUrl());//直播地址
        intent.putExtra("path", ccInfo.getPath());//直播本地缓存路径
        intent.putExtra("liveId", mediaId);//直播ID
        // The PDF extra is added only when a handout path was found; otherwise the extra is simply
        // absent.
        if (!TextUtils.isEmpty(path)) {
            intent.putExtra("pdfLocalPath", path);//pdf 直播讲义
        }
        startActivity(intent);
    }

    private void initData() {
        Observable
                .create(new ObservableOnSubscribe<List<LiveFolderInfo>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<LiveFolderInfo>> e) throws Exception {
                        // The query runs inside subscribe, so it executes at subscription time, on
                        // whichever scheduler the applySchedulers transformer assigns.
                        List<LiveFolderInfo> liveFolderInfoList = LiveDaoUtils.getInstance().getLiveFolderInfoListByCourseId(courseId);
                        e.onNext(liveFolderInfoList);
                        e.onComplete();
                    }
                })
                .compose(RxSchedulersUtils.applySchedulers(this))
                .subscribe(new Consumer<List<LiveFolderInfo>>() {
                    @Override
                    public void accept(List<LiveFolderInfo> liveFolderInfoList) {
                        adapter.refresh(liveFolderInfoList);
                        // The adapter is refreshed with the result even when it is null; a null or
                        // empty result then shows the empty view.
                        llEmpty.setVisibility(liveFolderInfoList == null || liveFolderInfoList.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e("test", "-----e" + throwable.getMessage());
                        // On failure, the adapter keeps whatever it last showed, and the empty
                        // view is made visible.
                        llEmpty.setVisibility(View.VISIBLE);
                    }
                });
    }

    @OnClick({R.id.tvClose, R.id.buttonSelectAll, R.id.buttonDelete, R.id.llMore, R.id.llGoBack})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llGoBack:
                finish();
                break;
            case R.id.tvClose:
                // Toggling is refused mid-delete, because the confirm path itself calls editOpen
                // and the adapter's selection is cleared only when the delete finishes.
                if (isDelete) {
                    Toast.makeText(this, "正在删除,请稍后操作", Toast.LENGTH_SHORT).show();
                } else {
                    editOpen();
                }
                break;
            case R.id.buttonSelectAll:
                selectAll();
                break;
            case R.id.buttonDelete:
                deleteAll();
                break;
            case R.id.llMore:
                // Guards the Integer.parseInt below against a null or empty courseId.
                if(TextUtils.isEmpty(courseId)){
                    Toast.makeText(this, "错误错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(this, CourseDownloadDialogActivity.class);
                Log.e("test", "cccc:" + courseId);
                intent.putExtra("CourseId", Integer.parseInt(courseId));
                intent.putExtra("Page", 3);
                startActivity(intent);
                break;
        }
    }

    /**
     * Keeps the button text, the bottom bar and the adapter in step with open. It is called from
     * the header, and also after a delete is confirmed, which closes the edit mode that had to be
     * open to reach the delete button.
     */
    private void editOpen() {
        open = !open;
        tvOpenEdit.setText(open ? "取消" : "编辑");
        llBottom.setVisibility(open ? View.VISIBLE : View.GONE);
        adapter.openEdit(open);
    }

    private void selectAll() {
        selectAll = !selectAll;
        buttonSelectAll.setText(selectAll ? "全部不选" : "全部选中");
        adapter.selectAll(selectAll);
    }

    private void deleteAll() {
        if (isDelete) {
            Toast.makeText(this, "正在删除,请稍等", Toast.LENGTH_SHORT).show();
        }

        // The selection is read from the adapter at tap time and captured as final for the dialog
        // callback, so it is this list that gets deleted.
        final List<LiveFolderInfo> deleteList = adapter.getDeleteList();
        if (deleteList == null || deleteList.size() == 0) {
            Toast.makeText(this, "请最少选择一个就行删除删除", Toast.LENGTH_SHORT).show();
            return;
        }

        DialogManger.getInstance().showM3u8DeleteDialog(this, deleteList.size(), new OnSureListener() {
            @Override
            public void cancel() {
            }

            @Override
            public void delete() {
                // Order matters here: isDelete is set before editOpen closes edit mode, so the
                // header cannot reopen it while deleteSelectList runs with the captured list.
                isDelete = true;
                editOpen();
                deleteSelectList(deleteList);
            }
        });

    }

    /**
     * @param deleteList 异步删除选中的视频
     */
    public void deleteSelectList(final List<LiveFolderInfo> deleteList) {
        Observable.create(new ObservableOnSubscribe<List<LiveFolderInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LiveFolderInfo>> e) {
                // Deletes the selected rows and then re-queries the same course, so one emission
                // carries the list as it stands after the delete.
                LiveDaoUtils.getInstance().deleteList(deleteList);
                List<LiveFolderInfo> liveFolderInfoList = LiveDaoUtils.getInstance().getLiveFolderInfoListByCourseId(courseId);
                e.onNext(liveFolderInfoList);
                e.onComplete();
            }
        })
                .compose(RxSchedulersUtils.applySchedulers(this))
                .subscribe(new Consumer<List<LiveFolderInfo>>() {
                               @Override
                               public void accept(List<LiveFolderInfo> liveFolderInfoList) {
                                   // On success, the flag and the selection are cleared, the list
                                   // is redrawn, and tvRemain is refreshed now that the files are
                                   // gone.
                                   isDelete = false;
                                   adapter.clearDeleteList();
                                   adapter.refresh(liveFolderInfoList);
                                   ReMainUtils.getInstance().initReMianTextViewData(tvRemain, LiveDownloadFinishActivity.this);
                                   llEmpty.setVisibility(liveFolderInfoList == null || liveFolderInfoList.size() == 0 ? View.VISIBLE : View.GONE);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) {
                                   // On error, the flag and the selection are reset but the list
                                   // is not reloaded; the next onResume reloads it.
                                   adapter.clearDeleteList();
                                   isDelete = false;
                               }
                           }
                );
    }
}
