/*
 * Inflates the exit question as a full-screen popup and wires its two buttons. The confirm click
 * reads the listener field only when clicked, so the listener may be set before or after
 * construction.
 */
package com.bokecc.livemodule.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bokecc.livemodule.R;

/**
 * Asks before leaving the live room: cancel closes the question, confirm tells the listener.
 */
public class ExitPopupWindow extends PopupWindow {

    private ConfirmExitRoomListener confirmExitRoomListener;

    public ExitPopupWindow(Context context) {
        super(View.inflate(context, R.layout.popup_exit, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 0x66000000 is ARGB black at alpha 0x66 (about 40%), so the screen around the question
        // shows through dimmed.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        // Focusable, so the popup takes key events such as back instead of the window below.
        setFocusable(true);
        View contentView = getContentView();
        contentView.findViewById(R.id.exit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.exit_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirm does nothing, and the popup stays open, since this
                // click never dismisses it.
                if (confirmExitRoomListener != null) {
                    confirmExitRoomListener.onConfirmExitRoom();
                }
            }
        });
    }

    public void setConfirmExitRoomListener(ConfirmExitRoomListener listener) {
        this.confirmExitRoomListener = listener;
    }

    /**
     * Shows the question over the window of anchor.
     */
    public void show(View anchor) {
        // A call made while the popup is already showing is skipped.
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    public interface ConfirmExitRoomListener {
        void onConfirmExitRoom();
    }
}
