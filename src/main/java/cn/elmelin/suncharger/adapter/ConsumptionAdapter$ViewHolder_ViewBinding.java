/*
 * Wires the six view fields of a ConsumptionAdapter.ViewHolder to views found inside its row, and
 * clears them again on unbind. The constructor looks up each id under source and checks it against
 * the field's declared type. unbind can run only once, because it nulls the stored target and a
 * second call throws IllegalStateException.
 */
package cn.elmelin.suncharger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elmelin.suncharger.R;

public class ConsumptionAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the binding as cleared.
   */
  private ConsumptionAdapter.ViewHolder target;

  @UiThread
  public ConsumptionAdapter$ViewHolder_ViewBinding(ConsumptionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the id is missing from the
    // row or the view has another type, so every id here must exist in the consumption layout.
    target.tvStationName = Utils.findRequiredViewAsType(source, R.id.tv_station_name, "field 'tvStationName'", TextView.class);
    target.tvStationLocation = Utils.findRequiredViewAsType(source, R.id.tv_station_location, "field 'tvStationLocation'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvUnderway = Utils.findRequiredViewAsType(source, R.id.tv_underway, "field 'tvUnderway'", TextView.class);
    target.rltCell = Utils.findRequiredViewAsType(source, R.id.rlt_cell, "field 'rltCell'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsumptionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference before clearing the fields lets the holder be collected and marks
    // this binding as spent.
    this.target = null;

    target.tvStationName = null;
    target.tvStationLocation = null;
    target.tvTime = null;
    target.tvMoney = null;
    target.tvUnderway = null;
    target.rltCell = null;
  }
}
