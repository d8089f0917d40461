/*
 * Collects invoice details for the orders named in the launching intent, checks them and submits
 * them, showing the result as a toast or as red warnings under fields. The intent supplies the
 * order ids and an amount in hundredths, shown in yuan. A popup switches between a company title
 * (name plus tax number) and a personal title, tracked in isCompany. invoiceReq checks the visible
 * fields and then the email, stops at the first bad one, and otherwise posts the form so that
 * handler can parse the reply. Four reminder flags are shared by reminder(), which paints each
 * warning from its flag, and by text watchers that clear a warning once its field is edited.
 */
package cn.elmelin.suncharger.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.utils.SelectInvoiceTitlePopupWindow;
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
import org.apache.http.util.TextUtils;

public class InvoiceActivity extends BaseActivity {

    @BindView(R.id.tv_invoiceTitle)
    TextView tvInvoiceTitle;
    @BindView(R.id.et_companyName)
    EditText etCompanyName;
    @BindView(R.id.llt_companyName)
    RelativeLayout lltCompanyName;
    @BindView(R.id.et_companyTaxNo)
    EditText etCompanyTaxNo;
    @BindView(R.id.llt_companyTaxNo)
    RelativeLayout lltCompanyTaxNo;
    @BindView(R.id.et_personal)
    EditText etPersonal;
    @BindView(R.id.llt_personal)
    RelativeLayout lltPersonal;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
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
    @BindView(R.id.v_line4)
    View vLine4;
    @BindView(R.id.tv_reminder4)
    TextView tvReminder4;

