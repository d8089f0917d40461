/*
 * Runs the phone sign-up screen. The user requests an SMS code, enters it with a password, accepts
 * the agreement and registers. After that the app logs in with the same credentials, stores the
 * session and binds the push registration id to the account. Network replies come back to the one
 * handler, whose branch is chosen by the message's what code, and each branch starts the next
 * step. Before sending a code or registering, an empty Util.spAccessToken is fetched first, and
 * the matching handler branch resumes the action. Input errors appear under the three fields
 * through reminder and the reminder1–3 flags, which the text watchers clear on the next edit.
 */
package cn.elmelin.suncharger.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.bean.ConfigBean;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.utils.ClearEditText;
import cn.elmelin.suncharger.utils.HttpClientUtil;
import cn.elmelin.suncharger.utils.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pgyersdk.crash.PgyCrashManager;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Post, ObtainSpAccessToken, ObtainSpTokenStatus, ShowDialog, dismissDialog, ToastShow and
 * mContext are not declared here and are inherited through BaseActivity.
 */
public class RegisteredActivity extends BaseActivity {
    private static final String TAG = "RegisteredActivity";

    /**
     * Bound by ButterKnife in onCreate; the three ClearEditText fields hold phone, SMS code and
     * password, and each is paired below with an underline view and a reminder text that reminder
     * recolors and shows.
     */
    @BindView(R.id.registered_phone)
    ClearEditText registeredPhone;
    @BindView(R.id.verification)
    ClearEditText verification;
    @BindView(R.id.registered_password)
    ClearEditText registeredPassword;
    @BindView(R.id.code)
    TextView code;
    @BindView(R.id.iv_check_agreement)
    ImageView ivCheckAgreement;
    @BindView(R.id.v_line1)
    View vLine1;
    @BindView(R.id.tv_reminder1)
    TextView tvReminder1;
    @BindView(R.id.v_line2)
    View vLine2;
    @BindView(R.id.tv_reminder2)
    TextView tvReminder2;
    @BindView(R.id.v_line3)
    View vLine3;
    @BindView(R.id.tv_reminder3)
    TextView tvReminder3;
    /**
     * Message.what values that select the handler branch; the two private token codes make the
     * handler resume sending the code or registering once an access token has been fetched.
     */
    public final int HANDLER_ACTION_SEND_MSG = 1;
    public final int HANDLER_ACTION_REGISTER = 2;
    public final int HANDLER_ACTION_LOGIN = 3;
    public final int HANDLE_ACTION_BIND_JPUSHDATA = 4;
    private final int HANDLE_ACTION_GET_SPACCESSTOKEN_WHEN_SEND_MSG = 5;
    private final int HANDLE_ACTION_GET_SPACCESSTOKEN_WHEN_REGISTER = 6;
    /**
     * Must stay equal to the 7 that RegisteredActivity$$PermissionProxy switches on, or grant and
     * denial results will not reach the two annotated callbacks.
     */
    private final int MY_WRITE_STORAGE_REQUEST_CODE = 7;
    /**
     * The running resend timer; it is null when none has started or after onFinish, and onDestroy
     * cancels it when set.
     */
    private CountDownTimer countDownTimer;
    /**
     * Seconds left before another code may be requested; 0 means no countdown is running, and
     * verificationCode does nothing while it is nonzero.
     */
    private int countdown = 0;
    /**
     * Agreement checkbox state, toggled by the llt_check_agreement click; registering is refused
     * while it is false.
     */
    private boolean check_agreement = false;
    /**
     * True while the matching field shows an error; that field's text watcher resets it on the
     * next edit so the message is cleared once.
     */
    private boolean reminder1 = false;
    private boolean reminder2 = false;
    private boolean reminder3 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registeredactivity);
        // Binding has to come before initView, which attaches watchers to the bound fields.
        ButterKnife.bind(this);
        setTitle("");
        initView();
    }

    /**
     * Adds one watcher per field that hides that field's reminder on the first edit after an
     * error; the flag check stops later keystrokes from calling reminder again.
     */
    public void initView() {
        registeredPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
        registeredPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (reminder3) {
                    reminder3 = false;
                    reminder("reminder3", "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Created on the thread that constructs the activity, normally the main thread, so replies
     * posted here, including from the background login thread, run where views may be touched.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // Every branch first parses msg.obj as JSON, the token branches too; a body that
                // is not JSON lands in the catch below, which closes the dialog, reports the
                // exception with the raw text and shows a generic server error.
                JSONObject obj = JSON.parseObject(msg.obj.toString());
                // getBooleanValue gives false when the key is missing, so a reply without success
                // is handled as a failure.
                boolean success = obj.getBooleanValue("success");
                switch (msg.what) {
                    case HANDLER_ACTION_SEND_MSG:
                        if (success) {
                            // A successful send starts the 59 s lockout on the code button.
                            onTimeCountDown();
                            ToastShow(getResources().getString(R.string.sendVerifyCodeSuccess));
                        } else {
                            // Failure codes are matched one by one, each putting its own message
                            // under the phone field; an unlisted code, or a reply without
                            // errorCode (read as 0), falls through to the generic server message.
                            int errorCode = obj.getIntValue("errorCode");
                            if (errorCode == 2103) {
                                reminder1 = true;
                                reminder("reminder1", getResources().getString(R.string.phone_already_exists));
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
                        dismissDialog();
                        break;

                    case HANDLER_ACTION_REGISTER:
                        if (success) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // toggleSoftInput switches the keyboard state rather than hiding it
                            // outright; the login then reuses the current phone and password
                            // fields as credentials.
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            ToastShow(getResources().getString(R.string.registerSuccess));
                            logInForRegistered(registeredPhone.getText().toString(),
                                    registeredPassword.getText().toString());
                        } else {
                            // Codes 1406 and 1407 put the error under the verification code field;
                            // 1409 and unlisted codes put it under the phone field.
                            int errorCode = obj.getIntValue("errorCode");
                            if (errorCode == 1406) {
                                reminder2 = true;
                                reminder("reminder2", getResources().getString(R.string.verifyCodeExpires));
                            } else if (errorCode == 1407) {
                                reminder2 = true;
                                reminder("reminder2", getResources().getString(R.string.wrongVerificationCode));
                            } else if (errorCode == 1409) {
                                reminder1 = true;
                                reminder("reminder1", getResources().getString(R.string.phone_already_exists_please_retry));
                            } else {
                                reminder1 = true;
                                reminder("reminder1", getResources().getString(R.string.serverErrorCommonMsg));
                            }
                        }
                        dismissDialog();
                        break;

                    case HANDLER_ACTION_LOGIN:
                        if (success) {               //登录成功
                            // The whole reply is mapped onto ConfigBean, while phone and password
                            // come from the fields, not from the reply; unionId is cleared and
                            // loginType set to 0 before saveLoginInfo is called.
                            Util.configBean = JSONObject.parseObject(msg.obj.toString(), ConfigBean.class);
                            Util.phoneNum = registeredPhone.getText().toString();
                            Util.password = registeredPassword.getText().toString();
                            Util.token = obj.getString("token");
                            Util.unionId = "";
                            Util.loginType = 0;
                            //保存登录信息
                            Util.saveLoginInfo(mContext);

                            Util.frgmentIndex = 1;
                            Common.setOrder(2);

                            // The dialog stays open until the binding reply closes it and finishes
                            // the screen; setResult here gives RESULT_OK to the activity that
                            // started this one.
                            bindUserIdForJPush();
                            setResult(RESULT_OK);
                        } else {          //登录失败
                            // The account already exists at this point, so a failed auto-login
                            // sends the user to LoginActivity instead of showing an error here.
                            dismissDialog();
                            Intent intent = new Intent(RegisteredActivity.this, LoginActivity.class);
                            startActivity(intent);
                            RegisteredActivity.this.finish();
                        }
                        break;
                    case HANDLE_ACTION_BIND_JPUSHDATA:
                        // The binding reply's content is not checked: the screen closes whether or
                        // not binding succeeded.
                        dismissDialog();
                        RegisteredActivity.this.finish();
                        break;

                    case HANDLE_ACTION_GET_SPACCESSTOKEN_WHEN_SEND_MSG:
                        // On status 1 the deferred code send is resumed; any other status stops
                        // the flow and closes the dialog.
                        if (ObtainSpTokenStatus(msg.obj.toString()) == 1) {//成功
                            verificationCode();
                        } else {
                            dismissDialog();
                        }
                        break;

                    case HANDLE_ACTION_GET_SPACCESSTOKEN_WHEN_REGISTER:
                        // Same as the branch above, but the resumed action is validation and the
                        // register request.
                        if (ObtainSpTokenStatus(msg.obj.toString()) == 1) {//成功
                            validateAndPostRegistInfo();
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

    @OnClick({R.id.registered_zc, R.id.code, R.id.tx_user_agreement, R.id.tv_privacy_policy, R.id.llt_check_agreement})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.code:
                //判断spAccessToken是否为空，为空就去获取，获取后再去操作
                if (Util.spAccessToken.equals("")) {
                    // The token reply comes back to handler under this what code, and that branch
                    // then calls verificationCode.
                    ObtainSpAccessToken(handler, HANDLE_ACTION_GET_SPACCESSTOKEN_WHEN_SEND_MSG);
                } else {
                    verificationCode();
                }
                break;
            case R.id.llt_check_agreement: //协议
                // Flips the flag and swaps the checkbox image to match.
                if (!check_agreement) {
                    check_agreement = true;
                    ivCheckAgreement.setImageDrawable(getResources().getDrawable(R.mipmap.check_agreement));
                } else {
                    check_agreement = false;
                    ivCheckAgreement.setImageDrawable(getResources().getDrawable(R.mipmap.nocheck_agreement));
                }
                break;
            case R.id.registered_zc:         //注册
                if (check_agreement) {
                    // Hides the keyboard, then registers; when no token is held it is fetched
                    // first and registration resumes from the
                    // HANDLE_ACTION_GET_SPACCESSTOKEN_WHEN_REGISTER branch.
                    InputMethodManager imms = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imms.hideSoftInputFromWindow(verification.getWindowToken(),0);
                    //先判断spAccessToken是否为空，如果为空先去获取spAccessToken
                    if (Util.spAccessToken.equals("")) {
                        ObtainSpAccessToken(handler, HANDLE_ACTION_GET_SPACCESSTOKEN_WHEN_REGISTER);
                    } else {
                        validateAndPostRegistInfo();
                    }
                } else {
                    // The refusal is shown under the phone field, because reminder has a slot only
                    // for the three input fields.
                    reminder1 = true;
                    reminder("reminder1", "请勾选协议！");
                }
                break;
            case R.id.tv_privacy_policy:
                // Both agreement links open UserAgreementActivity, passing a title and a
                // server-relative url path as extras.
                intent = new Intent(this, UserAgreementActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", "/api/app/aboutUs/privacyPolicy");
                startActivity(intent);
                break;
            case R.id.tx_user_agreement:
                intent = new Intent(this, UserAgreementActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "/api/app/aboutUs/agreement");
                startActivity(intent);
                break;
        }
    }

    //发送验证码
    public void verificationCode() {
        // A nonzero countdown means a code was sent less than 59 s ago, so the click is ignored
        // without any message.
        if (countdown == 0) {
            // Empty and invalid numbers are reported under the phone field; a valid number is
            // trimmed and sent with smsType 1.
            if (!TextUtils.isEmpty(registeredPhone.getText().toString())) {
                if (Util.isMobileNO(registeredPhone.getText().toString())) {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("mobile",
                            registeredPhone.getText().toString().trim()));
                    params.add(new BasicNameValuePair("smsType", "1"));//smsType   1--注册
                    // The reply is handled in handler's HANDLER_ACTION_SEND_MSG branch.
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
    public void onTimeCountDown() {
        // Runs for 59 s with 1 s ticks; each tick stores the whole seconds left using truncating
        // division, e.g. 41 700 ms left gives 41, and shows that number on the code button.
        countDownTimer = new CountDownTimer(59 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdown = (int) (millisUntilFinished / 1000);
                code.setText(countdown + "");
            }

            @Override
            public void onFinish() {
                // Restores the button text and zeroes countdown so verificationCode works again,
                // then drops the reference so onDestroy has nothing to cancel.
                code.setText(getResources().getString(R.string.sendVerifyCode));
                countdown = 0;
                countDownTimer = null;
            }
        };
        countDownTimer.start();
    }

    //判断是否为合法的验证码并发送register请求
    public void validateAndPostRegistInfo() {
        // Checks run in a fixed order and stop at the first failure, so one reminder shows per
        // attempt: with an empty phone and an empty code, only the phone reminder appears.
        String phoneNum = registeredPhone.getText().toString();
        String phoneCode = verification.getText().toString();
        String phonePwd = registeredPassword.getText().toString();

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
        if (TextUtils.isEmpty(phoneCode)) {
            reminder2 = true;
            reminder("reminder2", getResources().getString(R.string.verifyCodeEmpty));
            return;
        }
        if (TextUtils.isEmpty(phonePwd)) {
            reminder3 = true;
            reminder("reminder3", getResources().getString(R.string.passwordEmpty));
            return;
        }
        // Util.checkPassword decides which passwords are allowed; a password that fails it gets
        // the enteredPwd4 message under the password field.
        if (!Util.checkPassword(phonePwd)) {
            reminder3 = true;
            reminder("reminder3", getResources().getString(R.string.enteredPwd4));
            return;
        }

        //如果验证码和手机号合法就发送注册请求
        ShowDialog(getResources().getString(R.string.loading));
        // The fields are read again for the request; the reply goes to the HANDLER_ACTION_REGISTER
        // branch, which closes the dialog on failure.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mobile", registeredPhone.getText().toString()));
        params.add(new BasicNameValuePair("password", registeredPassword.getText().toString()));
        params.add(new BasicNameValuePair("verifyCode", verification.getText().toString()));
        Post(Util.URL.SIGNUP, params, handler, HANDLER_ACTION_REGISTER);
    }

    /**
     * Shows or hides one field's error according to its flag, not msg. With the flag true, the
     * message appears and the underline turns reminder_color. With it false, the message hides and
     * the underline returns to black_color20, so callers clear with an empty msg. An unknown
     * itemName changes nothing.
     */
    private void reminder(String itemName, String msg) {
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
        } else if (itemName.equals("reminder3")) {
            if (reminder3) {
                tvReminder3.setVisibility(View.VISIBLE);
                vLine3.setBackgroundColor(getResources().getColor(R.color.reminder_color));
                tvReminder3.setText(msg);
            } else {
                tvReminder3.setVisibility(View.GONE);
                vLine3.setBackgroundColor(getResources().getColor(R.color.black_color20));
            }
        }
    }

    //注册成功后自动登录
    private void logInForRegistered(final String phoneNum, final String pwd) {
        // The dialog goes up before the network check, so the offline branch has to dismiss it
        // again.
        ShowDialog(getResources().getString(R.string.autoLogging));
        if (Util.isNetworkAvailable(mContext)) {
            // The blocking POST runs off the main thread; phoneNum and pwd are final so the
            // Runnable can capture them, and the raw result string is handed to handler under
            // HANDLER_ACTION_LOGIN for parsing.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("mobile", phoneNum));
                    params.add(new BasicNameValuePair("password", pwd));
                    String result = HttpClientUtil.sendPost(Util.URL.SIGNIN, params, "UTF-8");
                    Message msg = Message.obtain();
                    msg.obj = result;
                    msg.what = HANDLER_ACTION_LOGIN;
                    handler.sendMessage(msg);
                }
            }).start();
        } else {
            dismissDialog();
            ToastShow(getResources().getString(R.string.pleaseCheckYourNetwork));
        }
    }

    //将极光推送的registerId与当前用户绑定
    public void bindUserIdForJPush() {
        // Without an id, the storage permission is asked for once: requestWriteStorageSuccess
        // fills the id and calls this again to bind.
        if (Util.jpush_registerId.equals("")) {
            MPermissions.requestPermissions(this, MY_WRITE_STORAGE_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }

        // Sends the login token with the registration id; the reply reaches the
        // HANDLE_ACTION_BIND_JPUSHDATA branch, which closes the dialog and finishes the screen.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", Util.token));
        params.add(new BasicNameValuePair("registId", Util.jpush_registerId));
        params.add(new BasicNameValuePair("type", "ANDROID"));
        Post(Util.URL.BINDING, params, handler, HANDLE_ACTION_BIND_JPUSHDATA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // MPermissions receives the result first and dispatches it through
        // RegisteredActivity$$PermissionProxy to the annotated methods below by request code.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(MY_WRITE_STORAGE_REQUEST_CODE)
    public void requestWriteStorageSuccess() {
        // JPush is initialised only after storage access is granted, then asked for its
        // registration id.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        Util.jpush_registerId = JPushInterface.getRegistrationID(mContext);
        // The emptiness check stops bindUserIdForJPush from asking for the permission again in a
        // loop when no id is available yet; binding is skipped in that case.
        if (!Util.jpush_registerId.equals("")) bindUserIdForJPush();
    }

    @PermissionDenied(MY_WRITE_STORAGE_REQUEST_CODE)
    public void requestWriteStorageFailed() {
        // A short toast is the only response; no binding is attempted.
        Toast.makeText(this, getResources().getString(R.string.writeStorageRequestFailure),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finish() {
        // Hides the keyboard on each call to finish, including the ones in handler, using the
        // password field's window token.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(registeredPassword.getWindowToken(), 0);
        super.finish();
    }

    /**
     * The resend countdown holds this screen and writes to its button: it ends with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null if no code was sent or once it has finished.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
