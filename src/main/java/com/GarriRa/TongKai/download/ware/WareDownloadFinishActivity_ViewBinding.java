/*
 * Binds a WareDownloadFinishActivity's header, list, bottom bar and empty-state views, and wires
 * five clickable views (close, select all, go back, delete, more) to the activity's single
 * onClick. Each lookup throws during construction if its id is missing or its view is of the wrong
 * class. unbind may run only once; it nulls eight fields and then detaches all five listeners.
 */
package com.GarriRa.TongKai.download.ware;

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

public class WareDownloadFinishActivity_ViewBinding implements Unbinder {
  private WareDownloadFinishActivity target;

  /**
   * Each listened-to view has one reference here for unbind; llGoBack, buttonDelete and llMore
   * have no activity field and are reachable only through these.
   */
  private View viewLlGoBack;
  private View viewTvClose;
  private View viewButtonSelectAll;
  private View viewButtonDelete;
  private View viewLlMore;

  /**
   * Uses the window's decor view as the root, so the content view must already be set.
   */
  @UiThread
  public WareDownloadFinishActivity_ViewBinding(WareDownloadFinishActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WareDownloadFinishActivity_ViewBinding(final WareDownloadFinishActivity target, View source) {
    this.target = target;

    View view;
    // Here the view with id tvClose fills a field that is also named tvClose.
    view = Utils.findRequiredView(source, R.id.tvClose, "field 'tvClose' and method 'onClick'");
    target.tvClose = Utils.castView(view, R.id.tvClose, "field 'tvClose'", TextView.class);
    viewTvClose = view;
    // Every listener calls the constructor's target with the clicked view, so the activity must
    // tell the five sources apart by that view, and unbind must remove each listener to stop
    // calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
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
    target.tvRemain = Utils.findRequiredViewAsType(source, R.id.tvRemain, "field 'tvRemain'", TextView.class);
    target.llEmpty = Utils.findRequiredView(source, R.id.llEmpty, "field 'llEmpty'");
    target.tvTopInfo = Utils.findRequiredViewAsType(source, R.id.tvTopInfo, "field 'tvTopInfo'", TextView.class);
    // If any lookup throws, fields and listeners bound before it stay in place while the rest are
    // never set.
    view = Utils.findRequiredView(source, R.id.llGoBack, "method 'onClick'");
    viewLlGoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonDelete, "method 'onClick'");
    viewButtonDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMore, "method 'onClick'");
    viewLlMore = view;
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
    WareDownloadFinishActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvClose = null;
    target.tvTitle = null;
    target.recyclerView = null;
    target.llBottom = null;
    target.buttonSelectAll = null;
    target.tvRemain = null;
    target.llEmpty = null;
    target.tvTopInfo = null;

    // Each view reference is nulled right after its listener is removed, so the binding no longer
    // holds the views.
    viewLlGoBack.setOnClickListener(null);
    viewLlGoBack = null;
    viewTvClose.setOnClickListener(null);
    viewTvClose = null;
    viewButtonSelectAll.setOnClickListener(null);
    viewButtonSelectAll = null;
    viewButtonDelete.setOnClickListener(null);
    viewButtonDelete = null;
    viewLlMore.setOnClickListener(null);
    viewLlMore = null;
  }
}
