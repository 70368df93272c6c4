/*
 * Binds a LiveDownloadFinishActivity's list, edit bar, empty-state, header and action views, and
 * wires five clickable views (close, select all, delete, more, go back) to the activity's single
 * onClick. Each lookup throws during construction if its id is missing or its view is of the wrong
 * class. unbind may run only once; it nulls the twelve fields and then detaches all five
 * listeners.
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

public class LiveDownloadFinishActivity_ViewBinding implements Unbinder {
  private LiveDownloadFinishActivity target;

  /**
   * Each listened-to view has one reference here so unbind can detach it; llMore and llGoBack have
   * no activity field and are reachable only through these.
   */
  private View viewTvClose;
  private View viewButtonSelectAll;
  private View viewButtonDelete;
  private View viewLlMore;
  private View viewLlGoBack;

  /**
   * Uses the window's decor view as the root, so the content view must already be set.
   */
  @UiThread
  public LiveDownloadFinishActivity_ViewBinding(LiveDownloadFinishActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveDownloadFinishActivity_ViewBinding(final LiveDownloadFinishActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.llBottom = Utils.findRequiredView(source, R.id.llBottom, "field 'llBottom'");
    target.llEmpty = Utils.findRequiredView(source, R.id.llEmpty, "field 'llEmpty'");
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    target.emptyIv = Utils.findRequiredViewAsType(source, R.id.emptyIv, "field 'emptyIv'", ImageView.class);
    target.tvTopInfo = Utils.findRequiredViewAsType(source, R.id.tvTopInfo, "field 'tvTopInfo'", TextView.class);
    target.tvRemain = Utils.findRequiredViewAsType(source, R.id.tvRemain, "field 'tvRemain'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // The view with id tvClose fills the field tvOpenEdit; the two names refer to one view.
    view = Utils.findRequiredView(source, R.id.tvClose, "field 'tvOpenEdit' and method 'onClick'");
    target.tvOpenEdit = Utils.castView(view, R.id.tvClose, "field 'tvOpenEdit'", TextView.class);
    viewTvClose = view;
    // The listener calls the target captured from the constructor parameter, not this.target, so
    // clicks keep reaching the activity until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    // llActionMore is stored but gets no listener here, unlike llMore just below.
    target.llActionMore = Utils.findRequiredView(source, R.id.llActionMore, "field 'llActionMore'");
    view = Utils.findRequiredView(source, R.id.llMore, "method 'onClick'");
    viewLlMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Every listener goes to the same onClick with the clicked view, so the activity must tell the
    // sources apart by that view.
    view = Utils.findRequiredView(source, R.id.llGoBack, "method 'onClick'");
    viewLlGoBack = view;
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
    LiveDownloadFinishActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.llBottom = null;
    target.llEmpty = null;
    target.tvEmpty = null;
    target.emptyIv = null;
    target.tvTopInfo = null;
    target.tvRemain = null;
    target.tvTitle = null;
    target.tvOpenEdit = null;
    target.buttonSelectAll = null;
    target.buttonDelete = null;
    target.llActionMore = null;

    // Each view reference is nulled right after its listener is removed, so the binding no longer
    // holds the views.
    viewTvClose.setOnClickListener(null);
    viewTvClose = null;
    viewButtonSelectAll.setOnClickListener(null);
    viewButtonSelectAll = null;
    viewButtonDelete.setOnClickListener(null);
    viewButtonDelete = null;
    viewLlMore.setOnClickListener(null);
    viewLlMore = null;
    viewLlGoBack.setOnClickListener(null);
    viewLlGoBack = null;
  }
}
