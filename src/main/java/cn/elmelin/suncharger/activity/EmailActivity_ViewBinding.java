/*
 * Connects EmailActivity's annotated fields and click handler to the views in its layout, and
 * later disconnects them. The constructor finds each view by id and stores it on the activity.
 * Taps on the confirm text and on the back area are routed to onViewClicked through a debouncing
 * listener. unbind reverses all of this and may be called only once.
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

public class EmailActivity_ViewBinding implements Unbinder {
  private EmailActivity target;

  private View tvSubtitleView;
  private View lltBackView;

  @UiThread
  public EmailActivity_ViewBinding(EmailActivity target) {
    // With no explicit root given, views are searched for in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmailActivity_ViewBinding(final EmailActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The confirm view is both a field and a click source. It is looked up once, cast for the
    // field and also kept here so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_subtitle, "field 'tvSubtitle' and method 'onViewClicked'");
    target.tvSubtitle = Utils.castView(view, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    tvSubtitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.modifyEmail = Utils.findRequiredViewAsType(source, R.id.modify_email, "field 'modifyEmail'", ClearEditText.class);
    target.vLine = Utils.findRequiredView(source, R.id.v_line, "field 'vLine'");
    target.tvReminder = Utils.findRequiredViewAsType(source, R.id.tv_reminder, "field 'tvReminder'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llt_back, "method 'onViewClicked'");
    lltBackView = view;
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
    EmailActivity target = this.target;
    // target is set to null right after this check, so a second call throws instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSubtitle = null;
    target.modifyEmail = null;
    target.vLine = null;
    target.tvReminder = null;

    // Removing the listeners stops the views from calling back into the activity after unbind.
    tvSubtitleView.setOnClickListener(null);
    tvSubtitleView = null;
    lltBackView.setOnClickListener(null);
    lltBackView = null;
  }
}
