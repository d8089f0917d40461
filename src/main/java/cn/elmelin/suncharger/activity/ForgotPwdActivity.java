/*
 * Lets a user reset a forgotten password with a phone number, an SMS code and a new password. Taps
 * on the code and submit buttons first make sure an access token is held, requesting one when
 * Util.spAccessToken is empty. They then validate the fields and post a request. Every server
 * reply comes back through the single handler, which switches on the action code passed with the
 * request. Errors are shown inline by setting one of three reminder flags and calling reminder,
 * and a text watcher on each field clears its flag on the next edit. A successful code send starts
 * a 59-second countdown that blocks further sends.
 */
package cn.elmelin.suncharger.activity;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 忘记密码界面
 */

public class ForgotPwdActivity extends BaseActivity {
    private static final String TAG = "ForgotPwdActivity";
    //向服务器发送短信验证码
    public final int HANDLER_ACTION_SEND_MSG = 1;
    //重置密码
    public final int HANDLER_ACTION_UPDATE_PWD = 2;
    //获取token
    private final int HANDLER_ACTION_OBTAIN_TOKEN = 3;

    /**
     * Like HANDLER_ACTION_OBTAIN_TOKEN this tags a token request, but on success it resumes
     * checkDataAndsubmit instead of verificationCode.
     */
    private final int HANDLE_ACTION_GET_SPACCESSTOKEN = 4;

    @BindView(R.id.et_phone_num)
    ClearEditText etPhoneNum;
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
    @BindView(R.id.et_pwd)
    ClearEditText etPwd;
    @BindView(R.id.v_line3)
    View vLine3;
    @BindView(R.id.tv_reminder3)
    TextView tvReminder3;

    /**
     * Kept only so onDestroy can cancel a running countdown; onFinish sets it back to null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Seconds left before another code may be requested; 0 means sending is allowed, and
     * verificationCode does nothing while it is above 0.
     */
    private int countdown = 0;

