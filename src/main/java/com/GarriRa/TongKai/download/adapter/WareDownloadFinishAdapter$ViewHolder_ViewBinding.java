/*
 * Connects one finished-download row to a WareDownloadFinishAdapter.ViewHolder by finding five
 * views by id in the row and storing them in the holder's fields, and later clears those fields.
 * The constructor fills the fields, and unbind may run only once per binding.
 */
package com.GarriRa.TongKai.download.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.GarriRa.TongKai.R;

public class WareDownloadFinishAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WareDownloadFinishAdapter.ViewHolder target;

  @UiThread
  public WareDownloadFinishAdapter$ViewHolder_ViewBinding(WareDownloadFinishAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type. The quoted field
    // name goes into that error message.
    target.textView = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'textView'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.linear = Utils.findRequiredView(source, R.id.linear, "field 'linear'");
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.cb_delete, "field 'checkBox'", CheckBox.class);
    target.typeIconView = Utils.findRequiredViewAsType(source, R.id.typeIcon, "field 'typeIconView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WareDownloadFinishAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.tvContent = null;
    target.linear = null;
    target.checkBox = null;
    target.typeIconView = null;
  }
}
