/*
 * Runs a course replay screen that puts the video and the document in a main container and a
 * floating popup, swaps them on request, and shows a tabbed pager of chat, Q&A, chapter and
 * courseware panels. onCreate reads the Intent extras, builds the views, then initViewPager calls
 * initComponents to build the video view and the panel list before the adapter is set. A runnable
 * posted 200 ms later starts playback and shows the floating window. Callbacks from the room
 * layout drive full screen, swapping, the float toggle, sharing and exit. The default EventBus
 * ties it to the rest of the app: an EventPlayMessage closes it, the courseware panel posts
 * EventPdfMessage, and a granted download posts EventIntentMessage.
 */
package com.bokecc.livemodule.activity.extra;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bokecc.livemodule.R;
import com.bokecc.livemodule.base.BaseAutoActivity;
import com.bokecc.livemodule.download.HttpUtils;
import com.bokecc.livemodule.interf.OnGetHttpDataListener;
import com.bokecc.livemodule.popup.ExitPopupWindow;
import com.bokecc.livemodule.popup.FloatingPopupWindow;
import com.bokecc.livemodule.replay.DWReplayCoreHandler;
import com.bokecc.livemodule.replay.chapter.ReplayChapterComponent;
import com.bokecc.livemodule.replay.chat.ReplayChatComponent;
import com.bokecc.livemodule.replay.doc.ReplayDocComponent;
import com.bokecc.livemodule.replay.qa.ReplayQAComponent;
import com.bokecc.livemodule.replay.room.ReplayRoomLayout;
import com.bokecc.livemodule.replay.video.ReplayVideoView;
import com.bokecc.livemodule.replay.ware.ReplayWareComponent;
import com.bokecc.livemodule.utils.CommonUtils;
import com.bokecc.livemodule.view.SeekBarHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hdl.elog.ELog;
import com.ixrovia.common.CommonDialog;
import com.ixrovia.common.entity.EventIntentMessage;
import com.ixrovia.common.entity.EventPdfMessage;
import com.ixrovia.common.entity.EventPlayMessage;
import com.ixrovia.common.entity.LiveCourseInfo;
import com.ixrovia.common.utils.StateBarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程回放ppt
 */
public class ReplayPlayDocActivity extends BaseAutoActivity {

    /**
     * Stay at these defaults when the Intent has no extras; share() builds its dialog text and
     * link from them.
     */
    private String title = "";
    private int mediaId = 0;
    View mRoot;
    RelativeLayout mReplayVideoContainer;
    ReplayVideoView mReplayVideoView;
    ReplayDocComponent mReplayDocView;
    ReplayRoomLayout mReplayRoomLayout;
    FloatingPopupWindow mReplayFloatingView;
    View mDownLoadImageView;
    LinearLayout mReplayMsgLayout;
    /**
     * Read from the "liveInfo" extra; initWareLayout and download call methods on it, so the
     * Intent must carry it.
     */
    LiveCourseInfo liveCourseInfo;
    /**
     * Posted on mRoot 200 ms after onCreate, when mReplayVideoView has been built; onDestroy
     * removes it so it cannot run after teardown.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mReplayVideoView.start();
            showFloatingLayout();
        }
    };
    ReplayWareComponent mWareLayout;
    ReplayChatComponent mChatLayout;
    ReplayQAComponent mQaLayout;
    ReplayChapterComponent mIntroComponent;
    /**
     * mLiveInfoList, mIdList and mTagList are parallel: index i in each belongs to the same tab,
     * appended in initComponents order (chat if present, Q&A if present, chapters, courseware).
     * With no chat view, index 0 is Q&A.
     */
    List<View> mLiveInfoList = new ArrayList<View>();
    List<Integer> mIdList = new ArrayList<Integer>();
    List<RadioButton> mTagList = new ArrayList<RadioButton>();
    ExitPopupWindow mExitPopupWindow;

    ViewPager mViewPager;
    RadioGroup mRadioGroup;
    RadioButton mIntroTag;
    RadioButton mChatTag;
    RadioButton mDocTag;
    RadioButton mQaTag;
    RadioButton mWareTag;
    /**
     * True when the video sits in mReplayVideoContainer and the document in the floating window;
     * switchVideoDoc flips it.
     */
    boolean isVideoMain = false;
    /**
     * Starts true to match the floating window shown by mRunnable; changeFloat toggles it and
     * refreshPosition checks it.
     */
    boolean isShowFloatDialog = true;
    SeekBarHelper seekBarHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        hideActionBar();
        //保持窗口高亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replay_play_doc);
        // Order matters: initViews creates mReplayFloatingView and the tab buttons that
        // initViewPager's components use, and initExtras must run first because initWareLayout
        // reads liveCourseInfo.
        initExtras();
        initViews();
        initViewPager();
        StateBarUtils.setStatusBarColor(this, R.color.color_00);
        // Registers for the EventPlayMessage subscriber below; onDestroy unregisters.
        EventBus.getDefault().register(this);

