/*
 * Shows one row per DownLoadInfo lesson, with downloaded size, segment progress, a state button
 * and a selection checkbox. The state of each row is picked in this order: finished gives play,
 * being the task M3U8DownloadTask is currently running gives pause, being queued in cacheList
 * gives wait, and otherwise start. Tapping the button passes the lesson and that state to
 * listener.onPauseOrOnStart. The checkbox toggles the lesson in selectMap, which is keyed by
 * lessonId. refresh pulls the current task from M3U8DownloadTask and is skipped while a touch on
 * either control is in progress.
 */
package com.GarriRa.TongKai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.entity.DownLoadInfo;
import com.GarriRa.TongKai.entity.DownLoadingState;
import com.GarriRa.TongKai.entity.DownloadCache;
import com.GarriRa.TongKai.interfaces.OnItemListener;
import com.GarriRa.TongKai.rn_bridge.m3u8.M3U8DownloadTask;
import com.GarriRa.TongKai.util.AppUtil;
import com.GarriRa.TongKai.util.NetSpeedUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownInfoAdapter extends BaseAdapter {

    private Context context;
    private List<DownLoadInfo> downLoadInfoList;

    private OnItemListener listener;
    //开始 暂停 等待 播放
    private int[] imgResArr = new int[]{R.mipmap.arrow_down_circle, R.mipmap.plus_pause, R.mipmap.dengdai,R.mipmap.tv_play };

    /**
     * The lesson M3U8DownloadTask reports as current, captured on each refresh; a row whose
     * lessonId matches it shows pause.
     */
    private DownLoadInfo info;

    private boolean isClick = false;

    /**
     * Queued downloads; any entry whose info has a matching lessonId puts that row in the wait
     * state.
     */
    private List<DownloadCache> cacheList = new ArrayList<>();
    private boolean open = false;
    private Map<String, DownLoadInfo> selectMap;//集合
    /**
     * Sets isClick from touch down until up or cancel so refresh leaves the rows alone mid-tap. It
     * returns false, so the click listeners still receive the event.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    isClick = true;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    isClick = false;
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    isClick = false;
                    break;
                }
            }
            return false;
        }
    };

    public DownInfoAdapter(Context context, Map<String, DownLoadInfo> selectMap, OnItemListener listener) {
        this.context = context;
        this.listener = listener;
        this.selectMap = selectMap;

    }

    @Override
    public int getCount() {
        return downLoadInfoList == null ? 0 : downLoadInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_down_info, null);
        }
        TextView tvTitle = convertView.findViewById(R.id.title);
        TextView tvInfo = convertView.findViewById(R.id.info);

        View llImageState = convertView.findViewById(R.id.llImageState);
        final TextView tvProgress = convertView.findViewById(R.id.tvProgress);
        ImageView imageState = convertView.findViewById(R.id.imageState);
        final TextView tvState = convertView.findViewById(R.id.tvState);
        final View checkbox = convertView.findViewById(R.id.checkbox);
        ProgressBar progressBar = convertView.findViewById(R.id.progressBar);

        final DownLoadInfo bean = downLoadInfoList.get(position);
        tvTitle.setText(bean.title);
        tvInfo.setText("已经下载:"+NetSpeedUtils.getInstance().displayFileSize(bean.curDownloadLength));

        int tsSize = bean.getTsIndexList().size();
        // Progress is the share of segments fetched. For example, 30 of 120 segments gives 25.0,
        // and the bar gets 25.
        float progress = (tsSize * 100.0f / bean.tsNumber);
        progressBar.setProgress((int) progress);
        tvProgress.setText(AppUtil.toLow(tsSize, progress) +"%");

        String stateStr ="开始";

        int state = DownLoadingState.StartDownloading;//0 开始 1 暂停 2 等待 3 播放
        // A match with the current task takes priority over the queue, so the queue scan runs only
        // for other lessons.
        if (info != null && info.lessonId.equals(bean.lessonId)) {//暂停
                stateStr = "暂停";
                state = DownLoadingState.Pause;
        } else if (cacheList != null && cacheList.size() > 0) {//等待
            for (int i = 0; i < cacheList.size(); i++) {
                DownloadCache cache = cacheList.get(i);
                if (cache.info != null && cache.info.lessonId.equals(bean.lessonId)) {
                    stateStr = "等待";
                    state = DownLoadingState.Wait;
                    break;
                }
            }
        }
        // A finished download overrides any state chosen above, even if the lesson is still
        // current or queued.
        if (bean.isDownloadFinish){
            state = DownLoadingState.Play;
            stateStr = "播放";
        }
        tvState.setText(stateStr);
        imageState.setImageResource(imgResArr[state]);

        tvState.setTextColor(bean.isDownloadFinish?Color.parseColor("#5287FF"):ContextCompat.getColor(context,R.color.color_33));//按钮文字颜色


        // Copied to a final local so the click listener reports the state shown at bind time.
        final int finalState = state;
        // Wait rows get a plain white background, and every other state gets the selector
        // drawable.
        if (state == DownLoadingState.Wait) {
            llImageState.setBackgroundResource(R.color.white);
        }else {
            llImageState.setBackgroundResource(R.drawable.white_f0_selector);
        }

        llImageState.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                listener.onPauseOrOnStart(bean, finalState);
            }
        });
        checkbox.setVisibility(open ? View.VISIBLE : View.GONE);
        // Selection is read from the map on each bind, so a recycled row reflects its current
        // lesson.
        checkbox.setSelected(selectMap.get(bean.lessonId) != null);

        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The map is toggled and the checkbox updated in place, then the listener is told
                // that the selection changed.
                if (selectMap.get(bean.lessonId) == null) {
                    selectMap.put(bean.lessonId, bean);
                    checkbox.setSelected(true);

                } else {
                    selectMap.remove(bean.lessonId);
                    checkbox.setSelected(false);

                }
                listener.onItemSelectClick();
            }
        });

        // Both controls get the shared touch listener, so pressing either blocks refresh until the
        // finger lifts.
        checkbox.setOnTouchListener(mOnTouchListener);
        llImageState.setOnTouchListener(mOnTouchListener);
        return convertView;
    }

    public void refresh(List<DownLoadInfo> downLoadInfoList, List<DownloadCache> cacheList, boolean open, Map<String, DownLoadInfo> selectMap) {
        // A refresh that arrives during a touch is dropped, not deferred; the next refresh call
        // brings the rows up to date.
        if (isClick) return;
        this.selectMap = selectMap;
        this.open = open;
        this.downLoadInfoList = downLoadInfoList;
        this.cacheList = cacheList;
        // The lesson downloading now, whose row shows pause.
        this.info = M3U8DownloadTask.getInstance().getInfo();
        notifyDataSetChanged();
    }
}
