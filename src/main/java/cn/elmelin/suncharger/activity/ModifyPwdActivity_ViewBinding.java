/*
 * Binds ModifyPwdActivity's title, subtitle, both password inputs, their icons, dividers and
 * reminder texts onto the activity's fields. Clicks on the subtitle, the back row and both toggle
 * rows all go to onViewClicked, which tells them apart by view id. Each clickable view is held in
 * its own field so that unbind can remove its listener and drop the reference. unbind works once;
 * a second call throws.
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

public class ModifyPwdActivity_ViewBinding implements Unbinder {
  private ModifyPwdActivity target;

  private View view2131231302;

  private View view2131230977;

  private View view2131230999;

  private View view2131230997;

  @UiThread
  public ModifyPwdActivity_ViewBinding(ModifyPwdActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set; onCreate
    // calls ButterKnife.bind only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPwdActivity_ViewBinding(final ModifyPwdActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Looked up once as a View because it serves both as the typed tvSubtitle field and as a click
    // target.
    view = Utils.findRequiredView(source, R.id.tv_subtitle, "field 'tvSubtitle' and method 'onViewClicked'");
    target.tvSubtitle = Utils.castView(view, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    view2131231302 = view;
    // The debouncing listener guards against a quick double tap calling onViewClicked twice, which
    // would otherwise submit the form twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.original = Utils.findRequiredViewAsType(source, R.id.original, "field 'original'", ClearEditText.class);
    target.now = Utils.findRequiredViewAsType(source, R.id.now, "field 'now'", ClearEditText.class);
    target.ivOriginal = Utils.findRequiredViewAsType(source, R.id.iv_original, "field 'ivOriginal'", ImageView.class);
    target.ivNow = Utils.findRequiredViewAsType(source, R.id.iv_now, "field 'ivNow'", ImageView.class);
    target.vLine1 = Utils.findRequiredView(source, R.id.v_line1, "field 'vLine1'");
    target.tvReminder1 = Utils.findRequiredViewAsType(source, R.id.tv_reminder1, "field 'tvReminder1'", TextView.class);
    target.vLine2 = Utils.findRequiredView(source, R.id.v_line2, "field 'vLine2'");
    target.tvReminder2 = Utils.findRequiredViewAsType(source, R.id.tv_reminder2, "field 'tvReminder2'", TextView.class);
    // The back row and the two toggle rows have no field on the activity, so only their listeners
    // are set and the views are kept here.
    view = Utils.findRequiredView(source, R.id.llt_back, "method 'onViewClicked'");
    view2131230977 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llt_original, "method 'onViewClicked'");
    view2131230999 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llt_now, "method 'onViewClicked'");
    view2131230997 = view;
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
    ModifyPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are nulled so that it holds no views after unbinding.
    target.tvTitle = null;
    target.tvSubtitle = null;
    target.original = null;
    target.now = null;
    target.ivOriginal = null;
    target.ivNow = null;
    target.vLine1 = null;
    target.tvReminder1 = null;
    target.vLine2 = null;
    target.tvReminder2 = null;

    // Removing the listeners stops these views from reaching the activity through the anonymous
    // callbacks.
    view2131231302.setOnClickListener(null);
    view2131231302 = null;
    view2131230977.setOnClickListener(null);
    view2131230977 = null;
    view2131230999.setOnClickListener(null);
    view2131230999 = null;
    view2131230997.setOnClickListener(null);
    view2131230997 = null;
  }
}
