/*
 * Connects InvoiceActivity's annotated fields and click handler to views under a given root view,
 * and later undoes that. The constructor looks up each view by id, casts it to the field's type,
 * and puts debounced listeners on the title row and the submit view that forward to onViewClicked.
 * The one-argument form uses the activity window's decor view as root. unbind clears the fields
 * and listeners and may run only once.
 */
package cn.elmelin.suncharger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elmelin.suncharger.R;

public class InvoiceActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the binding as cleared.
     */
    private InvoiceActivity target;

    /**
     * Kept so that unbind can detach the listeners from the title row and the submit view.
     */
    private View view2131230994;
    private View view2131231301;

    @UiThread
    public InvoiceActivity_ViewBinding(InvoiceActivity target) {
        // The decor view contains the whole window, so every id in the content layout can be found
        // from it. The layout must already be set, as onCreate does before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InvoiceActivity_ViewBinding(final InvoiceActivity target, View source) {
        this.target = target;

        // Each findRequired call throws an exception naming the field when the id is absent, so a
        // layout missing any of these views stops binding here.
        target.tvInvoiceTitle = Utils.findRequiredViewAsType(source, R.id.tv_invoiceTitle, "field 'tvInvoiceTitle'", TextView.class);
        target.etCompanyName = Utils.findRequiredViewAsType(source, R.id.et_companyName, "field 'etCompanyName'", EditText.class);
        target.lltCompanyName = Utils.findRequiredViewAsType(source, R.id.llt_companyName, "field 'lltCompanyName'", RelativeLayout.class);
        target.etCompanyTaxNo = Utils.findRequiredViewAsType(source, R.id.et_companyTaxNo, "field 'etCompanyTaxNo'", EditText.class);
        target.lltCompanyTaxNo = Utils.findRequiredViewAsType(source, R.id.llt_companyTaxNo, "field 'lltCompanyTaxNo'", RelativeLayout.class);
        target.etPersonal = Utils.findRequiredViewAsType(source, R.id.et_personal, "field 'etPersonal'", EditText.class);
        target.lltPersonal = Utils.findRequiredViewAsType(source, R.id.llt_personal, "field 'lltPersonal'", RelativeLayout.class);
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
        target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
        target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
        // Underlines are bound as plain View with no cast, since only their background colour is
        // changed.
        target.vLine1 = Utils.findRequiredView(source, R.id.v_line1, "field 'vLine1'");
        target.tvReminder1 = Utils.findRequiredViewAsType(source, R.id.tv_reminder1, "field 'tvReminder1'", TextView.class);
        target.vLine2 = Utils.findRequiredView(source, R.id.v_line2, "field 'vLine2'");
        target.tvReminder2 = Utils.findRequiredViewAsType(source, R.id.tv_reminder2, "field 'tvReminder2'", TextView.class);
        target.vLine3 = Utils.findRequiredView(source, R.id.v_line3, "field 'vLine3'");
        target.tvReminder3 = Utils.findRequiredViewAsType(source, R.id.tv_reminder3, "field 'tvReminder3'", TextView.class);
        target.vLine4 = Utils.findRequiredView(source, R.id.v_line4, "field 'vLine4'");
        target.tvReminder4 = Utils.findRequiredViewAsType(source, R.id.tv_reminder4, "field 'tvReminder4'", TextView.class);
        view2131230994 = Utils.findRequiredView(source, R.id.llt_invoiceTitle, "method 'onViewClicked'");
        // The debouncing listener ignores further clicks until the main thread has handled the
        // current one, so a fast double tap on submit calls onViewClicked once.
        view2131230994.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view2131231301 = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
        view2131231301.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InvoiceActivity target = this.target;
        // A second call throws here instead of working on fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvInvoiceTitle = null;
        target.etCompanyName = null;
        target.lltCompanyName = null;
        target.etCompanyTaxNo = null;
        target.lltCompanyTaxNo = null;
        target.etPersonal = null;
        target.lltPersonal = null;
        target.etEmail = null;
        target.etRemark = null;
        target.tvAmount = null;
        target.vLine1 = null;
        target.tvReminder1 = null;
        target.vLine2 = null;
        target.tvReminder2 = null;
        target.vLine3 = null;
        target.tvReminder3 = null;
        target.vLine4 = null;
        target.tvReminder4 = null;

        // Removing the listeners drops their references to the activity, so the views no longer
        // hold it.
        view2131230994.setOnClickListener(null);
        view2131230994 = null;
        view2131231301.setOnClickListener(null);
        view2131231301 = null;
    }
}
