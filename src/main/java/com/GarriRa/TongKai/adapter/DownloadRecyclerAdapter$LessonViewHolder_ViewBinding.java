/*
 * Connects a DownloadRecyclerAdapter.LessonViewHolder to the views of one row and releases them
 * again. The constructor looks up each view by id in the source view and stores it in the holder's
 * field. unbind sets every one of those fields back to null. Each binding can be unbound only
 * once.
 */
package com.GarriRa.TongKai.adapter;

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

public class DownloadRecyclerAdapter$LessonViewHolder_ViewBinding implements Unbinder {
  private DownloadRecyclerAdapter.LessonViewHolder target;

  @UiThread
  public DownloadRecyclerAdapter$LessonViewHolder_ViewBinding(DownloadRecyclerAdapter.LessonViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the source view or the view has
    // another class. The quoted field name is used in that error message.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.totalTextView = Utils.findRequiredViewAsType(source, R.id.totalTextView, "field 'totalTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.stateImageView = Utils.findRequiredViewAsType(source, R.id.stateImageView, "field 'stateImageView'", ImageView.class);
    target.stateTextView = Utils.findRequiredViewAsType(source, R.id.stateTextView, "field 'stateTextView'", TextView.class);
    target.checkBoxDel = Utils.findRequiredViewAsType(source, R.id.cb_delete, "field 'checkBoxDel'", CheckBox.class);
    target.stateBgImageView = Utils.findRequiredViewAsType(source, R.id.stateBgImageView, "field 'stateBgImageView'", ImageView.class);
    // isPauseStateRl is looked up as a plain View, so its class is not checked.
    target.isPauseStateRl = Utils.findRequiredView(source, R.id.isPauseStateRl, "field 'isPauseStateRl'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadRecyclerAdapter.LessonViewHolder target = this.target;
    // target is cleared before the fields are, so a second unbind throws instead of silently doing
    // nothing.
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
