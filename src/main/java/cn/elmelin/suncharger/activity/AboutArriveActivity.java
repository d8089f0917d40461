/*
 * Shows the details of a booked charging pile, taken from the launching Intent's extras, and
 * reacts to custom messages pushed through Common. onCreate fills the views from the extras,
 * turning the pile type code into a readable label, and registers the screen as Common's message
 * listener. Message 44 can end the screen after the user acknowledges a dialog, 106 ends it, 107
 * replaces it with AboutStopActivity, and 109 sets the order in Common.
 */
package cn.elmelin.suncharger.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.utils.Util;

public class AboutArriveActivity extends BaseActivity implements View.OnClickListener, Common.OnCustomMessageer {
    private static final String TAG = "AboutArriveActivity";

    /**
     * 剩余锁定时间
     */
    TextView time;
    /**
     * 充电站地址
     */
    TextView addr;
    /**
     * 充电站名称
     */
    TextView stationName;
    /**
     * 充电站别名
     */
    TextView alias;
    /**
     * 充电桩类型
     */
    TextView type;
    /**
     * 充电桩描述
     */
    TextView desc;


    RelativeLayout back;

    Button feedbackButton;

    CountDownTimer countDownTimer;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutarrive);
        setTitle("预约");
        Common.setMessageer(this);
        initView();
        initData();
        // Selecting these two views lets long address and description text scroll, provided the
        // layout gives them a marquee ellipsize.
        addr.setSelected(true);
        desc.setSelected(true);
    }

    public void initView() {
        time = findViewById(R.id.backlock);
        addr = findViewById(R.id.areaddr);
        stationName = findViewById(R.id.arestationName);
        alias = findViewById(R.id.arealias);
        type = findViewById(R.id.aretype);
        desc = findViewById(R.id.aredesc);
        feedbackButton = findViewById(R.id.feedback);
        initOnClick();
    }

    public void initData() {
        addr.setText(getIntent().getStringExtra("addr"));
        stationName.setText(getIntent().getStringExtra("stationName"));
        alias.setText(getIntent().getStringExtra("alias"));
        type.setText(initType(getIntent().getStringExtra("type")));
        desc.setText(getIntent().getStringExtra("desc"));
        // The remaining lock time is the autoCloseTime extra with an "s" suffix, so "120" shows as
        // "120s"; it is not counted down here.
        time.setText(getIntent().getStringExtra("autoCloseTime") +"s");

    }

    public void initOnClick() {
        feedbackButton.setOnClickListener(this);
    }

    /**
     * Unknown codes give an empty string, and the extra must be present, because a switch on a
     * null String throws NullPointerException.
     */
    public String initType(String ty) {
        String op = "";
        switch (ty) {
            case "1":
                op = "标准 AC 单相智能充电桩";
                break;
            case "2":
                op = "标准 AC 三相智能充电桩";
                break;
            case "3":
                op = "标准 DC 智能充电桩";
                break;
            case "11":
                op = "高级 AC 单相智能充电桩(有锁)";
                break;
            case "12":
                op = "高级 AC 三相智能充电桩(有锁)";
                break;
            case "13":
                op = "高级 DC 智能充电桩(有锁)";
                break;
        }
        return op;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedback:
                startActivity(new Intent(this, OpinionAcitvity.class));
                break;
        }
    }

    @Override
    public void getCustomMessage(int messageCode) {
        switch (messageCode) {
            case 44:
                Log.i(TAG, "getCustomMessage -> 44");
                // After a sync in AboutAppointmentActivity with status 2 or more other than 5,
                // showCancelMsg is false and message 44 does nothing here.
                if (Util.showCancelMsg) {
                    new AlertDialog.Builder(AboutArriveActivity.this).setMessage(getResources().getString(R.string.autoCloseBookOrder))
                            .setTitle(getResources().getString(R.string.tipsTitle))
                            .setNegativeButton(getResources().getString(R.string.getIt), new DialogInterface.OnClickListener() {
                                // Acknowledging the dialog closes the screen; the dialog offers no
                                // other button.
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).create().show();
                }
                break;
            case 106:
                finish();
                break;
            case 107:
                // The stop screen is opened and this one finished, so Back does not return to the
                // booking details.
                startActivity(new Intent(this, AboutStopActivity.class));
                finish();
                break;
            case 109:
                Common.setOrder(1);
                break;
        }
    }
}
