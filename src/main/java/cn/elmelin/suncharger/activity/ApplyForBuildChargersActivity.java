/*
 * Collects an application to build a charger: carport type, intended use, address, contact phone
 * and an optional remark. The submit button checks the fields in turn and posts them with the
 * user's token as a BUILD application. The handler turns the JSON reply into a toast, closing the
 * screen on success or opening the login page when the token is rejected. finish is overridden so
 * the soft keyboard is hidden before the screen closes.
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
 * 申请建桩
 */
public class ApplyForBuildChargersActivity extends BaseActivity implements View.OnClickListener {

    private RadioButton rbtn_private; //私人车位
    private RadioButton rbtn_public; //公共车位
    private EditText et_apply_purpose; //使用用途
    private EditText et_apply_address; //桩所在地址
    private EditText et_apply_phone; //联系人电话
    private EditText et_apply_remark; //备注信息
    private Button btn_commit;  //提交按钮

    /**
     * Request code given to Post and compared with msg.what in the handler.
     */
    private final int HANDLER_ACTION_COMMIT_FORM = 1; //提交申请表单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_build);
        setTitle(getResources().getString(R.string.buildChargerTitle));
        init();
        // The listener is attached after init because btn_commit stays null until init looks it
        // up.
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void finish() {
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_apply_remark.getWindowToken(), 0);
        super.finish();
    }

    private void init() {
        //车位类型
        rbtn_private = findViewById(R.id.rbtn_private);
        rbtn_public = findViewById(R.id.rbtn_public);
        //使用用途
        et_apply_purpose = findViewById(R.id.et_apply_purpose);
        //桩所在地址
        et_apply_address = findViewById(R.id.et_apply_address);
        //联系人电话
        et_apply_phone = findViewById(R.id.et_apply_phone);
        //备注信息
        et_apply_remark = findViewById(R.id.et_apply_remark);
        //提交按钮
        btn_commit = findViewById(R.id.btn_commit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                //建桩地址
                String address = et_apply_address.getText().toString();
                //使用用途
                String purpose = et_apply_purpose.getText().toString();
                //联系人电话
                String phone = et_apply_phone.getText().toString();
                //备注信息
                String remark= et_apply_remark.getText().toString();

                // Checks stop at the first failure, and each failure shows one toast. The order is
                // use, then address, then phone. The remark may be left empty.
                if (TextUtils.isEmpty(purpose)) {
                    ToastShow(getResources().getString(R.string.usageEmpty));
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    ToastShow(getResources().getString(R.string.addressEmpty));
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastShow(getResources().getString(R.string.contactEmpty));
                    return;
                }
                // A non-empty phone number must also pass Util.isMobileNO before anything is sent.
                if (!Util.isMobileNO(phone)) {
                    ToastShow(getResources().getString(R.string.pleaseEnterLegalMobile));
                    return;
                }
                // Unless the private button is checked, including when neither button is checked,
                // the type is sent as PUBLIC_CARPORT.
                String type = rbtn_private.isChecked()? "PRIVATE_CARPORT":"PUBLIC_CARPORT";
                ShowDialog(getResources().getString(R.string.submitting));
                List<NameValuePair> params = new ArrayList<>();
                // The token comes from the cached config. The reply comes back to the handler
                // tagged with HANDLER_ACTION_COMMIT_FORM.
                params.add(new BasicNameValuePair("token", Util.configBean.getToken()));
                params.add(new BasicNameValuePair("applicationType", "BUILD"));
                params.add(new BasicNameValuePair("carportType", type));
                params.add(new BasicNameValuePair("usages", purpose));
                params.add(new BasicNameValuePair("mobile", phone));
                params.add(new BasicNameValuePair("address", address));
                params.add(new BasicNameValuePair("remark", remark));
                Post(Util.URL.COMMIT_APPLICATION_FORM, params, handler, HANDLER_ACTION_COMMIT_FORM);
                break;
            default:break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed before parsing, so it closes even when the body is not JSON.
            // The branches below call dismissDialog again.
            dismissDialog();
            try {
                JSONObject jobj = JSON.parseObject(msg.obj.toString());
                boolean isSuccess = jobj.getBooleanValue("success");
                if (msg.what == HANDLER_ACTION_COMMIT_FORM) {
                    if (Util.HTTP_STATUS_CODE == 200) {
                        if (isSuccess) {
                            ToastShow(getResources().getString(R.string.applyFormSubmitSuccess));
                            finish();
                            dismissDialog();
                        } else {
                            dismissDialog();
                            int eCode = jobj.getIntValue("errorCode");
                            // Codes 1300 and 1400 mean the login is no longer accepted and open
                            // the login page. Codes 1401 and 1405 share the incomplete-form
                            // message. Any other code is shown after the generic message; for
                            // example, code 1500 shows the message, a full-width colon, then 1500.
                            switch (eCode) {
                                case 1300:
                                    ToastShow(getResources().getString(R.string.submitFailure4Login));
                                    Common.setShowLoginPage();
                                    break;
                                case 1400: //唯一密钥凭证无效
                                    ToastShow(getResources().getString(R.string.submitFailure4InvalidUserInfo));
                                    Common.setShowLoginPage();
                                    break;
                                case 1401: //填写项不完整
                                case 1405:
                                    ToastShow(getResources().getString(R.string.submitFailure4ContentNotComplete));
                                    break;
                                default:
                                    ToastShow(getResources().getString(R.string.serverErrorCommonMsg) + "：" + eCode);
                                    break;
                            }
                        }
                    } else {
                        dismissDialog();
                        ToastShow(getResources().getString(R.string.serverError));
                    }
                }
            } catch (Exception e) {
                dismissDialog();
                // The raw body is attached to the crash report, so a reply that could not be
                // parsed can be examined there.
                PgyCrashManager.reportCaughtException(ApplyForBuildChargersActivity.this, new Exception("obj->" + msg.obj.toString(), e));
                ToastShow(getResources().getString(R.string.serverError));
            }

        }
    };
}
