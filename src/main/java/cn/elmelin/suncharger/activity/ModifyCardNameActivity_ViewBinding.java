/*
 * Connects ModifyCardNameActivity's annotated fields and click handler to the views under a root
 * view, and releases them on unbind. The constructor looks up each required view by id and assigns
 * it to the activity field, failing on a missing view or a wrong type. The confirm label and the
 * back area each get a debounced listener that passes the clicked view to onViewClicked, which
 * tells them apart by id. unbind nulls the fields, detaches both listeners and throws if called a
 * second time.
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

public class ModifyCardNameActivity_ViewBinding implements Unbinder {
  private ModifyCardNameActivity target;

  /**
   * Both clickable views are kept so unbind can detach their listeners.
   */
  private View view2131230977;

  private View view2131231302;

  @UiThread
  public ModifyCardNameActivity_ViewBinding(ModifyCardNameActivity target) {
    // The decor view is the lookup root, so this needs setContentView to have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyCardNameActivity_ViewBinding(final ModifyCardNameActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The subtitle is both a field and a click source: it is found once, then castView types the
    // same view for the field.
    view = Utils.findRequiredView(source, R.id.tv_subtitle, "field 'tvSubtitle' and method 'onViewClicked'");
    target.tvSubtitle = Utils.castView(view, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    view2131231302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.name = Utils.findRequiredViewAsType(source, R.id.modify_name, "field 'name'", ClearEditText.class);
    // vLine is stored as a plain View, so no cast is applied.
    target.vLine = Utils.findRequiredView(source, R.id.v_line, "field 'vLine'");
    target.tvReminder = Utils.findRequiredViewAsType(source, R.id.tv_reminder, "field 'tvReminder'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llt_back, "method 'onViewClicked'");
    view2131230977 = view;
    // Both listeners forward the clicked view, so onViewClicked can switch on its id.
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
    ModifyCardNameActivity target = this.target;
    // target is nulled just below, so a second unbind is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSubtitle = null;
    target.name = null;
    target.vLine = null;
    target.tvReminder = null;

    // Once the listeners are detached, later clicks no longer reach the cleared activity.
    view2131231302.setOnClickListener(null);
    view2131231302 = null;
    view2131230977.setOnClickListener(null);
    view2131230977 = null;
  }
}
