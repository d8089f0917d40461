/*
 * Shows the live state of a charging session on one charger and carries it through stopping and
 * settlement. onCreate reads the charger serial from the intent and runs a first sync. After that,
 * a six-second countdown timer repeats the sync; it is created in onResume and cancelled in
 * onStop. Each sync reply reaches the handler, which stores the parsed SynchronizationBean in the
 * shared Util field and redraws the stop button, the state-of-charge background and the figures.
 * When the server reports no open order, settlement is posted. The loading and orderSettlement
 * flags stop the wait dialog and the settlement request from repeating, and a settlement reply
 * handled without exception closes the activity.
 */
package cn.elmelin.suncharger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.bean.ConfigBean;
import cn.elmelin.suncharger.bean.SynchronizationBean;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.utils.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pgyersdk.crash.PgyCrashManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registers itself with Common in onCreate, so that getCustomMessage receives codes pushed from
 * outside the sync loop.
 */
public class AboutStopActivity extends BaseActivity implements Common.OnCustomMessageer {

    private static final String TAG = "AboutStopActivity";

    /**
     * These three values are passed to Get or Post as the action, and the handler switches on
     * msg.what with the same constants to tell the replies apart.
     */
    private final int HANDLER_ACTION_SYNC_USER_INFO = 1;        //同步
    private final int HANDLER_ACTION_STOP_CHARGING = 2;         //停止充电
    private final int HANDLER_ACTION_EXPENSES_CLEARING = 3;     //订单结算

    /**
     * The timer is null whenever no timer is running, because cancelAllTimer sets it back to null.
     * onResume relies on that null check to know it must build a new one.
     */
    private CountDownTimer syncChargerStatusTimer = null;//同步充电状态定时器


    /**
     * chargerSerialNum：充电桩序列号
     */
    private String chargerSerialNum = "";//充电桩序列号

    /**
     * loading：是否正在请求服务器处理订单
     */
    private boolean loading = false;//是否正在请求服务器处理订单

    /**
     * orderSettlement:是否结算过该订单
     */
    private boolean orderSettlement = false;//是否结算过该订单

    /**
     * currentNonZero:电流是否不为0过
     */
    private boolean currentNonZero = false;//电流是否不为0过

    @BindView(R.id.tv_chargeEnergy)
    TextView tvChargeEnergy;
    @BindView(R.id.tv_chargeEnergy2)
    TextView tvChargeEnergy2;
    @BindView(R.id.tv_chargeHour)
    TextView tvChargeHour;
    @BindView(R.id.tv_chargeMinute)
    TextView tvChargeMinute;
    @BindView(R.id.tv_elecFeeFormula)
    TextView tvElecFeeFormula;
    @BindView(R.id.tv_totalCost)
    TextView tvTotalCost;
    @BindView(R.id.tv_stopCharge)
    TextView tvStopCharge;
    @BindView(R.id.llt_chargeBg)
    LinearLayout lltChargeBg;
    @BindView(R.id.chargeHour)
    TextView chargeHour;
    @BindView(R.id.tv_charging)
    TextView tvCharging;
    @BindView(R.id.llt_chargeEnergy)
    LinearLayout lltChargeEnergy;
    @BindView(R.id.tv_percent)
    TextView tvPercent;
    @BindView(R.id.tv_soc)
    TextView tvSoc;
    @BindView(R.id.tv_current)
    TextView tvCurrent;
    @BindView(R.id.tv_voltage)
    TextView tvVoltage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //传递过来的参数
        chargerSerialNum = getIntent().getStringExtra("index");
        // An intent without the "index" extra leaves the serial as an empty string rather than
        // null, so it is still safe to pass to String.format in sync and to BasicNameValuePair in
        // stopCharge.
        if (chargerSerialNum == null) {
            chargerSerialNum = "";
        }
        setContentView(R.layout.activity_about_stop);
        ButterKnife.bind(this);
        // Registration happens before initData, so custom messages that arrive during the first
        // sync are already routed to this activity.
        Common.setMessageer(AboutStopActivity.this);
        // Recreated after the process was killed, the shared config is gone: the saved login is
        // restored (as MainActivity does) before the first sync reads its token.
        if (Util.configBean == null) {
            Util.loadLoginInfo(this);
        }

