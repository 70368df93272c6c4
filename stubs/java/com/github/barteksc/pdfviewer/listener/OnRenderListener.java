// Stand-in for android-pdf-viewer's com.github.barteksc.pdfviewer.listener.OnRenderListener: the
// document was shown for the first time.
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {

    void onInitiallyRendered(int nbPages);
}
