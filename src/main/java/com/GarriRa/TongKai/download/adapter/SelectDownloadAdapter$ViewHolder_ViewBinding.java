/*
 * Fills the five view fields of a download-selection row holder from its inflated
 * item_select_download layout. Each view is looked up once per holder, and the lookup throws if a
 * view is missing or has the wrong type. unbind clears the fields so the holder stops referring to
 * the row's views.
 */
package com.GarriRa.TongKai.download.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.GarriRa.TongKai.R;

public class SelectDownloadAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectDownloadAdapter.ViewHolder target;

  @UiThread
  public SelectDownloadAdapter$ViewHolder_ViewBinding(SelectDownloadAdapter.ViewHolder target, View source) {
    this.target = target;

    // linear is kept as a plain View, so it is looked up with no type check. Only its click
    // listener is used.
    target.linear = Utils.findRequiredView(source, R.id.linear, "field 'linear'");
    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.ivSelect, "field 'ivSelect'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tvState, "field 'tvState'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectDownloadAdapter.ViewHolder target = this.target;
    // A second unbind throws, so each binding may be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linear = null;
    target.ivSelect = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.tvState = null;
  }
}