    /**
     * One flag per field (phone, code, password) telling reminder whether to show or hide that
     * field's message; callers always set the flag before calling reminder.
     */
    private boolean reminder1 = false;
    private boolean reminder2 = false;
    private boolean reminder3 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The flag test means only the first edit after an error hides the reminder; later
                // keystrokes skip the call. The other two watchers follow the same pattern for
                // their own field and flag.
                if (reminder1) {
                    reminder1 = false;
                    reminder("reminder1", "");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        verification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (reminder2) {
                    reminder2 = false;
                    reminder("reminder2", "");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (reminder3) {
                    reminder3 = false;
                    reminder("reminder3", "");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @OnClick({R.id.code, R.id.btn_submit})
    public void onViewClicked(View view) {
        // Both buttons share this handler and are told apart by view id.
        switch (view.getId()) {
            case R.id.code:
                // With no token held the code request is deferred: the token request carries
                // HANDLER_ACTION_OBTAIN_TOKEN, and the handler calls verificationCode only when
                // ObtainSpTokenStatus returns 1.
                if (Util.spAccessToken.equals("")) {
                    ObtainSpAccessToken(handler, HANDLER_ACTION_OBTAIN_TOKEN);
                } else {
                    verificationCode();
                }
                break;
            case R.id.btn_submit:
                // Hides the soft keyboard for the phone field's window before validation or any
                // token request starts.
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(etPhoneNum.getWindowToken(), 0);

                // Same deferral as for the code button, tagged HANDLE_ACTION_GET_SPACCESSTOKEN so
                // the handler resumes checkDataAndsubmit.
                if (Util.spAccessToken.equals("")) {
                    ObtainSpAccessToken(handler, HANDLE_ACTION_GET_SPACCESSTOKEN);
                } else {
                    checkDataAndsubmit();
                }
                break;
        }
    }

    /**
     * 获取验证码
     */
    public void verificationCode() {
        // A tap during the countdown is ignored with no reminder. Otherwise the phone is checked
        // for emptiness and then with Util.isMobileNO, and each failure raises its own message on
        // the phone field.
        if (countdown == 0) {
            if (!TextUtils.isEmpty(etPhoneNum.getText().toString())) {
                if (Util.isMobileNO(etPhoneNum.getText().toString())) {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("mobile", etPhoneNum.getText().toString().trim()));
                    params.add(new BasicNameValuePair("smsType", "3"));
                    // The reply is handled under HANDLER_ACTION_SEND_MSG, which starts the
                    // countdown only when the server reports success.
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

    /**
     * 获取验证码成功后，将获取验证码的button设置成倒计时
     */
    public void onTimeCountDown() {
        // Runs 59 s with 1 s ticks; each tick shows whole seconds left, e.g. a tick with 42600 ms
        // remaining shows 42. Once ticks have set countdown above 0, verificationCode ignores taps
        // until onFinish restores the label and resets countdown to 0.
        countDownTimer = new CountDownTimer(59000, 1000) {
            @Override
            public void onTick(long l) {
                countdown = (int) (l / 1000);
                code.setText("" + countdown);
            }

            @Override
            public void onFinish() {
                code.setText(getResources().getString(R.string.sendVerifyCode));
                countdown = 0;
                countDownTimer = null;
            }
        }.start();
    }

    /**
     * 检查数据并提交修改接口
     */
    private void checkDataAndsubmit() {
        // Fields are checked in display order and the first failure returns, so one tap raises at
        // most one reminder.
        String phone = etPhoneNum.getText().toString();
        String verifyCode = verification.getText().toString();
        String pwd = etPwd.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            reminder1 = true;
            reminder("reminder1", getResources().getString(R.string.mobileEmpty));
            return;
        }

        if (!Util.isMobileNO(phone)) {
            reminder1 = true;
            reminder("reminder1", getResources().getString(R.string.pleaseEnterLegalMobile));
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            reminder2 = true;
            reminder("reminder2", getResources().getString(R.string.verifyCodeEmpty));
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            reminder3 = true;
            reminder("reminder3", getResources().getString(R.string.passwordEmpty));
            return;
        }

        if (!Util.checkPassword(pwd)) {
            reminder3 = true;
            reminder("reminder3", getResources().getString(R.string.enteredPwd4));
            return;
        }

        // This dialog is closed by dismissDialog in the HANDLER_ACTION_UPDATE_PWD branch or in the
        // handler's catch block.
        ShowDialog(getResources().getString(R.string.submitting));

        List<NameValuePair> params = new ArrayList<>();
        // Every value is sent trimmed.
        params.add(new BasicNameValuePair("mobile", etPhoneNum.getText().toString().trim()));
        params.add(new BasicNameValuePair("newPwd", etPwd.getText().toString().trim()));
        params.add(new BasicNameValuePair("verificationCode", verification.getText().toString().trim()));
        Post(Util.URL.RESETTING_PWD, params, handler, HANDLER_ACTION_UPDATE_PWD);
    }

    /**
     * A Handler built with no Looper uses the thread that creates the activity, so replies run
     * there and may update views directly. Every reply, token replies included, is first parsed as
     * JSON and its success flag read. A parse failure or any other exception dismisses the dialog,
     * reports the raw reply through PgyCrashManager and shows a generic server-error toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                boolean result = jsonObject.getBooleanValue("success");
                switch (msg.what) {
                    case HANDLER_ACTION_SEND_MSG://向服务器发送短信验证码
                        if (result) {
                            onTimeCountDown();//获取验证码后的倒计时
                            ToastShow(getResources().getString(R.string.sendVerifyCodeSuccess));
                        } else {
                            // Each listed errorCode maps to its own message under the phone field;
                            // any other value, including the 0 that getIntValue gives when the key
                            // is absent, shows the generic server-error message.
                            int errorCode = jsonObject.getIntValue("errorCode");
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
                        dismissDialog();
                        break;
                    case HANDLER_ACTION_UPDATE_PWD://重置密码
                        if (result) {
                            // On success the keyboard is toggled closed and the activity finishes,
                            // so no reminders are shown.
                            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            ToastShow(getResources().getString(R.string.resetPwdSuccess));
                            finish();
                        } else {
                            // Errors about the code go under the code field (reminder2); any
                            // unlisted code falls back to the phone field with the generic
                            // message.
                            int errorCode = jsonObject.getIntValue("errorCode");
                            if (errorCode == 1400) {//用户不存在
                                reminder1 = true;
                                reminder("reminder1", getResources().getString(R.string.userNotExist));
                            } else if (errorCode == 1406) {//验证码过期
                                reminder2 = true;
                                reminder("reminder2", getResources().getString(R.string.verifyCodeExpires));
                            } else if (errorCode == 1407) {//验证码错误
                                reminder2 = true;
                                reminder("reminder2", getResources().getString(R.string.wrongVerificationCode));
                            } else {
                                reminder1 = true;
                                reminder("reminder1", getResources().getString(R.string.serverErrorCommonMsg));
                            }
                        }
                        dismissDialog();
                        break;
                    case HANDLER_ACTION_OBTAIN_TOKEN:
                        // Only status 1 resumes the deferred code request; any other status just
                        // closes the dialog.
                        if (ObtainSpTokenStatus(msg.obj.toString()) == 1) {
                            verificationCode();
                        } else {
                            dismissDialog();
                        }
                        break;
                    case HANDLE_ACTION_GET_SPACCESSTOKEN:
                        if (ObtainSpTokenStatus(msg.obj.toString()) == 1) {
                            checkDataAndsubmit();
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
     * 提醒信息
     *
     * @param itemName 提醒项
     * @param msg      信息
     */
    private void reminder(String itemName, String msg) {
        // When the matching flag is true the message is shown and the field's underline is tinted
        // reminder_color; otherwise the message is hidden and the underline reset to
        // black_color20. msg is ignored when hiding, and an unknown itemName changes nothing.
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

    /**
     * The resend countdown holds this screen and writes to its button: it ends with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no countdown was started or after onFinish, so cancel runs only on a live
        // timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
