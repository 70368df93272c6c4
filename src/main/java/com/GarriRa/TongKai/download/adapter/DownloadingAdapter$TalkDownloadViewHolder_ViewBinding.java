/*
 * Connects a DownloadingAdapter.TalkDownloadViewHolder to the views of one row and later drops
 * them. The holder's fields are named tvTitle, imageState, tvState and tvTotalSie, but they read
 * the same ids as the lesson and ware holders. That is why all row kinds can share one layout. The
 * constructor assigns eight views from source, and a missing view or a view of the wrong type
 * throws instead of leaving a field null. unbind nulls the same fields and may run only once.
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

public class DownloadingAdapter$TalkDownloadViewHolder_ViewBinding implements Unbinder {
  private DownloadingAdapter.TalkDownloadViewHolder target;

  @UiThread
  public DownloadingAdapter$TalkDownloadViewHolder_ViewBinding(
      DownloadingAdapter.TalkDownloadViewHolder target, View source) {
    this.target = target;

    // The quoted text names the holder's field and is used only in the exception message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'tvTitle'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.imageState = Utils.findRequiredViewAsType(source, R.id.stateImageView, "field 'imageState'", ImageView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.stateTextView, "field 'tvState'", TextView.class);
    target.tvTotalSie = Utils.findRequiredViewAsType(source, R.id.totalTextView, "field 'tvTotalSie'", TextView.class);
    target.checkBoxDel = Utils.findRequiredViewAsType(source, R.id.cb_delete, "field 'checkBoxDel'", CheckBox.class);
    target.stateBgImageView = Utils.findRequiredViewAsType(source, R.id.stateBgImageView, "field 'stateBgImageView'", ImageView.class);
    // Taken as a plain View, with no type check.
    target.isPauseStateRl = Utils.findRequiredView(source, R.id.isPauseStateRl, "field 'isPauseStateRl'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadingAdapter.TalkDownloadViewHolder target = this.target;
    // Throws on a second unbind, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.progressBar = null;
    target.imageState = null;
    target.tvState = null;
    target.tvTotalSie = null;
    target.checkBoxDel = null;
    target.stateBgImageView = null;
    target.isPauseStateRl = null;
  }
}
