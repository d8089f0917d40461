/*
 * Drives the charging screen, whose buttons start a QR scan, a manual serial-number entry or an
 * appointment view, each first checking the user's session with a sync request. Every network
 * reply arrives on one Handler and is keyed by its message code: 2 decides whether to open the
 * camera or the serial-number panel, 3 stores an existing appointment or opens the appointment
 * screen, and 4 reports the claim or booking result. Camera permission is requested through
 * MPermissions, and its answer comes back through requestCameraSuccess or requestCameraFailed,
 * while scan results return in onActivityResult. Login state is read from the static
 * Util.configBean and Util.token, and the Util.showCancelMsg flag is written as replies are
 * handled.
 */
package cn.elmelin.suncharger.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.activity.AboutAppointmentActivity;
import cn.elmelin.suncharger.activity.AboutStopActivity;
import cn.elmelin.suncharger.activity.CaptureActivity;
import cn.elmelin.suncharger.bean.ConfigBean;
import cn.elmelin.suncharger.bean.SynchronizationBean;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.utils.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pgyersdk.crash.PgyCrashManager;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

public class Charge extends BaseFragment implements View.OnClickListener{

    private static final String TAG = "Charge";

    /**
     * Default panel; it is hidden while the serial-number panel (sn) is shown and restored on
     * cancel or after a successful claim.
     */
    private RelativeLayout rLayoutBookCharger;

    private LinearLayout sn;
    private EditText snSearch;

    /**
     * Must stay 101, because the annotations below use this constant and the permission proxy
     * matches the literal 101 when it dispatches grant and denial.
     */
    private final int MY_PERMISSIONS_CAMERA_REQUEST_CODE = 101;

    /**
     * One callback handles every network reply: msg.obj is parsed as JSON and msg.what chooses the
     * branch, with codes mirroring those passed to Post below (2, 3 and 4); any exception,
     * including a parse failure, lands in the catch block.
     */
    Handler handler =new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // msg.obj is turned into a string before parsing, so a null obj throws and goes to
                // the catch block.
                JSONObject obj = JSON.parseObject(msg.obj.toString());

                // getBooleanValue yields false when the key is missing, so a reply without success
                // follows the error path.
                boolean success = obj.getBooleanValue("success");

