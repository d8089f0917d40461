/*
 * Edits the user's nickname. The current profile values arrive in the starting intent, and
 * confirming posts the new nickname together with the unchanged sex, vinCode and email to the
 * profile-update endpoint. Errors appear inline under the field instead of as toasts: the reminder
 * flag selects the highlight colours, and the next keystroke resets the hint to neutral. On
 * success the shared configBean gets the same four values, Common.setgetConfig is called and the
 * activity finishes with RESULT_OK. Only exceptions while handling a reply fall back to a toast.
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

public class ModifyNameActivity extends BaseActivity {
    private final static String TAG = "ModifyNameActivity";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.modify_name)
    ClearEditText modifyName;
    @BindView(R.id.v_line)
    View vLine;
    @BindView(R.id.tv_reminder)
    TextView tvReminder;
    /**
     * Compared with msg.what in the handler; a reply with another code is parsed and then ignored.
     */
    private final int HANDLE_ACTION_MODIFY_USER_INFO = 1000;
    /**
     * These four values come from the intent in initView and are all sent back with the update, so
     * the request carries the full set of profile fields.
     */
    private String nickname; //昵称
    private int sex; // 性别
    private String vinCode; // 车架号
    private String email; // 邮箱
    /**
     * True while an error hint is showing; reminder() reads it to choose colours, and the text
     * watcher clears it on the next edit.
     */
    private boolean reminder = false;  //文字提示


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modifyname);
        ButterKnife.bind(this);
        initView();
    }

    public void initView() {
        tvTitle.setText("修改昵称");
        tvSubtitle.setText("确认");

        // The watcher is added before the nickname is filled in below, so that setText also
        // triggers it; reminder is still false at that point, so the hint stays as it is.
        modifyName.addTextChangedListener(textWatcher);

        Intent intent = getIntent();
        nickname = intent.getStringExtra("nickname");
        // Defaults to 0 when the intent has no sex extra.
        sex = intent.getIntExtra("sex", 0);
        vinCode = intent.getStringExtra("vinCode");
        email = intent.getStringExtra("email");
        if (!TextUtils.isEmpty(nickname)) {
            modifyName.setText(nickname);
        }
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clears the flag before calling reminder(), so the neutral colours and the default
            // hint come back on the first edit after an error.
            if (reminder) {
                reminder = false;
                reminder("请输入昵称");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Only the body's success flag decides the outcome, and getBooleanValue treats a missing flag
     * as false, so such a reply counts as a failure.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                boolean success = jsonObject.getBooleanValue("success");
                if (msg.what == HANDLE_ACTION_MODIFY_USER_INFO) {
                    if (success) {
                        if (Util.configBean != null) {
                            // configBean is updated only when it exists, but the config refresh,
                            // the result and the finish happen either way.
                            Util.configBean.setNickname(modifyName.getText().toString());
                            Util.configBean.setSex(sex);
                            Util.configBean.setVinCode(vinCode);
                            Util.configBean.setEmail(email);
                        }
                        Common.setgetConfig();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        int errorCode = jsonObject.getIntValue("errorCode");
                        switch (errorCode) {
                            case 1300: // token 过期
                                // Each error branch sets the flag before calling reminder(), so
                                // its message appears in the highlight colour.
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
                    // Runs for both success and error replies with this request code; the catch
                    // block closes the dialog for exceptions.
                    dismissDialog();
                }
            } catch (Exception ex) {
                dismissDialog();
                PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), ex));
                Log.e(TAG, "handleMessage 服务器数据返回错误 : " + ex.getMessage());
                ToastShow(getResources().getString(R.string.serverError));
            }
        }
    };

    @OnClick({R.id.llt_back, R.id.tv_subtitle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llt_back:
                finish();
                break;
            case R.id.tv_subtitle:
                // Setting the flag first makes the empty-name message use the highlight colour; no
                // request is sent in this case.
                if (TextUtils.isEmpty(modifyName.getText().toString())) {
                    reminder = true;
                    reminder("昵称不能为空");
                } else {
                    ShowDialog(getResources().getString(R.string.submitting));
                    List<NameValuePair> parmas = new ArrayList<>();
                    parmas.add(new BasicNameValuePair("nickname", modifyName.getText().toString()));
                    // sex is sent as its decimal text; vinCode and email are sent exactly as
                    // received from the intent, which may be null.
                    parmas.add(new BasicNameValuePair("sex", sex + ""));
                    parmas.add(new BasicNameValuePair("vinCode", vinCode));
                    parmas.add(new BasicNameValuePair("email", email));
                    Post(String.format(Util.URL.MODIFY_USER_INFO, Util.configBean.getToken()), parmas, handler, HANDLE_ACTION_MODIFY_USER_INFO);
                }
                break;
        }
    }

    /**
     * Puts str under the field and colours the text and the underline from the flag: the reminder
     * colour for errors, the two greys otherwise.
     */
    private void reminder(String str) {
        if (reminder) {
            tvReminder.setTextColor(getResources().getColor(R.color.reminder_color));
            vLine.setBackgroundColor(getResources().getColor(R.color.reminder_color));
            tvReminder.setText(str);
        } else {
            tvReminder.setTextColor(getResources().getColor(R.color.black_color40));
            vLine.setBackgroundColor(getResources().getColor(R.color.black_color20));
            tvReminder.setText(str);
        }
    }
}
