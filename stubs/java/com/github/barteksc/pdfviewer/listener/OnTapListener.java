// Stand-in for android-pdf-viewer's com.github.barteksc.pdfviewer.listener.OnTapListener: the view was
// tapped; true when the tap was handled.
package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

public interface OnTapListener {

    boolean onTap(MotionEvent e);
}
