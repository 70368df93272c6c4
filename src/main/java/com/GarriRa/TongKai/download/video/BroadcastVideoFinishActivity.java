/*
 * Lists the downloaded videos of one course from DownLoadInfoDaoUtils, and lets the user play one,
 * delete selected ones, or open the screen for caching more lessons. courseId and title come from
 * the intent in onCreate, and onResume reloads the list and the remaining-space text each time the
 * screen returns. The tvClose view toggles edit mode, which shows the select-all and delete bar,
 * and the adapter holds both the edit state and the selection. Deleting goes through a confirm
 * dialog, then removes the records and the M3U8 files, queries the course again and refreshes the
 * list. While a delete runs, the isDelete flag blocks the edit toggle.
 */
package com.GarriRa.TongKai.download.video;

import android.content.Intent;
import android.net.Uri;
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
import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.download.CourseDownloadDialogActivity;
import com.GarriRa.TongKai.download.adapter.BroadcastVideoFinishAdapter;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.interfaces.OnBroadcastItemClickListener;
import com.GarriRa.TongKai.interfaces.OnSureListener;
import com.GarriRa.TongKai.util.AppUtil;
import com.GarriRa.TongKai.util.DialogManger;
import com.GarriRa.TongKai.util.IntentUtils;
import com.GarriRa.TongKai.util.ReMainUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrovia.common.utils.SPUtils;
import com.ixrovia.common.utils.rx.RxSchedulersUtils;
import com.ixrovia.common.utils.rx.RxSubscriber;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;