    /**
     * A new instance is created on each tap of the title row, and itemsOnClick dismisses whichever
     * instance is current.
     */
    SelectInvoiceTitlePopupWindow selectInvoiceTitlePopupWindow;
    private String orderIds;
    private String totalAmount;
    /**
     * True selects the company form, false the personal form. It decides which fields invoiceReq
     * checks and sends, and which warning row shows server errors. It starts as company.
     */
    private boolean isCompany = true;
    /**
     * Each flag marks whether its warning row is showing: 1 company name, 2 tax number, 3 personal
     * title, 4 email. reminder() reads the flag, so callers set it before calling.
     */
    private boolean reminder1 = false;
    private boolean reminder2 = false;
    private boolean reminder3 = false;
    private boolean reminder4 = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        setTitle("开发票");
        Intent intent = getIntent();
        // Either extra may be missing. A null totalAmount displays as 0, while a null orderIds is
        // still added as the orderIds parameter.
        totalAmount = intent.getStringExtra("totalAmount");
        orderIds = intent.getStringExtra("orderIds");
        // The amount arrives in hundredths and is shown in yuan, e.g. "1250" displays as the
        // currency sign followed by 12.5.
        tvAmount.setText("\uFFE5" + convertMoney(totalAmount));
        etCompanyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the first edit after a warning repaints the row. Later keystrokes find the
                // flag already false and skip reminder(); the other three watchers work the same
                // way.
                if (reminder1) {
                    reminder1 = false;
                    reminder("reminder1", "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etCompanyTaxNo.addTextChangedListener(new TextWatcher() {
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
        etPersonal.addTextChangedListener(new TextWatcher() {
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
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (reminder4) {
                    reminder4 = false;
                    reminder("reminder4", "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //警告是否显示,设置红色或灰色
    private void reminder(String remindertype, String content) {
        // An unknown type string changes nothing. If the matching flag is true, the message is
        // shown and the underline turns the warning colour. If it is false, the message is hidden,
        // the line goes back to the normal colour, and content is ignored.
        if (remindertype.equals("reminder1")) {
            if (reminder1) {
                tvReminder1.setVisibility(View.VISIBLE);
                vLine1.setBackgroundColor(getResources().getColor(R.color.reminder_color));
                tvReminder1.setText(content);
            } else {
                tvReminder1.setVisibility(View.GONE);
                vLine1.setBackgroundColor(getResources().getColor(R.color.black_color20));
            }
        } else if (remindertype.equals("reminder2")) {
            if (reminder2) {
                tvReminder2.setVisibility(View.VISIBLE);
                vLine2.setBackgroundColor(getResources().getColor(R.color.reminder_color));
                tvReminder2.setText(content);
            } else {
                tvReminder2.setVisibility(View.GONE);
                vLine2.setBackgroundColor(getResources().getColor(R.color.black_color20));
            }
        } else if (remindertype.equals("reminder3")) {
            if (reminder3) {
                tvReminder3.setVisibility(View.VISIBLE);
                vLine3.setBackgroundColor(getResources().getColor(R.color.reminder_color));
                tvReminder3.setText(content);
            } else {
                tvReminder3.setVisibility(View.GONE);
                vLine3.setBackgroundColor(getResources().getColor(R.color.black_color20));
            }
        } else if (remindertype.equals("reminder4")) {
            if (reminder4) {
                tvReminder4.setVisibility(View.VISIBLE);
                vLine4.setBackgroundColor(getResources().getColor(R.color.reminder_color));
                tvReminder4.setText(content);
            } else {
                tvReminder4.setVisibility(View.GONE);
                vLine4.setBackgroundColor(getResources().getColor(R.color.black_color20));
            }
        }
    }

    /**
     * 显示时分转换 单位分转元
     *
     * @param money
     */
    public String convertMoney(String money) {
        if (money == null) {
            return "0";
        } else {
            // Non-numeric text makes Float.parseFloat throw NumberFormatException, which is not
            // caught here.
            Float res = Float.parseFloat(money);
            // Zero and negative amounts both display as "0". A positive amount is divided by 100
            // as a float and printed in Float's string form, e.g. "1250" gives "12.5" and "100"
            // gives "1.0".
            if (res > 0) {
                return res / 100 + "";
            }
            return "0";
        }
    }

    @OnClick({R.id.llt_invoiceTitle, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llt_invoiceTitle:
                //开票类型选择
                selectInvoiceTitlePopupWindow = new SelectInvoiceTitlePopupWindow(InvoiceActivity.this, isCompany, itemsOnClick);
                //设置layout在PopupWindow中显示的位置
                selectInvoiceTitlePopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                selectInvoiceTitlePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // The popup is anchored at the bottom centre of the logsethome view in this
                // activity's layout. Its taps go to itemsOnClick.
                selectInvoiceTitlePopupWindow.showAtLocation((View) findViewById(R.id.logsethome), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_submit:
                //提交开票
                invoiceReq();
                break;
        }
    }

    //开票申请
    public void invoiceReq() {
        // orderIds goes first, then the title fields for the active mode, then email and remark.
        // Fields of the hidden mode are read but never sent.
        List<NameValuePair> parms = new ArrayList<>();
        parms.add(new BasicNameValuePair("orderIds", orderIds));
        String companyName = etCompanyName.getText().toString();
        String companyTaxNo = etCompanyTaxNo.getText().toString();
        String personal = etPersonal.getText().toString();
        String email = etEmail.getText().toString();
        String remark = etRemark.getText().toString();
        // Checks return at the first empty field, before any dialog or request, so each tap shows
        // at most one warning. isEmpty tests only for zero length, so a name made of spaces counts
        // as filled.
        if (isCompany) {
            if (TextUtils.isEmpty(companyName)) {
                reminder1 = true;
                reminder("reminder1", "请输入公司名称");
                return;
            } else if (TextUtils.isEmpty(companyTaxNo)) {
                reminder2 = true;
                reminder("reminder2", "请输入公司税号");
                return;
            } else {
                parms.add(new BasicNameValuePair("companyName", companyName));
                parms.add(new BasicNameValuePair("companyTaxNo", companyTaxNo));
            }
        } else {
            if (TextUtils.isEmpty(personal)) {
                reminder3 = true;
                reminder("reminder3", "请输入个人抬头");
                return;
            } else {
                parms.add(new BasicNameValuePair("personal", personal));
            }
        }
        // Email is checked only after the title fields pass, and it is required in both modes.
        // Remark is never checked and may be sent empty.
        if (!isEmail(etEmail.getText().toString())) {
            reminder4 = true;
            reminder("reminder4", getResources().getString(R.string.pleaseEnterLegalEmail));
            return;
        }
        // The progress dialog opens only after all checks pass. handler closes it on every path of
        // the reply.
        ShowDialog(getResources().getString(R.string.submitting));
        parms.add(new BasicNameValuePair("email", email));
        parms.add(new BasicNameValuePair("remark", remark));
        // The URL template is filled with the current session token.
        String url = String.format(Util.URL.INVOICE_REQ, Util.configBean.getToken());
        // The final 1 is the msg.what value matched by handler's case 1.
        Post(url, parms, handler, 1);
    }

    /**
     * Handles the submit reply on the main thread. A true success flag finishes the activity with
     * RESULT_OK, and a failure maps errorCode to a warning message. Any exception, such as a reply
     * body that is not JSON, is reported along with the raw reply and shown as a generic error.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        // This reads the shared static status of the last HTTP call, not anything
                        // in msg. Any status other than 200 only shows a toast and leaves the
                        // fields as they are.
                        if (Util.HTTP_STATUS_CODE == 200) {
                            JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                            if (jsonObject.getBooleanValue("success")) {
                                setResult(Activity.RESULT_OK);
                                ToastShow("开票成功");
                                finish();
                            } else {
                                int errorcode = jsonObject.getIntValue("errorCode");
                                // Server errors appear under the company-name row in company mode
                                // and under the personal-title row in personal mode, using
                                // isCompany as it stands when the reply arrives. Codes 1300 and
                                // 1400 also call Common.setShowLoginPage; 2201 and every other
                                // code only show a message.
                                if (isCompany) {
                                    switch (errorcode) {
                                        case 1300:
                                            //token过期
                                            reminder1 = true;
                                            reminder("reminder1", getResources().getString(R.string.tokenExpires));
                                            Common.setShowLoginPage();
                                            break;
                                        case 1400:
                                            //无法获取客户信息
                                            reminder1 = true;
                                            reminder("reminder1", getResources().getString(R.string.cantObtainTokenInfo));
                                            Common.setShowLoginPage();
                                            break;
                                        case 2201:
                                            //存在已开票订单
                                            reminder1 = true;
                                            reminder("reminder1", "存在已开票订单，请刷新列表重新选择");
                                            break;
                                        default:
                                            //其他错误
                                            reminder1 = true;
                                            reminder("reminder1", getResources().getString(R.string.serverErrorCommonMsg));
                                            break;
                                    }
                                } else {
                                    switch (errorcode) {
                                        case 1300:
                                            //token过期
                                            reminder3 = true;
                                            reminder("reminder3", getResources().getString(R.string.tokenExpires));
                                            Common.setShowLoginPage();
                                            break;
                                        case 1400:
                                            //无法获取客户信息
                                            reminder3 = true;
                                            reminder("reminder3", getResources().getString(R.string.cantObtainTokenInfo));
                                            Common.setShowLoginPage();
                                            break;
                                        case 2201:
                                            //存在已开票订单
                                            reminder3 = true;
                                            reminder("reminder3", "存在已开票订单，请刷新列表重新选择");
                                            break;
                                        default:
                                            //其他错误
                                            reminder3 = true;
                                            reminder("reminder3", getResources().getString(R.string.serverErrorCommonMsg));
                                            break;
                                    }

                                }
                            }
                        } else {
                            ToastShow(getResources().getString(R.string.serverError));
                        }
                        // This also runs on success, after finish(), so the dialog never outlives
                        // the request.
                        dismissDialog();
                        break;
                }
            } catch (Exception e) {
                // Parsing errors and errors from the branches above arrive here. The raw reply
                // text is attached to the crash report.
                dismissDialog();
                PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), e));
                ToastShow(getResources().getString(R.string.serverError));
            }
        }
    };

    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // The popup is dismissed first, whichever item was tapped.
        public void onClick(View v) {
            selectInvoiceTitlePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.tv_companyTitle:
                    isCompany = true;
                    lltCompanyName.setVisibility(View.VISIBLE);
                    lltCompanyTaxNo.setVisibility(View.VISIBLE);
                    lltPersonal.setVisibility(View.GONE);
                    tvInvoiceTitle.setText("企业抬头");
                    // Both choices clear warnings 1 to 3, including those of the form being
                    // hidden, but leave the email warning as it is.
                    reminder1 = false;
                    reminder("reminder1", "");
                    reminder2 = false;
                    reminder("reminder2", "");
                    reminder3 = false;
                    reminder("reminder3", "");
                    break;
                case R.id.tv_personalTitle:
                    isCompany = false;
                    lltCompanyName.setVisibility(View.GONE);
                    lltCompanyTaxNo.setVisibility(View.GONE);
                    lltPersonal.setVisibility(View.VISIBLE);
                    tvInvoiceTitle.setText("个人/非企业抬头");
                    reminder1 = false;
                    reminder("reminder1", "");
                    reminder2 = false;
                    reminder("reminder2", "");
                    reminder3 = false;
                    reminder("reminder3", "");
                    break;
            }
        }
    };

    /**
     * 判断邮箱是否合法
     */
    public static boolean isEmail(String strEmail) {
        String strPattern = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }
}
