/*
 * Lets the user edit their email address and submits it along with the nickname, sex and VIN code
 * passed in by the calling screen, so those fields are resent unchanged. The confirm tap validates
 * the text, shows a progress dialog and posts the form. The handler receives the reply; on success
 * it copies the four values into Util.configBean, returns RESULT_OK and closes. The reminder flag
 * links validation and editing: a failed check sets it and paints the hint in the warning colour,
 * and the next keystroke clears it and restores the neutral hint.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EmailActivity extends BaseActivity {
    private static final String TAG = "EmailActivity";
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.modify_email)
    ClearEditText modifyEmail;
    /**
     * Request code passed to Post and matched against msg.what in the handler to recognise the
     * profile-update reply.
     */
    private final int HANDLE_ACTION_MODIFY_USER_INFO = 1000;//修改用户信息
    @BindView(R.id.v_line)
    View vLine;
    @BindView(R.id.tv_reminder)
    TextView tvReminder;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * True while the hint line shows an error. reminder() reads it to pick warning or neutral
     * colours, and the text watcher reads it to reset the hint once.
     */
    private boolean reminder = false;
    /**
     * Profile values read from the launching intent in initView and sent back unchanged with the
     * new email. sex defaults to 0 when the extra is absent.
     */
    private String nickname, vinCode, email;
    private int sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setemail);
        ButterKnife.bind(EmailActivity.this);
        initView();
    }

    public void initView() {
        tvTitle.setText(getResources().getString(R.string.setEmailTitle));
        tvSubtitle.setText("确认");
        modifyEmail.addTextChangedListener(textWatcher);
        Intent intent = getIntent();
        nickname = intent.getStringExtra("nickname");
        sex = intent.getIntExtra("sex", 0);
        vinCode = intent.getStringExtra("vinCode");
        email = intent.getStringExtra("email");
        // Prefills the box only when an email was passed, so an empty or null extra leaves the
        // field blank.
        if(!TextUtils.isEmpty(email)){
            modifyEmail.setText(email);
        }
    }

    @OnClick({R.id.tv_subtitle, R.id.llt_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_subtitle:
                // The empty check runs before the format test. Both failures set the flag first so
                // that reminder() uses the warning colours.
                if (TextUtils.isEmpty(modifyEmail.getText().toString())) {
                    reminder = true;
                    reminder("邮箱不能为空");
                } else if (!isEmail(modifyEmail.getText().toString())) {
                    reminder = true;
                    reminder("邮箱格式错误");
                } else {
                    ShowDialog(getResources().getString(R.string.submitting));
                    final List<NameValuePair> data = new ArrayList<>();
                    data.add(new BasicNameValuePair("nickname", nickname));
                    data.add(new BasicNameValuePair("sex", sex + ""));
                    data.add(new BasicNameValuePair("vinCode", vinCode));
                    data.add(new BasicNameValuePair("email", modifyEmail.getText().toString()));
                    // The token is formatted into the URL. The handler below expects the reply
                    // with msg.what equal to HANDLE_ACTION_MODIFY_USER_INFO.
                    Post(String.format(Util.URL.MODIFY_USER_INFO, Util.configBean.getToken()), data, handler, HANDLE_ACTION_MODIFY_USER_INFO);
                }
                break;
            case R.id.llt_back:
                finish();
                break;
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit but acts only after a failed check. Clearing the flag before
            // calling reminder() makes it draw the neutral colours, and later keystrokes skip this
            // block.
            if (reminder) {
                reminder = false;
                reminder("请输入邮箱");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 提醒
     */
    private void reminder(String txt) {
        // The text is the same in both branches; only the hint and underline colours change with
        // the flag.
        if (reminder) {
            tvReminder.setTextColor(getResources().getColor(R.color.reminder_color));
            vLine.setBackgroundColor(getResources().getColor(R.color.reminder_color));
            tvReminder.setText(txt);
        } else {
            tvReminder.setTextColor(getResources().getColor(R.color.black_color40));
            vLine.setBackgroundColor(getResources().getColor(R.color.black_color20));
            tvReminder.setText(txt);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // A reply that is not JSON makes this throw. The catch then dismisses the progress
                // dialog and reports the raw reply.
                JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                boolean isSc = jsonObject.getBooleanValue("success");
                switch (msg.what) {
                    case HANDLE_ACTION_MODIFY_USER_INFO:
                        if (isSc) {
                            // Once the server accepts the change, the local config copy takes the
                            // values that were sent. This step is skipped when no config is
                            // loaded.
                            if (Util.configBean != null) {
                                Util.configBean.setNickname(nickname);
                                Util.configBean.setSex(sex);
                                Util.configBean.setVinCode(vinCode);
                                Util.configBean.setEmail(modifyEmail.getText().toString());
                            }
                            Common.setgetConfig();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // Codes 1300 and 1400 are token problems and also call
                            // Common.setShowLoginPage. Any other code shows the generic server
                            // error and keeps the user on this screen.
                            switch (jsonObject.getIntValue("errorCode")) {
                                case 1300:
                                    reminder = true;
                                    reminder(getResources().getString(R.string.tokenExpires));
                                    Common.setShowLoginPage();
                                    break;
                                case 1400:
                                    reminder = true;
                                    reminder(getResources().getString(R.string.cantObtainTokenInfo));
                                    Common.setShowLoginPage();
                                    break;
                                default:
                                    reminder = true;
                                    reminder(getResources().getString(R.string.serverErrorCommonMsg));
                                    break;
                            }
                        }
                        dismissDialog();
                        break;
                }
            } catch (Exception ex) {
                dismissDialog();
                PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), ex));
                Log.e(TAG, "handleMessage 服务器数据返回错误 : " + ex.getMessage());
            }
        }
    };

    public static boolean isEmail(String email) {
        String regx = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
}
