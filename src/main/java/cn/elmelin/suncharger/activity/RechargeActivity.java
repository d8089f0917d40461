/*
 * Lets the user top up a balance by WeChat Pay or Alipay. The amount comes from one of six preset
 * checkboxes or from the text box (at most four characters), and both feed the shared money field,
 * while type records the chosen channel. On recharge, the amount is checked and turned into whole
 * cents, then a background thread posts an order request to the server. For WeChat, the reply's
 * fields fill a PayReq that is sent to the WeChat app; for Alipay, the reply's order string goes
 * to the Alipay SDK and the result is posted to the handler. paymentOrder turns any failed order
 * request into a failure toast through that same handler.
 */
package cn.elmelin.suncharger.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.utils.CommonUtil;
import cn.elmelin.suncharger.utils.HttpClientUtil;
import cn.elmelin.suncharger.utils.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RechargeActivity extends BaseActivity {

    /**
     * Sent unchanged as the client address in both the WeChat and the Alipay order requests.
     */
    private final String SPBILL_CREATE_IP = "203.0.113.76";
    @BindView(R.id.ed_money)
    EditText edMoney;
    @BindView(R.id.iv_clear_search_content)
    ImageView clear_search;
    /**
     * The six preset amount boxes; changeRadios leaves only the tapped one checked.
     */
    @BindViews({R.id.cb_money50, R.id.cb_money100, R.id.cb_money200, R.id.cb_money500, R.id.cb_money1000, R.id.cb_money2000})
    List<CheckBox> radios;
    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.iv_alipay)
    ImageView ivAlipay;
    @BindView(R.id.iv_wechatpay)
    ImageView ivWechatpay;
    /**
     * Created once in onCreate and refilled by genPayReq for each WeChat order.
     */
    PayReq req;
    /**
     * Filled on the order thread in weChatPay and read by genPayReq right after, on the same
     * thread.
     */
    HashMap<String, String> resultunifiedorder;
    /**
     * 1 means WeChat Pay and 0 means Alipay; it starts at 1, so WeChat is used unless the Alipay
     * row is tapped.
     */
    private int type = 1;
    /**
     * The chosen amount as text, taken from the text box or a preset box; empty means nothing is
     * chosen and checkTotalFeeNum refuses it.
     */
    private String money = "";
    private final int HANDLER_ACTION_ALIPAY = 1;

    /**
     * Created on the main thread, so payment results posted from the worker threads are shown
     * there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case HANDLER_ACTION_ALIPAY:
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    String payResultStr = payResult.get("resultStatus");
                    // Only status "9000" counts as success. Any other status shows the failure
                    // toast, as does the empty map from paymentOrder, whose status is null.
                    if (TextUtils.equals(payResultStr, "9000")){
                        ToastShow(getResources().getString(R.string.paymentSuccess));
                    }else {
                        ToastShow(getResources().getString(R.string.paymentFailure));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
        req = new PayReq();
        initView();
    }

    private void initView() {
        setTitle(getResources().getString(R.string.rechargeTitle));
        tv.setFocusableInTouchMode(true);
        edMoney.addTextChangedListener(textWatcher);
        edMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Focusing an empty text box drops any preset choice, so the amount typed next is
                // the one used.
                if (b && TextUtils.isEmpty(edMoney.getText().toString())) {
                    CommonUtil.unCheck(radios);
                    money = "";
                }
            }
        });
    }

    @OnClick({R.id.cb_money50, R.id.cb_money100, R.id.cb_money200, R.id.cb_money500, R.id.cb_money1000, R.id.cb_money2000})
    public void changeRadios(CheckBox checkBox) {
        // Clearing the text first fires the text watcher, which empties money and hides the clear
        // icon. money is then set from CommonUtil.getOne over the boxes, once only the tapped box
        // is left checked.
        edMoney.setText("");
        CommonUtil.unCheck(radios);
        checkBox.setChecked(true);
        money = CommonUtil.getOne(radios);
    }


    /**
     * Returns the amount in cents, or null after a toast when the text is empty, starts with a
     * dot, or has more than two decimals. For a typed "12.5", the dot is at index 2 of four
     * characters, leaving 4 - 2 - 1 = 1 decimal, so the result is 1250.0; "12.345" leaves 3
     * decimals and is refused.
     */
    private Float checkTotalFeeNum(String checkStr){
        Float totalFee;
        if (checkStr.equals("") || checkStr.startsWith(".")){
            ToastShow(getResources().getString(R.string.pleaseEnterLegalAmount));
            return null;
        }
        if (checkStr.contains(".")){
            int mLength = checkStr.length();
            if (mLength == 1){
                ToastShow(getResources().getString(R.string.pleaseEnterLegalAmount));
                return null;
            }
            if (mLength - edMoney.getText().toString().lastIndexOf(".") - 1 > 2){
                ToastShow(getResources().getString(R.string.centIsTheSmallestUnit));
                return null;
            }else{
                totalFee = Float.parseFloat(checkStr) * 100;
            }
        }else {
            totalFee = Float.parseFloat(checkStr) * 100;
        }
        return totalFee;
    }


    //点击事件
    @OnClick({R.id.iv_clear_search_content, R.id.llt_alipay, R.id.llt_wechatpay, R.id.tv_recharge})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //x键清空输入框
            case R.id.iv_clear_search_content:
                edMoney.setText("");
                clear_search.setVisibility(View.INVISIBLE);
                break;
            //支付宝点击事件
            case R.id.llt_alipay:
                // Each row switches the channel and swaps the check images only when the other
                // channel is selected; tapping the current channel does nothing.
                if (type == 1){
                    type = 0;
                    ivAlipay.setBackgroundDrawable(getResources().getDrawable(R.mipmap.check));
                    ivWechatpay.setBackgroundDrawable(getResources().getDrawable(R.drawable.not_check));
                }
                break;
            //微信支付点击事件
            case R.id.llt_wechatpay:
                if (type == 0)
                {
                    type = 1;
                    ivAlipay.setBackgroundDrawable(getResources().getDrawable(R.drawable.not_check));
                    ivWechatpay.setBackgroundDrawable(getResources().getDrawable(R.mipmap.check));
                }
                break;
            //充值按钮点击事件
            case R.id.tv_recharge:
                // The Alipay branch: validate, convert to whole cents, then order.
                if (type == 0){
                    Float totalFee = checkTotalFeeNum(money);
                    if (totalFee == null){
                        return;
                    }
                    // Cutting at the last dot drops the fraction of the cent value, e.g. an amount
                    // of 50 gives 5000.0 and then "5000".
                    String total = totalFee.toString();
                    alipay(total.substring(0, total.lastIndexOf(".")));
                }else if (type == 1){
                    Float totalFee = checkTotalFeeNum(money);
                    if (totalFee == null){
                        return;
                    }
                    String total = totalFee.toString();
                    String totalFinal = total.substring(0, total.lastIndexOf("."));
                    // The installed check runs before any order is requested, so no WeChat order
                    // is created when the app is missing.
                    if(!checkWeixinAppState()){
                        return;
                    }
                    //生成订单
                    weChatPay(totalFinal);
                }
                break;
        }
    }

    //监听输入框的输入变化
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // money follows the typed text, so typing replaces the value of a preset choice.
            money = edMoney.getText().toString();
            if (s.toString().length() > 0) {
                clear_search.setVisibility(View.VISIBLE);
                // Text over four characters is cut to its first four, e.g. "12345" becomes "1234".
                // setText fires this method again, which stores the shortened text in money, and
                // the cursor is then moved to the end.
                if (s.length() > 4) {
                    edMoney.setText(edMoney.getText().toString().substring(0, 4));
                    edMoney.setSelection(edMoney.getText().toString().length());
                }
            } else {
                clear_search.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    //微信支付的相关操作
    public boolean checkWeixinAppState(){
        //检查是否安装微信客户端
        if (!APP.api.isWXAppInstalled()){
            ToastShow(getResources().getString(R.string.weChatAppNotFound));
            return false;
        }
        return true;
    }

    //微信支付
    private void weChatPay(final String totalFee){
        // The dialog is closed in sendPayReq once the request has been handed to WeChat, or by
        // paymentOrder when no order came.
        ShowDialog(getResources().getString(R.string.weChatPaymentOrderGenerating));
        // The order request runs off the main thread; total_fee is the whole-cent string built in
        // onViewClicked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("token",Util.configBean.getToken()));
                params.add(new BasicNameValuePair("body","APP端用户充值"));
                params.add(new BasicNameValuePair("total_fee",totalFee));
                params.add(new BasicNameValuePair("spbill_create_ip",SPBILL_CREATE_IP));
                params.add(new BasicNameValuePair("trade_type", "APP"));
                params.add(new BasicNameValuePair("clientType", "0"));
                String response = HttpClientUtil.sendPost(Util.URL.WX_PAY,params,"UTF-8");
                // A null order means paymentOrder has already closed the dialog and posted the
                // failure, so the thread just ends.
                JSONObject jsonObject = paymentOrder(response);
                if (jsonObject == null) {
                    return;
                }
                // Keys match the names in the reply; genPayReq copies each one into the matching
                // PayReq field.
                resultunifiedorder = new HashMap<>();
                resultunifiedorder.put("appid", jsonObject.getString("appid"));
                resultunifiedorder.put("partnerid", jsonObject.getString("partnerid"));
                resultunifiedorder.put("prepayid", jsonObject.getString("prepayid"));
                resultunifiedorder.put("noncestr", jsonObject.getString("noncestr"));
                resultunifiedorder.put("timestamp", jsonObject.getString("timestamp"));
                resultunifiedorder.put("package", jsonObject.getString("package"));
                resultunifiedorder.put("sign", jsonObject.getString("sign"));
                //生成订单信息
                genPayReq();
            }
        }).start();
    }

    //支付宝
    private void alipay(final String totalFee){
        // Runs on its own thread because the order request and PayTask.payV2 both block until they
        // finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("token",Util.configBean.getToken()));
                params.add(new BasicNameValuePair("subject","充电停车费用充值"));
                params.add(new BasicNameValuePair("body","APP端用户充值"));
                params.add(new BasicNameValuePair("totalFee", totalFee));
                params.add(new BasicNameValuePair("spbillCreateIp",SPBILL_CREATE_IP));
                String response = HttpClientUtil.sendPost(Util.URL.ALI_PAY,params,"UTF-8");
                JSONObject jsonObject = paymentOrder(response);
                if (jsonObject == null) {
                    return;
                }
                String orderInfo = (String) jsonObject.get("orderString");
                PayTask alipay = new PayTask(RechargeActivity.this);
                // payV2 returns a result map whose resultStatus the handler checks.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                dismissDialog();
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = HANDLER_ACTION_ALIPAY;
                msg.obj = result;
                // The result map goes to the main-thread handler, which shows success or failure
                // from its resultStatus.
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * The payment order in the reply, or null when there is none (a failed request, or a reply
     * that is no JSON object): then the dialog closes and the payment is shown as failed.
     */
    private JSONObject paymentOrder(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null && jsonObject.getBooleanValue("success")) {
            return jsonObject;
        }
        dismissDialog();
        // Both payment paths reuse the Alipay message code here; the empty map has no
        // resultStatus, so the handler shows the payment failure toast.
        handler.obtainMessage(HANDLER_ACTION_ALIPAY, new HashMap<String, String>()).sendToTarget();
        return null;
    }

    //生成订单信息
    private void genPayReq() {
        if(!checkWeixinAppState()){
            return;
        }
        // Every field, the signature included, is copied as sent by the server; nothing is
        // computed here.
        req.appId = resultunifiedorder.get("appid");
        req.partnerId = resultunifiedorder.get("partnerid");
        req.prepayId = resultunifiedorder.get("prepayid");
        req.packageValue = resultunifiedorder.get("package");
        req.nonceStr = resultunifiedorder.get("noncestr");
        req.timeStamp = resultunifiedorder.get("timestamp");
        req.sign = resultunifiedorder.get("sign");
        sendPayReq();
    }


    //发送支付请求，产生支付界面
    private void sendPayReq() {
        // sendReq hands the request to the WeChat app; nothing in this class waits for the payment
        // outcome.
        APP.api.sendReq(req);
        dismissDialog();
    }


    //键盘显示的时候点击空白处隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch down outside the focused text box, the keyboard is hidden and the box loses
        // focus before the touch is dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();// 获得当前焦点View
            if (isShouldHideInput(v, ev)) {// 判断当前焦点View是否是EditText，
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    if (edMoney != null) { // 使EditText触发一次失去焦点事件
                        edMoney.clearFocus();
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go straight to the window and fall back to onTouchEvent when no view
        // consumes them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // True only when the focused view is a text box and the touch lies outside its bounds. For
        // example, a box at left 40 and top 300 that is 600 wide and 100 high spans x 40 to 640
        // and y 300 to 400. A tap at (700, 350) has x at or past 640, so the keyboard is hidden,
        // while a tap at (100, 350) keeps it.
        if (v != null && (v instanceof EditText)) {
            edMoney = (EditText) v;
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            //判断点击点是否在EditText的区域内
            return !(event.getX() > left) || event.getX() >= right || event.getY() <= top || event.getY() >= bottom;
        }
        // A focused view that is not a text box, or no focused view at all, never hides the
        // keyboard.
        return false;
    }
}
