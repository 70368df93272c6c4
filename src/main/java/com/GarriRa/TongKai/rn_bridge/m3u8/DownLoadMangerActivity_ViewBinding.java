/*
 * Butter Knife binder for DownLoadMangerActivity. The constructor fills seven activity fields with
 * views found by id and attaches debounced listeners to five views, all forwarding to the
 * activity's onClick with the clicked view. Each view that has a listener is also remembered here
 * so unbind can detach it. unbind nulls the activity fields first, then clears the listeners, and
 * may run only once.
 */
package com.GarriRa.TongKai.rn_bridge.m3u8;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.GarriRa.TongKai.R;

public class DownLoadMangerActivity_ViewBinding implements Unbinder {
  private DownLoadMangerActivity target;

  private View viewTvOpenEdit;

  private View viewButtonSelectAll;

  private View viewButtonDelete;

  private View viewLlGoBack;

  private View viewLlStopAll;

  @UiThread
  public DownLoadMangerActivity_ViewBinding(DownLoadMangerActivity target) {
    // The decor view is the search root, so binding must follow setContentView for the required
    // views to be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownLoadMangerActivity_ViewBinding(final DownLoadMangerActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // findRequiredView throws with the quoted description if the id is missing, and castView
    // throws if the found view is not a TextView.
    view = Utils.findRequiredView(source, R.id.TvOpenEdit, "field 'tvOpenEdit' and method 'onClick'");
    target.tvOpenEdit = Utils.castView(view, R.id.TvOpenEdit, "field 'tvOpenEdit'", TextView.class);
    viewTvOpenEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvStopState is only stored; clicks on the stop-all area go to llStopAll's listener below.
    target.tvStopState = Utils.findRequiredViewAsType(source, R.id.tvStopState, "field 'tvStopState'", TextView.class);
    target.llBottom = Utils.findRequiredView(source, R.id.llBottom, "field 'llBottom'");
    view = Utils.findRequiredView(source, R.id.buttonSelectAll, "field 'buttonSelectAll' and method 'onClick'");
    target.buttonSelectAll = Utils.castView(view, R.id.buttonSelectAll, "field 'buttonSelectAll'", Button.class);
    viewButtonSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonDelete, "field 'buttonDelete' and method 'onClick'");
    target.buttonDelete = Utils.castView(view, R.id.buttonDelete, "field 'buttonDelete'", Button.class);
    viewButtonDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llGoBack, "method 'onClick'");
    viewLlGoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // llStopAll has no field in the activity; it is looked up only so taps on it reach onClick.
    view = Utils.findRequiredView(source, R.id.llStopAll, "method 'onClick'");
    viewLlStopAll = view;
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
    DownLoadMangerActivity target = this.target;
    // A null target means unbind already ran; throwing here keeps the listener fields below from
    // being dereferenced after they were set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvOpenEdit = null;
    target.tvStopState = null;
    target.llBottom = null;
    target.buttonSelectAll = null;
    target.buttonDelete = null;
    target.tvTitle = null;

    // Removing each listener breaks the view-to-activity reference held by the anonymous listener,
    // which captures target.
    viewTvOpenEdit.setOnClickListener(null);
    viewTvOpenEdit = null;
    viewButtonSelectAll.setOnClickListener(null);
    viewButtonSelectAll = null;
    viewButtonDelete.setOnClickListener(null);
    viewButtonDelete = null;
    viewLlGoBack.setOnClickListener(null);
    viewLlGoBack = null;
    viewLlStopAll.setOnClickListener(null);
    viewLlStopAll = null;
  }
}
