/*
 * Wires nine views of the LogIn layout so that a click on any of them calls LogIn.onViewClicked
 * with the clicked view, and undoes this wiring on unbind. The constructor looks up each view by
 * id, stores it in its own field and sets a DebouncingOnClickListener on it. unbind clears the
 * target, removes every listener and drops every view reference, and it may run only once.
 */
package cn.elmelin.suncharger.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elmelin.suncharger.R;

public class LogIn_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the clicks; it becomes null after unbind, which marks the binding as
   * cleared.
   */
  private LogIn target;

  /**
   * Each view field keeps one bound view so that unbind can remove its listener and release it.
   */
  private View view2131231026;

  private View view2131231022;

  private View view2131231023;

  private View view2131231024;

  private View view2131230848;

  private View view2131231049;

  private View view2131231048;

  private View view2131231036;

  private View view2131231025;

  /**
   * Runs on the UI thread, with the fragment's inflated root as source.
   */
  @UiThread
  public LogIn_ViewBinding(final LogIn target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id and names onViewClicked in the message,
    // so every id here must exist in the layout.
    view = Utils.findRequiredView(source, R.id.login_user_set, "method 'onViewClicked'");
    view2131231026 = view;
    // The debouncing listener drops rapid repeat clicks before forwarding the view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_balance, "method 'onViewClicked'");
    view2131231022 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_card, "method 'onViewClicked'");
    view2131231023 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_coupon, "method 'onViewClicked'");
    view2131231024 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.detailedlist, "method 'onViewClicked'");
    view2131230848 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_collection, "method 'onViewClicked'");
    view2131231049 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_appointment, "method 'onViewClicked'");
    view2131231048 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_points, "method 'onViewClicked'");
    view2131231036 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_set, "method 'onViewClicked'");
    view2131231025 = view;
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
    // target doubles as the bound flag, so a second unbind throws instead of failing on null
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaches each listener so the view no longer calls into the fragment, then drops the
    // reference.
    view2131231026.setOnClickListener(null);
    view2131231026 = null;
    view2131231022.setOnClickListener(null);
    view2131231022 = null;
    view2131231023.setOnClickListener(null);
    view2131231023 = null;
    view2131231024.setOnClickListener(null);
    view2131231024 = null;
    view2131230848.setOnClickListener(null);
    view2131230848 = null;
    view2131231049.setOnClickListener(null);
    view2131231049 = null;
    view2131231048.setOnClickListener(null);
    view2131231048 = null;
    view2131231036.setOnClickListener(null);
    view2131231036 = null;
    view2131231025.setOnClickListener(null);
    view2131231025 = null;
  }
}
