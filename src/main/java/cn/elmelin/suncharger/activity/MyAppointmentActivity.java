/*
 * Shows the user's current charging-station booking with a countdown, and lets the user navigate
 * to the station, cancel the booking or start charging on the booked plug. On creation it posts
 * the current position to the sync endpoint. The reply reaches handler under a request code, and
 * for a booking with status 5 handler fills the station fields and calls initDate. initDate turns
 * the booking's start time and retain minutes into hours, minutes and seconds left, and startRun's
 * Timer then drives timeHandler once a second to count them down through computeTime. The cancel
 * and charge buttons post to their own endpoints, and handler reads those replies too, turning
 * error codes into toasts.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.utils.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.pgyersdk.crash.PgyCrashManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyAppointmentActivity extends BaseActivity {

    private static final String TAG = "MyAppointmentActivity";
    @BindView(R.id.tv_stationName)
    TextView tvStationName;
    @BindView(R.id.tv_stationLocation)
    TextView tvStationLocation;
    @BindView(R.id.tv_howFar)
    TextView tvHowFar;
    @BindView(R.id.tv_chargerSerialNum)
    TextView tvChargerSerialNum;
    @BindView(R.id.tv_plugNum)
    TextView tvPlugNum;
    @BindView(R.id.tv_timer)
    TextView tvTimer;
    @BindView(R.id.tv_reminder)
    TextView tvReminder;
    @BindView(R.id.tv_cancelAppointment)
    TextView tvCancelAppointment;
    @BindView(R.id.tv_immediatelyCharge)
    TextView tvImmediatelyCharge;
    @BindView(R.id.llt_noAppointment)
    LinearLayout lltNoAppointment;

    /**
     * Request codes given to Post together with handler. The switch on msg.what in handler uses
     * them to decide how each reply is read.
     */
    private final int HANDLE_ACTION_GET_APPOINTMENT_INFO = 1;
    private final int HANDLE_ACTION_IMMEEDIATELY_CHARGE = 2;
    private final int HANDLE_ACTION_CANCEL_APPOINTMENT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_appointment);
        ButterKnife.bind(this);
        // initView only starts the request. The booking views are filled later, when handler gets
        // the reply.
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        setTitle(getResources().getString(R.string.myAppointment));
        // The loading dialog is closed by dismissDialog at the end of the matching handler branch,
        // or in its catch block.
        ShowDialog(getResources().getString(R.string.loading));
        List<NameValuePair> param = new ArrayList<>();
        // Sent as "longitude,latitude". The lonLat read back from the reply is split in the same
        // order in onViewClicked.
        param.add(new BasicNameValuePair("lonLat", Util.currentlongitude + "," + Util.currentlatitude));
        Post(String.format(Util.URL.USERS_SYNC, Util.configBean.getToken()), param, handler, HANDLE_ACTION_GET_APPOINTMENT_INFO);
    }

    /**
     * Works out how much of the booking is left: retain minutes counted from startTime, minus the
     * time already gone since startTime. For example, retain 15, startTime 10:00:00 and now
     * 10:05:30 give 900000 - 330000 = 570000 ms.
     */
    private void initDate(int retain, String startTime) {
        //计算到结束时间的剩余时间,单位毫秒
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Now is formatted and then parsed back with the same pattern. This drops the
        // milliseconds, so both dates are whole seconds and sub is a whole number of seconds.
        String endTime = sdf2.format(new Date());
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = sdf2.parse(startTime);
            d2 = sdf2.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long retainTemp = retain * 60 * 1000;  //retain单位为分钟
        // A positive sub means time remains. Zero or below means the booking has run out, so only
        // the no-booking panel is shown.
        long sub = retainTemp - (d2.getTime() - d1.getTime());
        if (sub > 0) {
            lltNoAppointment.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(stationName)) {
                tvStationName.setText("" + stationName);
            }
            if (!TextUtils.isEmpty(addr)) {
                tvStationLocation.setText("" + addr);
            }
            if (!TextUtils.isEmpty(csno)) {
                tvChargerSerialNum.setText("电桩号：" + csno);
            }
            tvPlugNum.setText(plugNum + " 枪号");
            tvHowFar.setText(stationDist + "km");
            // Splits sub into hours, minutes and seconds. Hours are not capped at 24, and mDay
            // stays 0. For 570000 ms: mHour 0, mMin 9, mSecond 570 - 0 - 540 = 30. For 3723000 ms:
            // mHour 1, mMin 62 - 60 = 2, mSecond 3723 - 3600 - 120 = 3.
            mHour = sub / (1000 * 60 * 60);
            mMin = (sub / (1000 * 60)) - mHour * 60;
            mSecond = sub / 1000 - mHour * 60 * 60 - mMin * 60;
            startRun();
        } else {
            lltNoAppointment.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Countdown state. initDate writes it and computeTime decrements it on the thread of
     * timeHandler. mDay only changes inside computeTime, when the hours wrap.
     */
    private long mDay = 0, mHour = 0, mMin = 0, mSecond = 0;// 天，小时，分钟，秒

    @SuppressLint("SimpleDateFormat")
    private String twoDigits(long data) {
        String retStr = "";
        if (data >= 10) {
            retStr = data + "";
        } else {
            retStr = "0" + data;
        }
        return retStr;
    }


    /**
     * Null until startRun first runs, which is why finish and onDestroy check it before
     * cancelling.
     */
    private Timer mTimer;

    /**
     * Ticks once a second. The first tick runs at delay 0, so the first value shown is already one
     * second below what initDate computed. mTimer holds only the latest Timer, and that is the one
     * finish() and onDestroy cancel.
     */
    private void startRun() {
        mTimer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own background thread, so it only sends a
                // message. The views are changed in timeHandler, on the thread whose looper that
                // Handler was created with.
                Message message = Message.obtain();
                message.what = 1;
                timeHandler.sendMessage(message);
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The decrement comes before display, so each tick shows the time after one more
                // second has passed.
                computeTime();
                tvTimer.setText(twoDigits(mHour) + ":" + twoDigits(mMin) + ":" + twoDigits(mSecond));
                // Stops once all four values reach zero. For example, from 00:00:01 computeTime
                // gives 0, the text reads 00:00:00, then the timer is cancelled and the no-booking
                // panel appears.
                if (mSecond == 0 && mDay == 0 && mHour == 0 && mMin == 0) {
                    mTimer.cancel();
                    lltNoAppointment.setVisibility(View.VISIBLE);
                }

            }
        }
    };

    /**
     * Takes one second off with borrowing: a second below 0 becomes 59 and borrows a minute, a
     * minute below 0 becomes 59 and borrows an hour. So 01:00:00 becomes 00:59:59. When everything
     * is already 0, the borrowing chain ends with mDay below 0, all four values are reset to 0,
     * and the countdown stays at zero.
     */
    private void computeTime() {
        mSecond--;
        if (mSecond < 0) {
            mMin--;
            mSecond = 59;
            if (mMin < 0) {
                mMin = 59;
                mHour--;
                if (mHour < 0) {
                    mHour = 23;
                    mDay--;
                    if (mDay < 0) {
                        // 倒计时结束了
                        mDay = mHour = mMin = mSecond = 0;
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        // Cancels here as well as in onDestroy. Calling Timer.cancel a second time has no effect.
        super.finish();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * A screen destroyed without finish(), as a rotation recreates it, stops its ticks here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Booking details taken from the sync reply. They stay null or 0 until a status-5 reply
     * arrives, which is why onViewClicked checks lonLat and csno for null. lonLat holds
     * "longitude,latitude".
     */
    private String stationName;
    private String addr;
    private String lonLat;
    private String csno;
    private int plugNum;
    private double stationDist;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                // msg.obj is expected to carry the response body as JSON text.
                JSONObject json = JSON.parseObject(msg.obj.toString());
                boolean isSuccess = json.getBooleanValue("success");
                switch (msg.what) {
                    case HANDLE_ACTION_GET_APPOINTMENT_INFO://获取当前预约信息
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (isSuccess) {
                                JSONObject info = json.getJSONObject("info");
                                // An empty info object means there is no booking. No view is
                                // changed then.
                                if (info.size() > 0) {
                                    int status = info.getInteger("status");//用户状态
                                    if (status == 5) {//预约中
                                        stationName = info.getString("stationName");
                                        addr = info.getString("addr");
                                        lonLat = info.getString("lonLat");
                                        csno = info.getString("csno");
                                        // plugNum, stationDist and retain are unboxed into
                                        // primitives. If one of these keys is missing, handling
                                        // ends in the catch block.
                                        plugNum = info.getInteger("plugNum");
                                        stationDist = info.getDouble("stationDist");
                                        int retain = info.getInteger("retain");
                                        String startTime = info.getString("startTime");
                                        initDate(retain, startTime);
                                    }
                                }

                            } else {
                                // Codes 1300 and 1400 both send the user to the login page. Any
                                // other code gets the generic server message.
                                int errorCode = json.getIntValue("errorCode");
                                if (errorCode == 1300) {
                                    ToastShow(getResources().getString(R.string.tokenExpires));
                                    Common.setShowLoginPage();
                                } else if (errorCode == 1400) {
                                    ToastShow(getResources().getString(R.string.cantObtainTokenInfo));
                                    Common.setShowLoginPage();
                                } else {
                                    ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
                                }
                            }
                        } else {
                            Log.e(TAG, "handleMessage what->3 : 服务器异常");
                            ToastShow(getResources().getString(R.string.serverError));
                        }
                        dismissDialog();
                        break;
                    case HANDLE_ACTION_IMMEEDIATELY_CHARGE://立即充电
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (isSuccess) {
                                // On success the order state is set to 4, the stop screen is
                                // opened, and this screen switches to its no-booking panel.
                                Common.setOrder(4);
                                startActivity(new Intent(MyAppointmentActivity.this, AboutStopActivity.class));
                                lltNoAppointment.setVisibility(View.VISIBLE);

                            } else {
                                int errorCode = json.getIntValue("errorCode");
                                switch (errorCode) {
                                    case 1504:
                                        ToastShow(getResources().getString(R.string.prepareCheckFailure));
                                        break;
                                    case 1505:
                                        ToastShow(getResources().getString(R.string.OperationTooFrequent));
                                        break;
                                    case 1506:
                                        // extraData is read as a float and divided by 100 before
                                        // display. For example, "1250" is shown as 12.5.
                                        ToastShow(getResources().getString(R.string.balanceNotEnoughToChargePrefix) + (Float.parseFloat(json.getString("extraData")) / 100) + "，无法进行预约");
                                        break;
                                    case 1507:
                                    // 1507 and 1508 share one message.
                                    case 1508:
                                        ToastShow(getResources().getString(R.string.appointmentNotSupport));
                                        break;
                                    case 1429:
                                        ToastShow(getResources().getString(R.string.multiplePlugNotSupport));
                                        break;
                                    case 1430:
                                        ToastShow(getResources().getString(R.string.chargerLockedAndContactManager));
                                        break;
                                    case 1431:
                                        ToastShow(getResources().getString(R.string.elecFeeModelNotFound));
                                        break;
                                    case 1425:
                                        ToastShow(getResources().getString(R.string.invalidAPIKey));
                                        break;
                                    case 1403:
                                        ToastShow(getResources().getString(R.string.chargerHasAppointedByOther));
                                        break;
                                    case 1408:
                                        ToastShow("充电桩未插枪，请插枪");
                                        break;
                                    // As in the booking-info case, token errors here also send the
                                    // user to the login page.
                                    case 1400://token not allowed empty
                                        ToastShow(getResources().getString(R.string.cantObtainTokenInfo));
                                        Common.setShowLoginPage();
                                        break;
                                    case 1419:
                                        ToastShow(getResources().getString(R.string.noResponseAndRetryLater));
                                        break;
                                    case 1434:
                                        ToastShow("电桩繁忙");
                                        break;
                                    case 1427: //charger status not free
                                        ToastShow(getResources().getString(R.string.chargerStatusNotFree));
                                        break;
                                    case 1300://token expired
                                        ToastShow(getResources().getString(R.string.tokenExpires));
                                        Common.setShowLoginPage();
                                        break;
                                    case 1423:
                                        ToastShow(getResources().getString(R.string.chargerOffline));
                                        break;
                                    case 1409:
                                        ToastShow(getResources().getString(R.string.currentOrderUnfinished));
                                        break;
                                    case 1437:
                                        ToastShow(getResources().getString(R.string.cantAppointOtherServerCharger));
                                        break;
                                    case 1602:
                                        ToastShow(getResources().getString(R.string.fundsAreFrozen));
                                        break;

                                    case 1452:
                                        ToastShow("当前充电枪已被他人使用，请使用其它电桩");
                                        break;
                                    case 1405:
                                        ToastShow("当前桩不满足充电要求");
                                        break;

                                    default:
                                        ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
                                }
                            }
                        } else {
                            ToastShow(getResources().getString(R.string.serverError));
                        }
                        dismissDialog();
                        break;
                    case HANDLE_ACTION_CANCEL_APPOINTMENT://取消预约
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (isSuccess) {
                                // A successful cancel shows the no-booking panel over the booking
                                // details.
                                lltNoAppointment.setVisibility(View.VISIBLE);
                            } else {
                                int errorCode = json.getIntValue("errorCode");
                                switch (errorCode) {
                                    case 1300://token expired
                                        ToastShow(getResources().getString(R.string.tokenExpires));
                                        Common.setShowLoginPage();
                                        break;
                                    case 1400://token not allowed empty
                                        ToastShow(getResources().getString(R.string.cantObtainTokenInfo));
                                        Common.setShowLoginPage();
                                        break;
                                    case 1420:
                                        ToastShow(getResources().getString(R.string.cancelBookFailure));
                                        break;
                                    case 1419:
                                        ToastShow(getResources().getString(R.string.cancelBookTimeout));
                                        break;
                                    default:
                                        ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
                                }
                            }
                        } else {
                            ToastShow(getResources().getString(R.string.serverError));
                        }
                        dismissDialog();
                        break;
                }

            } catch (final Exception ex) {
                // Any parse or handling error closes the dialog and reports the raw reply text,
                // with its cause, to the crash manager before showing a generic toast.
                dismissDialog();
                PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), ex));
                ToastShow(getResources().getString(R.string.serverError));
            }
        }
    };


    /**
     * One handler for three views. The generated binding class wires their clicks here.
     */
    @OnClick({R.id.rlt_navigation, R.id.tv_cancelAppointment, R.id.tv_immediatelyCharge})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlt_navigation://导航
                // Before a booking has loaded there is no station to go to.
                if (lonLat == null) break;
                if (Util.isNetworkAvailable(mContext)) {
                    // lonLat is split into longitude, then latitude. NaviLatLng takes latitude
                    // first, so the indexes are swapped. For example, "120.1,30.2" gives an end
                    // point of (30.2, 120.1).
                    String[] str = lonLat.split(",");
                    NaviLatLng startLatLng = new NaviLatLng(Util.currentlatitude, Util.currentlongitude);
                    NaviLatLng endLatLng = new NaviLatLng(Double.parseDouble(str[1]), Double.parseDouble(str[0]));
                    List<NaviLatLng> startList = new ArrayList<NaviLatLng>();
                    List<NaviLatLng> endList = new ArrayList<NaviLatLng>();
                    startList.add(startLatLng);
                    endList.add(endLatLng);
                    // Asks for a driving route from the current position to the station, with no
                    // waypoints.
                    AMapNavi.getInstance(mContext).calculateDriveRoute(startList, endList, null, 0);//计算驾车导航起点终点
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.pleaseCheckYourNetwork), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_cancelAppointment://取消预约
                ShowDialog(getResources().getString(R.string.waitingForResponse));
                // Cancel sends no parameters. The reply reaches handler under the cancel code.
                Post(String.format(Util.URL.CHARGERS_APPOINT_CANCEL, Util.configBean.getToken()), handler, HANDLE_ACTION_CANCEL_APPOINTMENT);
                break;
            case R.id.tv_immediatelyCharge://立即充电
                // Charger number and plug number are joined as text. For example, csno "A12" with
                // plugNum 1 gives "A121". Before a booking has loaded it is empty and nothing is sent.
                String chargerSerialNum = csno == null ? "" : csno + plugNum;
                if (!TextUtils.isEmpty(chargerSerialNum)) {
                    ShowDialog(getResources().getString(R.string.loading));
                    List<NameValuePair> reqParams = new ArrayList<>();
                    reqParams.add(new BasicNameValuePair("chargerSerialNum", chargerSerialNum));
                    // The reply reaches handler under the immediate-charge code.
                    Post(String.format(Util.URL.START, Util.token), reqParams, handler, HANDLE_ACTION_IMMEEDIATELY_CHARGE);
                }

                break;
        }
    }
}
