/*
 * Binds the account held in Util.WXLOGINS (its unionid and openid) to a mobile number. The user
 * enters a phone number, requests an SMS code, then submits the phone number and code. Both
 * buttons first check Util.spAccessToken. When it is empty they fetch it through
 * ObtainSpAccessToken, and the handler resumes the same action once the reply arrives. Every
 * network reply comes back to the single Handler keyed by msg.what, which either finishes the
 * screen with RESULT_OK or shows an inline error under the phone or code field. The reminder1 and
 * reminder2 flags record whether each field's error is showing, so the text watchers can clear it
 * on the next edit.
 */
package cn.elmelin.suncharger.activity;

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

public class WXActivity extends BaseActivity {

    @BindView(R.id.registered_phone)
    ClearEditText registeredPhone;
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
     * Request codes passed to Post and ObtainSpAccessToken and read back as msg.what in the
     * handler; they must stay distinct because the handler switches on them.
     */
    private final int HANDLER_ACTION_BINDING_MOBILE_NUM = 1;
    private final int HANDLER_ACTION_VERIFYCODE = 2;
    private final int HANDLE_ACTION_GET_SPACCESSTOKEN_WHEN_SEND_MSG = 3;
    private final int HANDLE_ACTION_GET_SPACCESSTOKEN = 4;

