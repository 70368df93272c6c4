/*
 * Shows a PDF, whose file path comes in the intent, one page per horizontal swipe, and records
 * reading progress per path through WareDaoUtils. onCreate binds the views, dims the overlay
 * controls in initView, then initData picks the screen orientation and the start page and loads
 * the file. The viewer's listeners do the rest: on load they save the total page count, and on
 * each page change they update the counter text and save the 1-based page. A tap on the page or on
 * the back button closes the screen.
 */
package com.GarriRa.TongKai.download.pdf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.activity.base.BaseActivity;
import com.GarriRa.TongKai.db.WareDaoUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.hdl.elog.ELog;

import java.io.File;

public class PdfLookActivity extends BaseActivity {

    @BindView(R.id.pdfView)
    PDFView pdfView;
    @BindView(R.id.tvPage)
    TextView tvPage;
    @BindView(R.id.backIv)
    View backIv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_pdf);
        // Binding must follow setContentView so the @BindView fields find their views, and
        // initView and initData run after it because both use those fields.
        ButterKnife.bind(this);
        pdfView.setBackgroundColor(getResources().getColor(R.color.color_00));
        ImmersionBar.with(this).init();
        initView();
        initData();
    }

    private void initView() {
        // Alpha runs from 0 to 255, so 80 leaves the counter and back button backgrounds about 31%
        // opaque over the page.
        tvPage.getBackground().setAlpha(80);
        backIv.getBackground().setAlpha(80);
    }

    @OnClick({R.id.backIv})
    @Instrumented
    public void onClick(View v) {
        // The click is reported to the analytics agent before it is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
        }
    }

    private void initData() {
        Intent intent = getIntent();
        String path = intent.getStringExtra("Path");
        int page = intent.getIntExtra("page", 0);
        int type = intent.getIntExtra("type",0);
        // A type of 1 or more forces portrait; 0, a negative value or a missing extra (default 0)
        // forces landscape.
        if(type>=1){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // A page of 0 means no start page was passed, so the progress saved for this path is used
        // instead. That saved value is the 1-based number written by onPageChanged, and defaultPage
        // takes a 0-based index.
        if(page == 0) page = Math.max(WareDaoUtils.getInstance().getReadPageByPath(path) - 1, 0);
        // Horizontal swipe with fling and snap moves one whole page per gesture, and
        // FitPolicy.BOTH scales each page to fit both width and height. The listeners must be set
        // before load(), which starts the loading.
        pdfView.fromFile(new File(path))
                .swipeHorizontal(true)
                .autoSpacing(true)
                .defaultPage(page)
                .pageFling(true)
                .pageSnap(true)
                .spacing(20)
                .pageFitPolicy(FitPolicy.BOTH)
                .onLoad(new OnLoadCompleteListener() {
                    // nbPages is stored as the total for this path, next to the read page that
                    // onPageChanged saves.
                    @Override
                    public void loadComplete(int nbPages) {
                        //加载完毕,记录总页数
                        WareDaoUtils.getInstance().updateTotalPage(path, nbPages);
                    }
                })
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        // A failed load is only logged and toasted; the activity stays open on an
                        // empty viewer.
                        ELog.e("PdfLookActivity", String.valueOf(t));
                        toast("文件打开失败");
                    }
                })
                .onPageChange(new OnPageChangeListener() { // 页面变化
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        // The page index is 0-based. For example, index 4 of 10 shows "5/10" and
                        // stores 5, which initData later turns back into index 4.
                        tvPage.setText((page + 1) + "/" + pageCount);
                        //记录阅读进度
                        WareDaoUtils.getInstance().udapteReadPageIndex(path, page + 1);
                    }
                }).onRender(new OnRenderListener() {
            @Override
            public void onInitiallyRendered(int nbPages) {
            }
        }).onTap(new OnTapListener() {
            // Returning true consumes the tap, so any tap on the page ends the viewer.
            @Override
            public boolean onTap(MotionEvent e) {
                finish();
                return true;
            }
        }).load();
    }
}
