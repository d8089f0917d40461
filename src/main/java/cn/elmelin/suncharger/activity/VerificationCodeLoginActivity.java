/*
 * Logs a user in with a mobile number and an SMS code, and also offers password login,
 * registration and WeChat login. Sending a code and logging in both need Util.spAccessToken; when
 * it is empty they fetch one first, and the handler resumes the action once it arrives. Every
 * request replies to the single handler, which parses the reply as JSON and branches on the what
 * code. A successful login keeps the session, sets RESULT_OK and binds the push id, and the
 * binding reply closes the screen.
 */
package cn.elmelin.suncharger.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import cn.elmelin.suncharger.R;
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
 * 验证码登录界面
 */
public class VerificationCodeLoginActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; each id must exist in
     * activity_verification_code_login.
     */
    @BindView(R.id.et_phone_num)
    ClearEditText etPhoneNum;
    /**
     * The send-code button: it shows the remaining seconds during the countdown and the send label
     * otherwise.
     */
    @BindView(R.id.code)
    TextView code;
    @BindView(R.id.v_line1)
    View vLine1;
    @BindView(R.id.tv_reminder1)
    TextView tvReminder1;
    @BindView(R.id.verification)
    ClearEditText verification;
    @BindView(R.id.v_line2)
    View vLine2;
    @BindView(R.id.tv_reminder2)
    TextView tvReminder2;

    /**
     * The what codes of the one handler that serves every request from this screen. The two
     * token codes tell it which action to resume once a token is held.
     */
    private final int HANDLER_ACTION_SEND_MSG = 1;
    private final int HANDLER_ACTION_LOGIN = 2;
    private final int HANDLE_ACTION_BIND_JPUSHDATA = 3;
    private final int HANDLE_ACTION_GET_SPACCESSTOKEN_WHEN_SEND_MSG = 4;
    private final int HANDLE_ACTION_GET_SPACCESSTOKEN_WHEN_LOGIN = 5;
    /**
     * RegisteredActivity answers RESULT_OK once it has logged the new user in.
     */
    private final int REQUEST_CODE_REGISTER = 6;

    /**
     * countdown holds the seconds still shown on the code button; 0 means no countdown runs and
     * a code may be sent.
     */
    private CountDownTimer countDownTimer;
    private int countdown = 0;
    /**
     * True while row 1 (phone) shows a reminder; set just before reminder shows one, and cleared
     * by the phone watcher on the next edit.
     */
    private boolean reminder1 = false;
    /**
     * The same for row 2, the code field.
     */
    private boolean reminder2 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code_login);
        // Must come after setContentView and before initView, which uses the bound fields.
        ButterKnife.bind(this);
        setTitle("");
        initView();
    }

    /**
     * 输入内容变化时清除对应的提醒
     */
    private void initView() {
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the first edit after a reminder clears it; later keystrokes skip the redraw
                // because the flag is already false.
                if (reminder1) {
                    reminder1 = false;
                    reminder("reminder1", "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        verification.addTextChangedListener(new TextWatcher() {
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

    @OnClick({R.id.code, R.id.btn_submit, R.id.tv_password_login, R.id.personal_registered, R.id.weinxind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.code:                 //发送验证码
                // An empty token means none is held yet; the fetch reply arrives as
                // HANDLE_ACTION_GET_SPACCESSTOKEN_WHEN_SEND_MSG and the handler calls
                // verificationCode then.
                if (Util.spAccessToken.equals("")) {
                    ObtainSpAccessToken(handler, HANDLE_ACTION_GET_SPACCESSTOKEN_WHEN_SEND_MSG);
                } else {
                    verificationCode();
                }
                break;
            case R.id.btn_submit:           //登录
                // Hidden before the token check, so it happens even when the login first waits for
                // a token.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(verification.getWindowToken(), 0);
                if (Util.spAccessToken.equals("")) {
                    ObtainSpAccessToken(handler, HANDLE_ACTION_GET_SPACCESSTOKEN_WHEN_LOGIN);
                } else {
                    validateAndLogin();
                }
                break;
            case R.id.tv_password_login:    //密码登录: back to LoginActivity, which opened this screen
                finish();
                break;
            case R.id.personal_registered:  //注册
                // RegisteredActivity's answer comes back in onActivityResult under
                // REQUEST_CODE_REGISTER.
                startActivityForResult(new Intent(this, RegisteredActivity.class), REQUEST_CODE_REGISTER);
                break;
            case R.id.weinxind:             //微信登录
                // Without the WeChat app only a toast is shown; otherwise the request goes to the
                // app, and nothing in this class receives its answer.
                if (!APP.api.isWXAppInstalled()) {
                    ToastShow(getResources().getString(R.string.weChatAppNotFound));
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    // snsapi_userinfo asks WeChat for the user's profile as well as the login
                    // grant.
                    req.scope = "snsapi_userinfo";
                    APP.api.sendReq(req);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other registration outcome, such as backing out, leaves this screen open.
        if (requestCode == REQUEST_CODE_REGISTER && resultCode == RESULT_OK) {
            // Logged in by the registration: LoginActivity closes as well on this result.
            setResult(RESULT_OK);
            finish();
        }
    }

    //发送验证码
    private void verificationCode() {
        // While the countdown runs, extra clicks send nothing.
        if (countdown == 0) {
            // Empty is tested before format, so an empty field gets the empty-number reminder, not
            // the invalid-number one.
            if (!TextUtils.isEmpty(etPhoneNum.getText().toString())) {
                if (Util.isMobileNO(etPhoneNum.getText().toString())) {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("mobile", etPhoneNum.getText().toString().trim()));
                    params.add(new BasicNameValuePair("smsType", "2"));//smsType   1--注册 2--登录 3--重置密码
                    // The reply returns as HANDLER_ACTION_SEND_MSG; only a success there starts
                    // the countdown.
                    Post(Util.URL.SEND_VERIFYCODE, params, handler, HANDLER_ACTION_SEND_MSG);
                } else {
                    reminder1 = true;
                    reminder("reminder1", getResources().getString(R.string.pleaseEnterLegalMobile));
                }
            } else {
                reminder1 = true;
                reminder("reminder1", getResources().getString(R.string.mobileEmpty));
            }
        }
    }

    //倒计时
    private void onTimeCountDown() {
        // 59 seconds in one-second steps; onTick truncates, so 58,400 ms left gives countdown 58
        // on the button, and onFinish sets it back to 0 so verificationCode accepts the next
        // click.
        countDownTimer = new CountDownTimer(59 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdown = (int) (millisUntilFinished / 1000);
                code.setText(countdown + "");
            }

            @Override
            public void onFinish() {
                code.setText(getResources().getString(R.string.sendVerifyCode));
                countdown = 0;
                // The finished timer is dropped; a new one is built on the next successful send.
                countDownTimer = null;
            }
        };
        countDownTimer.start();
    }

    /**
     * Checks run in field order and stop at the first failure, so one press shows at most one
     * reminder.
     */
    private void validateAndLogin() {
        String phoneNum = etPhoneNum.getText().toString();
        String verifyCode = verification.getText().toString();

        if (TextUtils.isEmpty(phoneNum)) {
            reminder1 = true;
            reminder("reminder1", getResources().getString(R.string.mobileEmpty));
            return;
        }
        if (!Util.isMobileNO(phoneNum)) {
            reminder1 = true;
            reminder("reminder1", getResources().getString(R.string.pleaseEnterLegalMobile));
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            reminder2 = true;
            reminder("reminder2", getResources().getString(R.string.verifyCodeEmpty));
            return;
        }

        // The dialog stays open after a successful login until the push binding reply arrives.
        ShowDialog(getResources().getString(R.string.logging));
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mobile", phoneNum.trim()));
        params.add(new BasicNameValuePair("verifyCode", verifyCode.trim()));
        // A failure reply dismisses the dialog in the handler.
        Post(Util.URL.SIGNIN, params, handler, HANDLER_ACTION_LOGIN);
    }

    /**
     * A Handler built without a Looper attaches to the creating thread, here the main thread
     * during activity construction, so handleMessage may touch views.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                JSONObject obj = JSON.parseObject(msg.obj.toString());
                // fastjson's getBooleanValue yields false for a missing key, so a reply without
                // success counts as a failure.
                boolean success = obj.getBooleanValue("success");
                switch (msg.what) {
                    case HANDLER_ACTION_SEND_MSG:
                        if (success) {
                            onTimeCountDown();
                            ToastShow(getResources().getString(R.string.sendVerifyCodeSuccess));
                        } else {
                            // Each known errorCode picks its own phone-row message; any other,
                            // including a missing code read as 0, falls back to the common server
                            // error.
                            int errorCode = obj.getIntValue("errorCode");
                            if (errorCode == 1409) {
                                reminder1 = true;
                                reminder("reminder1", getResources().getString(R.string.dataUniquenessError));
                            } else if (errorCode == 1410) {
                                reminder1 = true;
                                reminder("reminder1", getResources().getString(R.string.sendMsgNotOneMinute));
                            } else if (errorCode == 1413) {
                                reminder1 = true;
                                reminder("reminder1", getResources().getString(R.string.hasMaximum));
                            } else if (errorCode == 1501) {
                                reminder1 = true;
                                reminder("reminder1", getResources().getString(R.string.sendVerifyCodeFailure));
                            } else {
                                reminder1 = true;
                                reminder("reminder1", getResources().getString(R.string.serverErrorCommonMsg));
                            }
                        }
                        // Runs for success and failure alike.
                        dismissDialog();
                        break;
                    case HANDLER_ACTION_LOGIN:
                        if (success) {               //登录成功
                            onLoginSuccess(msg.obj.toString(), obj);
                        } else {                     //登录失败
                            int errorCode = obj.getIntValue("errorCode");
                            // 1400 is reported on the phone row, 1406 and 1407 on the code row,
                            // and anything else on the phone row.
                            if (errorCode == 1400) {
                                reminder1 = true;
                                reminder("reminder1", getResources().getString(R.string.userNotExist));
                            } else if (errorCode == 1406) {
                                reminder2 = true;
                                reminder("reminder2", getResources().getString(R.string.verifyCodeExpires));
                            } else if (errorCode == 1407) {
                                reminder2 = true;
                                reminder("reminder2", getResources().getString(R.string.wrongVerificationCode));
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
                        // setResult(RESULT_OK) already ran in onLoginSuccess, so LoginActivity
                        // sees that result when this screen closes.
                        VerificationCodeLoginActivity.this.finish();
                        break;
                    case HANDLE_ACTION_GET_SPACCESSTOKEN_WHEN_SEND_MSG:
                        // A status of 1 means the token was obtained; the interrupted action then
                        // reruns from the start and re-reads the fields.
                        if (ObtainSpTokenStatus(msg.obj.toString()) == 1) {//成功
                            verificationCode();
                        } else {
                            // No request is sent when the token fetch fails; the user has to press
                            // again.
                            dismissDialog();
                        }
                        break;
                    case HANDLE_ACTION_GET_SPACCESSTOKEN_WHEN_LOGIN:
                        if (ObtainSpTokenStatus(msg.obj.toString()) == 1) {//成功
                            validateAndLogin();
                        } else {
                            dismissDialog();
                        }
                        break;
                }
            } catch (Exception e) {
                dismissDialog();
                PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), e));
                ToastShow(getResources().getString(R.string.serverError));
            }
        }
    };

    /**
     * Keeps the login as LoginActivity does, then binds the push registration id to the user; the
     * binding reply closes the screen. No password is known after a code login, so none is kept,
     * and the login type is not 0 (a password login): the server checks the old password on a
     * change.
     */
    private void onLoginSuccess(String reply, JSONObject obj) {
        // The returned parameters are posted unchanged to the binding endpoint.
        List<NameValuePair> params = LoginActivity.keepLogin(mContext, reply, obj.getString("token"),
                etPhoneNum.getText().toString(), "", 1);
        // LoginActivity, which opened this screen, closes on RESULT_OK.
        setResult(RESULT_OK);
        Post(Util.URL.BINDING, params, handler, HANDLE_ACTION_BIND_JPUSHDATA);
    }

    /**
     * 提醒信息: the flag of the named row decides whether its reminder is shown in the error
     * colour or hidden with the line reset.
     */
    private void reminder(String itemName, String msg) {
        // Any name other than the two rows does nothing; msg is used only when the row's flag is
        // true, so callers set the flag first.
        if (itemName.equals("reminder1")) {
            if (reminder1) {
                tvReminder1.setVisibility(View.VISIBLE);
                // The error colour marks the underline while the reminder shows; black_color20
                // restores it.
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