                switch (msg.what){
                    // Sync reply before a QR scan or a manual entry; qrcodeOrSN, set by the button
                    // click, picks which flow continues.
                    case 2:
                        //扫码检测

                        if (Util.HTTP_STATUS_CODE==200){
                            if (success){
                                JSONObject info = obj.getJSONObject("info");

                                // An info object whose status is 2 or higher blocks a new claim;
                                // for example, status 3 sets showCancelMsg to false and only shows
                                // the unfinished-order toast, while status 5 sets it to true.
                                if (info.size() > 0 && info.getIntValue("status") >= 2) {//正在使用或者预约

                                    Util.showCancelMsg = info.getIntValue("status") == 5;

                                    ToastShow(getResources().getString(R.string.currentOrderUnfinished));

                                } else {

                                    // 0 means the QR button was pressed, so camera permission is
                                    // requested and its answer reaches requestCameraSuccess or
                                    // requestCameraFailed.
                                    if (qrcodeOrSN == 0) {

                                        Util.showCancelMsg = true;

                                        MPermissions.requestPermissions(Charge.this, MY_PERMISSIONS_CAMERA_REQUEST_CODE, Manifest.permission.CAMERA);

                                    } else if (qrcodeOrSN == 1) {

                                        Util.showCancelMsg = true;

                                        // 1 means manual entry, so the default panel is swapped
                                        // for the serial-number panel.
                                        rLayoutBookCharger.setVisibility(View.GONE);

                                        sn.setVisibility(View.VISIBLE);

                                    }
                                }
                            }
                            else {

                                // getIntValue returns 0 when errorCode is absent, and 0 falls to
                                // the silent default branch.
                                int errorCode = obj.getIntValue("errorCode");


                                switch (errorCode){

                                    // 1400 and 1300 both show a message and call
                                    // Common.setShowLoginPage; any other code is ignored here.
                                    case 1400:

                                        ToastShow(getResources().getString(R.string.cantObtainTokenInfo));

                                        Common.setShowLoginPage();
                                        break;
                                    case 1300:

                                        ToastShow(getResources().getString(R.string.tokenExpires));

                                        Common.setShowLoginPage();
                                        break;

                                    default:


                                        break;
                                }

                            }

                            dismissDialog();
                        }
                        else {
                            ToastShow(getResources().getString(R.string.serverError));
                            Log.e(TAG,"what -> 2 ,HTTP_STATUS_CODE : "+Util.HTTP_STATUS_CODE);
                        }
                        dismissDialog();
                        break;

                    // Sync reply for the appointment button: a non-empty info means an appointment
                    // already exists and is cached in Util.synchronizationBean, otherwise
                    // AboutAppointmentActivity opens.
                    case 3:
                        //同步预约
                        if (Util.HTTP_STATUS_CODE == 200) {

                            if (success) {

                                JSONObject info = obj.getJSONObject("info");

                                if (info.size() > 0) {//表示已经预约了充电桩

                                    Util.showCancelMsg = false;

                                    // Converts info back to a string so fastjson can map it onto
                                    // the SynchronizationBean fields.
                                    Util.synchronizationBean = JSON.parseObject(info.toString(), SynchronizationBean.class);


                                } else {

                                    Util.showCancelMsg = true;

                                    startActivity(new Intent(mContext, AboutAppointmentActivity.class));
                                }
                            } else {
                                int errorCode = obj.getIntValue("errorCode");

                                switch (errorCode) {
                                    case 1400:

                                        ToastShow(getResources().getString(R.string.cantObtainTokenInfo));

                                        Common.setShowLoginPage();
                                        break;
                                    case 1300:

                                        ToastShow(getResources().getString(R.string.tokenExpires));

                                        Common.setShowLoginPage();
                                        break;

                                    default:


                                        break;
                                }
                            }
                        }
                        else {

                            ToastShow(getResources().getString(R.string.serverError));
                        }

                        dismissDialog();
                        break;

                    // Claim or booking reply, posted both by the serial-number OK button and by a
                    // scan result; the dialog is dismissed before any branch, so it closes even
                    // when the status is not 200.
                    case 4:

                        dismissDialog();

                        if (Util.HTTP_STATUS_CODE == 200) {

                            if (success) {
                                // On success the entry panel returns to its default state and the
                                // typed serial is cleared before AboutStopActivity opens.
                                rLayoutBookCharger.setVisibility(View.VISIBLE);

                                sn.setVisibility(View.GONE);
                                snSearch.setText("");

                                Intent intent = new Intent();
                                intent.setClass(getActivity(), AboutStopActivity.class);
                                startActivity(intent);
                            }
                            else {

                                int errorCode = obj.getIntValue("errorCode");

                                // Each known errorCode maps to its own message, and only 1400 and
                                // 1300 also send the user to login; unknown codes show a generic
                                // message with the code appended.
                                switch (errorCode){

                                    case 1400:

                                        ToastShow(getResources().getString(R.string.cantObtainTokenInfo));

                                        Common.setShowLoginPage();
                                        break;
                                    case 1300:

                                        ToastShow(getResources().getString(R.string.tokenExpires));

                                        Common.setShowLoginPage();
                                        break;

                                    case 1422:

                                        ToastShow(getResources().getString(R.string.snIllegal));
                                        break;
                                    case 1403:

                                        ToastShow(getResources().getString(R.string.chargerHasAppointedByOther));
                                        break;
                                    case 1504:
                                        ToastShow(getResources().getString(R.string.prepareCheckFailure));
                                        break;
                                    case 1437:
                                        ToastShow(getResources().getString(R.string.cantAppointOtherServerCharger));
                                        break;
                                    case 1419:
                                        ToastShow(getResources().getString(R.string.noResponseAndRetryLater));
                                        break;
                                    case 1429:
                                        ToastShow(getResources().getString(R.string.multiplePlugNotSupport));
                                        break;
                                    case 1602:
                                        ToastShow(getResources().getString(R.string.fundsAreFrozen));
                                        break;
                                    case 1423:
                                        ToastShow(getResources().getString(R.string.chargerOffline));
                                        break;
                                    case 1427:
                                        ToastShow(getResources().getString(R.string.chargerStatusNotFree));
                                        break;
                                    case 1405:
                                        ToastShow(getResources().getString(R.string.chargerHasAppointedByOther));
                                        break;
                                    case 1425:
                                        ToastShow(getResources().getString(R.string.invalidAPIKey));
                                        break;
                                    case 1409:
                                        //未完成订单
                                        ToastShow(getResources().getString(R.string.currentOrderUnfinished));
                                        break;
                                    case 1430:
                                        ToastShow(getResources().getString(R.string.chargerLockedAndContactManager));
                                        break;
                                    case 1431:
                                        ToastShow(getResources().getString(R.string.elecFeeModelNotFound));
                                        break;
                                    case 1505:
                                        ToastShow(getResources().getString(R.string.OperationTooFrequent));
                                        break;
                                    case 1506:
                                        // extraData is divided by 100 before display, so "1250"
                                        // becomes 12.5; a missing or non-numeric extraData throws
                                        // and is handled by the catch block.
                                        ToastShow(getResources().getString(R.string.balanceNotEnoughToChargePrefix)+Float.parseFloat(obj.getString("extraData"))/100+"，无法进行预约");
                                        break;
                                    case 1507:
                                    // 1507 and 1508 share one message.
                                    case 1508:
                                        ToastShow(getResources().getString(R.string.appointmentNotSupport));
                                        break;

                                    default:
                                        ToastShow(getResources().getString(R.string.serverErrorCommonMsg)+"："+errorCode);
                                        break;
                                }

                            }
                        }
                        else {

                            ToastShow(getResources().getString(R.string.serverError));

                        }
                        break;
                }
            } catch (Exception e) {


                // Reports the raw reply text with the caught exception as its cause, then shows a
                // server error and closes the dialog.
                PgyCrashManager.reportCaughtException(mContext, new Exception("jsonObject->"+msg.obj.toString(), e));
                ToastShow(getResources().getString(R.string.serverError));

                dismissDialog();

            }
        }
    };
    /**
     * 0 selects the QR flow and 1 selects manual serial entry; it must be set before
     * ScanSynchronous, because the what 2 branch reads it only when the reply arrives.
     */
    private int qrcodeOrSN;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the layout is not attached to container here.
        rootView = inflater.inflate(R.layout.fragment_charge, null);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here, after onCreateView has set rootView.
        initView();
    }

    /**
     * Binds the panels and the edit field and sends the five clickable views to onClick; the
     * handler uses rLayoutBookCharger, sn and snSearch, so this must run before any reply arrives.
     */
    public void initView(){

        rLayoutBookCharger = rootView.findViewById(R.id.iv_book_charger);

        sn = rootView.findViewById(R.id.sn);
        rootView.findViewById(R.id.btn_qrcode).setOnClickListener(this);
        rootView.findViewById(R.id.btn_sn).setOnClickListener(this);
        rootView.findViewById(R.id.btn_sn_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.btn_sn_ok).setOnClickListener(this);
        rootView.findViewById(R.id.about_yue).setOnClickListener(this);
        snSearch = rootView.findViewById(R.id.ed_bianhao);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the session from the token in SharedPreferences when the static config is gone;
        // with no stored token configBean stays null, and the scan and serial buttons then ask the
        // user to log in.
        if (Util.configBean == null) {

            String token = Util.getStringValueFromSharedPreferences(mContext, "token");

            if (token != null) {

                ConfigBean configBean = new ConfigBean();
                configBean.setToken(token);
                Util.configBean = configBean;
            }

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){


            // With no config at all the appointment screen opens directly; with a config but an
            // empty token the user is asked to log in; otherwise a sync request (what 3) runs
            // first.
            case R.id.about_yue:

                if (Util.configBean == null) {

                    startActivity(new Intent(mContext, AboutAppointmentActivity.class));
                }
                else {

                    if (!TextUtils.isEmpty(Util.configBean.getToken())){

                        ShowDialog(getResources().getString(R.string.loadingUserInfo));
                        Post(String.format(Util.URL.USERS_SYNC, Util.configBean.getToken()),handler,3);

                    }
                    else {

                        ToastShow(getResources().getString(R.string.pleaseLogin));
                    }
                }
                break;


            case R.id.btn_qrcode:

                qrcodeOrSN = 0;

                ScanSynchronous();

                break;

            case R.id.btn_sn:

                qrcodeOrSN = 1;

                ScanSynchronous();

                break;


            // Cancel restores the default panel, clears the input and hides the keyboard.
            case R.id.btn_sn_cancel:

                rLayoutBookCharger.setVisibility(View.VISIBLE);

                sn.setVisibility(View.GONE);
                snSearch.setText("");

                ((InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(snSearch.getWindowToken(), 0);

                break;

            case R.id.btn_sn_ok:

                // Both the config token and Util.token must be present, because the claim URL is
                // built from Util.token.
                if (Util.configBean == null || TextUtils.isEmpty(Util.configBean.getToken()) || TextUtils.isEmpty(Util.token)) {

                    ToastShow(getResources().getString(R.string.pleaseLogin));
                    return;
                }



                // Validation uses the uppercased text, while the request below uppercases and also
                // trims it, so surrounding spaces reach Util.isSnNo but not the server.
                String sn = snSearch.getText().toString().toUpperCase();

                boolean isSN = Util.isSnNo(sn);

                // An invalid serial only shows a toast, and the panel stays open so the user can
                // correct it.
                if (isSN) {

                    ((InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(snSearch.getWindowToken(), 0);

                    ShowDialog(getResources().getString(R.string.loading));

                    Post(String.format(Util.URL.CLAIM, Util.token,
                            snSearch.getText().toString().toUpperCase().trim()), handler
                            , 4);

                } else {

                    ToastShow(getResources().getString(R.string.snIllegals));


                }

                break;
        }
    }

    /**
     * Shared first step of the QR and manual flows: it requires a token, shows a loading dialog
     * and posts a sync whose what 2 reply decides the next step.
     */
    public void ScanSynchronous(){

        if (Util.configBean == null||TextUtils.isEmpty(Util.configBean.getToken())) {

            ToastShow(getResources().getString(R.string.pleaseLogin));

        }
        else {

            ShowDialog(getResources().getString(R.string.loading));
            Post(String.format(Util.URL.USERS_SYNC, Util.configBean.getToken()),handler,2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // MPermissions dispatches by request code, so for 101 control reaches requestCameraSuccess
        // or requestCameraFailed through the proxy's grant or denied.
        MPermissions.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


    }

    /**
     * Runs once camera permission is granted and opens the scanner, whose result returns to
     * onActivityResult.
     */
    @PermissionGrant(MY_PERMISSIONS_CAMERA_REQUEST_CODE)
    public void requestCameraSuccess()
    {
        // Request code 0 is sent, but onActivityResult ignores the request code and acts on
        // resultCode alone.
        startActivityForResult(new Intent(getActivity(), CaptureActivity.class),0);
    }

    /**
     * 请求Camera权限:失败
     */
    @PermissionDenied(MY_PERMISSIONS_CAMERA_REQUEST_CODE)
    public void requestCameraFailed()
    {
        ToastShow(getResources().getString(R.string.cameraRequestFailure));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is acted on, and the scanned text is read from the "result" extra.
        switch (resultCode){

            case Activity.RESULT_OK:
                Bundle bundle = data.getExtras();

                String qrcodeData = bundle.getString("result");

                if (!TextUtils.isEmpty(qrcodeData)) {


                    // Scans that start with NORMAL_CLAIM_QRCODE_URL_PREFIX carry the serial after
                    // the last slash, so ".../AB12" gives "AB12"; a trailing slash yields an empty
                    // serial, and the result is then dropped silently.
                    if (qrcodeData.startsWith(Util.URL.NORMAL_CLAIM_QRCODE_URL_PREFIX)) {

                        String sn = qrcodeData.substring(qrcodeData.lastIndexOf("/")+1);

                        Log.i(TAG, "onActivityResult: sn -> "+sn);

                        if (TextUtils.isEmpty(sn)){

                            return;
                        }

                        // Posts the claim with Util.token, unlike the sync calls, which use
                        // configBean's token; no loading dialog is shown on this path.
                        Post(String.format(Util.URL.CLAIM, Util.token,
                                sn), handler
                                , 4);

                    } else {

                        // Any other text is reduced to its last slash-separated segment and booked
                        // by QR code; String.split drops trailing empty segments, so "x/y/" gives
                        // "y".
                        String[] split = qrcodeData.split("/");
                        qrcodeData = split[split.length - 1];

                        Post(String.format(Util.URL.BOOK_BY_QRCODE_URL, Util.token, qrcodeData), handler
                                , 4);
                    }


                }
                else {

                    ToastShow(getResources().getString(R.string.unReadableQRCode));
                }
                break;

            case Activity.RESULT_CANCELED:

                break;
        }
    }
}
