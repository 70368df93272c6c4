/*
 * Connects DownLoadAllActivity to its layout: eleven views become fields of the activity, and
 * clicks on the back, edit and downloading views all go to its single onClick. Lookups run in
 * order and throw on a missing id or a wrong type, so a failing one stops the binding before later
 * fields are set. unbind nulls the fields and removes the three listeners, and it may run only
 * once, since target is its marker.
 */
package com.GarriRa.TongKai.download;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.GarriRa.TongKai.R;

public class DownLoadAllActivity_ViewBinding implements Unbinder {
  private DownLoadAllActivity target;

  /**
   * Held only so unbind can remove their click listeners.
   */
  private View viewRlBack;
  private View viewLlEdit;
  private View viewGoDownloading;

  @UiThread
  public DownLoadAllActivity_ViewBinding(DownLoadAllActivity target) {
    // Searches the whole window, so it needs the content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownLoadAllActivity_ViewBinding(final DownLoadAllActivity target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.stateTextView = Utils.findRequiredViewAsType(source, R.id.stateTextView, "field 'stateTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.downloadStateImageView = Utils.findRequiredViewAsType(source, R.id.downloadStateImageView, "field 'downloadStateImageView'", ImageView.class);
    target.rbVideo = Utils.findRequiredViewAsType(source, R.id.rbVideo, "field 'rbVideo'", RadioButton.class);
    target.rbWare = Utils.findRequiredViewAsType(source, R.id.rbWare, "field 'rbWare'", RadioButton.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tvEdit, "field 'tvEdit'", TextView.class);
    target.tvRemain = Utils.findRequiredViewAsType(source, R.id.tvRemain, "field 'tvRemain'", TextView.class);
    target.downloadNumTextView = Utils.findRequiredViewAsType(source, R.id.downloadNumTextView, "field 'downloadNumTextView'", TextView.class);
    // Bound as a plain View, so no type is checked.
    target.stateBgView = Utils.findRequiredView(source, R.id.stateBgView, "field 'stateBgView'");
    // rlBack, llEdit and goDownloading have no fields; each is bound only for its click.
    view = Utils.findRequiredView(source, R.id.rlBack, "method 'onClick'");
    viewRlBack = view;
    // The debouncing listener drops a second tap before the first one is handled, so a double tap
    // runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llEdit, "method 'onClick'");
    viewLlEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.goDownloading, "method 'onClick'");
    viewGoDownloading = view;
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
    DownLoadAllActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the activity holding no views after unbinding.
    target.titleTextView = null;
    target.stateTextView = null;
    target.progressBar = null;
    target.downloadStateImageView = null;
    target.rbVideo = null;
    target.rbWare = null;
    target.radioGroup = null;
    target.tvEdit = null;
    target.tvRemain = null;
    target.downloadNumTextView = null;
    target.stateBgView = null;

    // Removing the listeners stops the views from reaching the activity through the anonymous
    // classes.
    viewRlBack.setOnClickListener(null);
    viewRlBack = null;
    viewLlEdit.setOnClickListener(null);
    viewLlEdit = null;
    viewGoDownloading.setOnClickListener(null);
    viewGoDownloading = null;
  }
}
