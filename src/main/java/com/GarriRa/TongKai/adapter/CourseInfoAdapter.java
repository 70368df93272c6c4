/*
 * Shows one row per CourseInfo, with its picture, title and item count, for a ListView-style list.
 * In edit mode each row shows a checkbox, and a row click toggles that course in selectMap, which
 * is keyed by course id, then calls listener.onItemSelectClick. Outside edit mode the click passes
 * the course to listener.onPauseOrOnStart with state 0. The list, the mode and the map all arrive
 * through refresh, which does nothing while isClick is true.
 */
package com.GarriRa.TongKai.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.entity.CourseInfo;
import com.GarriRa.TongKai.interfaces.OnCourseItemListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hdl.elog.ELog;

import java.util.List;
import java.util.Map;

public class CourseInfoAdapter extends BaseAdapter {

    private Context context;
    private List<CourseInfo> courseInfoList;

    private OnCourseItemListener listener;
    private boolean open = false;

    private boolean isClick = false;
    /**
     * Owned by the caller, which passes it in the constructor and again on every refresh, so the
     * adapter and the caller share one selection.
     */
    private Map<String,CourseInfo> selectMap;//集合
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    isClick = true;
                    ELog.e("Item: ACTION_DOWN");
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    isClick = false;
                    ELog.e("Item: ACTION_UP");
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    isClick = false;
                    ELog.e("Item: ACTION_CANCEL");
                    break;
                }
            }
            return false;
        }
    };

    public CourseInfoAdapter(Context context, Map<String, CourseInfo> selectMap, OnCourseItemListener listener) {
        this.context = context;
        this.listener = listener;
        this.selectMap = selectMap;
    }


    @Override
    public int getCount() {
        // The list stays null until the first refresh, so the row count is 0 and getView is not
        // reached before then.
        return courseInfoList == null ? 0 : courseInfoList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every view is looked up and rebound on every call.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_down_folder, null);
        }

        final View checkbox = convertView.findViewById(R.id.checkbox);
        SimpleDraweeView imageView = convertView.findViewById(R.id.imageView);
        TextView tvTitle = convertView.findViewById(R.id.title);
        final TextView tvInfo = convertView.findViewById(R.id.info);
        View llView = convertView.findViewById(R.id.llView);

        final CourseInfo courseInfo = courseInfoList.get(position);
        // The checkbox state is taken from the map at bind time, so a recycled row never keeps a
        // previous course's selection.
        checkbox.setSelected(selectMap.containsKey(courseInfo.getId()));

        tvInfo.setText(courseInfo.count + "个视频");
        tvTitle.setText(courseInfo.getTitle());
        imageView.setImageURI(courseInfo.getPicture());

        checkbox.setVisibility(open ? View.VISIBLE : View.GONE);
        // A new listener is attached on each bind and captures this position's courseInfo, so a
        // recycled view acts on its current course.
        llView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The open flag is read at click time, so the behaviour follows the latest refresh
                // even without a rebind.
                if (open) {
                    if (selectMap.containsKey(courseInfo.getId())) {
                        selectMap.remove(courseInfo.getId());
                    } else {
                        selectMap.put(courseInfo.getId(), courseInfo);
                    }

                    // The checkbox is refreshed from the map right after the toggle, without
                    // waiting for a full notifyDataSetChanged.
                    checkbox.setSelected(selectMap.containsKey(courseInfo.getId()));
                    listener.onItemSelectClick();
                }else {
                    listener.onPauseOrOnStart(courseInfo,0);

                }
            }
        });
        return convertView;
    }


    public void refresh(List<CourseInfo> courseInfoList, boolean open, Map<String, CourseInfo> selectMap) {
        if (isClick) return;
        this.selectMap = selectMap;
        this.open = open;
        this.courseInfoList = courseInfoList;
        notifyDataSetChanged();
    }
}
