/*
 * Connects VinCodeActivity to its layout by looking up five views and storing them in the
 * activity's fields. The tv_subtitle and llt_back views get debounced click listeners that call
 * target.onViewClicked. unbind undoes this once, nulling the fields and detaching both listeners.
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

public class VinCodeActivity_ViewBinding implements Unbinder {
    private VinCodeActivity target;

    private View view7f080101;

    private View view7f080246;

    @UiThread
    public VinCodeActivity_ViewBinding(VinCodeActivity target) {
        // Searches the window decor view, so the activity must already have set its content view,
        // as VinCodeActivity.onCreate does before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VinCodeActivity_ViewBinding(final VinCodeActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // tv_subtitle is both a field and the confirm button, hence a single lookup followed by a
        // cast.
        view = Utils.findRequiredView(source, R.id.tv_subtitle, "field 'tvSubtitle' and method 'onViewClicked'");
        target.tvSubtitle = Utils.castView(view, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
        view7f080246 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.modifyVinCode = Utils.findRequiredViewAsType(source, R.id.modify_vinCode, "field 'modifyVinCode'", ClearEditText.class);
        target.vLine = Utils.findRequiredView(source, R.id.v_line, "field 'vLine'");
        target.tvReminder = Utils.findRequiredViewAsType(source, R.id.tv_reminder, "field 'tvReminder'", TextView.class);
        // llt_back has no field; keeping it in view7f080101 is what lets unbind remove its
        // listener.
        view = Utils.findRequiredView(source, R.id.llt_back, "method 'onViewClicked'");
        view7f080101 = view;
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
        VinCodeActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvSubtitle = null;
        target.modifyVinCode = null;
        target.vLine = null;
        target.tvReminder = null;

        view7f080246.setOnClickListener(null);
        view7f080246 = null;
        view7f080101.setOnClickListener(null);
        view7f080101 = null;
    }
}
