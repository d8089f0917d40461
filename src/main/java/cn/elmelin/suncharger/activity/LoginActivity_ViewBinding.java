/*
 * Binds a LoginActivity's views to its fields and click handler, following ButterKnife's Unbinder
 * contract. The constructor looks up six views and stores them in the activity's fields. It then
 * attaches a debouncing click listener to five other views, each forwarding to
 * target.onViewClicked, and keeps those views in its own fields. unbind must be called once after
 * binding: it nulls the activity's fields, removes the listeners and drops its own references.
 */
package cn.elmelin.suncharger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.utils.ClearEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to mean already unbound.
   */
  private LoginActivity target;

  private View view2131231323;

  private View view2131230957;

  private View view2131231322;

  private View view2131231071;

  private View view2131231339;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Binds against the window's decor view, so the content layout must be set before this runs or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view is not a ClearEditText; the quoted text names the
    // field in that error.
    target.phone = Utils.findRequiredViewAsType(source, R.id.landing_phone, "field 'phone'", ClearEditText.class);
    target.vLine1 = Utils.findRequiredView(source, R.id.v_line1, "field 'vLine1'");
    target.tvReminder1 = Utils.findRequiredViewAsType(source, R.id.tv_reminder1, "field 'tvReminder1'", TextView.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.landing_password, "field 'password'", ClearEditText.class);
    target.vLine2 = Utils.findRequiredView(source, R.id.v_line2, "field 'vLine2'");
    target.tvReminder2 = Utils.findRequiredViewAsType(source, R.id.tv_reminder2, "field 'tvReminder2'", TextView.class);
    // The local view is reused for each clickable, and its field keeps the reference so unbind can
    // remove the listener.
    view = Utils.findRequiredView(source, R.id.tx_forgot_pwd, "method 'onViewClicked'");
    view2131231323 = view;
    // All five listeners call the same onViewClicked, which must tell the clicks apart by the view
    // it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.landing_d, "method 'onViewClicked'");
    view2131230957 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tx_code_login, "method 'onViewClicked'");
    view2131231322 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_registered, "method 'onViewClicked'");
    view2131231071 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.weinxind, "method 'onViewClicked'");
    view2131231339 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call fails here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone = null;
    target.vLine1 = null;
    target.tvReminder1 = null;
    target.password = null;
    target.vLine2 = null;
    target.tvReminder2 = null;

    // Removing the listeners releases the anonymous classes that hold the activity.
    view2131231323.setOnClickListener(null);
    view2131231323 = null;
    view2131230957.setOnClickListener(null);
    view2131230957 = null;
    view2131231322.setOnClickListener(null);
    view2131231322 = null;
    view2131231071.setOnClickListener(null);
    view2131231071 = null;
    view2131231339.setOnClickListener(null);
    view2131231339 = null;
  }
}
