/*
 * Connects a search row's icon, two text views and clickable cell to a MainSearchAdapter holder,
 * and clears them on unbind. Each lookup throws IllegalStateException naming the quoted field if
 * the id is missing from the row or the view is of the wrong class.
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

public class MainSearchAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MainSearchAdapter.ViewHolder target;

  @UiThread
  public MainSearchAdapter$ViewHolder_ViewBinding(MainSearchAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.rltCell = Utils.findRequiredViewAsType(source, R.id.rlt_cell, "field 'rltCell'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainSearchAdapter.ViewHolder target = this.target;
    // The target is nulled before the fields are, so a repeated unbind throws here instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvLocation = null;
    target.rltCell = null;
  }
}
