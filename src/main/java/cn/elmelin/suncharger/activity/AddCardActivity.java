/*
 * Lets the user add a card by number. A tap on confirm checks the input, posts it with the user's
 * token, and a handler processes the JSON reply. The reminder line under the field serves as both
 * hint and error message: the reminder flag picks its colours, is set before each error, and is
 * cleared by the text watcher on the next edit. On success the activity returns RESULT_OK, raises
 * the cached card count, refreshes the shared config and closes.
 */
package cn.elmelin.suncharger.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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

public class AddCardActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.card_number)
    ClearEditText cardNumber;
    @BindView(R.id.v_line)
    View vLine;
    @BindView(R.id.tv_reminder)
    TextView tvReminder;

    private static final String TAG = "AddCardActivity";

    /**
     * Request code passed to Post and matched against msg.what in the handler. A reply carrying
     * any other code is parsed, but no action is taken on it.
     */
    private final int HANDLE_ACTION_ADD_CARD = 1000;
    /**
     * True while the reminder line shows an error. The text watcher reads it so it resets the line
     * only once.
     */
    private boolean reminder = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        tvTitle.setText("添加卡片");
        tvSubtitle.setText("确认");
        cardNumber.addTextChangedListener(textWatcher);
    }

    @OnClick({R.id.llt_back, R.id.tv_subtitle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llt_back:
                finish();
                break;
            case R.id.tv_subtitle:
                // An empty field is checked first, so the user sees the empty-card message rather
                // than the length message.
                if (cardNumber.getText().toString().equals("")) {
                    reminder = true;
                    reminder(getResources().getString(R.string.CardNumEmpty));
                    return;
                }
                // Length is counted in characters. For example, 7 or 17 characters are rejected,
                // while anything from 8 through 16 passes.
                if (cardNumber.getText().toString().length() < 8 || cardNumber.getText().toString().length() > 16) {
                    reminder = true;
                    reminder("请输入8-16位的卡号");
                    return;
                }

                // The loading dialog opened here is dismissed by the handler when a reply with
                // HANDLE_ACTION_ADD_CARD arrives, or when parsing fails.
                ShowDialog(getResources().getString(R.string.loading));
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("cardNum", cardNumber.getText().toString()));
                // The token is put into the URL by the format string, while the card number goes as
                // a form field.
                Post(String.format(Util.URL.ADD_CARD, Util.configBean.getToken()), params, handler, HANDLE_ACTION_ADD_CARD);

                break;
        }
    }

    /**
     * Handles replies on the thread that created the activity. msg.obj carries the response body
     * as text. The HTTP status is read from the static Util.HTTP_STATUS_CODE, not from the
     * message.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                JSONObject jobj = JSON.parseObject(msg.obj.toString());
                // The success flag is read before msg.what is checked, so a body that is not JSON
                // throws here and ends up in the catch block whatever the request was.
                boolean isSuccess = jobj.getBooleanValue("success");
                if (msg.what == HANDLE_ACTION_ADD_CARD) {
                    if (Util.HTTP_STATUS_CODE == 200) {
                        if (isSuccess) {
                            setResult(RESULT_OK);
                            // The cached count goes up by one only when a config object exists.
                            // Common.setgetConfig runs in either case.
                            if (Util.configBean != null)
                                Util.configBean.setCardCount(Util.configBean.getCardCount() + 1);
                            Common.setgetConfig();
                            finish();
                        } else {
                            int eCode = jobj.getIntValue("errorCode");
                            // Codes 1300 and 1400 show a token message and open the login page.
                            // Codes 1511 and 1451 only explain that the card is already tied. Any
                            // other code shows the generic server message.
                            switch (eCode) {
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
                                case 1511:
                                    reminder = true;
                                    reminder(getResources().getString(R.string.has_tied_card));
                                    break;
                                case 1451:
                                    reminder = true;
                                    reminder(getResources().getString(R.string.has_tied_card_please_enter_again));
                                    break;
                                default:
                                    reminder = true;
                                    reminder(getResources().getString(R.string.serverErrorCommonMsg));
                                    break;
                            }
                        }
                    } else {
                        Log.e(TAG, "handleMessage what->3 : 服务器异常");
                        ToastShow(getResources().getString(R.string.serverError));
                    }
                    dismissDialog();
                }
            } catch (Exception e) {
                dismissDialog();
                // The raw response text is attached to the reported exception, so a bad body can
                // be seen in the crash report.
                PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), e));
                ToastShow(getResources().getString(R.string.serverError));
            }

        }
    };

    /**
     * text实时监听
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the first edit after an error restores the neutral prompt. Later edits skip the
            // update because the flag is already false.
            if (reminder) {
                reminder = false;
                reminder("请输入卡号");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 显示错误提示
     */
    private void reminder(String Msg) {
        // The flag chooses the error colour for both the text and the underline, or else the grey
        // pair. The message text is set the same way in both branches.
        if (reminder) {
            tvReminder.setTextColor(getResources().getColor(R.color.reminder_color));
            vLine.setBackgroundColor(getResources().getColor(R.color.reminder_color));
            tvReminder.setText(Msg);
        } else {
            tvReminder.setTextColor(getResources().getColor(R.color.black_color40));
            vLine.setBackgroundColor(getResources().getColor(R.color.black_color20));
            tvReminder.setText(Msg);
        }
    }
}
