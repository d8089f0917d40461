/*
 * Connects the stop-charging screen's fields to views in its layout and sends taps on the
 * stop-charge view to the activity's onViewClicked. The one-argument constructor searches the
 * window's decor view. The two-argument constructor fills each target field from the given root.
 * The binder keeps the target and the clickable view until unbind clears them, and unbind may run
 * only once.
 */
package cn.elmelin.suncharger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elmelin.suncharger.R;

public class AboutStopActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null value marks the bindings as already cleared, so a second unbind
   * throws.
   */
  private AboutStopActivity target;

  /**
   * Kept so unbind can detach the click listener from the stop-charge view.
   */
  private View view2131231299;

  @UiThread
  public AboutStopActivity_ViewBinding(AboutStopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutStopActivity_ViewBinding(final AboutStopActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, when the id is missing from the layout or the
    // view has a different type. So a layout change that drops one of these ids breaks binding at
    // construction, not later at first use.
    target.tvChargeEnergy = Utils.findRequiredViewAsType(source, R.id.tv_chargeEnergy, "field 'tvChargeEnergy'", TextView.class);
    target.tvCurrent = Utils.findRequiredViewAsType(source, R.id.tv_current, "field 'tvCurrent'", TextView.class);
    target.tvVoltage = Utils.findRequiredViewAsType(source, R.id.tv_voltage, "field 'tvVoltage'", TextView.class);
    target.tvChargeEnergy2 = Utils.findRequiredViewAsType(source, R.id.tv_chargeEnergy2, "field 'tvChargeEnergy2'", TextView.class);
    target.tvTotalCost = Utils.findRequiredViewAsType(source, R.id.tv_totalCost, "field 'tvTotalCost'", TextView.class);
    // The stop-charge view is fetched untyped first because the same view serves both as a field
    // and as a click source. The failure text names both uses.
    view = Utils.findRequiredView(source, R.id.tv_stopCharge, "field 'tvStopCharge' and method 'onViewClicked'");
    target.tvStopCharge = Utils.castView(view, R.id.tv_stopCharge, "field 'tvStopCharge'", TextView.class);
    view2131231299 = view;
    // The debouncing listener drops clicks that arrive before the main thread has handled the
    // previous one, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvSoc = Utils.findRequiredViewAsType(source, R.id.tv_soc, "field 'tvSoc'", TextView.class);
    target.lltChargeEnergy = Utils.findRequiredViewAsType(source, R.id.llt_chargeEnergy, "field 'lltChargeEnergy'", LinearLayout.class);
    target.tvCharging = Utils.findRequiredViewAsType(source, R.id.tv_charging, "field 'tvCharging'", TextView.class);
    target.lltChargeBg = Utils.findRequiredViewAsType(source, R.id.llt_chargeBg, "field 'lltChargeBg'", LinearLayout.class);
    target.tvChargeHour = Utils.findRequiredViewAsType(source, R.id.tv_chargeHour, "field 'tvChargeHour'", TextView.class);
    target.chargeHour = Utils.findRequiredViewAsType(source, R.id.chargeHour, "field 'chargeHour'", TextView.class);
    target.tvChargeMinute = Utils.findRequiredViewAsType(source, R.id.tv_chargeMinute, "field 'tvChargeMinute'", TextView.class);
    target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tvPercent'", TextView.class);
    target.tvElecFeeFormula = Utils.findRequiredViewAsType(source, R.id.tv_elecFeeFormula, "field 'tvElecFeeFormula'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutStopActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChargeEnergy = null;
    target.tvCurrent = null;
    target.tvVoltage = null;
    target.tvChargeEnergy2 = null;
    target.tvTotalCost = null;
    target.tvStopCharge = null;
    target.tvSoc = null;
    target.lltChargeEnergy = null;
    target.tvCharging = null;
    target.lltChargeBg = null;
    target.tvChargeHour = null;
    target.chargeHour = null;
    target.tvChargeMinute = null;
    target.tvPercent = null;
    target.tvElecFeeFormula = null;

    // Removing the listener stops the view from calling into the activity after its bindings are
    // gone.
    view2131231299.setOnClickListener(null);
    view2131231299 = null;
  }
}
