/*
 * Lists charging stations either near the user's last known position or from the user's favorites,
 * and waits out a booking countdown before asking the server for the current charging state.
 * Requests run on a plain thread or through the Post helper, and every reply comes back as a
 * Message to one Handler whose what code picks the branch: 1 and 2 fill the list, 3 handles the
 * sync, and 401 and 402 follow a token fetch and retry the matching load. The sortorCollection
 * field is shared by the tab clicks, the pull-to-refresh listener and the favorites reply, and it
 * decides which load a refresh repeats. getAppointment is reached through the callback registered
 * with Common, and the timer it starts is cancelled in onDestroy.
 */
package cn.elmelin.suncharger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.adapter.AppointmentAdapter;
import cn.elmelin.suncharger.bean.PileBean;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.utils.HttpClientUtil;
import cn.elmelin.suncharger.utils.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.pgyersdk.crash.PgyCrashManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 预约界面
 */
public class AboutAppointmentActivity extends BaseActivity implements View.OnClickListener, Common.OnAppointmenter, Common.OnCustomMessageer {

    private static final String TAG = "AboutAppointment";

    /**
     * 电站列表
     */
    private List<PileBean> pileBeanList;
    /**
     * 电站列表
     */
    private ListView about_list;
    /**
     * 切换任务标志：默认为0,最近的充电站;收藏为1
     */
    private int sortorCollection = 0;

    /**
     * The two tab labels swap their sky-blue and white colours so that the highlighted one marks
     * the list now shown.
     */
    private TextView about_txt_collection;
    private TextView about_txt_recently;

    /**
     * Null until the first booking callback; it is kept so that a repeat callback or onDestroy can
     * cancel the running countdown.
     */
    private CountDownTimer countDownTimer = null;

    private SwipeRefreshLayout mSwipeRefresh;

