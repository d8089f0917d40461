/*
 * Fills StationDetailActivity's view fields from its layout and wires six views to its
 * onViewClicked, then undoes both in unbind. The constructor must run after the activity's content
 * view is set, and a view of the wrong type throws just as a missing one does. The activity's
 * fields are usable only between construction and unbind. The six click views are held here only
 * so unbind can detach their listeners, and unbind may run once.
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

/**
 * Binds StationDetailActivity's views and routes clicks on the collect, appointment, charge, back,
 * billing-details and navigation views to onViewClicked. Every lookup is required, so a layout
 * missing any of these ids throws at bind time.
 */
public class StationDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here is how unbind detects a second call.
   */
  private StationDetailActivity target;

  /**
   * Each listener below captures target, so these views can reach the activity until unbind
   * removes the listeners.
   */
  private View tvCollectView;

  private View tvAppointmentView;

  private View tvImmediatelyChargeView;

  private View lltBackView;

  private View lltBillingDetailsView;

  private View rltNavigationView;

  @UiThread
  public StationDetailActivity_ViewBinding(StationDetailActivity target) {
    // Searches the whole window, so call it after setContentView; before that the ids are not
    // found and the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StationDetailActivity_ViewBinding(final StationDetailActivity target, View source) {
    this.target = target;

    View view;
    // The description text names the field, so a failed lookup reports which field the layout
    // lacks.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvStationName = Utils.findRequiredViewAsType(source, R.id.tv_stationName, "field 'tvStationName'", TextView.class);
    target.tvStationLocation = Utils.findRequiredViewAsType(source, R.id.tv_stationLocation, "field 'tvStationLocation'", TextView.class);
    target.tvElecFeeFormula = Utils.findRequiredViewAsType(source, R.id.tv_elecFeeFormula, "field 'tvElecFeeFormula'", TextView.class);
    target.tvRapidChargers = Utils.findRequiredViewAsType(source, R.id.tv_rapidChargers, "field 'tvRapidChargers'", TextView.class);
    target.tvSlowChargers = Utils.findRequiredViewAsType(source, R.id.tv_slowChargers, "field 'tvSlowChargers'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.tvHowFar = Utils.findRequiredViewAsType(source, R.id.tv_howFar, "field 'tvHowFar'", TextView.class);
    // tv_collect is both a field and a click source. Its view is kept so unbind() can remove the
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_collect, "field 'tvCollect' and method 'onViewClicked'");
    target.tvCollect = Utils.castView(view, R.id.tv_collect, "field 'tvCollect'", TextView.class);
    tvCollectView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.lltBar = Utils.findRequiredViewAsType(source, R.id.llt_bar, "field 'lltBar'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // The remaining click sources have no field. All of them call onViewClicked, which tells them
    // apart by view id.
    view = Utils.findRequiredView(source, R.id.tv_appointment, "method 'onViewClicked'");
    tvAppointmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_immediatelyCharge, "method 'onViewClicked'");
    tvImmediatelyChargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llt_back, "method 'onViewClicked'");
    lltBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llt_billingDetails, "method 'onViewClicked'");
    lltBillingDetailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlt_navigation, "method 'onViewClicked'");
    rltNavigationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local first, so the fields can still be cleared after this.target is nulled.
    StationDetailActivity target = this.target;
    // A second unbind throws. target is cleared first, so the fields and listeners are released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity's view fields are null, so activity code that touches them after
    // unbind gets a NullPointerException.
    target.tvTitle = null;
    target.tvStationName = null;
    target.tvStationLocation = null;
    target.tvElecFeeFormula = null;
    target.tvRapidChargers = null;
    target.tvSlowChargers = null;
    target.mRecyclerView = null;
    target.tvHowFar = null;
    target.tvCollect = null;
    target.ivImage = null;
    target.tvContent = null;
    target.lltBar = null;
    target.refreshLayout = null;

    // Removing each listener drops its captured reference to the activity.
    tvCollectView.setOnClickListener(null);
    tvCollectView = null;
    tvAppointmentView.setOnClickListener(null);
    tvAppointmentView = null;
    tvImmediatelyChargeView.setOnClickListener(null);
    tvImmediatelyChargeView = null;
    lltBackView.setOnClickListener(null);
    lltBackView = null;
    lltBillingDetailsView.setOnClickListener(null);
    lltBillingDetailsView = null;
    rltNavigationView.setOnClickListener(null);
    rltNavigationView = null;
  }
}