        initData();
    }

    /**
     * @category 创建新的同步定时器
     */
    private void createNewSyncTimer() {
        // The six-second countdown does nothing on its ticks. Each time it finishes it posts a
        // sync and starts itself again, so while the activity is visible the server is polled
        // about every six seconds. The first poll after onResume comes six seconds late; the sync
        // in initData covers the gap when the activity is first created.
        syncChargerStatusTimer = new CountDownTimer(6000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                sync(HANDLER_ACTION_SYNC_USER_INFO);
                // Restarting the same instance inside onFinish turns the one-shot CountDownTimer
                // into a repeating poll. cancelAllTimer breaks the loop.
                syncChargerStatusTimer.start();
            }
        }.start();
    }

    /**
     * @category 初始化数据
     */
    public void initData() {
        // The shared flag is cleared on entry, so other screens that read Util.orderListShowed see
        // it as false once this screen has opened.
        if (Util.orderListShowed) {
            Util.orderListShowed = false;
        }
        // The dialog opened here is closed by the handler when the first sync reply arrives,
        // unless loading has been set by then.
        ShowDialog(getResources().getString(R.string.loading));
        sync(HANDLER_ACTION_SYNC_USER_INFO);
    }

    /**
     * @category 同步
     */
    private void sync(int action) {
        // The token is read from the shared Util.configBean at call time, so a token restored in
        // onCreate or onResume is picked up by the next poll.
        String syncUrl = String.format(Util.URL.SYNC_CHARGE_INFO, Util.configBean.getToken(), chargerSerialNum);
        Get(syncUrl, handler, action);
    }

    /**
     * @category 停止充电
     */
    public void stopCharge() {
        // The dialog stays open until the stop reply reaches the handler, which dismisses it only
        // while loading is false.
        ShowDialog(getResources().getString(R.string.waitingForResponse));
        List<NameValuePair> pamsVals = new ArrayList<NameValuePair>();
        pamsVals.add(new BasicNameValuePair("chargerSerialNum", chargerSerialNum));

        String stopUrl = String.format(Util.URL.STOP, Util.configBean.getToken());
        Post(stopUrl, pamsVals, handler, HANDLER_ACTION_STOP_CHARGING);
    }

    /**
     * @category 预约充电非空闲状态同步
     */
    public void ReservationSynchronization() {
        int order ;
        // The server's order status text is turned into a small code here. For example, "CHARGE"
        // becomes 2, which enables the stop button. Any status not listed becomes -1, which leaves
        // the button as it was.
        switch (Util.synchronizationBean.getOrderStatus()){
            case "PARK":
                order = 1;
                break;
            case "WAITING":
                order = 0;
                break;
            case "CHARGE":
                order = 2;
                break;
            case "FINISH":
                order = 3;
                break;
            default:
                order = -1;
        }

        switch (order) {
            case 0:            //等待被插枪
                Util.showCancelMsg = true;
                tvStopCharge.setText(getResources().getString(R.string.autoBeginningAfterTheChargingUser));
                tvStopCharge.setEnabled(false);
                break;
            case 1:            //已插枪
                Util.showCancelMsg = false;
                if (Util.synchronizationBean.isFinish()) {
                    tvStopCharge.setText(getResources().getString(R.string.unPlug4ChargeOver));
                    tvStopCharge.setEnabled(false);
                    // Once the session reports finish while the state is PARK, loading is set to
                    // true and stays true. The dialog then gets a single 15-second auto-close, and
                    // later sync replies no longer dismiss it.
                    if (!loading) {
                        loading = true;
                        disposeOrder(loading);
                    }
                }
                break;
            case 2:            //充电中
                Util.showCancelMsg = false;
                tvStopCharge.setText(getResources().getString(R.string.clickStopCharging));
                tvStopCharge.setEnabled(true);
                break;
            case 3:            //拔枪
                Util.showCancelMsg = false;
                tvStopCharge.setText(getResources().getString(R.string.unPlug4ChargeOver));
                tvStopCharge.setEnabled(false);
                break;
        }
        //充电电量  chargeEnergy
        String chargeEnergy = Util.synchronizationBean.getChargeEnergy();
        //充电电流  current
        String current = Util.synchronizationBean.getCurrent();
        //充电电压 voltage
        String voltage = Util.synchronizationBean.getVoltage();
        //单次充电时间  chargeSeconds
        String chargeSeconds = Util.synchronizationBean.getChargeSeconds();
        //本次充电花费  totalCost
        String totalCost = Util.synchronizationBean.getTotalCost();

        String currentTye=Util.synchronizationBean.getCurrentTye();
        //已充电百分比
        int soc=Util.synchronizationBean.getSoc();
        double electricityBill =Util.synchronizationBean.getElecFeeFormula();
        // Only DC sessions show a state-of-charge percentage. Every other current type shows the
        // fixed "charging" label over the half-full background, because soc is not used for them.
        if (currentTye.equals("DC")){
            // A current reported as "0" or "0.0" is treated as zero. Other spellings, such as
            // "0.00", fall through to the non-zero branch.
            if (current.equals("0")||current.equals("0.0")){
                //启动中
                if (!currentNonZero) {
                    lltChargeEnergy.setVisibility(View.GONE);
                    tvSoc.setVisibility(View.GONE);
                    tvCharging.setVisibility(View.VISIBLE);
                    tvCharging.setText("启动中");
                    //已充电百分比背景
                    lltChargeBg.setBackground(getResources().getDrawable(R.mipmap.charge_bg0));
                }else {
                    lltChargeEnergy.setVisibility(View.VISIBLE);
                    tvSoc.setVisibility(View.VISIBLE);
                    tvPercent.setVisibility(View.VISIBLE);
                    tvCharging.setVisibility(View.GONE);
                    //已充电百分比
                    tvChargeEnergy.setText(""+soc);
                    //已充电百分比背景
                    chargingProportion(soc);
                }
            }else {
                // This flag is set once and never cleared in this activity, so for the rest of the
                // screen's life every zero reading is shown as a paused charge.
                currentNonZero = true;
                lltChargeEnergy.setVisibility(View.VISIBLE);
                tvSoc.setVisibility(View.VISIBLE);
                tvPercent.setVisibility(View.VISIBLE);
                tvCharging.setVisibility(View.GONE);
                //已充电百分比
                tvChargeEnergy.setText(""+soc);
                //已充电百分比背景
                chargingProportion(soc);
            }
        }else{
            // Hiding the percentage block and showing the label mirrors the DC "starting" branch.
            // The difference is that it always uses charge_bg50 whatever the soc is.
            lltChargeEnergy.setVisibility(View.GONE);
            tvSoc.setVisibility(View.GONE);
            tvCharging.setVisibility(View.VISIBLE);
            tvCharging.setText("充电中");
            lltChargeBg.setBackground(getResources().getDrawable(R.mipmap.charge_bg50));
        }
        //充电电量
        if (!TextUtils.isEmpty(chargeEnergy))
            tvChargeEnergy2.setText(getString(R.string.energy_per,chargeEnergy));
        //电流
        if (!TextUtils.isEmpty(current))
            tvCurrent.setText(getString(R.string.current_per,current));
        //电压
        if (!TextUtils.isEmpty(voltage))
            tvVoltage.setText(getString(R.string.voltage_per,voltage));
        //单次充电时间
        if (!TextUtils.isEmpty(chargeSeconds))
            tvChargeMinute.setText(""+chargeSeconds);

        //本次费用
        if (!TextUtils.isEmpty(totalCost))
            tvTotalCost.setText(totalCost);

        //电费公式
        tvElecFeeFormula.setText(electricityBill+"元");
    }

    /**
     * @category 订单处理(结算)
     */
    private void disposeOrder(boolean loading) {
        //仅显示等待框
        if (loading) {
            // Called with true, this only shows a wait dialog and schedules its dismissal 15
            // seconds later. It sends no request; settlement comes later through the false branch,
            // when a sync finds no order.
            ShowDialog(getResources().getString(R.string.loading));
            //15秒后自动关闭等待框
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    dismissDialog();
                }
            }, 15000);
        } else {//结算订单
            // orderSettlement makes settlement happen once. Repeated polls that find no order, or
            // a 109 custom message after settlement, return here or are skipped, so no second
            // EXPENSES_CLEARING request is sent.
            if (orderSettlement)
                return;
            dismissDialog();
            // Common.setOrder(1) and the flag are set before the request is posted, so anything
            // that checks either one while the reply is pending already sees settlement as
            // started.
            Common.setOrder(1);
            orderSettlement = true;
            // The order id comes from the last SynchronizationBean stored by a sync that still had
            // an order. That bean keeps the id after later polls report orderTotal 0.
            List<NameValuePair> pamsVals = new ArrayList<NameValuePair>();
            pamsVals.add(new BasicNameValuePair("token", Util.configBean.getToken()));
            pamsVals.add(new BasicNameValuePair("orderId", String.valueOf(Util.synchronizationBean.getOrderId())));
            Log.i(TAG, "getOrder is coming: ->" + Util.synchronizationBean.getOrderId());
            Post(Util.URL.EXPENSES_CLEARING, pamsVals, handler, HANDLER_ACTION_EXPENSES_CLEARING);
        }
    }

    /**
     * @category 已充电百分比背景图片
     */
    private void chargingProportion(int soc) {
        // soc is sorted into five-point steps, each with its own background. For example, soc 37
        // meets 35 <= soc < 40 and gets charge_bg35, and soc 4 gets charge_bg0. Only exactly 100
        // gets charge_bg100. A value above 100 matches no branch and keeps the previous
        // background.
        if (soc<5) {//0
            //已充电百分比背景
            lltChargeBg.setBackground(getResources().getDrawable(R.mipmap.charge_bg0));
        }else if (soc >= 5 && soc < 10){//5
            //已充电百分比背景
            lltChargeBg.setBackground(getResources().getDrawable(R.mipmap.charge_bg5));
        }else if (soc >= 10 && soc < 15){//10
            //已充电百分比背景
            lltChargeBg.setBackground(getResources().getDrawable(R.mipmap.charge_bg10));
        }else if (soc >= 15 && soc < 20){//15
            //已充电百分比背景
            lltChargeBg.setBackground(getResources().getDrawable(R.mipmap.charge_bg15));
        }else if (soc >= 20 && soc < 25){//20
            //已充电百分比背景
            lltChargeBg.setBackground(getResources().getDrawable(R.mipmap.charge_bg20));
        }else if (soc >= 25 && soc < 30){//25
            //已充电百分比背景
            lltChargeBg.setBackground(getResources().getDrawable(R.mipmap.charge_bg25));
        }else if (soc >= 30 && soc < 35){//30
            //已充电百分比背景
            lltChargeBg.setBackground(getResources().getDrawable(R.mipmap.charge_bg30));
        }else if (soc >= 35 && soc < 40){//35
            //已充电百分比背景
            lltChargeBg.setBackground(getResources().getDrawable(R.mipmap.charge_bg35));
        }else if (soc >= 40 && soc < 45){//40
            //已充电百分比背景
            lltChargeBg.setBackground(getResources().getDrawable(R.mipmap.charge_bg40));
        }else if (soc >= 45 && soc < 50){//45
            //已充电百分比背景
            lltChargeBg.setBackground(getResources().getDrawable(R.mipmap.charge_bg45));
        }else if (soc >= 50 && soc < 55){//50
            //已充电百分比背景
            lltChargeBg.setBackground(getResources().getDrawable(R.mipmap.charge_bg50));
        }else if (soc >= 55 && soc < 60){//55
            //已充电百分比背景
            lltChargeBg.setBackground(getResources().getDrawable(R.mipmap.charge_bg55));
        }else if (soc >= 60 && soc < 65){//60
            //已充电百分比背景
            lltChargeBg.setBackground(getResources().getDrawable(R.mipmap.charge_bg60));
        }else if (soc >= 65 && soc < 70){//65
            //已充电百分比背景
            lltChargeBg.setBackground(getResources().getDrawable(R.mipmap.charge_bg65));
        }else if (soc >= 70 && soc < 75){//70
            //已充电百分比背景
            lltChargeBg.setBackground(getResources().getDrawable(R.mipmap.charge_bg70));
        }else if (soc >= 75 && soc < 80){//75
            //已充电百分比背景
            lltChargeBg.setBackground(getResources().getDrawable(R.mipmap.charge_bg75));
        }else if (soc >= 80 && soc < 85){//80
            //已充电百分比背景
            lltChargeBg.setBackground(getResources().getDrawable(R.mipmap.charge_bg80));
        }else if (soc >= 85 && soc < 90){//85
            //已充电百分比背景
            lltChargeBg.setBackground(getResources().getDrawable(R.mipmap.charge_bg85));
        }else if (soc >= 90 && soc < 95){//90
            //已充电百分比背景
            lltChargeBg.setBackground(getResources().getDrawable(R.mipmap.charge_bg90));
        }else if (soc >= 95 && soc < 100){//95
            //已充电百分比背景
            lltChargeBg.setBackground(getResources().getDrawable(R.mipmap.charge_bg95));
        }else if (soc == 100){//100
            //已充电百分比背景
            lltChargeBg.setBackground(getResources().getDrawable(R.mipmap.charge_bg100));
        }
    }

    @OnClick({R.id.tv_stopCharge})
    public void onViewClicked() {
        // Util.isFastClick filters rapid repeated taps, so one burst of taps sends a single stop
        // request.
        if (Util.isFastClick())
            return;
        stopCharge();
    }

    /**
     * @category 停止定时器
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here stops polling while the screen is hidden. Because the field is set back
        // to null, onResume builds a fresh timer when the user returns.
        cancelAllTimer();
    }

    /**
     * @category 恢复token并启动同步定时器
     */
    @Override
    protected void onResume() {
        super.onResume();
        // If the shared config is gone by the time the activity resumes, a minimal ConfigBean
        // holding only the saved token is built. This lets the polls and requests still call
        // getToken. If no token was saved, configBean stays null.
        if (Util.configBean == null) {
            String token = Util.getStringValueFromSharedPreferences(this, "token");
            if (token != null) {
                ConfigBean configBean = new ConfigBean();
                configBean.setToken(token);
                Util.configBean = configBean;
            }
        }
        // The null check keeps two timers from polling at once when onResume runs without an
        // onStop before it.
        if (syncChargerStatusTimer == null) {
            createNewSyncTimer();
        }
    }

    /**
     * @category 网络请求回调
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                // Each reply body is parsed as JSON before the switch. A body that is not JSON, or
                // any exception in a branch, lands in the catch below.
                JSONObject recv = JSON.parseObject(msg.obj.toString());
                boolean success = recv.getBooleanValue("success");
                switch (msg.what) {
                    case HANDLER_ACTION_SYNC_USER_INFO://同步
                        // Util.HTTP_STATUS_CODE is a shared static field that is read here rather
                        // than a value carried in the message. So the check reflects whatever
                        // status that field held when this reply was handled.
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) {
                                Integer orderTotal = recv.getInteger("orderTotal");//判断当前是否存在订单
                                // A positive orderTotal means the session still has an order, so
                                // the reply is stored and drawn. Zero means the order has ended on
                                // the server, and the screen moves on to settlement.
                                if(orderTotal > 0){
                                    Util.synchronizationBean = JSON.parseObject(recv.toString(),SynchronizationBean.class);
                                    ReservationSynchronization();
                                }else{
                                    Util.showCancelMsg = true;
                                    disposeOrder(false);
                                }
                            } else{
                                int errorCode = recv.getIntValue("errorCode");
                                switch (errorCode) {
                                    case 1300:    //TOKEN过期
                                        ToastShow(getResources().getString(R.string.tokenExpires));
                                        Common.setShowLoginPage();
                                        break;
                                    case 1400:    //服务器无法获取token信息
                                        ToastShow(getResources().getString(R.string.cantObtainTokenInfo));
                                        Common.setShowLoginPage();
                                        break;
                                    default:
                                        ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
                                        break;
                                }
                            }
                        } else {//服务器错误
                            Log.e(TAG, "handleMessage: what->1"+getResources().getString(R.string.serverError));
                            ToastShow(getResources().getString(R.string.serverError));
                        }
                        // While loading is true, the dialog from disposeOrder(true) is left to its
                        // 15-second timeout instead of being closed by each poll.
                        if (!loading) {
                            dismissDialog();
                        }
                        break;
                    case HANDLER_ACTION_STOP_CHARGING:
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) {
                                // A successful stop only disables the button and shows the unplug
                                // prompt. Settlement still waits for a later poll with no order,
                                // or for custom message 109.
                                tvStopCharge.setText(getResources().getString(R.string.unPlug4ChargeOver));
                                tvStopCharge.setEnabled(false);
                            } else {
                                int errorCode = recv.getIntValue("errorCode");
                                switch (errorCode) {
                                    case 1300:    //TOKEN过期
                                        ToastShow(getResources().getString(R.string.tokenExpires));
                                        Common.setShowLoginPage();
                                        break;
                                    case 1400:    //服务器无法获取token信息
                                        ToastShow(getResources().getString(R.string.cantObtainTokenInfo));
                                        Common.setShowLoginPage();
                                        break;
                                    case 1452:    //当前充电枪已被他人使用，请使用其它电桩
                                        ToastShow("当前充电枪已被他人使用，请使用其它电桩");
                                        break;
                                    case 1423:
                                        ToastShow(getResources().getString(R.string.chargerOffline));
                                        break;
                                    case 1405:    //前置条件不符（用户不存在，未关闭订单）
                                        ToastShow("前置条件不符（用户不存在未关闭订单）");
                                        finish();
                                        break;
                                    case 1505:    //操作过于频繁
                                        ToastShow(getResources().getString(R.string.OperationTooFrequent));
                                        break;
                                    case 1419:    //无响应
                                        ToastShow(getResources().getString(R.string.noResponse));
                                        break;
                                    case 1434:    //电桩繁忙
                                        ToastShow("电桩繁忙");
                                        break;
                                    case 1504://充电准备检查失败
                                        ToastShow(getResources().getString(R.string.prepareCheckFailure));
                                        break;
                                    default:
                                        ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
                                        break;
                                }
                            }
                        } else {//服务器错误
                            ToastShow(getResources().getString(R.string.serverError));
                        }
                        if (!loading) {
                            dismissDialog();
                        }
                        break;
                    case HANDLER_ACTION_EXPENSES_CLEARING:            //订单结算
                        if (Util.HTTP_STATUS_CODE == 200) {
                            // content is read before success is checked. Only a successful reply
                            // whose content has at least one key opens ConsumptionDetailActivity.
                            JSONObject content = recv.getJSONObject("content");
                            if (success) {
                                if (content.size() > 0) {
                                    Intent intent = new Intent(AboutStopActivity.this, ConsumptionDetailActivity.class);
                                    intent.putExtra("stationName", content.getString("stationName"));//电桩名称
                                    intent.putExtra("chargerSerialNum", content.getString("chargerSerialNum"));//电桩序列号
                                    intent.putExtra("uuid", content.getString("uuid"));//用户id
                                    intent.putExtra("chargeEnergy", content.getInteger("chargeEnergy"));//电量
                                    intent.putExtra("startTime", content.getString("startTime"));//充电开始时间
                                    intent.putExtra("endTime", content.getString("endTime"));//充电结束时间
                                    intent.putExtra("allCost", content.getInteger("allCost"));//总费用(元)
                                    intent.putExtra("chargeCost", content.getInteger("chargeCost"));//电费(元)
                                    intent.putExtra("serviceFee", content.getInteger("serviceFee"));//服务费(元)
                                    intent.putExtra("promotionFee", content.getInteger("promotionFee"));//优惠金额(元)
                                    intent.putExtra("finalCost", content.getInteger("finalCost"));//最终费用(元)

                                    // The value read from "plugNum" is passed on under the key
                                    // "pluNum", so the receiving screen must read that exact key.
                                    intent.putExtra("pluNum", content.getLong("plugNum"));
                                    startActivity(intent);
                                } else {//订单失败 提示
                                    ToastShow(getResources().getString(R.string.paidOrderError));
                                }
                            } else {
                                int errorCode = recv.getIntValue("errorCode");
                                switch (errorCode) {
                                    case 1300:    //TOKEN过期
                                        ToastShow(getResources().getString(R.string.tokenExpires));
                                        Common.setShowLoginPage();
                                        break;
                                    case 1400:    //服务器无法获取token信息
                                        ToastShow(getResources().getString(R.string.cantObtainTokenInfo));
                                        Common.setShowLoginPage();
                                        break;
                                    case 1405:    //订单未成功结算
                                        ToastShow("orderId对应的订单未成功结算");
                                        finish();
                                        break;
                                    default:
                                        ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
                                        break;
                                }
                            }
                        } else {//服务器错误
                            ToastShow(getResources().getString(R.string.serverError));
                        }
                        // Every settlement reply that gets this far stops polling and closes the
                        // activity, whether it succeeded, failed or returned a server error. No
                        // later sync can then post settlement again.
                        cancelAllTimer();
                        finish();
                        break;
                }

            }catch (Exception e){
                // The dialog is closed here under the same loading rule as the normal branches, so
                // a bad reply does not leave a stuck dialog outside the PARK-finish case.
                if (!loading) {
                    dismissDialog();
                }
                // The raw reply body is attached to the reported exception, so the crash report
                // shows what failed to parse.
                PgyCrashManager.reportCaughtException(mContext,new Exception("obj->"+msg.obj.toString(),e));
                ToastShow(getResources().getString(R.string.serverError));
            }
        }
    };

    /**
     * @category 自定义消息回调
     */
    @Override
    public void getCustomMessage(int messageCode) {
        Log.i(TAG, "getCustomMessage coming");
        //关闭进度条
        dismissDialog();
        // Codes 4 and 103 put the button in the stopped state, 3 in the charging state. 109
        // requests settlement and 19 shows a failure toast. Other codes only close the dialog.
        switch (messageCode) {
            case 4:
            case 103:
                tvStopCharge.setText(getResources().getString(R.string.unPlug4ChargeOver));
                tvStopCharge.setEnabled(false);
                break;

            case 3:
                tvStopCharge.setText(getResources().getString(R.string.clickStopCharging));
                tvStopCharge.setEnabled(true);
                break;
            case 109:
                //请求结算
                if (Util.synchronizationBean.getOrderTotal() != 0 && !orderSettlement) {
                    dismissDialog();
                    Common.setOrder(1);
                    orderSettlement = true;
                    List<NameValuePair> pamsVals = new ArrayList<NameValuePair>();
                    pamsVals.add(new BasicNameValuePair("token", Util.configBean.getToken()));
                    pamsVals.add(new BasicNameValuePair("orderId", String.valueOf(Util.synchronizationBean.getOrderId())));
                    Log.i(TAG, "getOrder is coming: ->" + Util.synchronizationBean.getOrderId());
                    Post(Util.URL.EXPENSES_CLEARING, pamsVals, handler, HANDLER_ACTION_EXPENSES_CLEARING);
                }
                break;

            case 19:
                ToastShow(getResources().getString(R.string.chargeFailure));
                break;

            default:
                break;
        }
    }

    /**
     * @category 停止定时器
     */
    private void cancelAllTimer() {
        // Calling this twice is harmless: the null check skips the cancel once the timer has
        // already been cleared.
        if (syncChargerStatusTimer != null) {
            syncChargerStatusTimer.cancel();
            syncChargerStatusTimer = null;
        }
    }

}
