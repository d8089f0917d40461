/*
 * Binds ModifyNameActivity's title, subtitle, name input, divider and reminder views from a root
 * view onto the activity's fields. It also sends clicks on the subtitle and the back row to the
 * activity's onViewClicked. The two clickable views are kept in fields so that unbind can later
 * detach their listeners and clear every reference it set.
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

public class ModifyNameActivity_ViewBinding implements Unbinder {
  private ModifyNameActivity target;

  private View view2131231302;

  private View view2131230977;

  @UiThread
  public ModifyNameActivity_ViewBinding(ModifyNameActivity target) {
    // Uses the window's decor view as the root, so every lookup searches the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyNameActivity_ViewBinding(final ModifyNameActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The subtitle is both a bound field and a click target, so it is looked up once as a plain
    // View and then cast.
    view = Utils.findRequiredView(source, R.id.tv_subtitle, "field 'tvSubtitle' and method 'onViewClicked'");
    target.tvSubtitle = Utils.castView(view, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    view2131231302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.modifyName = Utils.findRequiredViewAsType(source, R.id.modify_name, "field 'modifyName'", ClearEditText.class);
    target.vLine = Utils.findRequiredView(source, R.id.v_line, "field 'vLine'");
    target.tvReminder = Utils.findRequiredViewAsType(source, R.id.tv_reminder, "field 'tvReminder'", TextView.class);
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
    ModifyNameActivity target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSubtitle = null;
    target.modifyName = null;
    target.vLine = null;
    target.tvReminder = null;

    // Detaching the listeners means these views no longer hold callbacks into the released
    // activity.
    view2131231302.setOnClickListener(null);
    view2131231302 = null;
    view2131230977.setOnClickListener(null);
    view2131230977 = null;
  }
}
