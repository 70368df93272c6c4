/*
 * Connects a DownloadingAdapter.WareDownloadViewHolder to the views of one row and later drops
 * those references. It runs when ButterKnife.bind is called from the holder's constructor. It
 * looks up the same eight ids as the lesson holder and stores them under the same field names.
 * Utils.findRequiredViewAsType throws if a view is absent or has another type, so no bound field
 * is left null. unbind nulls all eight fields and can only be called once.
 */
package com.GarriRa.TongKai.download.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.GarriRa.TongKai.R;

public class DownloadingAdapter$WareDownloadViewHolder_ViewBinding implements Unbinder {
  private DownloadingAdapter.WareDownloadViewHolder target;

  @UiThread
  public DownloadingAdapter$WareDownloadViewHolder_ViewBinding(
      DownloadingAdapter.WareDownloadViewHolder target, View source) {
    this.target = target;

    // The string argument names the target field for the exception message only.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.totalTextView = Utils.findRequiredViewAsType(source, R.id.totalTextView, "field 'totalTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.stateImageView = Utils.findRequiredViewAsType(source, R.id.stateImageView, "field 'stateImageView'", ImageView.class);
    target.stateTextView = Utils.findRequiredViewAsType(source, R.id.stateTextView, "field 'stateTextView'", TextView.class);
    target.checkBoxDel = Utils.findRequiredViewAsType(source, R.id.cb_delete, "field 'checkBoxDel'", CheckBox.class);
    target.stateBgImageView = Utils.findRequiredViewAsType(source, R.id.stateBgImageView, "field 'stateBgImageView'", ImageView.class);
    // Stored as a plain View, so its type is not checked.
    target.isPauseStateRl = Utils.findRequiredView(source, R.id.isPauseStateRl, "field 'isPauseStateRl'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadingAdapter.WareDownloadViewHolder target = this.target;
    // Calling unbind again throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.totalTextView = null;
    target.progressBar = null;
    target.stateImageView = null;
    target.stateTextView = null;
    target.checkBoxDel = null;
    target.stateBgImageView = null;
    target.isPauseStateRl = null;
  }
}