        mRoot.postDelayed(mRunnable, 200);
    }
    /**
     * 接收事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventPlayMessage event) {
        // Any EventPlayMessage closes the screen; the event's contents are not read.
        finish();
    }
    private void initExtras() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Keys are "Title", "MediaId" and "liveInfo"; getInt gives 0 when "MediaId" is absent.
            title = extras.getString("Title");
            mediaId = extras.getInt("MediaId");
            liveCourseInfo = (LiveCourseInfo) extras.getSerializable("liveInfo");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the floating window, the player and the room layout, then drops the pending
        // start runnable and the bus registration.
        mReplayFloatingView.dismiss();
        mReplayVideoView.destroy();
        mReplayRoomLayout.destroy();
        mRoot.removeCallbacks(mRunnable);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only leaves full screen; in portrait it opens the exit popup, and the
        // activity finishes only through confirmExitRoomListener.
        if (!isPortrait()) {
            this.quitFullScreen();
        } else {
            if (mExitPopupWindow != null) {
                mExitPopupWindow.setConfirmExitRoomListener(confirmExitRoomListener);
                mExitPopupWindow.show(mRoot);
            }
        }
    }

    private void initViews() {
        // The content view serves as the anchor for both popups and as the handler that runs
        // mRunnable.
        mRoot = getWindow().getDecorView().findViewById(android.R.id.content);

        mReplayVideoContainer = findViewById(R.id.rl_video_container);
        mReplayDocView = findViewById(R.id.replay_doc_view);
        mReplayRoomLayout = findViewById(R.id.replay_room_layout);
        mDownLoadImageView = findViewById(R.id.downLoad);
        mReplayMsgLayout = findViewById(R.id.ll_pc_replay_msg_layout);

        mViewPager = findViewById(R.id.live_portrait_container_viewpager);
        mRadioGroup = findViewById(R.id.rg_infos_tag);
        mIntroTag = findViewById(R.id.live_portrait_info_intro);
        mQaTag = findViewById(R.id.live_portrait_info_qa);
        mChatTag = findViewById(R.id.live_portrait_info_chat);
        mDocTag = findViewById(R.id.live_portrait_info_document);
        mWareTag = findViewById(R.id.live_portrait_info_ware);

        mExitPopupWindow = new ExitPopupWindow(this);

        mReplayFloatingView = new FloatingPopupWindow(this);
        // Initial label assumes the document is in the main container; initVideoLayout replaces it
        // when there is no PDF view.
        mReplayRoomLayout.setVideoDocSwitchText("切换视频");

        // Read straight from the Intent, not from the Bundle used by initExtras.
        String recodeId = getIntent().getStringExtra("recordId");
        String userId = getIntent().getStringExtra("userId");

        mReplayRoomLayout.setReplayRoomStatusListener(roomStatusListener);
        mDownLoadImageView.setVisibility(View.VISIBLE);
        // The reply reaches the room layout through runOnUiThread, so the view is touched only on
        // the UI thread; errors are just logged.
        HttpUtils.sendPost(recodeId, userId, new OnGetHttpDataListener() {
            @Override
            public void onError(String error) {
                ELog.e("test", error);
            }

            @Override
            public void onSuccess(final String url, final String title) {
                ReplayPlayDocActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ELog.e("test", "onSuccess");
                        // The returned url becomes the room layout's shared preferences key.
                        mReplayRoomLayout.setSharedPreferencesKey(url);
                    }
                });
            }
        });
    }

    private void initComponents() {
        // If the handler instance is null, no panels or video view are built, so the pager has
        // zero pages and mReplayVideoView stays null.
        DWReplayCoreHandler dwReplayCoreHandler = DWReplayCoreHandler.getInstance();
        if (dwReplayCoreHandler != null) {
            initVideoLayout();
            // Chat and Q&A tabs exist only when the handler reports those views; chapter and
            // courseware tabs are always added.
            if (dwReplayCoreHandler.hasChatView()) {
                initChatLayout();
            }
            if (dwReplayCoreHandler.hasQaView()) {
                initQaLayout();
            }
            initIntroLayout();
            initWareLayout();
        }
    }

    public void downloadPdf() {

    }

    private void initChatLayout() {
        // Each init*Layout appends to all three parallel lists in the same step so their indices
        // stay aligned.
        mIdList.add(R.id.live_portrait_info_chat);
        mTagList.add(mChatTag);
        mChatTag.setVisibility(View.VISIBLE);

        mChatLayout = new ReplayChatComponent(this);
        mLiveInfoList.add(mChatLayout);
    }

    private void initQaLayout() {
        mIdList.add(R.id.live_portrait_info_qa);
        mTagList.add(mQaTag);
        mQaTag.setVisibility(View.VISIBLE);

        mQaLayout = new ReplayQAComponent(this);
        mLiveInfoList.add(mQaLayout);
    }

    private void initIntroLayout() {
        mIdList.add(R.id.live_portrait_info_intro);
        mTagList.add(mIntroTag);
        mIntroTag.setVisibility(View.VISIBLE);

        mIntroComponent = new ReplayChapterComponent(this);
        mLiveInfoList.add(mIntroComponent);
    }

    private void initWareLayout() {
        mIdList.add(R.id.live_portrait_info_ware);
        mTagList.add(mWareTag);
        mWareTag.setVisibility(View.VISIBLE);

        // The courseware panel is keyed by the media id of liveCourseInfo, not the "MediaId"
        // extra.
        mWareLayout = new ReplayWareComponent(this, liveCourseInfo.getMediaId());

        mWareLayout.setListener(new ReplayWareComponent.EventListener() {
            @Override
            public void sendEvent(File file, int current) {
                // Forwards the chosen file and its page index to bus subscribers as an
                // EventPdfMessage.
                EventPdfMessage eventPdfMessage = new EventPdfMessage(file,current);
                EventBus.getDefault().post(eventPdfMessage);
            }
        });

        mLiveInfoList.add(mWareLayout);
    }


    private void initVideoLayout() {
        // The video view is created here, after the floating window exists, and first placed in
        // the floating window.
        mReplayVideoView = new ReplayVideoView(this);
        mReplayFloatingView.addView(mReplayVideoView);

        DWReplayCoreHandler dwReplayCoreHandler = DWReplayCoreHandler.getInstance();
        //播放器
        if (dwReplayCoreHandler != null && !dwReplayCoreHandler.hasPdfView()) {
            mReplayVideoContainer.removeAllViews();
            mReplayFloatingView.removeAllView();
            mReplayVideoContainer.addView(mReplayVideoView);
            mReplayFloatingView.addView(mReplayDocView);
            isVideoMain = true;
            mReplayRoomLayout.setVideoDocSwitchText("切换文档");
        } else {
            mReplayFloatingView.addView(mReplayVideoView);
        }
    }


    private void showFloatingLayout() {
        DWReplayCoreHandler dwReplayCoreHandler = DWReplayCoreHandler.getInstance();
        // Shows the floating window only when a PDF view exists and it is not already showing.
        if (dwReplayCoreHandler != null && !mReplayFloatingView.isShowing() && dwReplayCoreHandler.hasPdfView()) {
            mReplayFloatingView.show(mRoot);
        }
    }

    private void initViewPager() {
        initComponents();
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mLiveInfoList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are prebuilt views; the adapter only attaches and detaches them, returning
                // the view itself as the page key that isViewFromObject compares.
                container.addView(mLiveInfoList.get(position));
                return mLiveInfoList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(mLiveInfoList.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        mViewPager.setAdapter(adapter);
        // An offscreen limit equal to the page count keeps every panel attached while swiping;
        // with four panels the limit is 4.
        mViewPager.setOffscreenPageLimit(mLiveInfoList.size());

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab row in step with swipes by checking the tag at the same index.
                mTagList.get(position).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reports the check change to the GrowingIO agent before handling it.
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // Maps the checked button id to its page through mIdList, e.g. the Q&A id at index
                // 1 selects page 1.
                mViewPager.setCurrentItem(
                        mIdList.indexOf(checkedId), true);
            }
        });
        // Clicking the first tag checks it, which fires the listener above and selects page 0;
        // with no tags nothing is selected.
        if (mTagList != null && mTagList.size() > 0) {
            mTagList.get(0).performClick();
        }

        mDownLoadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Downloading goes through the storage permission check first.
                doPermissionCheck();
            }
        });
    }

    private void doPermissionCheck() {
        // Both write and read storage must be granted; otherwise both are requested with code 200,
        // answered in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            download();
        } else {
            // 请求存储权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 200: {
                // Only the first result, the write permission, decides; a denial shows a toast and
                // opens the app's settings page.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    download();
                } else {
                    Toast toast = Toast.makeText(this, "权限验证失败,请到设置权限页面授予权限，不然不能下载", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    CommonUtils.startAppSettings(this);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void download() {
        // Downloads nothing itself: it posts the course id as an EventIntentMessage, which this
        // activity does not subscribe to.
        EventIntentMessage eventIntentMessage = new EventIntentMessage(liveCourseInfo.getCourseId());
        EventBus.getDefault().post(eventIntentMessage);
    }

    // ======================
    // 外部监听
    // ======================
    private ReplayRoomLayout.ReplayRoomStatusListener roomStatusListener = new ReplayRoomLayout.ReplayRoomStatusListener() {
        @Override
        public void fullScreen() {
            // Each callback runs its view work through runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Entering full screen turns landscape, hides the message area and repositions
                    // the floating window.
                    fullScreenChange(true);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mReplayMsgLayout.setVisibility(View.GONE);
                    refreshPosition();
                }
            });
        }

        @Override
        public void closeRoom() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Mirrors onBackPressed: exit popup in portrait, leave full screen in
                    // landscape.
                    if (isPortrait()) {
                        if (mExitPopupWindow != null) {
                            mExitPopupWindow.setConfirmExitRoomListener(confirmExitRoomListener);
                            mExitPopupWindow.show(mRoot);
                        }
                    } else {
                        quitFullScreen();
                    }
                }
            });
        }

        @Override
        public void onClickDocScaleType(final int type) {
        }

        @Override
        public void switchVideoDoc() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both containers are emptied before re-adding because a view that still has a
                    // parent cannot be added elsewhere; the label then names the view that a next
                    // tap brings to the main area.
                    if (isVideoMain) { //原来是视频 切换
                        mReplayVideoContainer.removeAllViews();
                        mReplayFloatingView.removeAllView();
                        mReplayFloatingView.addView(mReplayVideoView);
                        mReplayVideoContainer.addView(mReplayDocView);
                        isVideoMain = false;
                        mReplayRoomLayout.setVideoDocSwitchText("切换视频");
                    } else {
                        mReplayVideoContainer.removeAllViews();
                        mReplayFloatingView.removeAllView();
                        mReplayFloatingView.addView(mReplayDocView);
                        mReplayVideoContainer.addView(mReplayVideoView);
                        isVideoMain = true;
                        mReplayRoomLayout.setVideoDocSwitchText("切换文档");
                    }
                }
            });
        }

        @Override
        public void changeFloat() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hides or shows the floating window and reports the new state to the room
                    // layout's label.
                    if (isShowFloatDialog) {
                        isShowFloatDialog = false;
                        mReplayFloatingView.dismiss();
                    } else {
                        isShowFloatDialog = true;
                        mReplayFloatingView.show(mRoot);
                    }
                    mReplayRoomLayout.setOpenFloatTv(isShowFloatDialog);
                }
            });
        }

        @Override
        public void share() {
            // The share link ends in mediaId, so a missing "MediaId" extra gives a link ending in
            // 0.
            CommonDialog.getInstance().showShareDialog(ReplayPlayDocActivity.this,title,"我正在考了个会计学习，你也快来吧","https://share.example/i/liveTransition/"+mediaId);
        }
    };

    ExitPopupWindow.ConfirmExitRoomListener confirmExitRoomListener = new ExitPopupWindow.ConfirmExitRoomListener() {

        @Override
        public void onConfirmExitRoom() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The chat panel is released before finishing; it is null when the chat tab
                    // was never built.
                    if (mChatLayout != null) {
                        mChatLayout.release();
                    }
                    mExitPopupWindow.dismiss();
                    finish();
                }
            });
        }
    };

    private void quitFullScreen() {
        // Reverses fullScreen: portrait, message area shown, room layout told, floating window
        // repositioned.
        fullScreenChange(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mReplayMsgLayout.setVisibility(View.VISIBLE);
        mReplayRoomLayout.quitFullScreen();
        refreshPosition();
    }

    private void refreshPosition() {
        DWReplayCoreHandler coreHandler = DWReplayCoreHandler.getInstance();

        // Repositions only when a PDF view exists and the floating window is meant to be visible.
        if (coreHandler != null && coreHandler.hasPdfView() && isShowFloatDialog) {
            mReplayFloatingView.refreshPosition(mRoot, false, this);
        }
    }
}
