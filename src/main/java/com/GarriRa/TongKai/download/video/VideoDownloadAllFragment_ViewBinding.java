/*
 * Binds a VideoDownloadAllFragment's list, bottom bar and empty-state views, and sends clicks on
 * its select-all and delete buttons to the fragment's onClick. Lookups throw during construction
 * if an id is missing or its view is of the wrong class. unbind runs once, nulling six fields and
 * detaching both listeners.
 */
package com.GarriRa.TongKai.download.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.GarriRa.TongKai.R;

public class VideoDownloadAllFragment_ViewBinding implements Unbinder {
  private VideoDownloadAllFragment target;

  /**
   * buttonDelete has a listener but no fragment field, so this reference is the only handle unbind
   * has on it.
   */
  private View viewButtonSelectAll;
  private View viewButtonDelete;

  /**
   * A fragment has no window, so the caller supplies the root view whose subtree must hold every
   * id below.
   */
  @UiThread
  public VideoDownloadAllFragment_ViewBinding(final VideoDownloadAllFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.llBottom = Utils.findRequiredView(source, R.id.llBottom, "field 'llBottom'");
    view = Utils.findRequiredView(source, R.id.buttonSelectAll, "field 'buttonSelectAll' and method 'onClick'");
    target.buttonSelectAll = Utils.castView(view, R.id.buttonSelectAll, "field 'buttonSelectAll'", Button.class);
    viewButtonSelectAll = view;
    // The listener holds the constructor's target directly, so unbind must remove it to stop
    // clicks reaching the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llEmpty = Utils.findRequiredView(source, R.id.llEmpty, "field 'llEmpty'");
    target.emptyIv = Utils.findRequiredViewAsType(source, R.id.emptyIv, "field 'emptyIv'", ImageView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    // buttonDelete is neither cast nor stored on the fragment, so its class is never checked.
    view = Utils.findRequiredView(source, R.id.buttonDelete, "method 'onClick'");
    viewButtonDelete = view;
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
    VideoDownloadAllFragment target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.llBottom = null;
    target.buttonSelectAll = null;
    target.llEmpty = null;
    target.emptyIv = null;
    target.tvEmpty = null;

    viewButtonSelectAll.setOnClickListener(null);
    viewButtonSelectAll = null;
    viewButtonDelete.setOnClickListener(null);
    viewButtonDelete = null;
  }
}
