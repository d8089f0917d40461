/*
 * Wires a MyRecordActivity to its layout. The constructor looks up six views by id and stores them
 * in the activity's fields. It also gives three more views a click listener that forwards to the
 * activity's onViewClicked. Those three views are kept here so that unbind can detach their
 * listeners and drop every reference, after which the binding cannot be used again.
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

public class MyRecordActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value marks a binding that has already
     * been cleared.
     */
    private MyRecordActivity target;

    /**
     * Each of these views is held only so unbind can remove the click listener set on it.
     */
    private View view2131230977;
    private View view2131231105;
    private View view2131231070;

    @UiThread
    public MyRecordActivity_ViewBinding(MyRecordActivity target) {
        // With no root given, lookups search the activity's whole window through its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyRecordActivity_ViewBinding(final MyRecordActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup fails at once if the id is absent or the view has another type; the
        // quoted text names the field in that error.
        target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.lltBar = Utils.findRequiredViewAsType(source, R.id.llt_bar, "field 'lltBar'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.llt_back, "method 'onViewClicked'");
        view2131230977 = view;
        // The debouncing listener drops rapid repeat taps, so one tap reaches onViewClicked once;
        // the anonymous class captures the target activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.refund, "method 'onViewClicked'");
        view2131231105 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.pay_cz, "method 'onViewClicked'");
        view2131231070 = view;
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
        MyRecordActivity target = this.target;
        // A second call fails here instead of clearing fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.money = null;
        target.mRecyclerView = null;
        target.refreshLayout = null;
        target.ivImage = null;
        target.tvContent = null;
        target.lltBar = null;

        // Removing the listeners stops these views from keeping the activity reachable through the
        // anonymous listener classes after unbind.
        view2131230977.setOnClickListener(null);
        view2131230977 = null;
        view2131231105.setOnClickListener(null);
        view2131231105 = null;
        view2131231070.setOnClickListener(null);
        view2131231070 = null;
    }
}
