/*
 * Binds the TalkFun row holder of LiveDownloadAdapter to its views with ButterKnife. The
 * constructor looks up each required view in the inflated row by id, checks its type and stores it
 * in the matching holder field. unbind clears those fields again. It works once: a second call
 * throws.
 */
package com.GarriRa.TongKai.rn_bridge.live.adapter;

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

public class LiveDownloadAdapter$TalkDownloadViewHolder_ViewBinding implements Unbinder {
   /**
    * The holder whose fields this instance fills; null after unbind, which is how a repeated
    * unbind is detected.
    */
   private LiveDownloadAdapter.TalkDownloadViewHolder target;

   @UiThread
   public LiveDownloadAdapter$TalkDownloadViewHolder_ViewBinding(LiveDownloadAdapter.TalkDownloadViewHolder target, View source) {
      this.target = target;
      target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_playback_title, "field 'tvTitle'", TextView.class);
      target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
      target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
      // Fetched as a plain View with no cast, since the holder declares this field as View and
      // only sets a click listener on it.
      target.llImageState = Utils.findRequiredView(source, R.id.llImageState, "field 'llImageState'");
      target.imageState = Utils.findRequiredViewAsType(source, R.id.imageState, "field 'imageState'", ImageView.class);
      target.tvState = Utils.findRequiredViewAsType(source, R.id.tvState, "field 'tvState'", TextView.class);
      target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tvPercent'", TextView.class);
      target.tvTotalSie = Utils.findRequiredViewAsType(source, R.id.tv_totalSie, "field 'tvTotalSie'", TextView.class);
      target.checkBoxDel = Utils.findRequiredViewAsType(source, R.id.cb_delete, "field 'checkBoxDel'", CheckBox.class);
      target.ivShringimage = Utils.findRequiredViewAsType(source, R.id.iv_shringimage, "field 'ivShringimage'", ImageView.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      // The target is read into a local and the field cleared before the views are nulled, so any
      // later call sees null and throws instead of clearing twice.
      LiveDownloadAdapter.TalkDownloadViewHolder target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.tvTitle = null;
         target.progressBar = null;
         target.tvDuration = null;
         target.llImageState = null;
         target.imageState = null;
         target.tvState = null;
         target.tvPercent = null;
         target.tvTotalSie = null;
         target.checkBoxDel = null;
         target.ivShringimage = null;
      }
   }
}
