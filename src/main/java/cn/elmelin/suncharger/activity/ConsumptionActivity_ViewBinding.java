/*
 * Connects ConsumptionActivity's views to its fields and sends clicks on the subtitle, paid,
 * not-paid and back views to the activity's single onViewClicked handler. The constructor looks
 * each view up by id under a root view and casts it where the activity declares a field. It keeps
 * each clickable view in a field of its own so that unbind can detach the listener later. unbind
 * clears the activity's view fields and these listeners, and it can succeed only once per binding.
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

public class ConsumptionActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes this field the marker that the bindings are already
   * cleared.
   */
  private ConsumptionActivity target;

  /**
   * Held only so that unbind can remove the click listener; the other view fields below serve the
   * same purpose.
   */
  private View view2131230977;

  private View view2131231302;

  private View view2131231253;

  private View view2131231264;

  @UiThread
  public ConsumptionActivity_ViewBinding(ConsumptionActivity target) {
    // The window's decor view is the search root, so any view in the activity's inflated layout
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConsumptionActivity_ViewBinding(final ConsumptionActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // If the id is missing, the description string is used in the error, naming both the field and
    // the click method that depend on the view.
    view = Utils.findRequiredView(source, R.id.tv_subtitle, "field 'tvSubtitle' and method 'onViewClicked'");
    target.tvSubtitle = Utils.castView(view, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    view2131231302 = view;
    // The debouncing listener filters out rapid repeat clicks before they reach the handler, which
    // must tell the views apart through the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_have_paid, "field 'tvHavePaid' and method 'onViewClicked'");
    target.tvHavePaid = Utils.castView(view, R.id.tv_have_paid, "field 'tvHavePaid'", TextView.class);
    view2131231253 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_not_paid, "field 'tvNotPaid' and method 'onViewClicked'");
    target.tvNotPaid = Utils.castView(view, R.id.tv_not_paid, "field 'tvNotPaid'", TextView.class);
    view2131231264 = view;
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
    // The back view has no field on the activity, so only its listener is bound, and this class
    // keeps the only reference to it.
    view = Utils.findRequiredView(source, R.id.llt_back, "method 'onViewClicked'");
    view2131230977 = view;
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
    ConsumptionActivity target = this.target;
    // A second unbind fails here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSubtitle = null;
    target.tvHavePaid = null;
    target.tvNotPaid = null;
    target.mRecyclerView = null;
    target.refreshLayout = null;
    target.ivImage = null;
    target.tvContent = null;
    target.lltBar = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer reach it through them.
    view2131231302.setOnClickListener(null);
    view2131231302 = null;
    view2131231253.setOnClickListener(null);
    view2131231253 = null;
    view2131231264.setOnClickListener(null);
    view2131231264 = null;
    view2131230977.setOnClickListener(null);
    view2131230977 = null;
  }
}
