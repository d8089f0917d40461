/*
 * Lets the user rename a card and returns the new name to the screen that started this one.
 * Tapping the confirm label checks that the field is not empty, then posts the name and stored
 * token through the base activity's Post with HANDLE_ACTION_MODIFYCARDNAME. The handler expects
 * the reply body in msg.obj and that code in msg.what. On success, the result intent carries the
 * field's text under "name" and the activity finishes. On failure an error is toasted, and the two
 * token error codes also open the login page.
 */
package cn.elmelin.suncharger.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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

public class ModifyCardNameActivity extends BaseActivity {
    private final static String TAG = "ModifyCardNameActivity";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.modify_name)
    ClearEditText name;
    @BindView(R.id.v_line)
    View vLine;
    @BindView(R.id.tv_reminder)
    TextView tvReminder;
    /**
     * Compared with msg.what in the handler; replies carrying another code are parsed and then
     * ignored.
     */
    private final int HANDLE_ACTION_MODIFYCARDNAME = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_cardname);
        ButterKnife.bind(this);
        initView();
    }

    public void initView() {
        tvTitle.setText(getResources().getString(R.string.editCardNameTitle));
        // The subtitle view also serves as the confirm button, routed through onViewClicked.
        tvSubtitle.setText("确认");
    }

    public void editCardName() {
        String cardName = name.getText().toString();
        // Repeats the emptiness check already made by the click handler, so editCardName also
        // refuses an empty name when called directly.
        if (cardName.equals("")) {
            ToastShow(getResources().getString(R.string.CardNameEmpty));
        } else {
            // Closed by the handler once the reply for this request code is processed, or in its
            // catch block.
            ShowDialog(getResources().getString(R.string.loading));
            List<NameValuePair> parmas = new ArrayList<>();
            // The token is sent both as a form field and in the formatted URL.
            parmas.add(new BasicNameValuePair("token", Util.configBean.getToken()));
            parmas.add(new BasicNameValuePair("cardName", cardName));
            Post(String.format(Util.URL.EDIT_CARD_NEME, Util.configBean.getToken()), parmas, handler, HANDLE_ACTION_MODIFYCARDNAME);
        }
    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {

                JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                boolean success = jsonObject.getBooleanValue("success");
                if (msg.what == HANDLE_ACTION_MODIFYCARDNAME) {
                    if (Util.HTTP_STATUS_CODE == 200) {
                        if (success) {
                            Intent intent = new Intent();
                            // The field is read again when the reply arrives, so the caller gets
                            // whatever text the field holds then.
                            intent.putExtra("name", name.getText().toString());
                            // The caller gets RESULT_OK only here; leaving with the back button
                            // finishes with the default result and no intent.
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            int errorCode = jsonObject.getIntValue("errorCode");
                            // Codes 1300 and 1400 show a token message and open the login page;
                            // any other code shows the common server message and leaves the screen
                            // open for another try.
                            switch (errorCode) {
                                case 1300: // token 过期
                                    ToastShow(getResources().getString(R.string.tokenExpires));
                                    Common.setShowLoginPage();
                                    break;
                                case 1400:
                                    ToastShow(getResources().getString(R.string.cantObtainTokenInfo));
                                    Common.setShowLoginPage();
                                    break;
                                default:
                                    ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
                                    break;
                            }
                        }
                    } else {
                        Log.e(TAG, "handleMessage what->3 : 服务器异常");
                        // A status other than 200 skips the body's success flag and shows the
                        // generic server error.
                        ToastShow(getResources().getString(R.string.serverError));
                    }
                    dismissDialog();
                }
            } catch (Exception ex) {
                dismissDialog();
                // The raw body is reported along with the parse or handling exception.
                PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), ex));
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
                if (!TextUtils.isEmpty(name.getText().toString())) {
                    editCardName();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.CardNameEmpty), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
