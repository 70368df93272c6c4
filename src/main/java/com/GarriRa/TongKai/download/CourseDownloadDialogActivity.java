/*
 * Full-screen activity that switches between a course's download fragments with radio buttons,
 * showing one fragment at a time in R.id.frameLayout. The CourseId and Page extras choose the
 * content: Page 3 or 4 loads the live set (live video, live handout) and hides the ware button,
 * and any other value loads the recorded set (video, ware, handout). Fragments are added the first
 * time they are chosen and afterwards only shown or hidden. The tvRemain text shows either the
 * default storage text or an estimate pushed in through setTvRemainText. Leaving through tvState
 * or the back key posts a DownloadBackEvent on EventBus when the LaunchByRN extra is set.
 */
package com.GarriRa.TongKai.download;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.activity.base.BaseFragmentActivity;
import com.GarriRa.TongKai.config.WareEnum;
import com.GarriRa.TongKai.download.dialog.BroadcastVideoFragment;
import com.GarriRa.TongKai.download.dialog.HandoutFragment;
import com.GarriRa.TongKai.download.dialog.LiveVideoFragment;
import com.GarriRa.TongKai.download.dialog.WareFragment;
import com.GarriRa.TongKai.util.AppUtil;
import com.GarriRa.TongKai.util.NetSpeedUtils;
import com.GarriRa.TongKai.util.ReMainUtils;
import com.ixrovia.common.entity.EventBackMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CourseDownloadDialogActivity  extends BaseFragmentActivity {
    @BindView(R.id.rbWare)
    RadioButton rbWare;
    @BindView(R.id.rbHandout)
    RadioButton rbHandout;
    @BindView(R.id.rbVideo)
    RadioButton rbVideo;
    @BindView(R.id.tvLiveTitle)
    TextView tvLiveTitle;

    private int courseId;
    private int page;

    /**
     * mFragments and mIdList are parallel lists: the button id at position i selects the fragment
     * at position i.
     */
    private List<Fragment> mFragments;
    private List<Integer> mIdList;
    /**
     * Fragments already added to the container, compared by identity.
     */
    private List<Fragment> cacheFragments;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.tvRemain)
    TextView tvRemain;

    /**
     * 0 means tvRemain shows the default text; 1 means it shows an estimate set by
     * setTvRemainText.
     */
    int state = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_download_more);
        // Stretches the window to fill the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);
        initIntent();

        // Page 3 or 4 selects the live layout; any other value, including the default 0, selects
        // the recorded one.
        if (page == 3 || page == 4) {
            initLiveFragment();
        } else {
            initFragment();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The text is refreshed only in state 0, so an estimate pushed in by a fragment survives a
        // pause and resume.
        if (state == 0) {
            setTvRemain();
        }
    }

    /**
     * Shows the size to be added next to the free space reported by AppUtil.getCanUseSpace, both
     * formatted by displayFileSize. Once called, state becomes 1 and onResume stops overwriting
     * the text.
     */
    public void setTvRemainText(long remainCount) {
        state = 1;
        String currentRemain = NetSpeedUtils.getInstance().displayFileSize(AppUtil.getCanUseSpace());
        String formatRemain = "预计添加" + NetSpeedUtils.getInstance().displayFileSize(remainCount) + "/剩余" + currentRemain + "可用";
        tvRemain.setText(formatRemain);
    }

    public void setTvRemain() {
        state = 0;
        ReMainUtils.getInstance().initReMianTextViewData(tvRemain,this);
    }

    private void initIntent() {
        Intent intent = this.getIntent();
        // Missing extras default to 0, which gives the recorded set opening on the video tab.
        courseId = intent.getIntExtra("CourseId",0);
        page = intent.getIntExtra("Page",0);
    }

    @OnClick(R.id.tvState)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvState:
                finish();
                // finish() does not end this method, so the event is still posted.
                sendMessageToRN();
                break;
        }
    }

    /**
     * 下载课件，讲义，录播视频
     */
    private void initFragment(){
        mFragments = new ArrayList<>();
        cacheFragments = new ArrayList<>();
        mIdList = new ArrayList<>();

        // The order here must match the button ids added to mIdList below.
        mFragments.add(BroadcastVideoFragment.newInstance(courseId));
        mFragments.add(WareFragment.newInstance(0,courseId));
        mFragments.add(HandoutFragment.newInstance(courseId, WareEnum.recordedBroadcastHandout.ordinal()));

        mIdList.add(R.id.rbVideo);
        mIdList.add(R.id.rbWare);
        mIdList.add(R.id.rbHandout);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentManager fm = getSupportFragmentManager();
                //开启Fragment事务
                FragmentTransaction transaction = fm.beginTransaction();
                hideAllFragments(transaction);
                // cacheIndex is the position shared by mIdList and mFragments for the checked
                // button.
                cacheIndex = mIdList.indexOf(checkedId);
                Fragment fragment = mFragments.get(cacheIndex);
                boolean notAdded = true;
                // A fragment is added to the container only on its first selection; later
                // selections skip the add and just show it.
                for (Fragment cacheFragment : cacheFragments) {
                    if (cacheFragment == fragment) {
                        notAdded = false;
                        break;
                    }
                }
                if (notAdded) { //第一次使用switch()时fragments内没有加入任何fragment.
                    transaction.add(R.id.frameLayout, fragment);
                    cacheFragments.add(fragment);
                }
                //显示需要显示的Fragment
                transaction.show(fragment);
                //提交事务
                transaction.commit();
            }
        });

        // performClick checks the button, which fires the listener set above, so the listener must
        // be registered first. Page 1 opens the ware tab, 2 the handout tab, and anything else the
        // video tab.
        if (page == 1) {
            rbWare.performClick();
        } else if (page == 2) {
            rbHandout.performClick();
        } else {
            rbVideo.performClick();
        }
    }



    /**
     * Live variant with two fragments. mIdList holds only the video and handout ids, so positions
     * 0 and 1 map to live video and live handout.
     */
    private void initLiveFragment() {
        mFragments = new ArrayList<>();
        cacheFragments = new ArrayList<>();
        mIdList = new ArrayList<>();

        mFragments.add(LiveVideoFragment.newInstance(courseId));
        mFragments.add(HandoutFragment.newInstance(courseId, WareEnum.LiveHandout.ordinal()));

        mIdList.add(R.id.rbVideo);
        mIdList.add(R.id.rbHandout);
        rbWare.setVisibility(View.GONE);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentManager fm = getSupportFragmentManager();
                //开启Fragment事务
                FragmentTransaction transaction = fm.beginTransaction();
                hideAllFragments(transaction);
                cacheIndex = mIdList.indexOf(checkedId);
                Fragment fragment = mFragments.get(cacheIndex);
                boolean notAdded = true;
                for (Fragment cacheFragment : cacheFragments) {
                    if (cacheFragment == fragment) {
                        notAdded = false;
                        break;
                    }
                }
                if (notAdded) { //第一次使用switch()时fragments内没有加入任何fragment.
                    transaction.add(R.id.frameLayout, fragment);
                    cacheFragments.add(fragment);
                }
                //显示需要显示的Fragment
                transaction.show(fragment);
                //提交事务
                transaction.commit();
            }
        });

        // Page 4 opens the handout tab; page 3 opens the video tab.
        if (page == 4) {
            rbHandout.performClick();
        } else {
            rbVideo.performClick();
        }
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        // Hides every fragment so that only the one shown afterwards in the same transaction stays
        // visible.
        for(Fragment fragment : mFragments){
            transaction.hide(fragment);
        }
    }

    private int cacheIndex = 0;

    private void  sendMessageToRN() {
        // The event is posted only when the starting intent carried LaunchByRN set to true, and
        // its payload is an empty string.
        boolean launchOnRN =  getIntent().getBooleanExtra("LaunchByRN",false);
        if (launchOnRN) {
            EventBus.getDefault().post(new EventBackMessage(
                    "DownloadBackEvent" , ""));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Posts the event, then passes the key on to the default handling, which still
                // carries out the back action.
                sendMessageToRN();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
