/*
 * Binds the coupon screen's views: the constructor looks up each view by id under a root view,
 * assigns it to a field of the activity, and gives the four clickable ids a debouncing listener
 * that forwards to onViewClicked. unbind clears those fields, removes the listeners and drops the
 * activity reference, so a second call throws.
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
import cn.elmelin.suncharger.utils.ClearEditText;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class CouponActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while the bindings are live; unbind sets it to null.
   */
  private CouponActivity target;

  /**
   * These views are kept so that unbind can remove their click listeners.
   */
  private View notUsedView;
  private View haveBeenUsedView;
  private View outOfDateView;
  private View exchangeView;

  @UiThread
  public CouponActivity_ViewBinding(CouponActivity target) {
    // Uses the window's decor view as the root, so it finds the views only after the layout has
    // been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CouponActivity_ViewBinding(final CouponActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails when the id is absent under `source`, and the quoted description
    // names the field in the error.
    target.cetInputCode = Utils.findRequiredViewAsType(source, R.id.cet_inputCode, "field 'cetInputCode'", ClearEditText.class);
    target.vLine = Utils.findRequiredView(source, R.id.v_line, "field 'vLine'");
    target.tvReminder = Utils.findRequiredViewAsType(source, R.id.tv_reminder, "field 'tvReminder'", TextView.class);
    // One lookup serves both the field and the click listener of the same view.
    view = Utils.findRequiredView(source, R.id.tv_notUsed, "field 'tvNotUsed' and method 'onViewClicked'");
    target.tvNotUsed = Utils.castView(view, R.id.tv_notUsed, "field 'tvNotUsed'", TextView.class);
    notUsedView = view;
    // Taps are forwarded to onViewClicked, which switches on the id of the view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_haveBeenUsed, "field 'tvHaveBeenUsed' and method 'onViewClicked'");
    target.tvHaveBeenUsed = Utils.castView(view, R.id.tv_haveBeenUsed, "field 'tvHaveBeenUsed'", TextView.class);
    haveBeenUsedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_outOfDate, "field 'tvOutOfDate' and method 'onViewClicked'");
    target.tvOutOfDate = Utils.castView(view, R.id.tv_outOfDate, "field 'tvOutOfDate'", TextView.class);
    outOfDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.lltBar = Utils.findRequiredViewAsType(source, R.id.llt_bar, "field 'lltBar'", LinearLayout.class);
    // The exchange button has no field, only a listener.
    view = Utils.findRequiredView(source, R.id.tv_exchange, "method 'onViewClicked'");
    exchangeView = view;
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
    CouponActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound field so the activity no longer references its views.
    target.cetInputCode = null;
    target.vLine = null;
    target.tvReminder = null;
    target.tvNotUsed = null;
    target.tvHaveBeenUsed = null;
    target.tvOutOfDate = null;
    target.mRecyclerView = null;
    target.refreshLayout = null;
    target.ivImage = null;
    target.tvContent = null;
    target.lltBar = null;

    // Removes each listener, since each one holds the activity through its forwarding call.
    notUsedView.setOnClickListener(null);
    notUsedView = null;
    haveBeenUsedView.setOnClickListener(null);
    haveBeenUsedView = null;
    outOfDateView.setOnClickListener(null);
    outOfDateView = null;
    exchangeView.setOnClickListener(null);
    exchangeView = null;
  }
}