    /**
     * Registering with Common before the first load lets booking and custom-message callbacks
     * reach this screen; the recent-stations list loads at once because sortorCollection starts at
     * 0.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_appointment_acitivy);
        setTitle(getResources().getString(R.string.appointment));
        Common.setOnAppointmenter(this);
        Common.setMessageer(this);
        initView();
        ElectricPileList();
    }

    public void initView() {
        mSwipeRefresh = findViewById(R.id.mSwipeRefresh);
        about_list = findViewById(R.id.about_list);
        about_txt_recently = findViewById(R.id.about_txt_recently);
        about_txt_recently.setOnClickListener(this);
        about_txt_collection = findViewById(R.id.about_txt_collection);
        about_txt_collection.setOnClickListener(this);
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.skyblue));
        // A pull repeats whichever list is active; on the favorites tab a logged-out user
        // (configBean null) only sees a login prompt and no request is sent.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                if (sortorCollection == 1) {
                    if (Util.configBean != null) {
                        ElectricCollection();
                    } else {
                        ToastShow(getResources().getString(R.string.pleaseLogin));
                    }
                } else {
                    ElectricPileList();
                }
            }
        });
    }

    /**
     * 设备列表
     */
    public void ElectricPileList() {
        // An empty access token sends the request through ObtainSpAccessToken with code 401, and
        // the handler retries this method when the reply's token status is 1.
        if (!Util.spAccessToken.equals("")) {
            if (Util.isNetworkAvailable(mContext)) {
                ShowDialog(getResources().getString(R.string.loading));

                //最近请求参数列表
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List params = new ArrayList();
                        // Coordinates are sent as "longitude,latitude", for example 121.47 and
                        // 31.23 give "121.47,31.23".
                        params.add(new BasicNameValuePair("lonLat", Util.currentlongitude + "," + Util.currentlatitude));
                        params.add(new BasicNameValuePair("type", "3"));
                        String result = HttpClientUtil.sendPost(Util.URL.GET_STATIONS_LIST, params, "UTF-8");
                        Message m = Message.obtain();
                        m.what = 1;
                        m.obj = result;
                        handler.sendMessage(m);
                    }
                }).start();
            } else {
                dismissDialog();
                ToastShow(getResources().getString(R.string.pleaseCheckYourNetwork));
            }
        } else {
            ObtainSpAccessToken(handler, 401);
        }
    }

    /**
     * 收藏列表
     */
    public void ElectricCollection() {
        // Same token gate as the station list, retried through code 402; callers must have checked
        // Util.configBean first, because its token is put into the favorites URL.
        if (!Util.spAccessToken.equals("")) {
            if (Util.isNetworkAvailable(mContext)) {
                ShowDialog(getResources().getString(R.string.loading));
                Post(String.format(Util.URL.LIST_FAVORITE, Util.configBean.getToken()), handler, 2);//收藏数据
            } else {
                ToastShow(getResources().getString(R.string.pleaseCheckYourNetwork));
            }
        } else {
            ObtainSpAccessToken(handler, 402);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab reacts only when it is not already active, so repeated taps send no request; a
        // switch stops any running refresh spinner before the new load starts.
        switch (v.getId()) {
            case R.id.about_txt_collection:
                if (sortorCollection == 0) {
                    // Favorites need a logged-in user; without configBean the state stays at 0 and
                    // only a prompt shows.
                    if (Util.configBean != null) {
                        mSwipeRefresh.setRefreshing(false);
                        sortorCollection = 1;
                        about_txt_recently.setBackgroundColor(getResources().getColor(R.color.white));
                        about_txt_recently.setTextColor(getResources().getColor(R.color.skyblue));
                        about_txt_collection.setBackgroundColor(getResources().getColor(R.color.skyblue));
                        about_txt_collection.setTextColor(getResources().getColor(R.color.white));
                        ElectricCollection();
                    } else {
                        ToastShow(getResources().getString(R.string.pleaseLogin));
                    }
                }
                break;
            case R.id.about_txt_recently:
                if (sortorCollection == 1) {
                    mSwipeRefresh.setRefreshing(false);
                    sortorCollection = 0;
                    about_txt_recently.setBackgroundColor(getResources().getColor(R.color.skyblue));
                    about_txt_recently.setTextColor(getResources().getColor(R.color.white));
                    about_txt_collection.setBackgroundColor(getResources().getColor(R.color.white));
                    about_txt_collection.setTextColor(getResources().getColor(R.color.skyblue));
                    ElectricPileList();
                }
                break;
        }
    }

    /**
     * The body is parsed as JSON before the switch, so a reply that is not JSON falls into the
     * catch and is treated as a server error, whatever the code.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            try {
                JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                // The success flag is read once here and used by codes 2 and 3.
                boolean success = jsonObject.getBooleanValue("success");
                switch (msg.what) {
                    case 401://  设备列表
                        mSwipeRefresh.setRefreshing(false);
                        // After a token fetch, a token status of 1 retries the station load; any
                        // other status only closes the loading dialog.
                        if (ObtainSpTokenStatus(msg.obj.toString()) == 1) {
                            ElectricPileList();
                        } else {
                            dismissDialog();
                        }
                        break;
                    case 402://  收藏列表
                        mSwipeRefresh.setRefreshing(false);
                        if (ObtainSpTokenStatus(msg.obj.toString()) == 1) {
                            ElectricCollection();
                        } else {
                            dismissDialog();
                        }
                        break;
                    case 1://  设备列表
                        // The station list accepts any shared status code below 400 and does not
                        // consult success, reading content as a JSON array of PileBean.
                        if (Util.HTTP_STATUS_CODE < 400) {
                            JSONObject jsonList = JSON.parseObject(msg.obj.toString());
                            pileBeanList = JSON.parseArray(jsonList.getString("content"), PileBean.class);
                            //绑定数据
                            if (pileBeanList.size() > 0) {
                                AppointmentAdapter appointmentAdapter = new AppointmentAdapter(AboutAppointmentActivity.this, pileBeanList);
                                about_list.setAdapter(appointmentAdapter);
                            } else {
                                ToastShow(getResources().getString(R.string.noChargerData));
                            }
                        }
                        mSwipeRefresh.setRefreshing(false);
                        dismissDialog();
                        break;
                    case 2://  收藏列表
                        // Favorites are bound only when the status code is exactly 200 and success
                        // is true.
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) {
                                pileBeanList = JSON.parseObject(jsonObject.getString("content"), new TypeReference<List<PileBean>>() {
                                });
                                //绑定数据
                                if (pileBeanList.size() > 0) {
                                    AppointmentAdapter appointmentAdapter = new AppointmentAdapter(AboutAppointmentActivity.this, pileBeanList);
                                    about_list.setAdapter(appointmentAdapter);
                                } else {
                                    // No favorites puts the tabs back to the recent-stations look
                                    // and sortorCollection to 0, but the list is not reloaded
                                    // here, so it keeps its earlier rows until a later load.
                                    sortorCollection = 0;
                                    about_txt_recently.setBackgroundColor(getResources().getColor(R.color.skyblue));
                                    about_txt_recently.setTextColor(getResources().getColor(R.color.white));
                                    about_txt_collection.setBackgroundColor(getResources().getColor(R.color.white));
                                    about_txt_collection.setTextColor(getResources().getColor(R.color.skyblue));
                                    ToastShow(getResources().getString(R.string.noCollectionData));
                                }
                            } else {
                                ToastShow(getResources().getString(R.string.getCollectionInfoError));
                            }
                        } else {
                            Log.e(TAG, "handleMessage what->2 : 服务器异常");
                            ToastShow(getResources().getString(R.string.serverError));
                        }
                        mSwipeRefresh.setRefreshing(false);
                        dismissDialog();
                        break;
                    case 3://  查询充电
                        // The booking sync opens AboutStopActivity when info.status is 2 or more;
                        // for example status 5 sets showCancelMsg to true and status 3 sets it to
                        // false, while a missing info or a lower status sets it to true and
                        // reports failure.
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) {
                                JSONObject jsonInfo = jsonObject.getJSONObject("info");
                                if (jsonInfo != null && jsonInfo.getIntValue("status") >= 2) {
                                    Util.showCancelMsg = jsonInfo.getIntValue("status") == 5;
                                    startActivity(new Intent(mContext, AboutStopActivity.class));
                                    finish();
                                } else {
                                    Util.showCancelMsg = true;
                                    ToastShow(getResources().getString(R.string.appointFailure));
                                }
                            } else {
                                //获取错误码
                                int errorCode = jsonObject.getIntValue("errorCode");
                                // Codes 1300 and 1400 both send the user to the login page through
                                // Common; any other code is appended to the generic error message.
                                switch (errorCode) {
                                    case 1300://  token过期
                                        ToastShow(getResources().getString(R.string.tokenExpires));
                                        Common.setShowLoginPage();
                                        break;
                                    case 1400://  token不存在
                                        ToastShow(getResources().getString(R.string.cantObtainTokenInfo));
                                        Common.setShowLoginPage();
                                        break;
                                    default:
                                        ToastShow(getResources().getString(R.string.serverErrorCommonMsg) + "："+errorCode);
                                        break;
                                }
                            }
                        } else {
                            Log.e(TAG, "handleMessage what->3 : 服务器异常");
                            ToastShow(getResources().getString(R.string.serverError));
                        }
                        mSwipeRefresh.setRefreshing(false);
                        dismissDialog();
                        break;
                }
            } catch (Exception e) {
                // Any parse or view error closes the dialog and reports the raw body, wrapped with
                // the cause, to the crash service.
                dismissDialog();
                PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), e));
                ToastShow(getResources().getString(R.string.serverError));
            }

        }
    };

    /**
     * 预约倒计时，完成后查询当前充电状态
     */
    @Override
    public void getAppointment() {
        //   预约倒计时
        // A second callback restarts the countdown instead of adding another one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts down Util.COUNTDOWN milliseconds with one-second ticks that do nothing; only the
        // finish has an effect.
        countDownTimer = new CountDownTimer(Util.COUNTDOWN, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the sync is posted with code 3; it reads
                // Util.configBean's token, so a logged-in user is required at that moment.
                ShowDialog(getResources().getString(R.string.searchingCurrentStatus));
                Post(String.format(Util.URL.USERS_SYNC, Util.configBean.getToken()), handler, 3);//查询充电
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown ends with the screen, so no sync or dialog follows it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void getCustomMessage(int messageCode) {
        // Only code 109 is handled, forwarding an order value of 1 to Common; every other code is
        // ignored on this screen.
        if (messageCode == 109) {
            Common.setOrder(1);
        }
    }

}
