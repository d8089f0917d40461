/*
 * Form for offering the user's charger for sharing: it checks the address and mobile number, then
 * posts them with the carport type and login token as a BUILD application. handler then reports
 * the server's answer. The form reuses the build-application layout.
 */
package cn.elmelin.suncharger.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.utils.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pgyersdk.crash.PgyCrashManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 允许分享我的充电机
 */
public class ShareMyChargersActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The two radio buttons choose carportType; the other fields are text inputs read on submit.
     */
    private RadioButton rbtn_private;
    private RadioButton rbtn_public;
    private EditText et_apply_purpose;
    private EditText et_apply_address;
    private EditText et_apply_phone;
    private EditText et_apply_remark;
    private Button btn_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_build);
        setTitle(getResources().getString(R.string.shareChargerTitle));
        LinearLayout lay_purpose = this.findViewById(R.id.lay_purpose);
        lay_purpose.setVisibility(View.GONE); //隐藏分享充电机用途的控件
        init();
        btn_commit.setOnClickListener(this);
    }

    /**
     * Hides the soft keyboard before closing so it does not stay over the previous screen; every
     * finish, including the one after a successful submit, passes through here.
     */
    @Override
    public void finish() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_apply_remark.getWindowToken(), 0);
        super.finish();
    }

    /**
     * 初始化控件
     */
    private void init() {
        rbtn_private = this.findViewById(R.id.rbtn_private);
        rbtn_public = this.findViewById(R.id.rbtn_public);
        et_apply_purpose = this.findViewById(R.id.et_apply_purpose);
        et_apply_address = this.findViewById(R.id.et_apply_address);
        et_apply_phone = this.findViewById(R.id.et_apply_phone);
        et_apply_remark = this.findViewById(R.id.et_apply_remark);
        btn_commit = this.findViewById(R.id.btn_commit);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // Address and phone must be non-empty, and the phone must pass Util.isMobileNO;
                // the first check that fails shows its message and nothing is sent. The remark may
                // be empty.
                String address = et_apply_address.getText().toString();
                String phone = et_apply_phone.getText().toString();
                String remark = et_apply_remark.getText().toString();
                if (TextUtils.isEmpty(address)) {
                    ToastShow(getResources().getString(R.string.addressEmpty));
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastShow(getResources().getString(R.string.contactEmpty));
                    return;
                }
                if (!Util.isMobileNO(phone)) {
                    ToastShow(getResources().getString(R.string.pleaseEnterLegalMobile));
                    return;
                }
                String carportType;
                // Any state other than the private button being checked, including neither button
                // checked, sends PUBLIC_CARPORT.
                if (rbtn_private.isChecked()) {
                    carportType = "PRIVATE_CARPORT";
                } else {
                    carportType = "PUBLIC_CARPORT";
                }

                // This progress dialog is dismissed on every path of the
                // HANDLER_ACTION_SHARE_COMMIT case and in the catch.
                ShowDialog(getResources().getString(R.string.submitting));
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Expects Util.configBean to be set, that is, the user to be logged in.
                params.add(new BasicNameValuePair("token", Util.configBean.getToken()));
                params.add(new BasicNameValuePair("applicationType", "BUILD"));
                params.add(new BasicNameValuePair("carportType", carportType));
                params.add(new BasicNameValuePair("mobile", phone));
                params.add(new BasicNameValuePair("address", address));
                params.add(new BasicNameValuePair("remark", remark));
                Post(Util.URL.COMMIT_APPLICATION_FORM, params, handler, HANDLER_ACTION_SHARE_COMMIT);
                break;
            default:
                break;
        }
    }

    /**
     * The only what code used here; the reply to the submit Post arrives with it.
     */
    private final int HANDLER_ACTION_SHARE_COMMIT = 1;
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                JSONObject res = JSON.parseObject(msg.obj.toString());
                boolean success = res.getBooleanValue("success");

                switch (msg.what) {
                    case HANDLER_ACTION_SHARE_COMMIT:
                        // Util.HTTP_STATUS_CODE, not the JSON, decides whether the server answered
                        // normally.
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) {
                                ToastShow(getResources().getString(R.string.applyFormSubmitSuccess));
                                finish();
                                dismissDialog();
                            } else {
                                dismissDialog();
                                // Codes 1300 and 1400 each show their own message and call
                                // Common.setShowLoginPage; 1401 and 1405 share one message; any
                                // other code is appended to the common message, for example
                                // "…：1500".
                                int errorCode = res.getIntValue("errorCode");

                                switch (errorCode) {
                                    case 1300:
                                        ToastShow(getResources().getString(R.string.submitFailure4Login));
                                        Common.setShowLoginPage();
                                        break;
                                    case 1400:
                                        ToastShow(getResources().getString(R.string.submitFailure4InvalidUserInfo));
                                        Common.setShowLoginPage();
                                        break;
                                    case 1401:
                                        ToastShow(getResources().getString(R.string.submitFailure4ContentNotComplete));
                                        break;
                                    case 1405:
                                        ToastShow(getResources().getString(R.string.submitFailure4ContentNotComplete));
                                        break;
                                    default:
                                        ToastShow(getResources().getString(R.string.serverErrorCommonMsg) + "：" + errorCode);
                                        break;
                                }
                            }
                        } else {
                            dismissDialog();
                            ToastShow(getResources().getString(R.string.serverError));
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                // Any failure, such as a reply that is not JSON, is reported with the raw reply
                // attached and then ends like a server error.
                PgyCrashManager.reportCaughtException(ShareMyChargersActivity.this,
                        new Exception("obj->" + msg.obj.toString(), e));
                dismissDialog();
                ToastShow(getResources().getString(R.string.serverError));
            }

        }
    };

}
