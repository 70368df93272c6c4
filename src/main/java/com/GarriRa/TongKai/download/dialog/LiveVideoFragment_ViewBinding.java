/*
 * Connects LiveVideoFragment to its layout. It stores the icon, counters, empty-state views, list
 * and bottom bar in the fragment's fields. Taps on llRight and tvLeft go to the fragment's onClick
 * through debouncing listeners. unbind nulls those fields and detaches both listeners.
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

public class LiveVideoFragment_ViewBinding implements Unbinder {
  private LiveVideoFragment target;

  private View viewLlRight;

  private View viewTvLeft;

  @UiThread
  public LiveVideoFragment_ViewBinding(final LiveVideoFragment target, View source) {
    this.target = target;

    View view;
    target.iconView = Utils.findRequiredView(source, R.id.iv, "field 'iconView'");
    target.tvLook = Utils.findRequiredViewAsType(source, R.id.tvLook, "field 'tvLook'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.llEmpty = Utils.findRequiredView(source, R.id.llEmpty, "field 'llEmpty'");
    target.llBottom = Utils.findRequiredView(source, R.id.llBottom, "field 'llBottom'");
    // Here llRight is also stored in the fragment, so the fragment can reach that view directly as
    // well as receive its taps.
    view = Utils.findRequiredView(source, R.id.llRight, "field 'llRight' and method 'onClick'");
    target.llRight = view;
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
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveVideoFragment target = this.target;
    // A second unbind throws, so each binding may be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.tvLook = null;
    target.tvLeft = null;
    target.tvNumber = null;
    target.tvEmpty = null;
    target.llRight = null;
    target.recyclerView = null;
    target.llEmpty = null;
    target.llBottom = null;

    // The listeners are detached after the fields are cleared. This way no tap reaches onClick
    // once the fragment's views are gone.
    viewLlRight.setOnClickListener(null);
    viewLlRight = null;
    viewTvLeft.setOnClickListener(null);
    viewTvLeft = null;
  }
}
