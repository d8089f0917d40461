/*
 * Base activity for the app's screens. It wraps most layouts in a toolbar and handles the home
 * button, returning a per-screen result code for some screens. Its request methods run HTTP calls
 * on background threads and deliver each response string to the caller's Handler as a Message
 * whose what is the caller's code. It also drops repeated navigation to the same target within 500
 * ms. The dialog and mContext are set in onCreate, so subclasses must call super.onCreate before
 * using the dialog, request or toast methods.
 */
package cn.elmelin.suncharger.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.utils.HttpClientUtil;
import cn.elmelin.suncharger.utils.ToolBarHelper;
import cn.elmelin.suncharger.utils.Util;
import cn.elmelin.suncharger.widget.ProgressDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pgyersdk.crash.PgyCrashManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BaseActivity extends AppCompatActivity implements Common.OnCustomMessageer{

    /*判断activity相关 */
    private String mActivityJumpTag;
    /**
     * Uptime in milliseconds of the last navigation that checkDoubleClick saw. It is paired with
     * mActivityJumpTag, which holds that navigation's target.
     */
    private long mClickTime;

    private static final String TAG = "BaseActivity";

    /**
     * Created in onCreate. ShowDialog and dismissDialog use it, and every request method dismisses
     * it when the network is unavailable.
     */
    ProgressDialog dialog;
    public Context mContext;
    public Toolbar toolbar;
    public TextView mTitle;

    private ToolBarHelper mToolBarHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the Pgyer crash manager.
        PgyCrashManager.register(this);
        dialog = new ProgressDialog(this);
        mContext = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Layouts in this list are set as they are, with no toolbar. Every other layout is wrapped
        // by ToolBarHelper, which supplies the toolbar and the combined content view.
        switch (layoutResID){
            case R.layout.activity_about_stop:
            case R.layout.camera:
            case R.layout.activity_add_card:
            case R.layout.activity_card:
            case R.layout.consumption:
            case R.layout.activity_member_points:
            case R.layout.activity_my_invoice:
            case R.layout.activity_my_record:
            case R.layout.modifyname:
            case R.layout.modify_cardname:
            case R.layout.modify_pwd:
            case R.layout.setemail:
            case R.layout.user_set:
            case R.layout.activity_station_detail:
            case R.layout.activity_vin_code:
            case R.layout.activity_main:
                super.setContentView(layoutResID);
                break;
                default:
                    mToolBarHelper = new ToolBarHelper(this, layoutResID);
                    toolbar = mToolBarHelper.getToolBar();
                    toolbar.setTitle("");
                    // This passes a View, so it reaches the View overload rather than this int
                    // override and does not recurse.
                    setContentView(mToolBarHelper.getContentView());
                    /*把 toolbar 设置到Activity 中*/
                    setSupportActionBar(toolbar);
                    /*自定义的一些操作*/
                    onCreateCustomToolBar(toolbar);
                    break;

        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // mToolBarHelper is assigned only in the default branch of setContentView, so this relies
        // on a toolbar-wrapped layout having been set first.
        mToolBarHelper.setmTitle(title+"");
    }

    /*自定义的一些操作*/
    public void onCreateCustomToolBar(Toolbar toolbar) {
        // Clears the toolbar's start and end content insets so custom content can reach its edges.
        toolbar.setContentInsetsRelative(0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Screens are matched by getLocalClassName, the class name relative to the app package.
        // ModifyPwdActivity returns 10010 with an empty password. EmailActivity returns 10086 and
        // ModifyNameActivity returns 1001, each echoing the value it was started with, so the
        // caller can tell the screens apart by result code.
        if (item.getItemId() == android.R.id.home) {
            Log.d(TAG, getLocalClassName());
            if(getLocalClassName().equals("activity.ModifyPwdActivity")) {
                Intent intent = new Intent();
                intent.putExtra("password", "");
                setResult(10010, intent);
                finish();
            }else if(getLocalClassName().equals("activity.EmailActivity")) {
                Intent intent = new Intent();
                intent.putExtra("email", getIntent().getStringExtra("email"));
                setResult(10086, intent);
                finish();
            }else if(getLocalClassName().equals("activity.ModifyNameActivity")) {
                Intent intent = new Intent();
                intent.putExtra("name", getIntent().getStringExtra("name"));
                setResult(1001, intent);
                finish();
            }
            else if(getLocalClassName().equals("activity.RecordActivity")) {
                // The balance string is divided by 100 before it is passed on. For example, "1250"
                // becomes "12.5". Empty values are skipped, because parseFloat would throw on
                // them.
                if(!TextUtils.isEmpty(Util.configBean.getBalance())) {
                    Common.SetIndividualerMoneyer(Float.parseFloat(Util.configBean.getBalance()) / 100 + "");
                }
                finish();
            }else{
                finish();
            }
            // Returning true marks the item as consumed, so the superclass never sees the home
            // press.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    public void ShowDialog(String message) {

        // mContext is this activity. Showing a dialog on a finishing activity's window can fail,
        // so the dialog is skipped in that case.
        if(!((Activity)mContext).isFinishing()){
            dialog.setMessage(message);
            dialog.show();
        }
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    //发送POST请求
    public void Post(final String url, final List<NameValuePair> paramList, final Handler handler, final int code) {
        if(Util.isNetworkAvailable(mContext)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Whatever sendPost returns, including on failure, is forwarded unchanged. The
                    // handler must cope with it.
                    String sendPost = HttpClientUtil.sendPost(url, paramList, "UTF-8");
                    Message message = Message.obtain();
                    message.obj = sendPost;
                    message.what = code;
                    handler.sendMessage(message);
                }
            }).start();
        }else{
            dismissDialog();
            ToastShow(getResources().getString(R.string.pleaseCheckYourNetwork));
        }
    }


    //上传文件
    public void uploadPost(final String url, final String path, final Handler handler, final int code) {
        if(Util.isNetworkAvailable(mContext)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String sendPost = HttpClientUtil.sendUploadPost(url, path, "UTF-8");
                    Message message = Message.obtain();
                    message.obj = sendPost;
                    message.what = code;
                    handler.sendMessage(message);
                }
            }).start();
        }else{
            dismissDialog();
            ToastShow(getResources().getString(R.string.pleaseCheckYourNetwork));
        }
    }

    /**
     * A POST variant with no parameters, using the same thread and Message pattern.
     */
    public void Post(final String url,  final Handler handler, final int code) {
        if(Util.isNetworkAvailable(mContext)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String sendPost = HttpClientUtil.sendPost(url,  "UTF-8");
                    Message message = Message.obtain();
                    message.obj = sendPost;
                    message.what = code;
                    handler.sendMessage(message);
                }
            }).start();
        }else{
            dismissDialog();
            ToastShow(getResources().getString(R.string.pleaseCheckYourNetwork));
        }
    }

    /**
     * Sends a GET, delivering the response string the same way the Post methods do.
     */
    public void Get(final String url, final Handler handler, final int code) {
        if(Util.isNetworkAvailable(mContext)){
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String get = HttpClientUtil.sendGet(url,  "UTF-8");
                    Message message = Message.obtain();
                    message.obj = get;
                    message.what = code;
                    handler.sendMessage(message);
                }
            }).start();
        }else{
            dismissDialog();
            ToastShow(getResources().getString(R.string.pleaseCheckYourNetwork));
        }
    }

    public void ToastShow(String str) {
        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
    }


    /**
     * Requests an access token. The response string arrives at the handler with what set to Code
     * and is meant to be passed to ObtainSpTokenStatus.
     */
    public void ObtainSpAccessToken(final Handler handler, final int Code){
        if(Util.isNetworkAvailable(mContext)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("apiKey","YOUR_API_KEY") );
                    String sendPost = HttpClientUtil.sendPost(Util.URL.API_ACCESSTOKEN, params, "UTF-8");
                    Message message = Message.obtain();
                    message.what = Code;
                    message.obj = sendPost;
                    handler.sendMessage(message);
                }
            }).start();

        }else{
            // As with the other request methods, the progress dialog closes when offline.
            dismissDialog();
            ToastShow(getResources().getString(R.string.pleaseCheckYourNetwork));
        }
    }

    /**
     * Parses a token response. On success it stores "Basic " plus the token in Util.spAccessToken
     * and returns 1. Otherwise it returns 0, and it also shows a toast when errorCode is 1400.
     */
    public int ObtainSpTokenStatus(String sendPost){
        JSONObject json = JSON.parseObject(sendPost);
        if(json.getBooleanValue("success")) {
            //获取accessToken
            Util.spAccessToken = "Basic " + json.getString("accessToken");
            return 1;
        } else if(json.getIntValue("errorCode")==1400) {
            ToastShow(getResources().getString(R.string.tokenNotExist));
        }
        return 0;
    }

    @Override
    public void getCustomMessage(int messageCode) {
        switch (messageCode){
            case 44://统一提示信息
                Log.i(TAG, "getCustomMessage -> 44");
                // The dialog appears only while Util.showCancelMsg is set. Its single button has a
                // null listener, so the button only closes the dialog.
                if(Util.showCancelMsg) {
                    new AlertDialog.Builder(this)
                            .setMessage(getResources().getString(R.string.autoCloseBookOrder))
                            .setTitle(getResources().getString(R.string.tipsTitle))
                            .setNegativeButton(getResources().getString(R.string.getIt), null)
                            .create().show();
                }
                break;
            default:break;
        }
    }

    /**
     * 以下方法用以防止按钮连续点击两次导致打开两次Activity的Bug
     */

    @SuppressLint("RestrictedApi")
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // 通过checkDoubleClick(intent)的返回值决定是否跳转
        // A true result here means the jump should go ahead. Plain startActivity calls also pass
        // through this method in Activity.
        if(checkDoubleClick(intent)){
            // When checkDoubleClick returns false, the request is dropped silently and no result
            // will ever arrive for requestCode.
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /**
     * 检查两次点击所需跳转的Activity是否相同，若不同或时间超过500ms返回true
     * @param intent
     * @return
     */
    protected boolean checkDoubleClick(Intent intent) {
        boolean flag = true;
        String now_activity;
        // The target is the component's class name, or else the action. An intent with neither
        // always passes and leaves the stored record unchanged.
        if(intent.getComponent() != null) {
            now_activity = intent.getComponent().getClassName();
        } else if (intent.getAction() != null) {
            now_activity = intent.getAction();
        } else {
            return flag;
        }
        // Example with the same target at 1000 ms and then 1300 ms: 1000 >= 800, so the second
        // jump is blocked. A third at 1700 ms compares against 1300 because blocked jumps also
        // update the record, and 1300 >= 1200, so it is blocked too. Rapid taps keep extending the
        // window.
        if (now_activity.equals(mActivityJumpTag)
                && mClickTime >= (SystemClock.uptimeMillis() - 500)) {
            flag = false;
        }
        mActivityJumpTag = now_activity;
        mClickTime = SystemClock.uptimeMillis();
        return flag;
    }
}
