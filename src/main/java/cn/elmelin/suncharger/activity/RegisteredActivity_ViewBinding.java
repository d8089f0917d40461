/*
 * Connects a RegisteredActivity to the views of its layout. The constructor looks up each required
 * view by resource id and stores it in the activity's fields. It gives five views click listeners
 * that all forward to the activity's one onViewClicked method. Those five clicked views are also
 * kept in this object's own fields so that unbind can detach their listeners. unbind undoes
 * everything once, and a second call throws.
 */
package cn.elmelin.suncharger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.utils.ClearEditText;

public class RegisteredActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private RegisteredActivity target;

  /**
   * Each of these five fields holds a view that got a click listener, kept only so that unbind can
   * remove the listener again.
   */
  private View view2131230818;

  private View view2131231326;

  private View view2131231274;

  private View view2131230987;

  private View view2131231109;

  @UiThread
  public RegisteredActivity_ViewBinding(RegisteredActivity target) {
    // Uses the decor view as the root, so lookups search the whole window; the content view must
    // already be set, or the required lookups throw with the quoted description in their message.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisteredActivity_ViewBinding(final RegisteredActivity target, View source) {
    this.target = target;

    View view;
    target.registeredPhone = Utils.findRequiredViewAsType(source, R.id.registered_phone, "field 'registeredPhone'", ClearEditText.class);
    // The code view is looked up once as a plain View so that the same instance becomes the
    // TextView field and also receives the click listener.
    view = Utils.findRequiredView(source, R.id.code, "field 'code' and method 'onViewClicked'");
    target.code = Utils.castView(view, R.id.code, "field 'code'", TextView.class);
    view2131230818 = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.vLine1 = Utils.findRequiredView(source, R.id.v_line1, "field 'vLine1'");
    target.tvReminder1 = Utils.findRequiredViewAsType(source, R.id.tv_reminder1, "field 'tvReminder1'", TextView.class);
    target.verification = Utils.findRequiredViewAsType(source, R.id.verification, "field 'verification'", ClearEditText.class);
    target.vLine2 = Utils.findRequiredView(source, R.id.v_line2, "field 'vLine2'");
    target.tvReminder2 = Utils.findRequiredViewAsType(source, R.id.tv_reminder2, "field 'tvReminder2'", TextView.class);
    target.registeredPassword = Utils.findRequiredViewAsType(source, R.id.registered_password, "field 'registeredPassword'", ClearEditText.class);
    target.vLine3 = Utils.findRequiredView(source, R.id.v_line3, "field 'vLine3'");
    target.tvReminder3 = Utils.findRequiredViewAsType(source, R.id.tv_reminder3, "field 'tvReminder3'", TextView.class);
    target.ivCheckAgreement = Utils.findRequiredViewAsType(source, R.id.iv_check_agreement, "field 'ivCheckAgreement'", ImageView.class);
    // This and the following clickable views are not stored on the activity, so onViewClicked must
    // tell them apart by the clicked view it receives, such as its id.
    view = Utils.findRequiredView(source, R.id.tx_user_agreement, "method 'onViewClicked'");
    view2131231326 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "method 'onViewClicked'");
    view2131231274 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llt_check_agreement, "method 'onViewClicked'");
    view2131230987 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.registered_zc, "method 'onViewClicked'");
    view2131231109 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisteredActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so any activity code that runs later and
    // touches them must expect null.
    target.registeredPhone = null;
    target.code = null;
    target.vLine1 = null;
    target.tvReminder1 = null;
    target.verification = null;
    target.vLine2 = null;
    target.tvReminder2 = null;
    target.registeredPassword = null;
    target.vLine3 = null;
    target.tvReminder3 = null;
    target.ivCheckAgreement = null;

    // Each anonymous listener holds the activity, so it is removed from its view, and the view
    // reference is then dropped.
    view2131230818.setOnClickListener(null);
    view2131230818 = null;
    view2131231326.setOnClickListener(null);
    view2131231326 = null;
    view2131231274.setOnClickListener(null);
    view2131231274 = null;
    view2131230987.setOnClickListener(null);
    view2131230987 = null;
    view2131231109.setOnClickListener(null);
    view2131231109 = null;
  }
}
