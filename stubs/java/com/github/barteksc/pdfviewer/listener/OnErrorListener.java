// Stand-in for android-pdf-viewer's com.github.barteksc.pdfviewer.listener.OnErrorListener: the
// document could not be loaded.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {

    void onError(Throwable t);
}
