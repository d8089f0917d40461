/*
 * Fills the view fields of a RecommendPowerStationAdapter row holder from its inflated layout and
 * later clears them. The constructor looks up each id under the source view and casts it to the
 * field's type, failing if any view is absent. unbind nulls the same fields and may run only once
 * per binding.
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

public class RecommendPowerStationAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null marks the bindings as cleared.
   */
  private RecommendPowerStationAdapter.ViewHolder target;

  @UiThread
  public RecommendPowerStationAdapter$ViewHolder_ViewBinding(RecommendPowerStationAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted text names the field in
    // that error.
    target.tvStationName = Utils.findRequiredViewAsType(source, R.id.tv_station_name, "field 'tvStationName'", TextView.class);
    target.tvStationLocation = Utils.findRequiredViewAsType(source, R.id.tv_station_location, "field 'tvStationLocation'", TextView.class);
    target.tvElecFeeFormula = Utils.findRequiredViewAsType(source, R.id.tv_elecFeeFormula, "field 'tvElecFeeFormula'", TextView.class);
    target.tvRapidChargers = Utils.findRequiredViewAsType(source, R.id.tv_rapidChargers, "field 'tvRapidChargers'", TextView.class);
    target.tvSlowChargers = Utils.findRequiredViewAsType(source, R.id.tv_slowChargers, "field 'tvSlowChargers'", TextView.class);
    target.tvHowFar = Utils.findRequiredViewAsType(source, R.id.tv_how_far, "field 'tvHowFar'", TextView.class);
    target.rltNavigation = Utils.findRequiredViewAsType(source, R.id.rlt_navigation, "field 'rltNavigation'", RelativeLayout.class);
    target.tvFreeParking = Utils.findRequiredViewAsType(source, R.id.tv_free_parking, "field 'tvFreeParking'", TextView.class);
    target.rltItem = Utils.findRequiredViewAsType(source, R.id.rlt_item, "field 'rltItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendPowerStationAdapter.ViewHolder target = this.target;
    // A second unbind throws, so each binding must be released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling drops the holder's references to the row's views so it no longer keeps them
    // reachable.
    target.tvStationName = null;
    target.tvStationLocation = null;
    target.tvElecFeeFormula = null;
    target.tvRapidChargers = null;
    target.tvSlowChargers = null;
    target.tvHowFar = null;
    target.rltNavigation = null;
    target.tvFreeParking = null;
    target.rltItem = null;
  }
}
