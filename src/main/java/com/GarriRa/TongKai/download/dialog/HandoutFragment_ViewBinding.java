/*
 * Connects HandoutFragment to its layout. It stores the list, link bar, icon, bottom bar,
 * empty-state views and counters in the fragment's fields. Taps on llRight, tvLeft and tvCopyLink
 * all go to the fragment's one onClick, which must tell them apart by the view it receives. unbind
 * nulls every field and detaches the three listeners it set.
 */
package com.GarriRa.TongKai.download.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.GarriRa.TongKai.R;

public class HandoutFragment_ViewBinding implements Unbinder {
  private HandoutFragment target;

  private View viewLlRight;

  private View viewTvLeft;

  private View viewTvCopyLink;

  @UiThread
  public HandoutFragment_ViewBinding(final HandoutFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.rlLink = Utils.findRequiredView(source, R.id.rlLink, "field 'rlLink'");
    target.iconView = Utils.findRequiredView(source, R.id.iv, "field 'iconView'");
    target.llBottom = Utils.findRequiredView(source, R.id.llBottom, "field 'llBottom'");
    target.llEmpty = Utils.findRequiredView(source, R.id.llEmpty, "field 'llEmpty'");
    target.tvLook = Utils.findRequiredViewAsType(source, R.id.tvLook, "field 'tvLook'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    // llRight is bound only for its click and has no fragment field, so this binding keeps it in
    // viewLlRight to remove the listener on unbind.
    view = Utils.findRequiredView(source, R.id.llRight, "method 'onClick'");
    viewLlRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLeft, "field 'tvLeft' and method 'onClick'");
    target.tvLeft = Utils.castView(view, R.id.tvLeft, "field 'tvLeft'", TextView.class);
    viewTvLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvCopyLink is the third view that leads to onClick. It is both stored in the fragment and
    // kept here so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.tvCopyLink, "field 'tvCopyLink' and method 'onClick'");
    target.tvCopyLink = Utils.castView(view, R.id.tvCopyLink, "field 'tvCopyLink'", TextView.class);
    viewTvCopyLink = view;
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
    HandoutFragment target = this.target;
    // A second unbind throws, so each binding may be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvLeft = null;
    target.rlLink = null;
    target.iconView = null;
    target.llBottom = null;
    target.llEmpty = null;
    target.tvLook = null;
    target.tvNumber = null;
    target.tvEmpty = null;
    target.tvCopyLink = null;

    // Each click listener is removed before the reference is dropped, so a tap after unbind cannot
    // reach the fragment's cleared fields.
    viewLlRight.setOnClickListener(null);
    viewLlRight = null;
    viewTvLeft.setOnClickListener(null);
    viewTvLeft = null;
    viewTvCopyLink.setOnClickListener(null);
    viewTvCopyLink = null;
  }
}
