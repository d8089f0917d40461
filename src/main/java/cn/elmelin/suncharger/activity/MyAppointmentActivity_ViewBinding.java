/*
 * Connects MyAppointmentActivity's annotated view fields and its click method to the views in its
 * layout, and undoes that in unbind. The one-argument constructor uses the activity window's decor
 * view as the root for the search. The two-argument constructor looks up each required view by id,
 * stores it in the matching field, and gives the three clickable views a debouncing listener that
 * forwards to onViewClicked. Those three views are also kept in fields so that unbind can remove
 * their listeners.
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

public class MyAppointmentActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null value marks the bindings as already cleared.
   */
  private MyAppointmentActivity target;

  private View view2131231215;

  private View view2131231256;

  private View view2131231127;

  @UiThread
  public MyAppointmentActivity_ViewBinding(MyAppointmentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyAppointmentActivity_ViewBinding(final MyAppointmentActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type. The message
    // names the field, so a layout change that drops one of these ids fails at bind time.
    target.tvStationName = Utils.findRequiredViewAsType(source, R.id.tv_stationName, "field 'tvStationName'", TextView.class);
    target.tvStationLocation = Utils.findRequiredViewAsType(source, R.id.tv_stationLocation, "field 'tvStationLocation'", TextView.class);
    target.tvHowFar = Utils.findRequiredViewAsType(source, R.id.tv_howFar, "field 'tvHowFar'", TextView.class);
    target.tvChargerSerialNum = Utils.findRequiredViewAsType(source, R.id.tv_chargerSerialNum, "field 'tvChargerSerialNum'", TextView.class);
    target.tvPlugNum = Utils.findRequiredViewAsType(source, R.id.tv_plugNum, "field 'tvPlugNum'", TextView.class);
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tvTimer'", TextView.class);
    target.tvReminder = Utils.findRequiredViewAsType(source, R.id.tv_reminder, "field 'tvReminder'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancelAppointment, "field 'tvCancelAppointment' and method 'onViewClicked'");
    target.tvCancelAppointment = Utils.castView(view, R.id.tv_cancelAppointment, "field 'tvCancelAppointment'", TextView.class);
    view2131231215 = view;
    // The debouncing listener filters out rapid repeated clicks, so a quick double tap calls
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_immediatelyCharge, "field 'tvImmediatelyCharge' and method 'onViewClicked'");
    target.tvImmediatelyCharge = Utils.castView(view, R.id.tv_immediatelyCharge, "field 'tvImmediatelyCharge'", TextView.class);
    view2131231256 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lltNoAppointment = Utils.findRequiredViewAsType(source, R.id.llt_noAppointment, "field 'lltNoAppointment'", LinearLayout.class);
    // The navigation view only has a click method and no field, so the view is kept only to detach
    // its listener later.
    view = Utils.findRequiredView(source, R.id.rlt_navigation, "method 'onViewClicked'");
    view2131231127 = view;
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
    MyAppointmentActivity target = this.target;
    // Each binding can be cleared once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStationName = null;
    target.tvStationLocation = null;
    target.tvHowFar = null;
    target.tvChargerSerialNum = null;
    target.tvPlugNum = null;
    target.tvTimer = null;
    target.tvReminder = null;
    target.tvCancelAppointment = null;
    target.tvImmediatelyCharge = null;
    target.lltNoAppointment = null;

    // Removing the listeners drops the views' references to the activity through the anonymous
    // click classes.
    view2131231215.setOnClickListener(null);
    view2131231215 = null;
    view2131231256.setOnClickListener(null);
    view2131231256 = null;
    view2131231127.setOnClickListener(null);
    view2131231127 = null;
  }
}