    /**
     * countDownTimer is non-null only between onTimeCounDown and onFinish; countdown holds the
     * seconds left and is 0 when no countdown runs, which is the only state in which
     * verificationCode sends.
     */
    CountDownTimer countDownTimer;
    int countdown = 0;
    /**
     * Each flag is true while its field shows an error; callers set it before calling reminder,
     * and the text watchers reset it on the first edit afterwards.
     */
    private boolean reminder1 = false, reminder2 = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weixinactivty);
        // Binding must follow setContentView so the views exist, and must precede initView, which
        // adds listeners to the bound fields.
        ButterKnife.bind(this);
        setTitle("");
        initView();
    }


    private void initView() {

        registeredPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the first edit after an error does any work: the flag is cleared first so
                // reminder takes its hide branch, and later keystrokes skip the call.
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
                // Same one-shot clearing for the code field's error.
                if (reminder2) {
                    reminder2 = false;
                    reminder("reminder2", "");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Both buttons reach here through the view binding. Each runs its action at once when
     * Util.spAccessToken is non-empty, otherwise it fetches the token and leaves the handler to
     * resume the action.
     */
    @OnClick({R.id.code, R.id.registered_zc})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.code:
                if (Util.spAccessToken.equals("")) {
                    // The token reply lands in HANDLE_ACTION_GET_SPACCESSTOKEN_WHEN_SEND_MSG,
                    // which calls verificationCode when the status is 1.
                    ObtainSpAccessToken(handler, HANDLE_ACTION_GET_SPACCESSTOKEN_WHEN_SEND_MSG);
                } else {
                    verificationCode();
                }
                break;
            case R.id.registered_zc:
                // Closes the soft keyboard of whichever field has focus; both fields share the
                // window, so the phone field's token serves for either.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(registeredPhone.getWindowToken(), 0);
                if (Util.spAccessToken.equals("")) {
                    // The token reply goes to the HANDLE_ACTION_GET_SPACCESSTOKEN case, which
                    // then runs checkDataAndsubmit.
                    ObtainSpAccessToken(handler, HANDLE_ACTION_GET_SPACCESSTOKEN);
                } else {
                    checkDataAndsubmit();
                }
                break;

        }
    }

    /**
     * Runs a 59-second countdown ticking once a second and shows the whole seconds left on the
     * send button; a tick with 41500 ms left sets countdown to 41. onFinish restores the button
     * label and resets countdown to 0 so sending works again. It also drops the timer reference so
     * onDestroy skips a timer that has already finished.
     */
    public void onTimeCounDown() {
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
        };
        countDownTimer.start();

    }

    /**
     * Asks the server to text a code to the phone field with smsType 1, and returns silently while
     * a countdown is running. An empty or badly formed number puts the matching error under the
     * phone field instead of sending. The reply goes to HANDLER_ACTION_VERIFYCODE, and the
     * countdown starts there only after the server reports success.
     */
    public void verificationCode() {
        if (countdown != 0)
            return;
        if (!TextUtils.isEmpty(registeredPhone.getText().toString())) {
            if (Util.isMobileNO(registeredPhone.getText().toString())) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("mobile", registeredPhone.getText().toString().trim()));
                params.add(new BasicNameValuePair("smsType", "1"));

                Post(Util.URL.SEND_VERIFYCODE, params, handler, HANDLER_ACTION_VERIFYCODE);

            } else {
                reminder1 = true;
                reminder("reminder1", getResources().getString(R.string.pleaseEnterLegalMobile));
            }
        } else {
            reminder1 = true;
            reminder("reminder1", getResources().getString(R.string.mobileEmpty));
        }
    }

    /**
     * Checks that the phone number is non-empty, then that it is well formed, then that the code
     * is non-empty, stopping at the first failure and flagging only that field. It then opens the
     * progress dialog and posts unionid, openid, mobile and verifyCode to WX_SIGNUP. The handler
     * closes the dialog when the reply is handled or fails.
     */
    private void checkDataAndsubmit() {
        String mobile = registeredPhone.getText().toString(), verifyCode = verification.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            reminder1 = true;
            reminder("reminder1", getResources().getString(R.string.mobileEmpty));
            return;
        }
        if (!Util.isMobileNO(mobile)) {
            reminder1 = true;
            reminder("reminder1", getResources().getString(R.string.pleaseEnterLegalMobile));
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            reminder2 = true;
            reminder("reminder2", getResources().getString(R.string.verifyCodeEmpty));
            return;
        }


        ShowDialog(getResources().getString(R.string.logging));
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // unionid and openid are read from Util.WXLOGINS by key at submit time, not when the
        // screen opens.
        params.add(new BasicNameValuePair("unionid", Util.WXLOGINS.get("unionid")));
        params.add(new BasicNameValuePair("openid", Util.WXLOGINS.get("openid")));
        params.add(new BasicNameValuePair("mobile", registeredPhone.getText().toString()));
        params.add(new BasicNameValuePair("verifyCode", verification.getText().toString()));
        Post(Util.URL.WX_SIGNUP, params, handler, HANDLER_ACTION_BINDING_MOBILE_NUM);

    }


    /**
     * Shows or hides one field's error, chosen by itemName "reminder1" (phone) or "reminder2"
     * (code). The matching flag, not msg, decides which: when it is set, msg is shown and the
     * underline turns reminder_color. Otherwise the text is hidden and the underline goes back to
     * black_color20. Any other itemName does nothing.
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
        }
    }


    /**
     * Handles every request reply on the main thread; msg.obj must be JSON object text, and
     * success is read before the switch for every action. Util.HTTP_STATUS_CODE is a shared static
     * read at handling time, and any status other than 200 shows a generic server-error toast
     * instead of acting on the body.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject json = JSON.parseObject(msg.obj.toString());
                boolean success = json.getBooleanValue("success");
                switch (msg.what) {

                    case HANDLER_ACTION_BINDING_MOBILE_NUM:

                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) {

                                // On success the returned token goes into Util.token and
                                // Util.frgmentIndex becomes 1 before the screen closes with
                                // RESULT_OK for its caller.
                                Util.token = json.getString("token");
                                Util.frgmentIndex = 1;
                                setResult(RESULT_OK);
                                finish();

                            } else {
                                // Known errorCode values put a message under the phone field or
                                // the code field; any unlisted code falls back to a generic
                                // message under the phone field.
                                int errorCode = json.getIntValue("errorCode");
                                switch (errorCode) {
                                    case 1455:
                                        reminder1 = true;
                                        reminder("reminder1", getResources().getString(R.string.alreadyWechat));
                                        break;
                                    case 1409:
                                        reminder1 = true;
                                        reminder("reminder1", getResources().getString(R.string.alreadyBound));
                                        break;
                                    case 1406://验证码已过期
                                        reminder2 = true;
                                        reminder("reminder2", getResources().getString(R.string.verifyCodeExpires));
                                        break;
                                    case 1407://验证码错误
                                        reminder2 = true;
                                        reminder("reminder2", getResources().getString(R.string.wrongVerifyCode));
                                        break;
                                    default:
                                        reminder1 = true;
                                        reminder("reminder1", getResources().getString(R.string.serverErrorCommonMsg));
                                        break;
                                }
                            }
                        } else {
                            ToastShow(getResources().getString(R.string.serverError));
                        }
                        // Runs on every outcome of the bind reply, so the dialog opened by
                        // checkDataAndsubmit is always closed.
                        dismissDialog();
                        break;
                    case HANDLER_ACTION_VERIFYCODE:
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) {
                                // Starting the countdown only after the server accepts the send
                                // leaves the button usable straight away after a failed send.
                                WXActivity.this.onTimeCounDown();
                                ToastShow(getResources().getString(R.string.sendVerifyCodeSuccess));
                            } else {
                                // Every send failure, listed or not, is reported under the phone
                                // field, since there is no code to be wrong yet.
                                int errorCode = json.getIntValue("errorCode");
                                switch (errorCode) {
                                    case 1409:
                                        reminder1 = true;
                                        reminder("reminder1", getResources().getString(R.string.dataUniquenessError));
                                        break;
                                    case 2103:
                                        reminder1 = true;
                                        reminder("reminder1", getResources().getString(R.string.phone_already_exists_please_retry));
                                        break;
                                    case 1410:
                                        reminder1 = true;
                                        reminder("reminder1", getResources().getString(R.string.sendMsgNotOneMinute));
                                        break;
                                    case 1413:
                                        reminder1 = true;
                                        reminder("reminder1", getResources().getString(R.string.hasMaximum));
                                        break;
                                    case 1501:
                                        reminder1 = true;
                                        reminder("reminder1", getResources().getString(R.string.sendVerifyCodeFailure));
                                        break;
                                    default:
                                        reminder1 = true;
                                        reminder("reminder1", getResources().getString(R.string.serverErrorCommonMsg));
                                        break;
                                }
                            }

                        } else {
                            ToastShow(getResources().getString(R.string.serverError));
                        }
                        dismissDialog();
                        break;
                    case HANDLE_ACTION_GET_SPACCESSTOKEN_WHEN_SEND_MSG:
                        // Status 1 resumes sending, and verificationCode checks the countdown and
                        // phone input again; any other status only closes the dialog.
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
                // Any exception while parsing or handling closes the dialog and reports the raw
                // reply with its cause to the crash manager. It then shows the server-error toast,
                // so a bad reply never leaves the dialog open.
                dismissDialog();
                PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), e));
                ToastShow(getResources().getString(R.string.serverError));

            }

        }
    };


    /**
     * The resend countdown holds this screen and writes to its button: it ends with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no countdown was started or onFinish has already run.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
