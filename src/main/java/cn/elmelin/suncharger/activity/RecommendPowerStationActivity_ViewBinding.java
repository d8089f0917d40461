/*
 * Binds RecommendPowerStationActivity's fields to views found by id and routes clicks on the two
 * sort tabs to onViewClicked. unbind nulls all seven fields, detaches those two listeners and
 * throws if called a second time.
 */
package cn.elmelin.suncharger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elmelin.suncharger.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class RecommendPowerStationActivity_ViewBinding implements Unbinder {
  private RecommendPowerStationActivity target;

  /**
   * Only the two tabs are kept here, because they are the only views given listeners that unbind
   * must remove.
   */
  private View tvDistancePrecedenceView;

  private View tvElecFeeFormulaPrecedenceView;

  @UiThread
  public RecommendPowerStationActivity_ViewBinding(RecommendPowerStationActivity target) {
    // The window's decor view is used as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecommendPowerStationActivity_ViewBinding(final RecommendPowerStationActivity target,
      View source) {
    this.target = target;

    View view;
    // The tab is both a field and a click target, so a missing or wrongly typed view fails with a
    // message naming both.
    view = Utils.findRequiredView(source, R.id.tvDistancePrecedence, "field 'tvDistancePrecedence' and method 'onViewClicked'");
    target.tvDistancePrecedence = Utils.castView(view, R.id.tvDistancePrecedence, "field 'tvDistancePrecedence'", TextView.class);
    tvDistancePrecedenceView = view;
    // Debouncing drops a click that comes before the previous bound click is processed, so a quick
    // double tap switches the tab once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvElecFeeFormulaPrecedence, "field 'tvElecFeeFormulaPrecedence' and method 'onViewClicked'");
    target.tvElecFeeFormulaPrecedence = Utils.castView(view, R.id.tvElecFeeFormulaPrecedence, "field 'tvElecFeeFormulaPrecedence'", TextView.class);
    tvElecFeeFormulaPrecedenceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These five views are fields only and get no listeners, so nothing about them needs to be
    // kept for unbind.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.lltBar = Utils.findRequiredViewAsType(source, R.id.llt_bar, "field 'lltBar'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendPowerStationActivity target = this.target;
    // A null target means unbind already ran, and the repeat call fails instead.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDistancePrecedence = null;
    target.tvElecFeeFormulaPrecedence = null;
    target.mRecyclerView = null;
    target.refreshLayout = null;
    target.ivImage = null;
    target.tvContent = null;
    target.lltBar = null;

    // Detaching the listeners stops the tabs from keeping the activity reachable through their
    // anonymous listeners.
    tvDistancePrecedenceView.setOnClickListener(null);
    tvDistancePrecedenceView = null;
    tvElecFeeFormulaPrecedenceView.setOnClickListener(null);
    tvElecFeeFormulaPrecedenceView = null;
  }
}
