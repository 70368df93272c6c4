/*
 * Connects CourseDownloadDialogActivity to its layout: six views become fields of the activity,
 * and a click on tvState goes to the activity's onClick. Each lookup throws, naming the field, if
 * its id is missing or the view has another type. unbind clears the fields and the listener and
 * can run only once.
 */
package com.GarriRa.TongKai.download;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.GarriRa.TongKai.R;

public class CourseDownloadDialogActivity_ViewBinding implements Unbinder {
  private CourseDownloadDialogActivity target;

  private View viewTvState;

  @UiThread
  public CourseDownloadDialogActivity_ViewBinding(CourseDownloadDialogActivity target) {
    // Searches from the decor view, so it has to run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseDownloadDialogActivity_ViewBinding(final CourseDownloadDialogActivity target, View source) {
    this.target = target;

    View view;
    target.rbWare = Utils.findRequiredViewAsType(source, R.id.rbWare, "field 'rbWare'", RadioButton.class);
    target.rbHandout = Utils.findRequiredViewAsType(source, R.id.rbHandout, "field 'rbHandout'", RadioButton.class);
    target.rbVideo = Utils.findRequiredViewAsType(source, R.id.rbVideo, "field 'rbVideo'", RadioButton.class);
    target.tvLiveTitle = Utils.findRequiredViewAsType(source, R.id.tvLiveTitle, "field 'tvLiveTitle'", TextView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.tvRemain = Utils.findRequiredViewAsType(source, R.id.tvRemain, "field 'tvRemain'", TextView.class);
    // tvState has no field; it is bound only for its click.
    view = Utils.findRequiredView(source, R.id.tvState, "method 'onClick'");
    viewTvState = view;
    // The debouncing listener ignores a repeated tap before the previous one is handled.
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
    CourseDownloadDialogActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbWare = null;
    target.rbHandout = null;
    target.rbVideo = null;
    target.tvLiveTitle = null;
    target.radioGroup = null;
    target.tvRemain = null;

    // Removing the listener stops the view from reaching the activity through the anonymous class.
    viewTvState.setOnClickListener(null);
    viewTvState = null;
  }
}
