/*
 * Fills WXActivity's view fields by id from a root view and fails if a required view is absent. It
 * also wires the code and registered_zc views to target.onViewClicked through debouncing click
 * listeners. unbind reverses both and can run only once.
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

public class WXActivity_ViewBinding implements Unbinder {
  private WXActivity target;

  /**
   * The two clickable views are kept only so unbind can remove their listeners.
   */
  private View codeClickView;
  private View registeredZcClickView;

  @UiThread
  public WXActivity_ViewBinding(WXActivity target) {
    // Searches the whole window decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WXActivity_ViewBinding(final WXActivity target, View source) {
    this.target = target;

    target.registeredPhone = Utils.findRequiredViewAsType(source, R.id.registered_phone, "field 'registeredPhone'", ClearEditText.class);

    // One lookup serves both the code field and its click listener.
    View codeView = Utils.findRequiredView(source, R.id.code, "field 'code' and method 'onViewClicked'");
    target.code = Utils.castView(codeView, R.id.code, "field 'code'", TextView.class);
    codeClickView = codeView;
    codeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });

    target.vLine1 = Utils.findRequiredView(source, R.id.v_line1, "field 'vLine1'");

    target.tvReminder1 = Utils.findRequiredViewAsType(source, R.id.tv_reminder1, "field 'tvReminder1'", TextView.class);

    target.verification = Utils.findRequiredViewAsType(source, R.id.verification, "field 'verification'", ClearEditText.class);

    target.vLine2 = Utils.findRequiredView(source, R.id.v_line2, "field 'vLine2'");

    target.tvReminder2 = Utils.findRequiredViewAsType(source, R.id.tv_reminder2, "field 'tvReminder2'", TextView.class);

    // registered_zc has no field in the activity; it is bound only for its click listener.
    View view = Utils.findRequiredView(source, R.id.registered_zc, "method 'onViewClicked'");
    registeredZcClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WXActivity target = this.target;
    // target is cleared below on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registeredPhone = null;
    target.code = null;
    target.vLine1 = null;
    target.tvReminder1 = null;
    target.verification = null;
    target.vLine2 = null;
    target.tvReminder2 = null;

    codeClickView.setOnClickListener(null);
    codeClickView = null;
    registeredZcClickView.setOnClickListener(null);
    registeredZcClickView = null;
  }
}
