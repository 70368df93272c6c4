/*
 * Binds a PdfLookActivity's PDF view, page label and back button, and sends back-button clicks to
 * the activity's onClick. unbind undoes this once and throws if it is called again.
 */
package com.GarriRa.TongKai.download.pdf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.GarriRa.TongKai.R;
import com.github.barteksc.pdfviewer.PDFView;

public class PdfLookActivity_ViewBinding implements Unbinder {
  private PdfLookActivity target;

  private View viewBackIv;

  /**
   * Searches the whole window's decor view, so it only works after the activity's content view has
   * been set; before that, the required lookups throw.
   */
  @UiThread
  public PdfLookActivity_ViewBinding(PdfLookActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PdfLookActivity_ViewBinding(final PdfLookActivity target, View source) {
    this.target = target;

    View view;
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
    target.tvPage = Utils.findRequiredViewAsType(source, R.id.tvPage, "field 'tvPage'", TextView.class);
    // backIv is stored as a plain View, so no class is checked for it.
    view = Utils.findRequiredView(source, R.id.backIv, "field 'backIv' and method 'onClick'");
    target.backIv = view;
    viewBackIv = view;
    // The listener holds the constructor's target directly, which is why unbind must remove it
    // rather than rely on nulling this.target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PdfLookActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfView = null;
    target.tvPage = null;
    target.backIv = null;

    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
  }
}
