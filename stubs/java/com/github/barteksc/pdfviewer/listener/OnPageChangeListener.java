// Stand-in for android-pdf-viewer's com.github.barteksc.pdfviewer.listener.OnPageChangeListener: the
// current page (0-based) changed.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
