/*
 * Row of star images inflated from a layout, giving a tappable rating with a caption. Each star's
 * tag holds a Boolean selected flag. Tapping a star selects it and every star before it, shows the
 * matching caption from titleArr and notifies the listener. findSelectCount reads the tags back to
 * report the rating, clear resets every star, and setSelectNum shows a fixed rating and disables
 * the stars so taps no longer change it.
 */
package com.ixrovia.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrovia.common.R;

public class StarView extends LinearLayout {
    LinearLayout llView;
    TextView tvTip;
    OnClickItemListener listener;
    /**
     * One caption per rating from lowest to highest; tapping the first star shows entry 0.
     */
    String[] titleArr = {"非常不满意，各方面都很差", "不满意，比较差", "一般，还需要改善", "比较满意，仍可改善", "非常满意，无可挑剔"};

    public StarView(Context context) {
        super(context);
        initView();
    }

    public StarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_star, this);
        llView = findViewById(R.id.llView);
        tvTip = findViewById(R.id.tvTip);
        // Every child of llView is cast to ImageView, so the row in the layout must hold only
        // image views.
        for (int i = 0; i < llView.getChildCount(); i++) {
            ImageView image = (ImageView) llView.getChildAt(i);
            image.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Example: tapping the third star gives index 2, so stars 0 to 2 get tag true
                    // and the selected image, the rest get false and the normal image, and the
                    // caption becomes titleArr[2].
                    int index = findIndex(view);
                    for (int j = 0; j < llView.getChildCount(); j++) {
                        ImageView image = (ImageView) llView.getChildAt(j);
                        image.setTag(j <= index);
                        image.setImageResource(j <= index ? R.mipmap.star_select : R.mipmap.star_normal);
                    }
                    tvTip.setText(titleArr[index]);
                    tvTip.setVisibility(VISIBLE);
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            });
        }
    }

    /**
     * 查找点击的下标
     */
    private int findIndex(View view) {
        // Matches by identity and returns -1 when the view is not a direct child of llView.
        for (int j = 0; j < llView.getChildCount(); j++) {
            View v = llView.getChildAt(j);
            if (view == v) {
                return j;
            }
        }
        return -1;
    }
    public int findSelectCount(){
        int count=0;
        for (int j = 0; j < llView.getChildCount(); j++) {
            ImageView image = (ImageView) llView.getChildAt(j);
            Object object = image.getTag();
            // Stars never tapped or set have a null tag and are not counted.
            if(object!=null&&(boolean)object){
                count++;
            }
        }
        return count;
    }
    /**
     * Resets every tag to false and hides the caption, but does not re-enable stars disabled by
     * setSelectNum.
     */
    public void clear() {
        for (int j = 0; j < llView.getChildCount(); j++) {
            ImageView image = (ImageView) llView.getChildAt(j);
            image.setTag(false);
            image.setImageResource(R.mipmap.star_normal);
        }
        tvTip.setText("");
        tvTip.setVisibility(View.GONE);
    }

    /**
     * @param num 选中的星星数
     */
    public void setSelectNum(int num) {
        // Example: num 3 gives index 2 and selects stars 0 to 2; num 0 or less selects none and
        // hides the caption, as does a num above the caption count.
        int index = num - 1;
        for (int j = 0; j < llView.getChildCount(); j++) {
            ImageView image = (ImageView) llView.getChildAt(j);
            // Disabled stars no longer receive clicks, so the shown rating stays fixed.
            image.setEnabled(false);
            image.setTag(j <= index);
            image.setImageResource(j <= index ? R.mipmap.star_select : R.mipmap.star_normal);
        }
        if (index < 0 || index >= titleArr.length) {
            tvTip.setText("");
            tvTip.setVisibility(GONE);
        } else {
            tvTip.setText(titleArr[index]);
            tvTip.setVisibility(VISIBLE);
        }
    }

    public interface OnClickItemListener {
        void onClick();
    }

    /**
     * Passing null removes the listener; taps then only update the stars and caption.
     */
    public void setListener(OnClickItemListener listener) {
        this.listener = listener;
    }
}
