/*
 * Shows a booked charging station's details, counts down the time left on the booking, and lets
 * the user cancel the booking or report arrival. Station data and the booking start time come from
 * Util.synchronizationBean. initData turns the start time plus the retain minutes into an end
 * time, then starts a background thread that ticks once a second and posts each formatted value to
 * handler as message 10001. Network replies also reach handler, keyed by the code given to Post: 1
 * for cancel, 2 for the status sync that follows a cancel, and 3 for arrival. Common's messages
 * arrive in getCustomMessage, and onDestroy stops the countdown thread and any pending sync timer.
 */
package cn.elmelin.suncharger.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.utils.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pgyersdk.crash.PgyCrashManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// 该activity为预约时跳转出的activity
@SuppressLint("NewApi")
public class AboutHomeActivity extends BaseActivity implements View.OnClickListener,
        Common.OnCustomMessageer {
    private static final String TAG = "AboutHomeActivity";
    private TextView retainaddress, retaindesc, retainalias;//地址，描述，别名
    private TextView retaintitle;//充电站名称
    private TextView retaintype;//充电站类型
    private TextView yue_time;//预约剩余时间
    private String addr, title, alias, type, desc;//地址，名称，别名，类型，描述
    private String hoursS, secondsS, minutesS;//时，秒，分
    /**
     * The local sd declared in initData is a separate variable, so this field keeps its default 0
     * and the countdown's minute borrow always restarts seconds at 59.
     */
    private int minutes, seconds, sd, hours;//分，秒，秒修正值，时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abouthome);
        setTitle("预约");// 设置标题栏的标题
        // Registers this screen as the receiver of Common's custom messages, which are delivered
        // to getCustomMessage.
        Common.setMessageer(this);
        initView();
        // Runs after initView because the countdown it starts writes into yue_time, which initView
        // looks up.
        initData();
    }

    /**
     * 初始化控件并显示充电站信息
     */
    @SuppressLint("NewApi")
    public void initView() {
        findViewById(R.id.yd_determine).setOnClickListener(this);
        findViewById(R.id.yd_cancellation).setOnClickListener(this);
        yue_time = findViewById(R.id.yue_time);
        retainaddress = findViewById(R.id.retainaddress);
        retaindesc = findViewById(R.id.retaindesc);
        retaintype = findViewById(R.id.retaintype);
        retaintitle = findViewById(R.id.retaintitle);
        retainalias = findViewById(R.id.retainalias);
        addr = Util.synchronizationBean.getAddr();
        title = Util.synchronizationBean.getStationName();
        alias = Util.synchronizationBean.getAlias();
        type = Util.synchronizationBean.getType();
        desc = Util.synchronizationBean.getDesc();
        // Each field is written only when its value is non-empty, so an empty value leaves the
        // layout's own text in place.
        if (!addr.isEmpty())
            retainaddress.setText(addr);
        if (!desc.isEmpty())
            retaindesc.setText(desc);
        if (!alias.isEmpty())
            retainalias.setText(alias);
        if (!title.isEmpty())
            retaintitle.setText(title);
        if (!type.isEmpty())
            retaintype.setText(Util.initType(type));
        retainaddress.setSelected(true);
        retaindesc.setSelected(true);
    }

    public void initData() {
        // 由预约开始时间和保留时间计算剩余时间
        String stopTime;
        // With no start time, no countdown starts and yue_time keeps its layout text.
        if (!Util.synchronizationBean.getStartTime().isEmpty()) {
            int fenzhong;
            String date, time[];
            int shi, miao;
            date = Util.synchronizationBean.getStartTime().split(" ")[0];
            // The start time must be a date, a space, then hh:mm:ss. Any other shape throws here,
            // out of onCreate.
            time = Util.synchronizationBean.getStartTime().split(" ")[1].split(":");
            shi = Integer.parseInt(time[0]);
            // 预约分钟加上预约保留时间为结束分钟
            fenzhong = Integer.parseInt(time[1]) + Integer.parseInt(Util.synchronizationBean.getRetain());
            miao = Integer.parseInt(time[2]);
            int sd = 1;//循环标记0为停止循环 1为开始循环
            // 循环处理预约持续时间
            while (sd != 0) {
                // 如果结束分钟大于等于60分钟，时加1，分钟减60
                if (fenzhong >= 60) {
                    shi = shi + 1;
                    fenzhong = fenzhong - 60;
                } else {
                    sd = 0;
                }
            }
            // The parts are joined without zero padding, so the example yields "date 11:5:30".
            stopTime = date + " " + shi + ":" + fenzhong + ":" + miao;// 结束时间
            // The returned array is read as hours, minutes and seconds at indexes 0, 1 and 2.
            long[] ds = Util.getDistanceTime(Util.synchronizationBean.getNowTime(), stopTime);// 预约剩余时间
            hours = (int) ds[0];
            minutes = (int) ds[1];
            seconds = (int) ds[2];
            // The countdown runs off the main thread, so every display update goes through
            // handler. onDestroy interrupts it.
            countdownThread = new Thread(runnable);
            countdownThread.start();
        }
    }

    /**
     * Only the runnable sets this to false, once the time reaches zero. Apart from that, only an
     * interruption stops the loop.
     */
    private boolean countingDown = true;// 剩余时间循环 标记 true为开始循环 false 为结束循环
    private Thread countdownThread;// 剩余时间线程
    //剩余时间
    Runnable runnable = new Runnable() {
        public void run() {
            try {
                while (countingDown) {
                    Thread.sleep(1000);
                    // Each tick takes one second, borrowing from minutes and then from hours. For
                    // example, 00:01:00 becomes 00:00:59, and 01:00:00 becomes 00:59:59.
                    if (seconds > 0) {
                        seconds = seconds - 1;
                    } else if (minutes > 0) {
                        minutes = minutes - 1;
                        if (sd < 0) {
                            seconds = sd + 59;
                            sd = 0;
                        } else {
                            seconds = 59 - sd;
                            sd = 0;
                        }
                    } else {
                        // When hours, minutes and seconds are all 0, the loop ends after sending
                        // this last message.
                        if (hours == 0) {
                            countingDown = false;
                        } else {
                            hours = hours - 1;
                            minutes = 59;
                            seconds = 59;
                        }
                    }
                    Message message = Message.obtain();
                    // Pads each part to two digits, so 5 becomes "05". Values of 10 or more are
                    // left as they are.
                    if ((hours + "").length() < 2) {
                        hoursS = "0" + hours;
                    } else {
                        hoursS = hours + "";
                    }
                    if ((seconds + "").length() < 2) {
                        secondsS = "0" + seconds;
                    } else {
                        secondsS = seconds + "";
                    }
                    if ((minutes + "").length() < 2) {
                        minutesS = "0" + minutes;
                    } else {
                        minutesS = minutes + "";
                    }
                    // Sends "0" instead of a time on the final tick, which handler treats as the
                    // booking having run out.
                    if (countingDown) {
                        message.obj = hoursS + ":" + minutesS + ":" + secondsS;
                    } else {
                        message.obj = "0";
                    }
                    // Code 10001 tells handler this is a countdown update rather than a server
                    // reply.
                    message.what = 10001;
                    handler.sendMessage(message);
                }
            } catch (InterruptedException e) {
                // An interruption (the screen destroyed) ends the countdown without sending "0".
                e.printStackTrace();
            }
        }
    };

    private CountDownTimer countDownTimer = null;// 等待，计时器

    /**
     * Built on the main thread without a Looper argument, so messages from the countdown thread
     * are handled on the main thread, where touching views is allowed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                JSONObject json = null;
                boolean success = false;
                // Parsing happens before the switch. A reply that is not JSON, or a null msg.obj,
                // therefore goes to the catch even for case 1, which never reads json.
                if (msg.what != 10001) {// 倒计时消息不是JSON
                    json = JSON.parseObject(msg.obj.toString());//解析服务器请求数据
                    success = json.getBooleanValue("success");//获取success，判断是否成功
                }
                switch (msg.what) {
                    case 10001:
                        // The "0" sentinel shows a toast and closes the screen. Any other value is
                        // a formatted hh:mm:ss string shown as is.
                        if (msg.obj.toString().equals("0")) {
                            ToastShow(getResources().getString(R.string.noResponseAndRetryLater));
                            finish();
                        } else {
                            yue_time.setText(msg.obj.toString());
                        }
                        break;
                    case 3:
                        Log.e("msg", msg.obj.toString());
                        // Case 3 is the reply to Park(). A successful reply opens the arrival screen
                        // with its autoCloseTime; a refusal is shown.
                        if (Util.HTTP_STATUS_CODE < 400 && success) {//没有异常
                            // 跳转到预约到达界面
                            Intent intent = new Intent(AboutHomeActivity.this, AboutArriveActivity.class);
                            //添加传递参数
                            intent.putExtra("addr", Util.synchronizationBean.getAddr());
                            intent.putExtra("stationName", Util.synchronizationBean
                                    .getStationName());
                            intent.putExtra("alias", Util.synchronizationBean.getAlias());
                            intent.putExtra("type", Util.synchronizationBean.getType());
                            intent.putExtra("desc", Util.synchronizationBean.getDesc());
                            intent.putExtra("csno", Util.synchronizationBean.getCsno());
                            // 当前状态
                            intent.putExtra("sta", "1");
                            //预约超时关闭时间 这个参数到达页面要用
                            intent.putExtra("autoCloseTime", json.getString("autoCloseTime"));
                            startActivity(intent);
                        } else {
                            ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
                        }
                        dismissDialog();
                        break;
                    case 1:
                        // Case 1 is the reply to Cancel. On an HTTP status below 400, it waits
                        // Util.COUNTDOWN milliseconds before syncing, and the wait dialog stays up
                        // until the case 2 reply dismisses it.
                        if (Util.HTTP_STATUS_CODE < 400) {//没有异常
                            // 倒计时结束后同步状态
                            countDownTimer = new CountDownTimer(Util.COUNTDOWN, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    //发送同步数据
                                    Post(String.format(Util.URL.USERS_SYNC, Util.configBean.getToken()), null, handler, 2);
                                }
                            }.start();
                        } else {
                            dismissDialog();
                        }
                        break;
                    case 2:
                        // The sync requires status exactly 200, whereas cases 1 and 3 accept
                        // anything below 400.
                        if (Util.HTTP_STATUS_CODE == 200) {//没有异常
                            if (success) {
                                JSONObject info = json.getJSONObject("info");
                                // An info status of 2 or more means the booking is still held. In
                                // that case showCancelMsg is set only for status 5 and the screen
                                // stays open. An empty info object, or a status below 2, sets
                                // showCancelMsg to true and closes the screen.
                                if (info.size() > 0 && info.getIntValue("status") >= 2) {//超时取消预约的判断
                                    Util.showCancelMsg = info
                                            .getIntValue("status") == 5;
                                    ToastShow(getResources().getString(R.string.cancelBookFailure));
                                } else {
                                    Util.showCancelMsg = true;
                                    finish();
                                }
                            } else {
                                ToastShow(AboutHomeActivity.this.getResources().getString(R.string.appointFailure));
                            }
                        } else {
                            Log.e(TAG, "handleMessage: what->2 服务器异常");
                            ToastShow(getResources().getString(R.string.serverError));
                        }
                        dismissDialog();
                        break;
                }
            } catch (Exception e) {
                // Any failure in parsing or in a case lands here: the dialog is dismissed, the
                // exception is reported through PgyCrashManager, and a server-error toast is
                // shown.
                dismissDialog();
                PgyCrashManager.reportCaughtException(mContext, e);
                ToastShow(getResources().getString(R.string.serverError));
            }
        }
    };

    @Override
    public void getCustomMessage(int messageCode) {
        // Every custom message dismisses the wait dialog first, whatever its code.
        dismissDialog();
        switch (messageCode) {
            case 109:
                Common.setOrder(1);//更新状态
                break;
            case 6:
                // Cancels a pending sync timer so that its onFinish does not Post after the screen
                // has finished.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                finish();
                break;
            case 44:
                Log.i(TAG, "getCustomMessage -> 44");
                // The dialog appears only when showCancelMsg is true, a flag that case 2 sets. Its
                // single button closes the screen.
                if (Util.showCancelMsg) {
                    new AlertDialog.Builder(this)
                            .setMessage(getResources().getString(R.string.autoCloseBookOrder))
                            .setTitle(getResources().getString(R.string.tipsTitle))
                            .setNegativeButton(getResources().getString(R.string.getIt), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    return;
                                }

                            }).create().show();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown and a pending sync end with the screen; the interruption sends no "0".
        if (countdownThread != null) {
            // If the thread is between sleeps, the interrupt flag makes its next sleep throw at
            // once, so at most one more update is sent.
            countdownThread.interrupt();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 取消预约
     */
    public void Cancel() {
        // The dialog shown here is dismissed by the case 1 failure path, by case 2 after the sync,
        // or by any custom message.
        ShowDialog(getResources().getString(R.string.waitingForResponse));
        Post(String.format(Util.URL.CHARGERS_APPOINT_CANCEL, Util.configBean.getToken()), handler, 1);
    }

    /**
     * 申请到达
     */
    public void Park() {
        ShowDialog("正在加载中");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", Util.configBean.getToken()));
        // The charger is identified by the booking's csno, with a fixed serviceType of "2".
        params.add(new BasicNameValuePair("chargerId", Util.synchronizationBean.getCsno()));
        params.add(new BasicNameValuePair("serviceType", "2"));
        // The reply comes back to handler as code 3.
        Post(Util.URL.PARK, params, handler, 3);
    }

    //创建该activity的menu,加载R.menu.menu_shar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_shar, menu);
        return true;
    }

    //当选中menu时调用
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();//获取item的ID
        // Taps on the shar item are consumed here without further action.
        if (id == R.id.shar) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Routes the two buttons: cancel leads to handler cases 1 and 2, and arrival leads to case
        // 3.
        switch (v.getId()) {// 点击判断 取消or申请到达
            case R.id.yd_cancellation:// 取消预约
                Cancel();
                break;
            case R.id.yd_determine:// 申请到达，不开始充电
                Park();
                break;
        }
    }
}
