/*
 * Lets the user enter or change a 17-character Vin code, forcing the text to upper case as it is
 * typed, and submits it with the nickname, sex and email received in the launching intent.
 * onCreate binds the views, then initView reads the intent and installs the text watcher. The
 * confirm tap validates the input, shows a progress dialog and posts the form. The reply reaches
 * handler, which on success writes the four values into Util.configBean, returns RESULT_OK and
 * finishes. The reminder flag and the reminder method together switch the hint line under the
 * input between its error and neutral look.
 */
package cn.elmelin.suncharger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.utils.ClearEditText;
import cn.elmelin.suncharger.utils.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pgyersdk.crash.PgyCrashManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VinCodeActivity extends BaseActivity {
    private final static String TAG = "VinCodeActivity";

    /**
     * Passed to Post and matched in handler's switch, linking a reply to the request that caused
     * it.
     */
    private final int HANDLE_ACTION_MODIFY_USER_INFO = 1000;

    /**
     * nickname, sex and email are only carried through: read from the intent and resent unchanged,
     * because the request always sends all four profile fields.
     */
    private String nickname;

    private int sex;

    private String vinCode;

    private String email;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.modify_vinCode)
    ClearEditText modifyVinCode;
    @BindView(R.id.v_line)
    View vLine;
    @BindView(R.id.tv_reminder)
    TextView tvReminder;
    /**
     * True while the hint line shows an error; reminder reads it to pick colours, so callers set
     * it before calling.
     */
    private boolean reminder = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vin_code);
        // Views must be bound before initView, which sets text on them.
        ButterKnife.bind(this);

        initView();
    }


    public void initView() {
        tvTitle.setText("设置Vin码");
        tvSubtitle.setText("确认");
        Intent intent = getIntent();
        nickname = intent.getStringExtra("nickname");
        // sex falls back to 0 when the intent has no "sex" extra.
        sex = intent.getIntExtra("sex", 0);
        vinCode = intent.getStringExtra("vinCode");
        email = intent.getStringExtra("email");
        // The existing code is filled in before the watcher is added, so the pre-filled text is
        // not re-processed by it.
        if (!TextUtils.isEmpty(vinCode)) {
            modifyVinCode.setText(vinCode);
        }
        modifyVinCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first edit after an error clears the flag before calling reminder, so the
                // neutral colours and the prompt text come back.
                if (reminder) {
                    reminder = false;
                    reminder("请输入Vin码");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher is detached while it replaces the text; otherwise setText would call
                // afterTextChanged again and recurse without end.
                modifyVinCode.removeTextChangedListener(this);
                modifyVinCode.setText(s.toString().toUpperCase());
                // Replacing the text moves the cursor, so it is put back at the end; typing "abc"
                // leaves "ABC" with the cursor after the C.
                modifyVinCode.setSelection(s.toString().length());
                modifyVinCode.addTextChangedListener(this);
            }
        });
    }

    @OnClick({R.id.llt_back, R.id.tv_subtitle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llt_back:
                finish();
                break;
            case R.id.tv_subtitle:
                // Checks run in order, empty input first and then the format; either failure marks
                // the line as an error and returns before any request is sent.
                if (TextUtils.isEmpty(modifyVinCode.getText().toString())) {
                    reminder = true;
                    reminder("vin码不能为空");
                    return;
                }
                if (!rexCheckVinCode(modifyVinCode.getText().toString())) {
                    reminder = true;
                    reminder("vin码错误，请输入17位数字、字母或数字和字母组合");
                    return;
                }
                // The dialog stays open until handler calls dismissDialog for this request's
                // reply.
                ShowDialog(getResources().getString(R.string.submitting));

                List<NameValuePair> modifyParams = new ArrayList<>();
                modifyParams.add(new BasicNameValuePair("nickname",
                        nickname));
                modifyParams.add(new BasicNameValuePair("sex",
                        sex + ""));
                modifyParams.add(new BasicNameValuePair("vinCode",
                        modifyVinCode.getText().toString()));
                modifyParams.add(new BasicNameValuePair("email", email));
                // The user's token is filled into the MODIFY_USER_INFO URL template, and the int
                // sex is sent as its decimal string.
                Post(String.format(Util.URL.MODIFY_USER_INFO,
                        Util.configBean.getToken()), modifyParams, handler, HANDLE_ACTION_MODIFY_USER_INFO);
                break;
        }
    }

    /**
     * Both branches show the given message; only the colours differ, reminder_color for text and
     * underline in the error state versus black_color40 and black_color20 otherwise.
     */
    private void reminder(String message) {
        if (reminder) {
            tvReminder.setTextColor(getResources().getColor(R.color.reminder_color));
            vLine.setBackgroundColor(getResources().getColor(R.color.reminder_color));
            tvReminder.setText(message);
        } else {
            tvReminder.setTextColor(getResources().getColor(R.color.black_color40));
            vLine.setBackgroundColor(getResources().getColor(R.color.black_color20));
            tvReminder.setText(message);
        }
    }

    /**
     * vin码是否是17位，并且只由数字和字母组成
     * @return 是否通过验证
     */
    public static boolean rexCheckVinCode(String vinCode) {
        // Accepts exactly 17 ASCII letters or digits: "ABCDEFGH123456789" matches, while a
        // 16-character string or one containing "-" does not.
        String rex = "^(?![\\W]+$)[A-Za-z0-9]{17}$";
        return vinCode.matches(rex);
    }


    /**
     * Created on the activity's main thread, so handleMessage runs there and may update views
     * directly.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                JSONObject jsonObject;
                // Each reply must carry JSON text in msg.obj; a missing "success" key reads as
                // false through getBooleanValue.
                jsonObject = JSON.parseObject(msg.obj
                        .toString());
                boolean success = jsonObject.getBooleanValue("success");
                switch (msg.what) {
                    case HANDLE_ACTION_MODIFY_USER_INFO:
                        if (success) {

                            // configBean is updated only when it exists, but the config call, the
                            // result and finish run either way.
                            if( Util.configBean!=null){
                                Util.configBean.setNickname(nickname);
                                Util.configBean.setSex(sex);
                                Util.configBean.setVinCode(modifyVinCode.getText().toString());
                                Util.configBean.setEmail(email);
                            }

                            Common.setgetConfig();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            int ErrorCode = jsonObject.getIntValue("errorCode");

                            // Codes 1300 and 1400 both show their message and call
                            // Common.setShowLoginPage; 2204 shows the modifyVinExists string; any
                            // other code shows the general server error, all in the error colours.
                            switch (ErrorCode) {
                                case 1300: // token expired
                                    reminder = true;
                                    reminder(getResources().getString(
                                            R.string.tokenExpires));
                                    Common.setShowLoginPage();
                                    break;
                                case 1400:
                                    reminder = true;
                                    reminder(getResources().getString(
                                            R.string.cantObtainTokenInfo));
                                    Common.setShowLoginPage();
                                    break;

                                case 2204:
                                    reminder = true;
                                    reminder(getResources().getString(
                                            R.string.modifyVinExists));
                                    break;

                                default:
                                    reminder = true;
                                    reminder(getResources().getString(
                                            R.string.serverErrorCommonMsg));
                                    break;
                            }

                        }
                        // Reached on success and failure alike, so the progress dialog closes once
                        // a reply of this kind is handled.
                        dismissDialog();
                        break;
                }
            } catch (Exception e) {
                // Any parse or handling failure closes the dialog, reports the raw reply text with
                // the cause to PgyCrashManager, logs it and shows a toast.
                dismissDialog();
                PgyCrashManager.reportCaughtException(mContext,new Exception("obj->" + msg.obj.toString(),e));
                Log.e(TAG, "handleMessage 服务器数据返回错误 : " + e.getMessage());
                ToastShow(getResources().getString(R.string.serverError));
            }
        }

        ;

    };

}
