/*
 * Connects a DownloadingAdapter.LessonViewHolder to the views of one inflated row and later drops
 * those references. ButterKnife.bind in the holder's constructor finds this class by name and runs
 * its constructor. The constructor looks up eight views in source and assigns them to the holder's
 * @BindView fields. Utils.findRequiredViewAsType throws instead of leaving a field null. unbind
 * nulls the same eight fields and may run only once.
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

public class DownloadingAdapter$LessonViewHolder_ViewBinding implements Unbinder {
  private DownloadingAdapter.LessonViewHolder target;

  @UiThread
  public DownloadingAdapter$LessonViewHolder_ViewBinding(DownloadingAdapter.LessonViewHolder target,
      View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.totalTextView = Utils.findRequiredViewAsType(source, R.id.totalTextView, "field 'totalTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.stateImageView = Utils.findRequiredViewAsType(source, R.id.stateImageView, "field 'stateImageView'", ImageView.class);
    target.stateTextView = Utils.findRequiredViewAsType(source, R.id.stateTextView, "field 'stateTextView'", TextView.class);
    target.checkBoxDel = Utils.findRequiredViewAsType(source, R.id.cb_delete, "field 'checkBoxDel'", CheckBox.class);
    target.stateBgImageView = Utils.findRequiredViewAsType(source, R.id.stateBgImageView, "field 'stateBgImageView'", ImageView.class);
    // Kept as a plain View, so any view type under that id is accepted.
    target.isPauseStateRl = Utils.findRequiredView(source, R.id.isPauseStateRl, "field 'isPauseStateRl'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadingAdapter.LessonViewHolder target = this.target;
    // A second call throws, since the first one cleared target.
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
