// Stand-in for android-pdf-viewer's com.github.barteksc.pdfviewer.PDFView. It draws nothing: load()
// reads the file, checks the "%PDF" header and counts its pages (the "/Type /Page" objects, not
// "/Type /Pages"; when those are hidden in compressed streams, the largest "/Count" of the page
// tree), then reports onLoad(pages), the page change to the default page and onRender; a file that
// cannot be read, is not a PDF or has no pages reports onError. jumpTo moves to a page and reports the
// change; a tap (touch released, or a click) goes to the tap listener.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z0-9])");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");

    private int pageCount;
    private int currentPage;
    private OnPageChangeListener onPageChangeListener;
    private OnTapListener onTapListener;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Moves to page (0-based, kept within the document) and reports the change.
     */
    public void jumpTo(int page) {
        if (pageCount == 0) {
            return;
        }
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap here is every released touch, including the end of a drag or fling. The library
        // reports a tap only when its gesture detector confirms a single tap.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && onTapListener != null) {
            onTapListener.onTap(event);
        }
        return true;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (onTapListener != null) {
            long now = SystemClock.uptimeMillis();
            MotionEvent tap = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, getWidth() / 2f, getHeight() / 2f, 0);
            handled = onTapListener.onTap(tap) || handled;
            tap.recycle();
        }
        return handled;
    }

    private static int countPages(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        String text = new String(bytes, "ISO-8859-1");
        if (!text.startsWith("%PDF")) {
            throw new IOException(file + " is not a PDF file");
        }
        int pages = 0;
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            pages++;
        }
        if (pages == 0) {
            Matcher count = COUNT.matcher(text);
            while (count.find()) {
                pages = Math.max(pages, Integer.parseInt(count.group(1)));
            }
        }
        if (pages == 0) {
            throw new IOException(file + " has no pages");
        }
        return pages;
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnErrorListener onErrorListener;
        private OnPageChangeListener onPageChangeListener;
        private OnRenderListener onRenderListener;
        private OnTapListener onTapListener;
        /**
         * This stub stores swipeHorizontal, autoSpacing, pageFling, pageSnap, spacing and
         * pageFitPolicy but never reads them, while the library lays out and scrolls the pages by
         * them.
         */
        private boolean swipeHorizontal;
        private boolean autoSpacing;
        private boolean pageFling;
        private boolean pageSnap;
        private int spacing;
        private FitPolicy pageFitPolicy = FitPolicy.WIDTH;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            this.onErrorListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.onPageChangeListener = listener;
            return this;
        }

        public Configurator onRender(OnRenderListener listener) {
            this.onRenderListener = listener;
            return this;
        }

        public Configurator onTap(OnTapListener listener) {
            this.onTapListener = listener;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public Configurator autoSpacing(boolean autoSpacing) {
            this.autoSpacing = autoSpacing;
            return this;
        }

        public Configurator pageFling(boolean pageFling) {
            this.pageFling = pageFling;
            return this;
        }

        public Configurator pageSnap(boolean pageSnap) {
            this.pageSnap = pageSnap;
            return this;
        }

        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
            this.pageFitPolicy = pageFitPolicy;
            return this;
        }

        /**
         * In this stub load counts the pages on the calling thread and calls the listeners before
         * it returns, whereas the library decodes the document in the background and reports
         * later.
         */
        public void load() {
            PDFView.this.onPageChangeListener = onPageChangeListener;
            PDFView.this.onTapListener = onTapListener;
            pageCount = 0;
            currentPage = 0;
            int pages;
            try {
                pages = countPages(file);
            } catch (IOException | RuntimeException e) {
                if (onErrorListener != null) {
                    onErrorListener.onError(e);
                }
                return;
            }
            pageCount = pages;
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(pages);
            }
            jumpTo(defaultPage);
            if (onRenderListener != null) {
                onRenderListener.onInitiallyRendered(pages);
            }
        }
    }
}
