/*
 * Connects DownloadingActivity to its layout: twelve views become fields of the activity, and
 * clicks on five views (close, select all, state layout, back and delete) all go to its single
 * onClick. Each lookup throws, naming the field or method, if its id is missing or the view has
 * another type. Three of the clicked views are also fields; back and delete are bound only for
 * their clicks. unbind nulls the fields, removes the five listeners and throws if called a second
 * time.
 */
package com.GarriRa.TongKai.download;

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

public class DownloadingActivity_ViewBinding implements Unbinder {
  private DownloadingActivity target;

  /**
   * Views kept only so unbind can remove their click listeners.
   */
  private View viewStateLayout;
  private View viewLlGoBack;
  private View viewTvClose;
  private View viewButtonSelectAll;
  private View viewButtonDelete;

  @UiThread
  public DownloadingActivity_ViewBinding(DownloadingActivity target) {
    // Searches from the decor view, so it has to run after the activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadingActivity_ViewBinding(final DownloadingActivity target, View source) {
    this.target = target;

    View view;
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    target.stateImageView = Utils.findRequiredViewAsType(source, R.id.stateImageView, "field 'stateImageView'", ImageView.class);
    target.stateTextView = Utils.findRequiredViewAsType(source, R.id.stateTextView, "field 'stateTextView'", TextView.class);
    target.tvRemain = Utils.findRequiredViewAsType(source, R.id.tvRemain, "field 'tvRemain'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // tvClose is looked up once and used both as a field and as a click source.
    view = Utils.findRequiredView(source, R.id.tvClose, "field 'tvClose' and method 'onClick'");
    target.tvClose = Utils.castView(view, R.id.tvClose, "field 'tvClose'", TextView.class);
    viewTvClose = view;
    // The debouncing listener ignores a repeated tap before the previous one is handled, so a
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyIv = Utils.findRequiredViewAsType(source, R.id.emptyIv, "field 'emptyIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.buttonSelectAll, "field 'buttonSelectAll' and method 'onClick'");
    target.buttonSelectAll = Utils.castView(view, R.id.buttonSelectAll, "field 'buttonSelectAll'", Button.class);
    viewButtonSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id stateLayout fills the field showStateLayout; the view is also kept here so its
    // listener can be removed.
    view = Utils.findRequiredView(source, R.id.stateLayout, "field 'showStateLayout' and method 'onClick'");
    target.showStateLayout = view;
    viewStateLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // llBottom and llEmpty are bound as plain Views, so no type is checked.
    target.llBottom = Utils.findRequiredView(source, R.id.llBottom, "field 'llBottom'");
    target.llEmpty = Utils.findRequiredView(source, R.id.llEmpty, "field 'llEmpty'");
    // Back and delete have no fields, only their clicks.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadingActivity target = this.target;
    // target doubles as the "already cleared" marker, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means the activity no longer holds views after unbinding.
    target.tvEmpty = null;
    target.stateImageView = null;
    target.stateTextView = null;
    target.tvRemain = null;
    target.tvTitle = null;
    target.tvClose = null;
    target.recyclerView = null;
    target.emptyIv = null;
    target.buttonSelectAll = null;
    target.showStateLayout = null;
    target.llBottom = null;
    target.llEmpty = null;

    // Removing the listeners stops the views from reaching the activity through the anonymous
    // classes; the order of removal does not matter.
    viewStateLayout.setOnClickListener(null);
    viewStateLayout = null;
    viewLlGoBack.setOnClickListener(null);
    viewLlGoBack = null;
    viewTvClose.setOnClickListener(null);
    viewTvClose = null;
    viewButtonSelectAll.setOnClickListener(null);
    viewButtonSelectAll = null;
    viewButtonDelete.setOnClickListener(null);
    viewButtonDelete = null;
  }
}
