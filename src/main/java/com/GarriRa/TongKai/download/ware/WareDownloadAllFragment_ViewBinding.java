/*
 * Binds a WareDownloadAllFragment's list, bottom bar and empty-state views, and sends clicks on
 * its select-all and delete buttons to the fragment's onClick. Missing or wrongly typed views
 * throw during construction. unbind runs once, nulling five fields and detaching both listeners.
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

public class WareDownloadAllFragment_ViewBinding implements Unbinder {
  private WareDownloadAllFragment target;

  /**
   * buttonDelete has no fragment field, so this reference is the only way unbind can reach it.
   */
  private View viewButtonSelectAll;
  private View viewButtonDelete;

  /**
   * The caller supplies the root view whose subtree must hold every id below.
   */
  @UiThread
  public WareDownloadAllFragment_ViewBinding(final WareDownloadAllFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.buttonSelectAll, "field 'buttonSelectAll' and method 'onClick'");
    target.buttonSelectAll = Utils.castView(view, R.id.buttonSelectAll, "field 'buttonSelectAll'", Button.class);
    viewButtonSelectAll = view;
    // The listener holds the constructor's target directly, so only removing it in unbind stops
    // clicks reaching the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.llBottom = Utils.findRequiredView(source, R.id.llBottom, "field 'llBottom'");
    target.llEmpty = Utils.findRequiredView(source, R.id.llEmpty, "field 'llEmpty'");
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    // buttonDelete is not cast or stored, so its class is never checked.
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
    WareDownloadAllFragment target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonSelectAll = null;
    target.recyclerView = null;
    target.llBottom = null;
    target.llEmpty = null;
    target.tvEmpty = null;

    viewButtonSelectAll.setOnClickListener(null);
    viewButtonSelectAll = null;
    viewButtonDelete.setOnClickListener(null);
    viewButtonDelete = null;
  }
}
