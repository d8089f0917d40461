/*
 * Looks up the eleven TextViews of ConsumptionDetailActivity by id under a root view and assigns
 * them to the activity's fields. It sets no listeners, and unbind only sets the same fields back
 * to null. A lookup throws if its view is missing or has another type, and the description string
 * names the field in that error.
 */
package cn.elmelin.suncharger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elmelin.suncharger.R;

public class ConsumptionDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks that the bindings are cleared and makes a repeated call
   * fail.
   */
  private ConsumptionDetailActivity target;

  @UiThread
  public ConsumptionDetailActivity_ViewBinding(ConsumptionDetailActivity target) {
    // Searching from the decor view covers the whole content the activity set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConsumptionDetailActivity_ViewBinding(ConsumptionDetailActivity target, View source) {
    this.target = target;

    target.tvStationName = Utils.findRequiredViewAsType(source, R.id.tv_stationName, "field 'tvStationName'", TextView.class);
    target.tvChargerSerialNum = Utils.findRequiredViewAsType(source, R.id.tv_chargerSerialNum, "field 'tvChargerSerialNum'", TextView.class);
    target.tvUuid = Utils.findRequiredViewAsType(source, R.id.tv_uuid, "field 'tvUuid'", TextView.class);
    target.tvChargeEnergy = Utils.findRequiredViewAsType(source, R.id.tv_chargeEnergy, "field 'tvChargeEnergy'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_startTime, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_endTime, "field 'tvEndTime'", TextView.class);
    target.tvAllCost = Utils.findRequiredViewAsType(source, R.id.tv_allCost, "field 'tvAllCost'", TextView.class);
    target.tvChargeCost = Utils.findRequiredViewAsType(source, R.id.tv_chargeCost, "field 'tvChargeCost'", TextView.class);
    target.tvServiceFee = Utils.findRequiredViewAsType(source, R.id.tv_serviceFee, "field 'tvServiceFee'", TextView.class);
    target.tvPromotionFee = Utils.findRequiredViewAsType(source, R.id.tv_promotionFee, "field 'tvPromotionFee'", TextView.class);
    target.tvFinalCost = Utils.findRequiredViewAsType(source, R.id.tv_finalCost, "field 'tvFinalCost'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsumptionDetailActivity target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStationName = null;
    target.tvChargerSerialNum = null;
    target.tvUuid = null;
    target.tvChargeEnergy = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.tvAllCost = null;
    target.tvChargeCost = null;
    target.tvServiceFee = null;
    target.tvPromotionFee = null;
    target.tvFinalCost = null;
  }
}
