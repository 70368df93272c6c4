/*
 * Points the sticky header holder's tvHeader field at the R.id.tvHeader view of the inflated
 * header layout. ButterKnife's findRequiredViewAsType throws at once if that view is missing or is
 * not a TextView. unbind drops the reference again.
 */
package com.GarriRa.TongKai.download.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.GarriRa.TongKai.R;

public class SelectDownloadAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private SelectDownloadAdapter.HeaderHolder target;

  @UiThread
  public SelectDownloadAdapter$HeaderHolder_ViewBinding(SelectDownloadAdapter.HeaderHolder target, View source) {
    this.target = target;

    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectDownloadAdapter.HeaderHolder target = this.target;
    // A second unbind throws, so each binding may be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeader = null;
  }
}
