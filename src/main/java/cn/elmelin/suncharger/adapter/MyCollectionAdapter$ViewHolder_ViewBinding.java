/*
 * Attaches the fourteen views of a saved-station row to a MyCollectionAdapter holder, and detaches
 * them again. Construction looks up each view by id inside the inflated row and stores it in the
 * matching field. unbind nulls the target and every field, so neither the binder nor the holder
 * keeps referencing the row's views. unbind works only once, after construction.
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

public class MyCollectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * This is non-null from construction until unbind, and null afterwards marks the bindings as
   * cleared.
   */
  private MyCollectionAdapter.ViewHolder target;

  @UiThread
  public MyCollectionAdapter$ViewHolder_ViewBinding(MyCollectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required. A missing id or a view of another class throws
    // IllegalStateException carrying the quoted field name, so the row layout must contain all
    // fourteen ids with matching view types.
    target.tvStationName = Utils.findRequiredViewAsType(source, R.id.tv_station_name, "field 'tvStationName'", TextView.class);
    target.tvStationLocation = Utils.findRequiredViewAsType(source, R.id.tv_station_location, "field 'tvStationLocation'", TextView.class);
    target.tvElecFeeFormula = Utils.findRequiredViewAsType(source, R.id.tv_elecFeeFormula, "field 'tvElecFeeFormula'", TextView.class);
    target.tvElecFeeFormula2 = Utils.findRequiredViewAsType(source, R.id.tv_elecFeeFormula2, "field 'tvElecFeeFormula2'", TextView.class);
    target.tvRapidChargers = Utils.findRequiredViewAsType(source, R.id.tv_rapidChargers, "field 'tvRapidChargers'", TextView.class);
    target.lltRapidChargers = Utils.findRequiredViewAsType(source, R.id.llt_rapidChargers, "field 'lltRapidChargers'", LinearLayout.class);
    target.tvSlowChargers = Utils.findRequiredViewAsType(source, R.id.tv_slowChargers, "field 'tvSlowChargers'", TextView.class);
    target.lltSlowChargers = Utils.findRequiredViewAsType(source, R.id.llt_slowChargers, "field 'lltSlowChargers'", LinearLayout.class);
    target.ivNavigation = Utils.findRequiredViewAsType(source, R.id.iv_navigation, "field 'ivNavigation'", ImageView.class);
    target.tvHowFar = Utils.findRequiredViewAsType(source, R.id.tv_how_far, "field 'tvHowFar'", TextView.class);
    target.rltNavigation = Utils.findRequiredViewAsType(source, R.id.rlt_navigation, "field 'rltNavigation'", RelativeLayout.class);
    target.tvFreeParking = Utils.findRequiredViewAsType(source, R.id.tv_free_parking, "field 'tvFreeParking'", TextView.class);
    target.rltItem = Utils.findRequiredViewAsType(source, R.id.rlt_item, "field 'rltItem'", RelativeLayout.class);
    target.tvDeleteCollection = Utils.findRequiredViewAsType(source, R.id.tv_delete_collection, "field 'tvDeleteCollection'", TextView.class);
  }

  /**
   * Any override must call this method, as CallSuper marks, or the holder's fields stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyCollectionAdapter.ViewHolder target = this.target;
    // The target is nulled before the fields are, so a repeated unbind fails at this check rather
    // than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStationName = null;
    target.tvStationLocation = null;
    target.tvElecFeeFormula = null;
    target.tvElecFeeFormula2 = null;
    target.tvRapidChargers = null;
    target.lltRapidChargers = null;
    target.tvSlowChargers = null;
    target.lltSlowChargers = null;
    target.ivNavigation = null;
    target.tvHowFar = null;
    target.rltNavigation = null;
    target.tvFreeParking = null;
    target.rltItem = null;
    target.tvDeleteCollection = null;
  }
}
