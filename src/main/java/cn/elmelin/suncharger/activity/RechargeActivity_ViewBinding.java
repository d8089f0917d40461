/*
 * Binds RechargeActivity's fields to views in its layout and routes their clicks to the activity's
 * handler methods. The constructor looks up each view by id and stores it in the activity's
 * fields. It then attaches click listeners that call onViewClicked, or changeRadios for the six
 * amount check boxes. The same six boxes are also collected into the activity's radios list.
 * unbind undoes all of this in reverse: it nulls the activity's fields, detaches every listener it
 * attached and drops its own references. A second call to unbind throws.
 */
package cn.elmelin.suncharger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elmelin.suncharger.R;

public class RechargeActivity_ViewBinding implements Unbinder {
  private RechargeActivity target;

  /**
   * Each view that gets a click listener is kept in one of these ten fields, so that unbind can
   * detach exactly those listeners later.
   */
  private View clearSearchView;

  private View money50View;

  private View money100View;

  private View money200View;

  private View money500View;

  private View money1000View;

  private View money2000View;

  private View lltAlipayView;

  private View lltWechatpayView;

  private View tvRechargeView;

  @UiThread
  public RechargeActivity_ViewBinding(RechargeActivity target) {
    // The window's decor view is used as the root, so every id is searched across the whole window
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.edMoney = Utils.findRequiredViewAsType(source, R.id.ed_money, "field 'edMoney'", EditText.class);
    View view;
    // This view is both a field and a click target, and the description string names both. A
    // missing or wrongly typed view therefore fails with a message that points at the field and
    // the method.
    view = Utils.findRequiredView(source, R.id.iv_clear_search_content, "field 'clear_search' and method 'onViewClicked'");
    target.clear_search = Utils.castView(view, R.id.iv_clear_search_content, "field 'clear_search'", ImageView.class);
    clearSearchView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous bound click has
    // been processed, so a fast double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivAlipay = Utils.findRequiredViewAsType(source, R.id.iv_alipay, "field 'ivAlipay'", ImageView.class);
    target.ivWechatpay = Utils.findRequiredViewAsType(source, R.id.iv_wechatpay, "field 'ivWechatpay'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cb_money50, "method 'changeRadios'");
    money50View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to CheckBox before changeRadios receives it, and throws
        // if the view is not a CheckBox. Each of the six amount boxes goes through this same cast.
        target.changeRadios(Utils.castParam(p0, "doClick", 0, "changeRadios", 0, CheckBox.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_money100, "method 'changeRadios'");
    money100View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeRadios(Utils.castParam(p0, "doClick", 0, "changeRadios", 0, CheckBox.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_money200, "method 'changeRadios'");
    money200View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeRadios(Utils.castParam(p0, "doClick", 0, "changeRadios", 0, CheckBox.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_money500, "method 'changeRadios'");
    money500View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeRadios(Utils.castParam(p0, "doClick", 0, "changeRadios", 0, CheckBox.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_money1000, "method 'changeRadios'");
    money1000View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeRadios(Utils.castParam(p0, "doClick", 0, "changeRadios", 0, CheckBox.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_money2000, "method 'changeRadios'");
    money2000View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeRadios(Utils.castParam(p0, "doClick", 0, "changeRadios", 0, CheckBox.class));
      }
    });
    // The two payment rows and the recharge button share onViewClicked with the clear icon, so
    // that method has to tell them apart by the view it is given.
    view = Utils.findRequiredView(source, R.id.llt_alipay, "method 'onViewClicked'");
    lltAlipayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llt_wechatpay, "method 'onViewClicked'");
    lltWechatpayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_recharge, "method 'onViewClicked'");
    tvRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The list order matches the amount ids: index 0 is cb_money50 and index 5 is cb_money2000.
    // These are the same view instances that already got the changeRadios listeners above.
    target.radios = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.cb_money50, "field 'radios'", CheckBox.class), 
        Utils.findRequiredViewAsType(source, R.id.cb_money100, "field 'radios'", CheckBox.class), 
        Utils.findRequiredViewAsType(source, R.id.cb_money200, "field 'radios'", CheckBox.class), 
        Utils.findRequiredViewAsType(source, R.id.cb_money500, "field 'radios'", CheckBox.class), 
        Utils.findRequiredViewAsType(source, R.id.cb_money1000, "field 'radios'", CheckBox.class), 
        Utils.findRequiredViewAsType(source, R.id.cb_money2000, "field 'radios'", CheckBox.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeActivity target = this.target;
    // A null target means unbind has already run, so the second call fails instead of clearing
    // things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind hits the guard above, even if a step below
    // throws.
    this.target = null;

    target.tv = null;
    target.edMoney = null;
    target.clear_search = null;
    target.ivAlipay = null;
    target.ivWechatpay = null;
    target.radios = null;

    // Removing the listeners stops these views from holding anonymous listeners that still
    // reference the activity after unbinding.
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;
    money50View.setOnClickListener(null);
    money50View = null;
    money100View.setOnClickListener(null);
    money100View = null;
    money200View.setOnClickListener(null);
    money200View = null;
    money500View.setOnClickListener(null);
    money500View = null;
    money1000View.setOnClickListener(null);
    money1000View = null;
    money2000View.setOnClickListener(null);
    money2000View = null;
    lltAlipayView.setOnClickListener(null);
    lltAlipayView = null;
    lltWechatpayView.setOnClickListener(null);
    lltWechatpayView = null;
    tvRechargeView.setOnClickListener(null);
    tvRechargeView = null;
  }
}
