/*
 * Password login: checks the phone and password, posts them to the sign-in URL and, on success,
 * keeps the login and binds this install's push registration id to the user before closing. Every
 * request answers to one handler, which switches on the what code. When no access token is held
 * yet, a token request goes first and its reply starts the validation. The same screen opens
 * forgot-password, code login, registration and WeChat login, and the static keepLogin holds the
 * login steps shared with other screens.
 */
package cn.elmelin.suncharger.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.bean.ConfigBean;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.utils.ClearEditText;
import cn.elmelin.suncharger.utils.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pgyersdk.crash.PgyCrashManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 密码登录界面
 */
public class LoginActivity extends BaseActivity {

    /**
     * Each input row has its edit text, an underline and a reminder line that reminder() shows or
     * hides together.
     */
    @BindView(R.id.landing_phone)
    ClearEditText phone;
    @BindView(R.id.v_line1)
    View vLine1;
    @BindView(R.id.tv_reminder1)
    TextView tvReminder1;
    @BindView(R.id.landing_password)
    ClearEditText password;
    @BindView(R.id.v_line2)
    View vLine2;
    @BindView(R.id.tv_reminder2)
    TextView tvReminder2;

    /**
     * The what codes of the one handler that serves every request from this screen.
     */
    private final int HANDLER_ACTION_LOGIN = 1;
    private final int HANDLE_ACTION_BIND_JPUSHDATA = 2;
    private final int HANDLE_ACTION_GET_SPACCESSTOKEN_WHEN_LOGIN = 3;
    /**
     * Request codes of the screens that end logged in: both answer RESULT_OK, and then this
     * screen closes too.
     */
    private final int REQUEST_CODE_REGISTER = 4;
    private final int REQUEST_CODE_CODE_LOGIN = 5;

