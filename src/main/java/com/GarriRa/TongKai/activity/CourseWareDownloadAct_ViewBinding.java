/*
 * Connects CourseWareDownloadAct to its layout: five views are written into the activity's fields,
 * and clicks on four views are all routed to the activity's single onClick. Each lookup throws if
 * its id is missing or the view has another type, and the description string names the field or
 * method for that error. unbind reverses everything and may run only once.
 */
package com.GarriRa.TongKai.activity;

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

public class CourseWareDownloadAct_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and then used as the "already cleared" marker.
   */
  private CourseWareDownloadAct target;

  /**
   * These view references are kept only so unbind can remove their click listeners.
   */
  private View viewLlGoBack;

  private View viewTvOpenEdit;

  private View viewButtonSelectAll;

  private View viewButtonDelete;

  @UiThread
  public CourseWareDownloadAct_ViewBinding(CourseWareDownloadAct target) {
    // Searches the whole window from its decor view, so it has to run after the activity's content
    // view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseWareDownloadAct_ViewBinding(final CourseWareDownloadAct target, View source) {
    this.target = target;

    View view;
    target.llBottom = Utils.findRequiredView(source, R.id.llBottom, "field 'llBottom'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // Found once and used both as the field and as the click source.
    view = Utils.findRequiredView(source, R.id.TvOpenEdit, "field 'tvOpenEdit' and method 'onClick'");
    target.tvOpenEdit = Utils.castView(view, R.id.TvOpenEdit, "field 'tvOpenEdit'", TextView.class);
    viewTvOpenEdit = view;
    // The debouncing listener drops a second tap that arrives before the first one has been
    // handled, so a quick double tap calls onClick once.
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
    // Back has no field, only the click.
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
    CourseWareDownloadAct target = this.target;
    // A second unbind throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means the activity no longer holds views after unbinding.
    target.llBottom = null;
    target.tvTitle = null;
    target.recyclerView = null;
    target.tvOpenEdit = null;
    target.buttonSelectAll = null;

    // Removing the listeners stops the views from reaching the activity through the anonymous
    // classes.
    viewTvOpenEdit.setOnClickListener(null);
    viewTvOpenEdit = null;
    viewButtonSelectAll.setOnClickListener(null);
    viewButtonSelectAll = null;
    viewLlGoBack.setOnClickListener(null);
    viewLlGoBack = null;
    viewButtonDelete.setOnClickListener(null);
    viewButtonDelete = null;
  }
}
