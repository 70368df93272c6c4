/*
 * Download management screen that hosts three tab fragments (videos, courseware, handouts) and a
 * summary row for downloads still in progress. onCreate binds the views, builds the tabs and
 * registers for EventBus; onStart attaches the DownloadHelper listener and counts unfinished
 * downloads off the main thread. Incoming HelperInfo events drive the progress row, and a finished
 * download schedules a refresh of the count, the remaining-space text and every tab already shown.
 * The edit-mode flag and the current tab index are shared by the edit button and tab switching.
 * The download listener is cleared before opening DownloadingActivity, on the back key and in
 * onDestroy.
 */
package com.GarriRa.TongKai.download;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.activity.base.BaseFragmentActivity;
import com.GarriRa.TongKai.config.PdfEnum;
import com.GarriRa.TongKai.courseware.WareTaskManger;
import com.GarriRa.TongKai.db.DownLoadInfoDaoUtils;
import com.GarriRa.TongKai.download.video.VideoDownloadAllFragment;
import com.GarriRa.TongKai.download.ware.WareDownloadAllFragment;
import com.GarriRa.TongKai.entity.CourseWareModel;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.entity.HelperInfo;
import com.GarriRa.TongKai.util.ReMainUtils;
import com.bokecc.livemodule.download.TasksManager;
import com.bokecc.livemodule.download.TasksManagerModel;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrovia.common.utils.rx.RxSchedulersUtils;
import com.ixrovia.common.utils.rx.RxSubscriber;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.talkfun.sdk.offline.PlaybackDownloader;
import com.talkfun.sdk.offline.mode.DownloadInfoMode;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//下载管理
public class DownLoadAllActivity extends BaseFragmentActivity {


    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.stateTextView)
    TextView stateTextView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.downloadStateImageView)
    ImageView downloadStateImageView;


    /**
     * Tab fragments kept in the same order as mIdList, so one index (cacheIndex) selects both a
     * radio button id and its fragment.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    @BindView(R.id.rbVideo)
    RadioButton rbVideo;
    @BindView(R.id.rbWare)
    RadioButton rbWare;


    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    /**
     * Edit mode for the current tab; toggled only by change().
     */
    private boolean isOpen=false;
    /**
     * Fragments already added to frameLayout, so each is added once and afterwards only shown or
     * hidden; also the set the refresh runnable reloads.
     */
    private List<Fragment> cacheFragments = new ArrayList<>();
    /**
     * Radio button ids in tab order; indexOf(checkedId) maps a checked button to its fragment,
     * e.g. rbWare gives 1, the courseware fragment.
     */
    private List<Integer> mIdList = new ArrayList<>();
    private int cacheIndex = 0;
    @BindView(R.id.tvEdit)
    TextView tvEdit;
    @BindView(R.id.tvRemain)
    TextView tvRemain;
    @BindView(R.id.downloadNumTextView)
    TextView downloadNumTextView;
    @BindView(R.id.stateBgView)
    View stateBgView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_all);
        ButterKnife.bind(this);
        // Must run after ButterKnife.bind, because it sets a listener on radioGroup and clicks a
        // radio button.
        initFragment();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTvRemain();
    }

    public void setTvRemain() {

        ReMainUtils.getInstance().initReMianTextViewData(tvRemain,this);
    }
    /**
     * The TypedArray indices follow the attribute array order: 0 downloading icon, 1 empty icon, 2
     * empty background, 3 active background. With learningNum 3 the badge shows "3" with drawables
     * 0 and 3; with 0 the badge is hidden and the state text becomes "暂无".
     */
    private void setDownloadNum(int learningNum) {
        downloadNumTextView.setVisibility(learningNum>0?View.VISIBLE:View.GONE);
        TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{R.attr.downloading,R.attr.download_empty,R.attr.drawable_radius_5_efefef_radius_5_4a4a4a,R.attr.drawable_radius_5_fffaeb_radius_color_57544a});

        if (learningNum>0){
            downloadNumTextView.setText(learningNum+"");
            downloadStateImageView.setImageDrawable(typedArray.getDrawable(0));
            stateBgView.setBackground(typedArray.getDrawable(3));
        }else {
            stateTextView.setText("暂无");
            stateBgView.setBackground(typedArray.getDrawable(2));
            downloadStateImageView.setImageDrawable(typedArray.getDrawable(1));
        }
        // Styled attributes must be recycled once the drawables are read.
        typedArray.recycle();

    }
    /**
     * Called with empty strings and 0 to clear the row.
     */
    private void setDownloading(String title,String stateText,int progress) {
        titleTextView.setText(title);
        stateTextView.setText(stateText);
        progressBar.setProgress(progress);

    }

    @OnClick({R.id.rlBack, R.id.llEdit,R.id.goDownloading})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlBack:
                finish();
                break;
            case R.id.llEdit:

                change();

                break;
            case R.id.goDownloading:
                // The listener is dropped before leaving; onStart adds it again when this screen
                // returns to the foreground.
                clearListener();
                startActivity(new Intent(this, DownloadingActivity.class));
                break;
        }
    }

    /**
     * Flips edit mode and passes it only to the fragment at cacheIndex; other tabs are not told,
     * so tab switching closes edit mode first.
     */
    public void change() {
        Fragment fragment = mFragments.get(cacheIndex);
        isOpen=!isOpen;
        tvEdit.setText(isOpen?"取消":"编辑");
        if (fragment instanceof WareDownloadAllFragment) {
            WareDownloadAllFragment wareDownloadAllFragment = (WareDownloadAllFragment) fragment;
            wareDownloadAllFragment.openEdit(isOpen);
        } else  if (fragment instanceof VideoDownloadAllFragment) {
            VideoDownloadAllFragment videoDownloadAllFragment = (VideoDownloadAllFragment) fragment;
            videoDownloadAllFragment.openEdit(isOpen);
        }
    }

    private void initFragment() {
        // Resets the lists and removes fragments the FragmentManager still holds, such as ones
        // restored after recreation, so a second copy is not stacked in frameLayout.
        mFragments.clear();
        removeAllFragment();
        cacheFragments.clear();
        mIdList.clear();
        //三部分Fragment：视频、课件、讲义
        mFragments.add(new VideoDownloadAllFragment());
        mFragments.add(WareDownloadAllFragment.newInstance(PdfEnum.Ware.ordinal()));
        mFragments.add(WareDownloadAllFragment.newInstance(PdfEnum.Handout.ordinal()));

        mIdList.add(R.id.rbVideo);
        mIdList.add(R.id.rbWare);
        mIdList.add(R.id.rbHandout);


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Instrumented
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Must happen before cacheIndex is updated, because change() acts on the fragment
                // at cacheIndex, which is still the tab being left.
                if (isOpen) {
                    change();
                }
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                //隐藏所有的fragment
                hideAllFragments(transaction);
                //获取cacheIndex
                cacheIndex = mIdList.indexOf(checkedId);
                //拿到要显示的fragment对象
                Fragment fragment = mFragments.get(cacheIndex);
                boolean isFind = false;
                //如果该fragment已经添加过则直接显示
                for (Fragment cacheFragment : cacheFragments) {
                    // Identity comparison: the cache holds the same instances as mFragments.
                    if (cacheFragment == fragment) {
                        isFind = true;
                        break;
                    }
                }
                // First visit to a tab adds the fragment; later visits just show it after every
                // tab was hidden above.
                if (!isFind) {
                    transaction.add(R.id.frameLayout, fragment);
                    //将新添加的fragment缓存起来
                    cacheFragments.add(fragment);
                }
                transaction.show(fragment);
                transaction.commit();
            }
        });

        // Any nonzero "page" extra opens the courseware tab, otherwise videos; performClick checks
        // the button, which fires the listener above and adds the first fragment.
        int page = getIntent().getIntExtra("page",0);
        if (page!=0) {
            rbWare.performClick();
        }else {
            rbVideo.performClick();
        }
    }
    private void hideAllFragments(FragmentTransaction transaction) {
        for (Fragment fragment : mFragments) {
            transaction.hide(fragment);
        }
    }

    private void removeAllFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        List<Fragment> fragments = fm.getFragments();
        // Nothing to remove, so no transaction is committed.
        if (fragments.size()==0){
            return;
        }
        for (Fragment fragment:fragments){
            transaction.remove(fragment);
            Log.e("test",fragment.toString());
        }
        transaction.commit();
    }
    /**
     * Runs on the main thread; every event updates the progress row. On a "下载完成" state the row is
     * cleared and the refresh is posted one second later; the pending one is removed first, so
     * several completions within a second lead to a single refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HelperInfo info) {
        setDownloading(info.getTitle(),info.getStateString(),info.getProgress());
        if ("下载完成".equals(info.getStateString())) {
            setDownloading("","",0);
            tvRemain.removeCallbacks(runnable);
            tvRemain.postDelayed(runnable,1000);
        }
    }
    /**
     * 刷新本地数据
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Recounts unfinished downloads and reloads only the fragments already added, since
            // only those are in cacheFragments.
            initDownloadNum();
            setTvRemain();

            if (cacheFragments!=null) {
                for (Fragment fragment : cacheFragments) {
                    if(fragment instanceof  VideoDownloadAllFragment){
                        VideoDownloadAllFragment videoDownloadAllFragment = (VideoDownloadAllFragment) fragment;
                        videoDownloadAllFragment.initData();
                    }else if (fragment instanceof  WareDownloadAllFragment){
                        WareDownloadAllFragment wareDownloadAllFragment = (WareDownloadAllFragment) fragment;
                        wareDownloadAllFragment.initData();
                    }
                }
            }

        }
    };
    /**
     * Sums unfinished items from four sources on the schedulers from applySchedulers and passes
     * the total to setDownloadNum. Example: playback states 3 and 5 give 1, one CC task with
     * status 20 gives 0, one incomplete courseware file gives 1, two unfinished database rows give
     * 2, so the badge shows 4.
     */
    private void  initDownloadNum() {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> observableEmitter) throws Exception {
                int num = 0;
                List<DownloadInfoMode> downloadList = PlaybackDownloader.getInstance().getDownloadList();
                if (downloadList != null && downloadList.size() > 0) {
                    for (DownloadInfoMode downloadInfoMode : downloadList) {
                        //5：下载完成
                        if (downloadInfoMode.state!=5) {
                            Log.e("test","欢拓的 ："+downloadInfoMode.title);
                            num++;
                        }
                    }
                }


                List<TasksManagerModel> task = TasksManager.getImpl().getTask();
                if (task != null) {
                    for (TasksManagerModel tasksManagerModel : task) {
                        //20：下载完成
                        if (tasksManagerModel.getTaskStatus() != 20) {
                            Log.e("test","CC的 " +tasksManagerModel.getName());
                            num++;
                        }
                    }
                }

                List<CourseWareModel> wareModelList = WareTaskManger.getImpl().getAllByCourseId(0);
                if (wareModelList != null) {
                    for (CourseWareModel courseWareModel : wareModelList) {
                        //-3：下载完成
                        if (WareTaskManger.getImpl().getStatus(courseWareModel.getId(), courseWareModel.getPath()) != FileDownloadStatus.completed) {
                            Log.e("test","课件的 " +courseWareModel.getFileName());
                            num++;
                        }
                    }
                }

                List<DownLoadInfo> downLoadInfos = DownLoadInfoDaoUtils.getInstance().queryDownLoadNotFinish();
                if(downLoadInfos!=null){
                    Log.e("test","课件的 " +downLoadInfos.size());
                    // Every returned row is counted; the query already restricts rows to
                    // unfinished downloads.
                    num+=downLoadInfos.size();
                }

                observableEmitter.onNext(num);
                observableEmitter.onComplete();
            }
        }).compose(RxSchedulersUtils.applySchedulers(this)).subscribe(new RxSubscriber<Integer>() {
            @Override
            public void _onNext(Integer integer) {
                setDownloadNum(integer);
            }
            @Override
            public void _onError(String message, boolean isNetWorkError) {

            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Added on each start; the matching removal is clearListener.
        DownloadHelper.getInstance().addDownloadListener();
        // Recounts whenever the screen becomes visible, including on return from
        // DownloadingActivity.
        initDownloadNum();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the progress row so a stale title and progress are not shown when the screen
        // returns; later events fill it again.
        setDownloading("","",0);
    }

    private void clearListener() {
        DownloadHelper.getInstance().clearDownloadListener();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isButtonDown = false;
        // Back clears the listener, finishes and consumes the event; other keys get default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearListener();
            finish();
            isButtonDown = true;
        } else {
            isButtonDown = super.onKeyDown(keyCode, event);
        }
        return isButtonDown;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; clearListener here also covers exits through
        // the rlBack button, which finishes without clearing.
        EventBus.getDefault().unregister(this);
        clearListener();
    }
}