    /**
     * True while that row's reminder is shown; the text watchers clear it on the row's next edit.
     */
    private boolean reminder1 = false;
    private boolean reminder2 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        setTitle("");
        initView();
    }

    /**
     * 输入内容变化时清除对应的提醒
     */
    private void initView() {
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the first edit after a reminder hides it; later edits find the flag false
                // and do nothing.
                if (reminder1) {
                    reminder1 = false;
                    reminder("reminder1", "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (reminder2) {
                    reminder2 = false;
                    reminder("reminder2", "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.tx_forgot_pwd, R.id.landing_d, R.id.tx_code_login, R.id.personal_registered, R.id.weinxind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tx_forgot_pwd:        //忘记密码
                startActivity(new Intent(this, ForgotPwdActivity.class));
                break;
            case R.id.landing_d:            //登录
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
                //先判断spAccessToken是否为空，如果为空先去获取spAccessToken
                if (Util.spAccessToken.equals("")) {
                    // The token reply comes back as HANDLE_ACTION_GET_SPACCESSTOKEN_WHEN_LOGIN,
                    // whose success branch calls validateAndLogin, so the press goes on without a
                    // second tap.
                    ObtainSpAccessToken(handler, HANDLE_ACTION_GET_SPACCESSTOKEN_WHEN_LOGIN);
                } else {
                    validateAndLogin();
                }
                break;
            case R.id.tx_code_login:        //验证码登录
                startActivityForResult(new Intent(this, VerificationCodeLoginActivity.class), REQUEST_CODE_CODE_LOGIN);
                break;
            case R.id.personal_registered:  //注册
                startActivityForResult(new Intent(this, RegisteredActivity.class), REQUEST_CODE_REGISTER);
                break;
            case R.id.weinxind:             //微信登录
                // WeChat login needs the WeChat app; the request asks for the user-info scope
                // through the app-wide API created in APP.
                if (!APP.api.isWXAppInstalled()) {
                    ToastShow(getResources().getString(R.string.weChatAppNotFound));
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    APP.api.sendReq(req);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registration and the code login both log the user in before they answer RESULT_OK.
        if ((requestCode == REQUEST_CODE_REGISTER || requestCode == REQUEST_CODE_CODE_LOGIN)
                && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Checks run in field order and stop at the first failure, so one press shows at most one
     * reminder.
     */
    private void validateAndLogin() {
        // Values are read at press time; the same fields are read again in onLoginSuccess when the
        // login is kept.
        String phoneNum = phone.getText().toString();
        String pwd = password.getText().toString();

        if (TextUtils.isEmpty(phoneNum)) {
            reminder1 = true;
            reminder("reminder1", getResources().getString(R.string.mobileEmpty));
            return;
        }
        // Example: an empty phone stops at the first check and a malformed one at the second;
        // either way the password is not checked and only the phone row shows its reminder.
        if (!Util.isMobileNO(phoneNum)) {
            reminder1 = true;
            reminder("reminder1", getResources().getString(R.string.pleaseEnterLegalMobile));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            reminder2 = true;
            reminder("reminder2", getResources().getString(R.string.passwordEmpty));
            return;
        }

        // The dialog stays open after a successful login until the push binding reply arrives.
        ShowDialog(getResources().getString(R.string.logging));
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mobile", phoneNum));
        params.add(new BasicNameValuePair("password", pwd));
        // The reply arrives as HANDLER_ACTION_LOGIN on the handler below.
        Post(Util.URL.SIGNIN, params, handler, HANDLER_ACTION_LOGIN);
    }

    /**
     * Created on the main thread, so its branches may touch views; every reply body is first
     * parsed as JSON and its success flag read, whatever the what code.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                JSONObject obj = JSON.parseObject(msg.obj.toString());
                boolean success = obj.getBooleanValue("success");
                switch (msg.what) {
                    case HANDLER_ACTION_LOGIN:
                        if (success) {               //登录成功
                            // The raw reply string is passed on so that keepLogin can parse it
                            // again into the config bean.
                            onLoginSuccess(msg.obj.toString(), obj);
                        } else {                     //登录失败
                            int errorCode = obj.getIntValue("errorCode");
                            // Error codes pick the row: 1400 marks the phone row with the
                            // unknown-user message, 1411 the password row with the wrong-password
                            // message, and any other code, say 1500, shows the general server
                            // message on the phone row. The dialog closes only on this failure
                            // path.
                            if (errorCode == 1400) {
                                reminder1 = true;
                                reminder("reminder1", getResources().getString(R.string.userNotExist));
                            } else if (errorCode == 1411) {
                                reminder2 = true;
                                reminder("reminder2", getResources().getString(R.string.wrongPwd));
                            } else {
                                reminder1 = true;
                                reminder("reminder1", getResources().getString(R.string.serverErrorCommonMsg));
                            }
                            dismissDialog();
                        }
                        break;
                    case HANDLE_ACTION_BIND_JPUSHDATA:
                        // The screen closes whatever the binding reply says.
                        dismissDialog();
                        LoginActivity.this.finish();
                        break;
                    case HANDLE_ACTION_GET_SPACCESSTOKEN_WHEN_LOGIN:
                        // A token status other than 1 closes the dialog and the login stops there.
                        if (ObtainSpTokenStatus(msg.obj.toString()) == 1) {//成功
                            validateAndLogin();
                        } else {
                            dismissDialog();
                        }
                        break;
                }
            } catch (Exception e) {
                // A reply that is not JSON, or any exception in a branch, ends here: the dialog
                // closes, the body is reported to the crash service with the cause, and a server
                // error toast shows.
                dismissDialog();
                PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), e));
                ToastShow(getResources().getString(R.string.serverError));
            }
        }
    };

    /**
     * Keeps the whole reply as the config bean, stores and saves the login, then binds the push
     * registration id to the user; the binding reply closes the screen.
     */
    private void onLoginSuccess(String reply, JSONObject obj) {
        // Password login passes login type 0; the phone and password come from the fields as they
        // are now.
        Post(Util.URL.BINDING, keepLogin(mContext, reply, obj.getString("token"), phone.getText().toString(),
                password.getText().toString(), 0), handler, HANDLE_ACTION_BIND_JPUSHDATA);
    }

    /**
     * The steps of every login (as RegisteredActivity's own): the reply as the config bean, the
     * login kept and saved, the me tab to show again, the order check; answers the parameters of
     * the BINDING post that binds this install's push registration id to the user.
     */
    static List<NameValuePair> keepLogin(Context context, String reply, String token, String mobile,
                                         String password, int loginType) {
        // Replaces the global config bean with the whole reply, so an earlier login's data is
        // dropped.
        Util.configBean = JSONObject.parseObject(reply, ConfigBean.class);
        Util.phoneNum = mobile;
        Util.password = password;
        Util.token = token;
        // The union id is cleared so that no value from an earlier login stays with this one.
        Util.unionId = "";
        Util.loginType = loginType;
        //保存登录信息
        Util.saveLoginInfo(context);

        // MainActivity reads this index in onResume: 1 makes it reset the index, log in with the
        // token, then rebuild and select the me tab.
        Util.frgmentIndex = 1;
        Common.setOrder(2);

        //将极光推送的registerId与当前用户绑定
        if (Util.jpush_registerId.equals("")) {
            // The registration id is asked of the push service only when none is cached; once read
            // it stays in Util for later logins.
            Util.jpush_registerId = JPushInterface.getRegistrationID(context);
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The token sent is the one just stored in Util, not read back from the bean.
        params.add(new BasicNameValuePair("token", Util.token));
        params.add(new BasicNameValuePair("registId", Util.jpush_registerId));
        params.add(new BasicNameValuePair("type", "ANDROID"));
        return params;
    }

    /**
     * 提醒信息: the flag of the named row decides whether its reminder is shown in the error
     * colour or hidden with the line reset.
     */
    private void reminder(String itemName, String msg) {
        // Example: reminder("reminder2", msg) with reminder2 true shows msg under the password row
        // in the reminder colour; with it false the text is hidden, the line goes back to
        // black_color20 and msg is ignored. Any other name changes nothing.
        if (itemName.equals("reminder1")) {
            if (reminder1) {
                tvReminder1.setVisibility(View.VISIBLE);
                vLine1.setBackgroundColor(getResources().getColor(R.color.reminder_color));
                tvReminder1.setText(msg);
            } else {
                tvReminder1.setVisibility(View.GONE);
                vLine1.setBackgroundColor(getResources().getColor(R.color.black_color20));
            }
        } else if (itemName.equals("reminder2")) {
            if (reminder2) {
                tvReminder2.setVisibility(View.VISIBLE);
                vLine2.setBackgroundColor(getResources().getColor(R.color.reminder_color));
                tvReminder2.setText(msg);
            } else {
                tvReminder2.setVisibility(View.GONE);
                vLine2.setBackgroundColor(getResources().getColor(R.color.black_color20));
            }
        }
    }
}
