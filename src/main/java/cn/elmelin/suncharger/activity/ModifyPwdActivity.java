/*
 * Lets the user change their password through two masked inputs, for the old and the new password,
 * each with an inline reminder underneath. The confirm action validates the input locally, posts
 * both values to the modify-password URL and then handles the JSON reply in handler. Validation
 * and server errors first set reminder1 or reminder2 and then call reminder, which reads that flag
 * to choose between the error look and the normal look. The matching TextWatcher clears the flag
 * and restores the normal look on the next edit. A successful change wipes the login state stored
 * in Util, returns result code 3 and closes the screen.
 */
package cn.elmelin.suncharger.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ModifyPwdActivity extends BaseActivity{

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.original)
    ClearEditText original;
    @BindView(R.id.now)
    ClearEditText now;
    @BindView(R.id.iv_original)
    ImageView ivOriginal;
    @BindView(R.id.iv_now)
    ImageView ivNow;
    @BindView(R.id.v_line1)
    View vLine1;
    @BindView(R.id.tv_reminder1)
    TextView tvReminder1;
    @BindView(R.id.v_line2)
    View vLine2;
    @BindView(R.id.tv_reminder2)
    TextView tvReminder2;

    /**
     * Message code that tags the modify-password reply; handler acts only on this value.
     */
    private final int HANDLE_ACTION_MODIFYPWD = 1001;
    /**
     * Result code passed to setResult after a successful change, so the caller can tell that the
     * password was changed.
     */
    private final int MODIFY_PWD_RESULT = 3;

    /**
     * True while the matching field masks its text; tapping that field's row flips it.
     */
    private boolean originalHide = true;
    private boolean nowHide = true;

    /**
     * True while an error reminder shows under the old-password field (reminder1) or the
     * new-password field (reminder2); reminder reads these flags to choose which look to apply.
     */
    private boolean reminder1 = false;
    private boolean reminder2 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_pwd);
        ButterKnife.bind(this);
        initView();
    }

    private void initView(){
        tvTitle.setText(getResources().getString(R.string.modifyPwdTitle));
        tvSubtitle.setText(getResources().getString(R.string.confirm_btn));

        original.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the first edit after an error resets the reminder; later keystrokes find
                // the flag already false and do nothing.
                if(reminder1) {
                    reminder1 = false;
                    reminder("reminder1", "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        now.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(reminder2) {
                    reminder2 = false;
                    // Unlike the old-password reminder, this one is never hidden: clearing it puts
                    // the rule text back in its normal colours.
                    reminder("reminder2", "请设置6～20位（数字+字母）密码");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * type picks the field, "reminder1" or "reminder2", and any other value changes nothing.
     * Callers must set the matching flag first, because the branch taken depends on it.
     */
    private void reminder(String type, String reminder){
        if(type.equals("reminder1")){
            if(reminder1){
                tvReminder1.setVisibility(View.VISIBLE);
                vLine1.setBackgroundColor(getResources().getColor(R.color.reminder_color));
                tvReminder1.setText(reminder);
            }else{
                // In the cleared state the message argument is ignored, which is why callers pass
                // an empty string here.
                tvReminder1.setVisibility(View.GONE);
                vLine1.setBackgroundColor(getResources().getColor(R.color.black_color20));
            }
        }else if(type.equals("reminder2")){
            if(reminder2){
                tvReminder2.setTextColor(getResources().getColor(R.color.reminder_color));
                vLine2.setBackgroundColor(getResources().getColor(R.color.reminder_color));
                tvReminder2.setText(reminder);
            }else{
                // The text stays visible in the normal grey; only its colour and the divider
                // colour change back.
                tvReminder2.setTextColor(getResources().getColor(R.color.black_color40));
                vLine2.setBackgroundColor(getResources().getColor(R.color.black_color20));
                tvReminder2.setText(reminder);
            }
        }
    }

    @OnClick({R.id.llt_back, R.id.tv_subtitle, R.id.llt_original, R.id.llt_now})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llt_back:
                finish();
                break;
            case R.id.tv_subtitle:
                // Checks run in this order: empty old password, empty new password, old password
                // against the stored one, then the format rule. The first failure shows its
                // reminder and returns without sending anything.
                if(TextUtils.isEmpty(original.getText().toString())){
                    reminder1 = true;
                    reminder("reminder1", "旧密码不能为空");
                    return;
                }
                if(TextUtils.isEmpty(now.getText().toString())){
                    reminder2 = true;
                    reminder("reminder2", "新密码不能为空");
                    return;
                }

                // The old password is compared locally only when Util.loginType is 0; for any
                // other value only the server reply can reject it.
                if(Util.loginType == 0) {
                    if (!original.getText().toString().equals(Util.password)) {
                        reminder1 = true;
                        reminder("reminder1", getResources().getString(R.string.wrongOldPwd));
                        return;
                    }
                }

                if(!rexCheckPassword(now.getText().toString())){
                    reminder2 = true;
                    reminder("reminder2", getResources().getString(R.string.enteredPwd2));
                    return;
                }

                // The keyboard is hidden before the progress dialog appears.
                InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(now.getWindowToken(), 0);

                ShowDialog(getResources().getString(R.string.submitting));
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("oldPassword",original.getText().toString()));
                params.add(new BasicNameValuePair("newPassword",now.getText().toString()));
                // The token from the stored config is formatted into the URL, and handler receives
                // the reply under HANDLE_ACTION_MODIFYPWD.
                Post(String.format(Util.URL.MODIFYPWD, Util.configBean.getToken()), params, handler, HANDLE_ACTION_MODIFYPWD);
                break;
            case R.id.llt_original:
                // Switches between plain and masked text and swaps the icon to match; originalHide
                // tracks which state is showing, and the llt_now case does the same with nowHide.
                if(originalHide) {
                    originalHide = false;
                    original.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivOriginal.setImageDrawable(getResources().getDrawable(R.mipmap.show));
                }else{
                    originalHide = true;
                    original.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivOriginal.setImageDrawable(getResources().getDrawable(R.mipmap.hint));
                }
                break;
            case R.id.llt_now:
                if(nowHide) {
                    nowHide = false;
                    now.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivNow.setImageDrawable(getResources().getDrawable(R.mipmap.show));
                }else{
                    nowHide = true;
                    now.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivNow.setImageDrawable(getResources().getDrawable(R.mipmap.hint));
                }
                break;
        }
    }

    /**
     * Worked cases: "abc123" passes; "abcdef" fails because it is all letters, "123456" because it
     * is all digits, "abc12" because it has only five characters, and "abc_123" because the
     * underscore is outside the allowed class. No upper length limit is applied.
     */
    public static boolean rexCheckPassword(String password) {
        // At least 6 characters, letters and digits only, containing both a letter and a digit
        String REGEX_PASSWORD_RULE = "^(?![A-Za-z]+$)(?![A-Z\\W]+$)(?![a-z\\W]+$)(?![0-9\\W]+$)[A-Za-z0-9]{6,}$";
        return password.matches(REGEX_PASSWORD_RULE);
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so its messages
     * run there and may update views directly.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Every message is parsed as JSON and its success flag is read before msg.what is
            // checked.
            JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
            boolean success=jsonObject.getBooleanValue("success");
            switch (msg.what){
                case HANDLE_ACTION_MODIFYPWD:
                    if(success) {
                        ToastShow(getResources().getString(R.string.modifyPwdSuccess));
                        // Clears the saved login fields and persists the cleared state, so the
                        // user must sign in again with the new password.
                        Util.frgmentIndex = 1;
                        Util.password = "";
                        Util.unionId = "";
                        Util.configBean = null;
                        Util.token = "";
                        Util.loginType = -1;
                        Util.saveLoginInfo(mContext);
                        setResult(MODIFY_PWD_RESULT);
                        finish();
                    }else{
                        // The errorCode chooses the message shown under the old-password field.
                        // Codes 1300 and 1400 also call Common.setShowLoginPage, the other listed
                        // codes only show text, and any unlisted code gets the generic server
                        // message.
                        int errorCode=jsonObject.getIntValue("errorCode");
                        switch (errorCode){
                            case 1300:
                                reminder1 = true;
                                reminder("reminder1", getResources().getString(R.string.tokenExpires));
                                Common.setShowLoginPage();
                                break;
                            case 1411:
                                reminder1 = true;
                                reminder("reminder1", getResources().getString(R.string.wrongOldPwd));
                                break;
                            case 1400:
                                reminder1 = true;
                                reminder("reminder1", getResources().getString(R.string.cantObtainTokenInfo));
                                Common.setShowLoginPage();
                                break;
                            case 1457:
                                reminder1 = true;
                                reminder("reminder1", getResources().getString(R.string.passwordSame));
                                break;
                            default:
                                reminder1 = true;
                                reminder("reminder1", getResources().getString(R.string.serverErrorCommonMsg));
                                break;
                        }
                    }
                    // Reached on both outcomes, so the progress dialog is closed after success and
                    // after failure alike.
                    dismissDialog();
                    break;
            }
        }
    };

}
