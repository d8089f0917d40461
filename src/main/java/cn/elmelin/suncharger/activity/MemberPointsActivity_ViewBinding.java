/*
 * Connects MemberPointsActivity's annotated view fields and its back-button click to the views in
 * the layout, and undoes that on unbind. The constructor looks each view up by id under the given
 * root, failing if one is missing or has the wrong type, and assigns it to the matching activity
 * field. The back view gets a debounced listener that calls onViewClicked. unbind nulls the same
 * fields, detaches that listener and can succeed only once.
 */
package cn.elmelin.suncharger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elmelin.suncharger.R;

public class MemberPointsActivity_ViewBinding implements Unbinder {
  private MemberPointsActivity target;

  /**
   * The back view is kept so unbind can remove its listener.
   */
  private View view2131230977;

  @UiThread
  public MemberPointsActivity_ViewBinding(MemberPointsActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberPointsActivity_ViewBinding(final MemberPointsActivity target, View source) {
    this.target = target;

    View view;
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tvGrade'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.tvUpgrade = Utils.findRequiredViewAsType(source, R.id.tv_upgrade, "field 'tvUpgrade'", TextView.class);
    target.tvUpgrade2 = Utils.findRequiredViewAsType(source, R.id.tv_upgrade2, "field 'tvUpgrade2'", TextView.class);
    target.tvStr = Utils.findRequiredViewAsType(source, R.id.tv_str, "field 'tvStr'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llt_back, "method 'onViewClicked'");
    view2131230977 = view;
    // The debouncing listener drops rapid repeat taps, so finish is not triggered twice by one
    // quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberPointsActivity target = this.target;
    // Because target is cleared just below, any second unbind ends up here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserIcon = null;
    target.tvUserName = null;
    target.tvGrade = null;
    target.progress = null;
    target.tvUpgrade = null;
    target.tvUpgrade2 = null;
    target.tvStr = null;

    view2131230977.setOnClickListener(null);
    view2131230977 = null;
  }
}
