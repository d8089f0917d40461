/*
 * Binds the three view fields of a FeeDetailAdapter.ViewHolder to views in the fee row. It
 * requires tv_time and tv_servicePrice as TextView and rlt_cell as a RelativeLayout, and nulls all
 * three on unbind.
 */
package cn.elmelin.suncharger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elmelin.suncharger.R;

public class FeeDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FeeDetailAdapter.ViewHolder target;

  @UiThread
  public FeeDetailAdapter$ViewHolder_ViewBinding(FeeDetailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvServicePrice = Utils.findRequiredViewAsType(source, R.id.tv_servicePrice, "field 'tvServicePrice'", TextView.class);
    target.rltCell = Utils.findRequiredViewAsType(source, R.id.rlt_cell, "field 'rltCell'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeeDetailAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.tvServicePrice = null;
    target.rltCell = null;
  }
}
