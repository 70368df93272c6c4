/*
 * Butter Knife binder for LiveDownloadActivity. The constructor finds each view by id in the
 * activity's window, stores it in the activity's fields, and gives four clickable views debounced
 * listeners that all call the activity's click method. unbind undoes this once, nulling the
 * activity's fields and detaching the listeners; a second call throws.
 */
package com.GarriRa.TongKai.rn_bridge.live;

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

public class LiveDownloadActivity_ViewBinding implements Unbinder {
  private LiveDownloadActivity target;

  private View viewTvOpenEdit;

  private View viewButtonSelectAll;

  private View viewLlGoBack;

  private View viewButtonDelete;

  @UiThread
  public LiveDownloadActivity_ViewBinding(LiveDownloadActivity target) {
    // Searches the whole decor view, so it must run after the activity's content view is set, or
    // the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveDownloadActivity_ViewBinding(final LiveDownloadActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted description when the id is absent or the view
    // is of another type, so a layout change surfaces here at bind time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.TvOpenEdit, "field 'tvOpenEdit' and method 'click'");
    target.tvOpenEdit = Utils.castView(view, R.id.TvOpenEdit, "field 'tvOpenEdit'", TextView.class);
    // Kept so unbind can remove this listener; the listener captures target, so leaving it
    // attached would keep the activity reachable from the view.
    viewTvOpenEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonSelectAll, "field 'buttonSelectAll' and method 'click'");
    target.buttonSelectAll = Utils.castView(view, R.id.buttonSelectAll, "field 'buttonSelectAll'", Button.class);
    viewButtonSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.llBottom = Utils.findRequiredView(source, R.id.llBottom, "field 'llBottom'");
    // llGoBack and buttonDelete have no field in the activity; they are looked up only to attach
    // the click handler.
    view = Utils.findRequiredView(source, R.id.llGoBack, "method 'click'");
    viewLlGoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonDelete, "method 'click'");
    viewButtonDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveDownloadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvTitle = null;
    target.tvOpenEdit = null;
    target.buttonSelectAll = null;
    target.llBottom = null;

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
