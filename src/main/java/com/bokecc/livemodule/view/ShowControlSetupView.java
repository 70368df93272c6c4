package com.bokecc.livemodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bokecc.livemodule.R;
import com.bokecc.livemodule.utils.SPUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * A one-time guide overlay. It inflates its layout, dims its background, and hides itself when the
 * know button is tapped. The tap is saved through SPUtils, so views created later start hidden.
 */
public class ShowControlSetupView extends RelativeLayout {
    private Context context;

    public ShowControlSetupView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ShowControlSetupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View.inflate(context, R.layout.layout_control_setup, this);
        View setUpView = findViewById(R.id.setUpView);
        // mutate gives this view its own drawable state, so the 180/255 alpha does not change
        // other views that share the same background resource.
        setUpView.getBackground().mutate().setAlpha(180);
        findViewById(R.id.tvKnow).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                setVisibility(GONE);
                SPUtils.getInstance().saveShowControl();
            }
        });
        // Visibility is read from the stored flag only at construction.
        setVisibility(SPUtils.getInstance().getShowControl() ? GONE : VISIBLE);
    }

}
