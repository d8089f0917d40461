/*
 * Connects SearchActivity's annotated fields to the views in its layout and sends clicks on the
 * clear icon and the cancel text to onViewClicked. The constructor looks up each id in the source
 * view, assigns the cast view to the matching field, and keeps the two clickable views so unbind
 * can later remove their listeners. unbind nulls every field and may run only once.
 */
package cn.elmelin.suncharger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elmelin.suncharger.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  /**
   * Holds the iv_clear_search_content view so its click listener can be removed in unbind.
   */
  private View view2131230939;

  /**
   * Holds the tv_cancel view for the same purpose.
   */
  private View view2131231214;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set, as onCreate
    // does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an error naming the field when the id is missing or the view has another type.
    target.searchContent = Utils.findRequiredViewAsType(source, R.id.ed_pile_search_content, "field 'searchContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clear_search_content, "field 'clear_search' and method 'onViewClicked'");
    target.clear_search = Utils.castView(view, R.id.iv_clear_search_content, "field 'clear_search'", ImageView.class);
    view2131230939 = view;
    // The debouncing listener ignores a click that follows another too quickly, so one tap cannot
    // run the clear or finish logic twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.lltSearch = Utils.findRequiredViewAsType(source, R.id.llt_search, "field 'lltSearch'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    view2131231214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.lltBar = Utils.findRequiredViewAsType(source, R.id.llt_bar, "field 'lltBar'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // Prevents a second unbind, which would call setOnClickListener on the already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchContent = null;
    target.clear_search = null;
    target.lltSearch = null;
    target.tvCancel = null;
    target.recyclerView = null;
    target.ivImage = null;
    target.tvContent = null;
    target.lltBar = null;

    view2131230939.setOnClickListener(null);
    view2131230939 = null;
    view2131231214.setOnClickListener(null);
    view2131231214 = null;
  }
}