public class BroadcastVideoFinishActivity extends BaseAutoActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Created in initView. It holds the rows, the edit state and the selection that getDeleteList
     * returns.
     */
    BroadcastVideoFinishAdapter adapter;
    /**
     * Bound to the tvClose view, and used as the edit / cancel toggle label.
     */
    @BindView(R.id.tvClose)
    TextView tvOpenEdit;
    @BindView(R.id.llBottom)
    View llBottom;
    @BindView(R.id.buttonSelectAll)
    Button buttonSelectAll;
    @BindView(R.id.buttonDelete)
    Button buttonDelete;
    /**
     * Read in initIntent and used for every query. The llMore click also parses it to an int.
     */
    String courseId;
    String title;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    /**
     * Flipped on each edit toggle and passed to the adapter, so the adapter's edit state follows
     * this value.
     */
    boolean open = false;
    /**
     * Flipped on each select-all click. It is not reset when edit mode closes.
     */
    boolean selectAll = false;
    @BindView(R.id.llEmpty)
    View llEmpty;
    @BindView(R.id.emptyIv)
    ImageView emptyIv;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    @BindView(R.id.tvTopInfo)
    TextView tvTopInfo;
    @BindView(R.id.tvRemain)
    TextView tvRemain;
    /**
     * True from the delete confirmation until the background delete reports success or error.
     */
    private boolean isDelete;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_broadcast_video_finish);
        ButterKnife.bind(this);
        tvEmpty.setText(getText(R.string.noVideoCacheTip));
        tvTopInfo.setText("缓存更多课程");
        emptyIv.setImageResource(R.mipmap.empty_video);
        // initIntent sets courseId here, before the first onResume runs initData with it.
        initIntent();
        initView();
    }

    @Override
    protected void onResume() {
        // Reloading on every resume lets the list and remaining-space text pick up changes made
        // while another screen was on top, such as the download screen opened from llMore.
        super.onResume();
        refreshBottom();
        initData();
    }

    private void refreshBottom() {
        ReMainUtils.getInstance().initReMianTextViewData(tvRemain,this);
    }

    public void initIntent() {
        Intent intent = getIntent();
        courseId = intent.getStringExtra("courseId");
        title = intent.getStringExtra("title");
        tvTitle.setText(title);
    }

    private void initView() {
        adapter = new BroadcastVideoFinishAdapter(this
                , new OnBroadcastItemClickListener<DownLoadInfo>() {
            @Override
            public void onItemClickListener(DownLoadInfo entery) {
                goPlay(entery);
            }
        });
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    private void initData() {
        // The query is wrapped in an Observable, so RxSchedulersUtils.applySchedulers decides
        // which threads the query and the callback run on.
        Observable.create(new ObservableOnSubscribe<List<DownLoadInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DownLoadInfo>> e) throws Exception {
                List<DownLoadInfo> downLoadInfos = DownLoadInfoDaoUtils.getInstance().queryAllByCourseId(courseId);
                e.onNext(downLoadInfos);
                e.onComplete();
            }
        }).compose(RxSchedulersUtils.applySchedulers(this))
                .subscribe(new RxSubscriber<List<DownLoadInfo>>() {
                    @Override
                    public void _onNext(List<DownLoadInfo> downLoadInfos) {
                        adapter.refresh(downLoadInfos);
                        // The adapter is refreshed even with a null or empty list, and the empty
                        // view shows in both cases.
                        llEmpty.setVisibility(downLoadInfos == null || downLoadInfos.size() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void _onError(String msg, boolean isNetError) {
                        Log.e("test", "-----e" + msg);
                        // On error the empty view shows, but the adapter keeps whatever rows it
                        // already had.
                        llEmpty.setVisibility(View.VISIBLE);
                    }
                });
    }

    @OnClick({R.id.llGoBack, R.id.tvClose, R.id.buttonSelectAll, R.id.buttonDelete,R.id.llMore})
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.llGoBack:
                finish();
                break;
            case R.id.tvClose:
                // The edit toggle is refused while a delete is running.
                if (isDelete) {
                    showToast("正在删除,请稍后操作");
                    return;
                }
                editOpen();
                break;
            case R.id.buttonSelectAll:
                selectAll();
                break;
            case R.id.buttonDelete:
                deleteAll();
                break;
            case R.id.llMore:
                // The course id is checked first because Integer.parseInt below throws
                // NumberFormatException on an empty string.
                if (TextUtils.isEmpty(courseId)){
                    showToast("错误错误");
                    return;
                }
                // Without a token, IntentUtils.goRN is called and the download screen is not
                // opened.
                if (TextUtils.isEmpty(SPUtils.getInstance().getToken())){
                    IntentUtils.goRN(this,null);
                    return;
                }
                Intent intent = new Intent(this, CourseDownloadDialogActivity.class);
                // The keys here are "CourseId" and "Page", spelled differently from the "courseId"
                // extra this activity reads.
                intent.putExtra("CourseId", Integer.parseInt(courseId));
                intent.putExtra("Page", 0);
                startActivity(intent);
                break;
        }
    }

    private void showToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
        // The toast is shown and then passed to the analytics agent.
        VdsAgent.showToast(toast);
    }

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
            showToast("正在删除,请稍等");
        }
        List<DownLoadInfo> deleteList = adapter.getDeleteList();
        // With nothing selected, a toast explains this and no dialog opens.
        if (deleteList == null || deleteList.size() == 0) {
            showToast("请最少选择一个就行删除删除");
            return;
        }

        // The dialog gets the number of selected items. Only its delete() callback continues;
        // cancel() leaves the selection and edit mode as they were.
        DialogManger.getInstance().showM3u8DeleteDialog(this, deleteList.size(), new OnSureListener() {
            @Override
            public void delete() {
                // The delete button sits in llBottom, which is visible only in edit mode, so
                // editOpen here flips open back to false and hides the bar. It is called directly,
                // so the isDelete check in onClick does not stop it.
                isDelete = true;
                editOpen();
                deleteSelectList(deleteList);
            }

            @Override
            public void cancel() {

            }
        });

    }

    public void deleteSelectList(List<DownLoadInfo> deleteList) {
        Observable.create(new ObservableOnSubscribe<List<DownLoadInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DownLoadInfo>> e) {
                // One try covers the whole loop. If the third of five items throws, the first two
                // are gone and the rest remain, but the course is still queried again below so the
                // list matches the database.
                try {
                    DownLoadInfoDaoUtils infoDaoUtils = DownLoadInfoDaoUtils.getInstance();
                    for (DownLoadInfo info : deleteList) {
                        // The database record is removed by id before its M3U8 files are deleted
                        // from storage.
                        infoDaoUtils.deleteDownLoadInfo(info.getId());
                        AppUtil.deleteM3U8File(info);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                List<DownLoadInfo> downLoadInfos = DownLoadInfoDaoUtils.getInstance().queryAllByCourseId(courseId);
                e.onNext(downLoadInfos);
                e.onComplete();
            }
        }).compose(RxSchedulersUtils.applySchedulers(this))
                .subscribe(new Consumer<List<DownLoadInfo>>() {
                    @Override
                    public void accept(List<DownLoadInfo> downLoadInfos) {
                        // The flag is cleared and the selection emptied, so the next edit starts
                        // with nothing selected.
                        isDelete = false;
                        adapter.clearDeleteList();
                        adapter.refresh(downLoadInfos);
                        llEmpty.setVisibility(downLoadInfos == null || downLoadInfos.size() == 0 ? View.VISIBLE : View.GONE);
                        // Storage has changed, so the remaining-space text is refreshed along with
                        // the list.
                        refreshBottom();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On error the list is not reloaded; clearing the selection and the flag
                        // lets editing start again.
                        adapter.clearDeleteList();
                        isDelete = false;
                    }
                });
    }


    private void goPlay(DownLoadInfo info) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String json = "{\"action\":\"course\",\"params\":{\"resourceValue\":\"" + info.courseId + "\",\"lessonId\":\"" + info.lessonId + "\"}}";
        Uri uri = Uri.parse("garrira://" + json);
        intent.setData(uri);
        startActivity(intent);
        finish();
    }

}
