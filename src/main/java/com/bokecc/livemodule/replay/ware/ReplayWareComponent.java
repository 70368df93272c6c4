/*
 * Shows the lecture PDF for a replay in a PDFView. If an existing local path is given, it loads
 * that file directly. Otherwise it parses liveId, asks EduApi for the file URL, and downloads the
 * file into the cache directory under the MD5 of the URL unless it is already cached, then loads
 * it. Any failure replaces the PDF container with an empty placeholder. Taps on the PDF report the
 * file and the current 1-based page to an EventListener. For the network path, the context must be
 * a LifecycleProvider. Visibility changes are skipped while the Activity is finishing.
 */
package com.bokecc.livemodule.replay.ware;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bokecc.livemodule.R;
import com.bokecc.livemodule.download.HttpUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixrovia.common.CommonApplication;
import com.ixrovia.common.api.EduApi;
import com.ixrovia.common.bean.LiveFile;
import com.ixrovia.common.http.BaseResponse;
import com.ixrovia.common.http.RetrofitClient;
import com.ixrovia.common.utils.rx.RxSchedulersUtils;
import com.ixrovia.common.utils.rx.RxSubscriber;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.io.File;

import io.reactivex.functions.Function;
import okhttp3.ResponseBody;

public class ReplayWareComponent extends RelativeLayout {
    Context mContext;

    PDFView pdfView;
    View pdfContainer;
    View llEmpty;

    String liveId;

    private EventListener listener;

    /**
     * Current page, 1-based; it stays 0 until the viewer reports its first page change.
     */
    private int page;

    /**
     * Stays null when the network constructor is used, which sends initViews down the network
     * path.
     */
    String pdfLocalPath;


    //这个构造方法带有本地文件路径，文件存在时不需要网络获取
    public ReplayWareComponent(Context mContext, String liveId,String pdfLocalPath) {
        super(mContext);
        this.mContext = mContext;
        this.liveId = liveId;
        this.pdfLocalPath = pdfLocalPath;
        // Inflation must come before initViews, because initViews looks up the PDF views in this
        // layout.
        LayoutInflater.from(this.mContext).inflate(R.layout.portrait_ware_layout, this, true);
        initViews();
    }

    //从网络获取文件
    public ReplayWareComponent(Context context, String liveId) {
        super(context);
        this.mContext = context;
        this.liveId = liveId;
        LayoutInflater.from(this.mContext).inflate(R.layout.portrait_ware_layout, this, true);
        initViews();
    }
    /**
     * 开始流程
     */
    public void initViews() {
        pdfView = findViewById(R.id.pdfView);
        pdfContainer = findViewById(R.id.pdfContainer);
        llEmpty = findViewById(R.id.llEmpty);
        // Starts in the success state; failures later swap it for the placeholder.
        pdfContainer.setVisibility(VISIBLE);
        llEmpty.setVisibility(GONE);

        //如果从下载的地址中拿到了pdf文件的地址
        if(!TextUtils.isEmpty(pdfLocalPath)&&new File(pdfLocalPath).exists()){
            // Runs refresh later through the view's message queue rather than inside the
            // constructor.
            post(new Runnable() {
                @Override
                public void run() {
                    refresh(new File(pdfLocalPath));
                }
            });
            // Returning here skips the network request entirely.
            return;
        }

        //如果pdf文件为空，那么走网络流程，获取pdf的url
        int liveIdNumber = 0;
        // A non-numeric liveId such as "abc" shows the placeholder without sending any request.
        try {
            liveIdNumber = Integer.parseInt(liveId);
        } catch (Exception e) {
            show(false);
            return;
        }
        EduApi eduApi = RetrofitClient.getInstance().create(EduApi.class);
        // This cast throws if the context is not a LifecycleProvider.
        LifecycleProvider provider = (LifecycleProvider) mContext;
        eduApi.getLiveFile(liveIdNumber).compose(RxSchedulersUtils.applySchedulers(provider)).subscribe(new RxSubscriber<BaseResponse<LiveFile>>() {
            @Override
            public void _onNext(BaseResponse<LiveFile> fileBaseResponse) {
                // A download starts only when the code is 200 and the result carries a non-empty
                // URL; anything else shows the placeholder.
                if (fileBaseResponse.getCode() == 200 && fileBaseResponse.getResult() != null && !TextUtils.isEmpty(fileBaseResponse.getResult().getUrl())) {
                    Log.e("test", "pdf dizhi:" + fileBaseResponse.getResult().getUrl());
                    downloadPDF(fileBaseResponse.getResult().getUrl());
                } else {
                    show(false);
                }
            }

            @Override
            public void _onError(String msg, boolean isNetError) {
                show(false);
            }
        });
    }

