/*
 * Attaches the views of an invoice row to an InvoiceAdapter holder, and later detaches them. The
 * constructor looks up each view by id inside the inflated row and stores it in the matching
 * holder field. unbind reverses this, and can succeed only once per binder.
 */
package cn.elmelin.suncharger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elmelin.suncharger.R;

public class InvoiceAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder whose fields get filled. It stays non-null until unbind, and a null value
   * afterwards marks the bindings as cleared.
   */
  private InvoiceAdapter.ViewHolder target;

  @UiThread
  public InvoiceAdapter$ViewHolder_ViewBinding(InvoiceAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent from the row or the view is of
    // another class, and the quoted field name goes into that message.
    target.tvStationName = Utils.findRequiredViewAsType(source, R.id.tv_station_name, "field 'tvStationName'", TextView.class);
    target.tvStationLocation = Utils.findRequiredViewAsType(source, R.id.tv_station_location, "field 'tvStationLocation'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.rltCell = Utils.findRequiredViewAsType(source, R.id.rlt_cell, "field 'rltCell'", RelativeLayout.class);
    target.ivCheckInvoice = Utils.findRequiredViewAsType(source, R.id.iv_check_invoice, "field 'ivCheckInvoice'", ImageView.class);
    target.ivOutOfInvoice = Utils.findRequiredViewAsType(source, R.id.iv_out_of_invoice, "field 'ivOutOfInvoice'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoiceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is nulled before the fields are, so a second unbind fails at the check above
    // instead of clearing again.
    this.target = null;

    target.tvStationName = null;
    target.tvStationLocation = null;
    target.tvTime = null;
    target.tvMoney = null;
    target.rltCell = null;
    target.ivCheckInvoice = null;
    target.ivOutOfInvoice = null;
  }
}
