/*
 * Looks up the four views of an account-details row by id and stores them in the holder's fields,
 * and unbind clears them again. Unbind may run only once per binding: it nulls its own target
 * first, so a second call throws IllegalStateException.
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

public class AccountDetailsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AccountDetailsAdapter.ViewHolder target;

  @UiThread
  public AccountDetailsAdapter$ViewHolder_ViewBinding(AccountDetailsAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the inflated row or has a different
    // view type; the quoted field name goes into that error message.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.rltCell = Utils.findRequiredViewAsType(source, R.id.rlt_cell, "field 'rltCell'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountDetailsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvTime = null;
    target.tvMoney = null;
    target.rltCell = null;
  }
}
