/*
 * Connects the thirteen view fields of a CouponAdapter.ViewHolder to views inside its row, and
 * releases them on unbind. Each lookup finds the id under source and checks it against the field's
 * type. The row must therefore hold every id with a matching class: rlt_cell as a RelativeLayout,
 * iv_open_up and iv_tag as ImageView, llt_usageRule as a LinearLayout and the rest as TextView.
 * unbind nulls the stored target first, so a second call throws IllegalStateException.
 */
package cn.elmelin.suncharger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elmelin.suncharger.R;

public class CouponAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how a repeated unbind is
   * detected.
   */
  private CouponAdapter.ViewHolder target;

  @UiThread
  public CouponAdapter$ViewHolder_ViewBinding(CouponAdapter.ViewHolder target, View source) {
    this.target = target;

    // Any id missing from the coupon layout, or bound to a view of another class, makes the lookup
    // fail with an error naming the field.
    target.tvCouponName = Utils.findRequiredViewAsType(source, R.id.tv_couponName, "field 'tvCouponName'", TextView.class);
    target.tvPastDueTime = Utils.findRequiredViewAsType(source, R.id.tv_pastDueTime, "field 'tvPastDueTime'", TextView.class);
    target.tvDiscount = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'tvDiscount'", TextView.class);
    target.tvReachAmount = Utils.findRequiredViewAsType(source, R.id.tv_reachAmount, "field 'tvReachAmount'", TextView.class);
    target.tvUsageRule = Utils.findRequiredViewAsType(source, R.id.tv_usageRule, "field 'tvUsageRule'", TextView.class);
    target.ivOpenUp = Utils.findRequiredViewAsType(source, R.id.iv_open_up, "field 'ivOpenUp'", ImageView.class);
    target.lltUsageRule = Utils.findRequiredViewAsType(source, R.id.llt_usageRule, "field 'lltUsageRule'", LinearLayout.class);
    target.tvAcceptableStationDesc = Utils.findRequiredViewAsType(source, R.id.tv_acceptableStationDesc, "field 'tvAcceptableStationDesc'", TextView.class);
    // The consumption row binds rlt_cell as a LinearLayout; here the same id must be a
    // RelativeLayout in the coupon layout.
    target.rltCell = Utils.findRequiredViewAsType(source, R.id.rlt_cell, "field 'rltCell'", RelativeLayout.class);
    target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tvCoupon'", TextView.class);
    target.tvDeduction = Utils.findRequiredViewAsType(source, R.id.tv_deduction, "field 'tvDeduction'", TextView.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
    target.ivTag = Utils.findRequiredViewAsType(source, R.id.iv_tag, "field 'ivTag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the holder's fields stops it from keeping the views alive after unbind. Adapter
    // code must not use these fields after this point.
    target.tvCouponName = null;
    target.tvPastDueTime = null;
    target.tvDiscount = null;
    target.tvReachAmount = null;
    target.tvUsageRule = null;
    target.ivOpenUp = null;
    target.lltUsageRule = null;
    target.tvAcceptableStationDesc = null;
    target.rltCell = null;
    target.tvCoupon = null;
    target.tvDeduction = null;
    target.tvUnit = null;
    target.ivTag = null;
  }
}
