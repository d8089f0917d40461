/*
 * Looks up the views of the verification-code login screen by resource id and stores seven of them
 * in fields of the target activity. It also attaches debounced click listeners to five views, all
 * forwarding to the single target.onViewClicked, which tells them apart by the clicked view. The
 * binding holds the target and each clickable view until unbind, which clears the activity fields,
 * detaches the listeners and drops its own references. Unbind may run only once per binding.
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

public class VerificationCodeLoginActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is also how a second unbind call is detected.
     */
    private VerificationCodeLoginActivity target;

    private View view7f080062;

    private View view7f08004a;

    private View view7f080223;

    private View view7f08015f;

    private View view7f08026b;

    @UiThread
    public VerificationCodeLoginActivity_ViewBinding(VerificationCodeLoginActivity target) {
        // Searches the whole window's decor view, so it must run after the activity has set its
        // content view, otherwise the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VerificationCodeLoginActivity_ViewBinding(final VerificationCodeLoginActivity target, View source) {
        this.target = target;

        View view;
        target.etPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'etPhoneNum'", ClearEditText.class);
        // The code view is both a field and a click target, so it is looked up once and cast, and
        // the same View is kept in view7f080062 so unbind can reach it.
        view = Utils.findRequiredView(source, R.id.code, "field 'code' and method 'onViewClicked'");
        target.code = Utils.castView(view, R.id.code, "field 'code'", TextView.class);
        view7f080062 = view;
        // A DebouncingOnClickListener ignores a tap that arrives right after another, so a quick
        // double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.vLine1 = Utils.findRequiredView(source, R.id.v_line1, "field 'vLine1'");
        target.tvReminder1 = Utils.findRequiredViewAsType(source, R.id.tv_reminder1, "field 'tvReminder1'", TextView.class);
        target.verification = Utils.findRequiredViewAsType(source, R.id.verification, "field 'verification'", ClearEditText.class);
        target.vLine2 = Utils.findRequiredView(source, R.id.v_line2, "field 'vLine2'");
        target.tvReminder2 = Utils.findRequiredViewAsType(source, R.id.tv_reminder2, "field 'tvReminder2'", TextView.class);
        // The remaining four click targets have no field in the activity; only the View is kept
        // here so its listener can be removed later.
        view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
        view7f08004a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_password_login, "method 'onViewClicked'");
        view7f080223 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.personal_registered, "method 'onViewClicked'");
        view7f08015f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.weinxind, "method 'onViewClicked'");
        view7f08026b = view;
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
        VerificationCodeLoginActivity target = this.target;
        // Reading and nulling target before anything else makes a second call throw instead of
        // touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPhoneNum = null;
        target.code = null;
        target.vLine1 = null;
        target.tvReminder1 = null;
        target.verification = null;
        target.vLine2 = null;
        target.tvReminder2 = null;

        // Listeners are removed, not just dereferenced, because each anonymous listener captures
        // target, and leaving it on the view would keep the activity reachable through that view.
        view7f080062.setOnClickListener(null);
        view7f080062 = null;
        view7f08004a.setOnClickListener(null);
        view7f08004a = null;
        view7f080223.setOnClickListener(null);
        view7f080223 = null;
        view7f08015f.setOnClickListener(null);
        view7f08015f = null;
        view7f08026b.setOnClickListener(null);
        view7f08026b = null;
    }
}