    /**
     * 获取完url之后 去下载pdf
     *
     * @param url
     */
    private void downloadPDF(String url) {
        EduApi eduApi = RetrofitClient.getInstance().create(EduApi.class);
        LifecycleProvider provider = (LifecycleProvider) mContext;
        // Hashing the URL gives a stable file name, so the same URL reuses the cached PDF.
        final String md5 = HttpUtils.md5(url);
        String path = CommonApplication.getAppContext().getCacheDir().getAbsolutePath() + "/" + md5 + ".pdf";
        final File file = new File(path);
        // When the file is already cached, it loads with no network call.
        if (file.exists()) {
            refresh(file);
        } else {
            // The body streams from the network, so it is written to the file on the io thread.
            eduApi.downloadPdf(url).map(new Function<ResponseBody, File>() {
                @Override
                public File apply(ResponseBody responseBody) {
                    // The name given to HttpUtils.writeFile is the same md5 name checked above, so
                    // the cache lookup can find this file on a later run.
                    return HttpUtils.writeFile(responseBody.byteStream(), md5 + ".pdf");
                }
            }).compose(RxSchedulersUtils.applySchedulers(provider)).subscribe(new RxSubscriber<File>() {
                @Override
                public void _onNext(File file) {
                    // Existence is checked again because a missing written file means the download
                    // produced nothing to show.
                    if (file.exists()) {
                        refresh(file);
                    } else {
                        show(false);
                    }
                }

                @Override
                public void _onError(String msg, boolean isNetError) {
                    show(false);
                }
            });
        }
    }


    /**
     * A toast appears only for a non-empty message while an active Activity is available.
     */
    private void refreshFail(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Activity activity = getActiveActivity();
            if (activity != null) {
                Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);  // 输出msg错误信息
                toast.show();
                VdsAgent.showToast(toast);
            }
        }
    }
    //如果刷新成功，隐藏空占位图；如果刷新失败，隐藏PDF容器
    private void show(boolean isSuccess) {
        // When the context is not an Activity, or the Activity is finishing, visibility is left
        // unchanged.
        Activity activity = getActiveActivity();
        if (activity != null) {
            pdfContainer.setVisibility(isSuccess ? VISIBLE : GONE);
            llEmpty.setVisibility(!isSuccess ? VISIBLE : GONE);
        }
    }

    /**
     * Returns null for contexts that are not Activities and for an Activity that is finishing.
     */
    private Activity getActiveActivity() {
        Activity activity = null;
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
            if (activity.isFinishing()) {
                activity = null;
            }
        }
        return activity;
    }

    private void refresh(final File file) {
        show(true);
        Activity activity = getActiveActivity();
        if (activity != null) {
            show(true);
            // Pages are separated by a spacing of 10.
            pdfView.fromFile(file).spacing(10) // 配置pdf的样式
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {
                        }
                    })
                    .onPageChange(new OnPageChangeListener() { //监听pdf的翻页
                        @Override
                        public void onPageChanged(int page, int pageCount) {
                            // The library reports a 0-based index, so the first page is stored as
                            // 1.
                            ReplayWareComponent.this.page = page + 1; //记录当前pdf的页数
                        }
                    })
                    .onError(new OnErrorListener() {  // 监听pdf解析异常
                        @Override
                        public void onError(Throwable t) {
                            Log.e("test", "  " + t.getMessage());
                            // A parse failure hides the viewer and shows the placeholder.
                            show(false);
                        }
                    })
                    .onTap(new OnTapListener() {  //监听pdf的tap点击事件
                        @Override
                        public boolean onTap(MotionEvent e) {
                            if (ReplayWareComponent.this.listener != null) {
                                // The page sent is whatever the last page change recorded, or 0 if
                                // there has been none yet.
                                listener.sendEvent(file, page);
                            }
                            // Returning true marks the tap as handled.
                            return true;
                        }
                    }).load();
        }
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public interface EventListener {
        void sendEvent(File file, int page);
    }

}
