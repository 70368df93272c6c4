package com.bokecc.livemodule.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.bokecc.livemodule.R;
import com.bokecc.livemodule.activity.extra.ReplayPlayDocActivity;
import com.bokecc.livemodule.replay.DWReplayCoreHandler;
import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;
import com.ixrovia.common.CommonApplication;
import com.ixrovia.common.entity.LiveCourseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class TmpReplayDebugTest {
    @Before
    public void setUp() {
        StubServer.shared();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void replay() throws Exception {
        ReplayLoginInfo info = new ReplayLoginInfo();
        info.setUserId("CCUSER01"); info.setRoomId("R1"); info.setLiveId("L1"); info.setRecordId("REC5101");
        DWLiveReplay.getInstance().setLoginParams(new DWLiveReplayLoginListener() {
            public void onLogin(com.bokecc.sdk.mobile.live.pojo.TemplateInfo t, com.bokecc.sdk.mobile.live.pojo.Marquee m) {}
            public void onException(com.bokecc.sdk.mobile.live.Exception.DWLiveException e) {}
        }, info);
        DWLiveReplay.getInstance().startLogin();
        LiveCourseInfo liveInfo = new LiveCourseInfo();
        liveInfo.setCourseId(201);
        liveInfo.setMediaId("5101");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplayPlayDocActivity.class);
        intent.putExtra("userId", "CCUSER01");
        intent.putExtra("recordId", "REC5101");
        intent.putExtra("MediaId", 5101);
        intent.putExtra("Title", "第1讲");
        intent.putExtra("liveInfo", liveInfo);
        ReplayPlayDocActivity act = Robolectric.buildActivity(ReplayPlayDocActivity.class, intent).setup().get();
        ViewPager pager = act.findViewById(R.id.live_portrait_container_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        waitFor(() -> DWReplayCoreHandler.getInstance().getPageInfoList() != null);
        RecyclerView chapters = pager.getChildAt(2).findViewById(R.id.chat_container);
        ((RadioButton) act.findViewById(R.id.live_portrait_info_intro)).performClick();
        waitFor(() -> chapters.getChildCount() == 4);
        chapters.getChildAt(2).findViewById(R.id.item).performClick();
        long pos = DWReplayCoreHandler.getInstance().getPlayer().getCurrentPosition();
        assertTrue("pos " + pos, pos >= 1200000 && pos < 1210000);
        assertEquals(View.VISIBLE, act.findViewById(R.id.live_portrait_info_chat).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.live_portrait_info_document).getVisibility());
        RecyclerView chat = pager.getChildAt(0).findViewById(R.id.chat_container);
        assertEquals(3, chat.getAdapter().getItemCount());
        ((RadioButton) act.findViewById(R.id.live_portrait_info_ware)).performClick();
        com.github.barteksc.pdfviewer.PDFView pdf = pager.getChildAt(3).findViewById(R.id.pdfView);
        waitFor(() -> pdf.getPageCount() == 2);
        Sub sub = new Sub();
        Object[] got = sub.got;
        org.greenrobot.eventbus.EventBus.getDefault().register(sub);
        pdf.performClick();
        act.findViewById(R.id.downLoad).performClick();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(sub);
        assertEquals(1, ((com.ixrovia.common.entity.EventPdfMessage) got[0]).getPage());
        assertEquals(201, ((com.ixrovia.common.entity.EventIntentMessage) got[1]).getCourseId());
        act.findViewById(R.id.replay_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        act.onBackPressed();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.exit_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isFinishing());
    }

    public static class Sub {
        public Object[] got = new Object[2];
        @org.greenrobot.eventbus.Subscribe
        public void on(com.ixrovia.common.entity.EventPdfMessage m) { got[0] = m; }
        @org.greenrobot.eventbus.Subscribe
        public void on(com.ixrovia.common.entity.EventIntentMessage m) { got[1] = m; }
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
