/*
 * Binds MyInvoiceActivity's views and click handlers on the UI thread and undoes the binding in
 * unbind. The constructor looks up each required view under the given root, which by default is
 * the window's decor view, and stores it in the activity's fields. It also routes the four
 * clickable views through DebouncingOnClickListener to the single onViewClicked method. unbind
 * nulls those fields and detaches the listeners, and it can succeed only once.
 */
package cn.elmelin.suncharger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elmelin.suncharger.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MyInvoiceActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private MyInvoiceActivity target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View subtitleClick;

  private View goInvoiceClick;

  private View backClick;

  private View checkAllClick;

  @UiThread
  public MyInvoiceActivity_ViewBinding(MyInvoiceActivity target) {
    // Uses the activity's decor view as the root so that every id in its content layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyInvoiceActivity_ViewBinding(final MyInvoiceActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // findRequiredView throws if the id is missing; the description string names the field and the
    // method in that error.
    view = Utils.findRequiredView(source, R.id.tv_subtitle, "field 'tvSubtitle' and method 'onViewClicked'");
    target.tvSubtitle = Utils.castView(view, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    subtitleClick = view;
    // The debouncing listener ignores further clicks until the next frame before calling
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.lltBar = Utils.findRequiredViewAsType(source, R.id.llt_bar, "field 'lltBar'", LinearLayout.class);
    target.ivCheckAll = Utils.findRequiredViewAsType(source, R.id.iv_checkAll, "field 'ivCheckAll'", ImageView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tv_totalAmount, "field 'tvTotalAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_goInvoice, "field 'tvGoInvoice' and method 'onViewClicked'");
    target.tvGoInvoice = Utils.castView(view, R.id.tv_goInvoice, "field 'tvGoInvoice'", TextView.class);
    goInvoiceClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // llt_back and llt_checkAll get only a click binding and no field.
    view = Utils.findRequiredView(source, R.id.llt_back, "method 'onViewClicked'");
    backClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llt_checkAll, "method 'onViewClicked'");
    checkAllClick = view;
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
    MyInvoiceActivity target = this.target;
    // A second unbind call fails here instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSubtitle = null;
    target.mRecyclerView = null;
    target.refreshLayout = null;
    target.ivImage = null;
    target.tvContent = null;
    target.lltBar = null;
    target.ivCheckAll = null;
    target.tvTotalAmount = null;
    target.tvGoInvoice = null;

    // Removing the listeners drops the references to the activity that the anonymous listener
    // classes hold.
    subtitleClick.setOnClickListener(null);
    subtitleClick = null;
    goInvoiceClick.setOnClickListener(null);
    goInvoiceClick = null;
    backClick.setOnClickListener(null);
    backClick = null;
    checkAllClick.setOnClickListener(null);
    checkAllClick = null;
  }
}
