// Stand-in for android-pdf-viewer's com.github.barteksc.pdfviewer.util.FitPolicy: how pages are
// scaled to the view.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH,
    HEIGHT,
    BOTH
}
