/*
 * Shows the user's profile page: nickname, VIP grade, balance, card and coupon counts and avatar,
 * plus rows that open other screens. All displayed data comes from the static Util.configBean.
 * onResume seeds it from a saved token when it is absent, and getUserInfo replaces it after a
 * background POST whose reply reaches the main thread through handler. The same handler may then
 * show a refund-result dialog; confirming it calls receivedRefundNotify, whose reply also comes
 * back through handler. Views are bound in initView from onActivityCreated, so updateUserInfo,
 * onResume and the callbacks rely on that having run first.
 */
package cn.elmelin.suncharger.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.activity.CardActivity;
import cn.elmelin.suncharger.activity.ConsumptionActivity;
import cn.elmelin.suncharger.activity.CouponActivity;
import cn.elmelin.suncharger.activity.MainActivity;
import cn.elmelin.suncharger.activity.MemberPointsActivity;
import cn.elmelin.suncharger.activity.MyAppointmentActivity;
import cn.elmelin.suncharger.activity.MyCollectionActivity;
import cn.elmelin.suncharger.activity.MyRecordActivity;
import cn.elmelin.suncharger.activity.SettingActivity;
import cn.elmelin.suncharger.activity.UserSettingAcitivy;
import cn.elmelin.suncharger.bean.ConfigBean;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.utils.BitmapUtils;
import cn.elmelin.suncharger.utils.HttpClientUtil;
import cn.elmelin.suncharger.utils.Util;
import cn.elmelin.suncharger.widget.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pgyersdk.crash.PgyCrashManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人中心
 */
public class User extends BaseFragment implements View.OnClickListener, Common.LogConfiger, Common.OnIndividualerMoneyer {

    /**
     * View references filled in by initView; they stay null until onActivityCreated has run, so
     * nothing may touch them earlier.
     */
    LinearLayout set;//系统设置
    LinearLayout userSet;//用户设置新功能
    LinearLayout balance;//余额
    LinearLayout detailedlist;//明细
    TextView name;//用户名称
    TextView money;//余额
    LinearLayout card;//卡
    LinearLayout coupon;//优惠券
    LinearLayout myCollection;//我的收藏
    LinearLayout myAppointment;//我的预约
    LinearLayout member_points;//会员积分
    ImageView icon;//用户头像
    TextView tv_cardCount;
    TextView tv_userGrade;
    TextView tv_couponCount;

    /**
     * Values for Message.what, so the one shared handler can tell a user-info reply from a
     * refund-acknowledgement reply.
     */
    private final int HANDLE_ACTION_GET_USERINFO = 1;//获取用户信息
    private final int HANDLER_ACTION_RECEIVED_REFUND_NOTIFY = 2;//接收退款通知

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_user, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding happens here rather than in onCreate because getView() only returns a view after
        // onCreateView has returned one.
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment as Common's receiver for the config and balance callbacks.
        // getConfig and GetindividualerMoneyer below are those callbacks.
        Common.setConfiger(this);
        Common.setIndividualerMoneyer(this);
    }

    /**
     * Looks up each row and label in the inflated layout and makes this fragment the click
     * listener for the nine clickable rows, so onClick dispatches on the view id.
     */
    public void initView() {

        set= getView().findViewById(R.id.login_set);
        userSet= getView().findViewById(R.id.login_user_set);
        balance= getView().findViewById(R.id.login_balance);
        card= getView().findViewById(R.id.login_card);
        coupon= getView().findViewById(R.id.login_coupon);
        detailedlist= getView().findViewById(R.id.detailedlist);
        myCollection= getView().findViewById(R.id.my_collection);
        myAppointment= getView().findViewById(R.id.my_appointment);
        member_points= getView().findViewById(R.id.member_points);

        name= getView().findViewById(R.id.mylog_name);
        icon= getView().findViewById(R.id.individual_icon);
        money= getView().findViewById(R.id.jine);
        tv_cardCount= getView().findViewById(R.id.tv_cardCount);
        tv_userGrade= getView().findViewById(R.id.tv_userGrade);
        tv_couponCount= getView().findViewById(R.id.tv_couponCount);
        set.setOnClickListener(this);
        userSet.setOnClickListener(this);
        balance.setOnClickListener(this);
        card.setOnClickListener(this);
        coupon.setOnClickListener(this);
        detailedlist.setOnClickListener(this);
        myCollection.setOnClickListener(this);
        myAppointment.setOnClickListener(this);
        member_points.setOnClickListener(this);
    }

    /**
     * 更新数据
     */
    public void updateUserInfo(){
        // Does nothing while no config bean exists; an empty nickname leaves the current text in
        // place instead of showing a prompt as onResume does.
        if (Util.configBean != null) {
            if (!TextUtils.isEmpty(Util.configBean.getNickname())) {
                name.setText(Util.configBean.getNickname());
            }
            tv_userGrade.setText("VIP."+ Util.configBean.getUserGrade());

            if (!TextUtils.isEmpty(Util.configBean.getBalance())) {
                // The balance string is read as an amount in hundredths, so "1250" becomes 12.5
                // followed by the currency string; a non-numeric value makes parseFloat throw
                // NumberFormatException.
                Float amount = Float.parseFloat(Util.configBean.getBalance()) / 100;
                money.setText(amount + getResources().getString(R.string.RMB));
            }

            if (!TextUtils.isEmpty(String.valueOf(Util.configBean.getCardCount())))
                tv_cardCount.setText(Util.configBean.getCardCount()+"");
            if (!TextUtils.isEmpty(String.valueOf(Util.configBean.getCouponCount())))
                tv_couponCount.setText(Util.configBean.getCouponCount()+"");

            if (!TextUtils.isEmpty(Util.configBean.getAvatarUrl())) {
                // Loaded as a bitmap into a SimpleTarget so the image can be rounded by
                // BitmapUtils.toRoundBitmap before it is set; icon only changes when
                // onResourceReady is called.
                Glide.with(this)
                        .load(Util.configBean.getAvatarUrl())
                        .asBitmap()
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.mipmap.head_portraits)
                        .error(R.mipmap.head_portraits)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                icon.setImageBitmap(BitmapUtils.toRoundBitmap(resource));
                            }
                        });
            } else{
                // Without an avatar URL a default picture is chosen by sex: 1 gives the woman
                // picture, any other value the man picture.
                if(Util.configBean.getSex() == 1)
                    icon.setImageDrawable(getResources().getDrawable(R.mipmap.head_portraits_woman));
                else
                    icon.setImageDrawable(getResources().getDrawable(R.mipmap.head_portraits_man));
            }

        }
    }

    @Override
    public void onClick(View view) {
        // Every case builds an Intent for one screen; only the consumption row checks for a login
        // first.
        switch (view.getId()) {
            case R.id.login_set:

                Intent i = new Intent(getActivity(), SettingActivity.class);
                // Started for a result with request code 200, which onActivityResult checks to
                // trigger a logout.
                startActivityForResult(i,200);

                break;
            case R.id.login_user_set:
                i = new Intent(getActivity(), UserSettingAcitivy.class);
                startActivity(i);
                break;
            case R.id.login_balance:

                i = new Intent(getActivity(), MyRecordActivity.class);
                startActivity(i);

                break;
            case R.id.login_card:

                i = new Intent(getActivity(), CardActivity.class);
                startActivity(i);

                break;
            case R.id.login_coupon:

                i = new Intent(getActivity(), CouponActivity.class);
                startActivity(i);

                break;
            case R.id.detailedlist:    //消费明细
                // Requires both a config bean and a non-empty token; otherwise it shows the
                // please-login message and opens nothing.
                if (Util.configBean == null || TextUtils.isEmpty(Util.configBean.getToken())){
                    ToastShow(getResources().getString(R.string.pleaseLogin));
                }else {
                    i = new Intent(getActivity(), ConsumptionActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.my_collection://我的收藏
                i = new Intent(getActivity(), MyCollectionActivity.class);
                startActivity(i);
                break;
            case R.id.my_appointment://我的预约
                i = new Intent(getActivity(), MyAppointmentActivity.class);
                startActivity(i);
                break;
            case R.id.member_points://会员积分
                i = new Intent(getActivity(), MemberPointsActivity.class);
                startActivity(i);
                break;
        }
    }

    @Override
    public void getConfig() {
        updateUserInfo();
    }

    @Override
    public void GetindividualerMoneyer(String moneyText) {
        // The text is shown as given, without the division by 100 and the currency suffix that
        // updateUserInfo applies.
        money.setText(moneyText);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both caches are emptied on every pause, so the avatar is fetched again the next time it
        // is shown.
        Glide.get(mContext).clearMemory();//清理内存缓存  可以在UI主线程中进行
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Glide requires clearDiskCache to be called off the main thread, hence the
                // separate thread.
                Glide.get(mContext).clearDiskCache();//清理磁盘缓存需要在子线程中执行
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();

        // When no config bean exists but a token was saved, a bean holding only that token is
        // created; the fields below then show default values until getUserInfo replaces the bean.
        if (Util.configBean == null) {
            String memberToken = Util.getStringValueFromSharedPreferences(mContext, "token");
            if (memberToken != null ) {
                ConfigBean configBean = new ConfigBean();
                configBean.setToken(memberToken);
                Util.configBean = configBean;
            }
        }

        if (Util.configBean != null) {
            if (Util.configBean.getNickname() != null && !TextUtils.isEmpty(Util.configBean.getNickname())) {
                name.setText(Util.configBean.getNickname());
            }else {
                // Unlike updateUserInfo, an empty nickname here shows a prompt asking the user to
                // set one.
                name.setText("请设置昵称");
            }

            // The grade is shown with a "VIP." prefix, so a grade of 3 reads "VIP.3".
            tv_userGrade.setText("VIP."+ Util.configBean.getUserGrade());

            if (!TextUtils.isEmpty(Util.configBean.getBalance())) {
                Float amount = Float.parseFloat(Util.configBean.getBalance()) / 100;
                money.setText(amount + getResources().getString(R.string.RMB));
            }
            if (!TextUtils.isEmpty(String.valueOf(Util.configBean.getCardCount())))
                tv_cardCount.setText(Util.configBean.getCardCount()+"");
            if (!TextUtils.isEmpty(String.valueOf(Util.configBean.getCouponCount())))
                tv_couponCount.setText(Util.configBean.getCouponCount()+"");

            if (!TextUtils.isEmpty(Util.configBean.getAvatarUrl())) {
                Glide.with(this)
                        .load(Util.configBean.getAvatarUrl())
                        .asBitmap()
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.mipmap.head_portraits)
                        .error(R.mipmap.head_portraits)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                icon.setImageBitmap(BitmapUtils.toRoundBitmap(resource));
                            }
                        });
            } else{
                if(Util.configBean.getSex() == 1)
                    icon.setImageDrawable(getResources().getDrawable(R.mipmap.head_portraits_woman));
                else
                    icon.setImageDrawable(getResources().getDrawable(R.mipmap.head_portraits_man));
            }


            if (!TextUtils.isEmpty(Util.configBean.getBalance())) {
                Float amount = Float.parseFloat(Util.configBean.getBalance()) / 100;
                money.setText(amount + getResources().getString(R.string.RMB));
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, the user info is reloaded from the server
        // (with a login to read it by: onResume may have left no config bean).
        if (!hidden && Util.configBean != null){
            getUserInfo();
        }
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(){
        // Network access must not run on the main thread, so the POST runs on a new thread. The
        // token is formatted into the GET_USER_INFO URL, and the raw reply is passed to handler as
        // the message object. Util.configBean is read when the thread runs, not when this method
        // is called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpClientUtil.sendPost(String.format(Util.URL.GET_USER_INFO, Util.configBean.getToken()),"UTF-8");
                Message message = Message.obtain();
                message.what = HANDLE_ACTION_GET_USERINFO;
                message.obj = result;
                handler.sendMessage(message);
            }
        }).start();
    }

    int num;
    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the fragment,
     * normally the main thread, which lets handleMessage update views. Both reply kinds are parsed
     * as JSON before the switch. Any exception is reported to the Pgyer crash manager together
     * with the raw reply, and a server-error toast is shown.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                boolean success = jsonObject.getBooleanValue("success");
                switch (msg.what) {
                    case HANDLE_ACTION_GET_USERINFO:
                        if (success) {
                            // On success the whole reply is deserialized into a new ConfigBean
                            // that replaces the shared one. The token is kept both in Util.token
                            // and in preferences, so a later onResume can seed a bean from it.
                            Util.configBean = JSONObject.parseObject(msg.obj.toString(), ConfigBean.class);
                            Util.token = jsonObject.getString("token");
                            Util.saveStringValueToSharedPreferences(mContext, "token", jsonObject.getString("token"));
                            updateUserInfo();
                            if (Util.configBean.getLock()) {//账户锁定，不显示退款结果
                            } else {
                                // A dialog appears only when the account is not locked and the
                                // reply carries a refundResult object. Its positive button
                                // acknowledges the refund by refundId, and its negative button
                                // only dismisses the dialog.
                                JSONObject refundResult = jsonObject.getJSONObject("refundResult");
                                if (!Util.configBean.getLock() && refundResult != null) {//有退款结果
                                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            receivedRefundNotify(refundResult.getIntValue("refundId"));
                                        }
                                    }).setNegativeButton(null, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    // The refund result's own success flag selects the title and
                                    // message; on refusal, refuseReason is formatted into the
                                    // fundResultRefused string.
                                    if (refundResult.getBoolean("success")) {//同意退款
                                        builder.setTitle("退款申请成功");
                                        builder.setMessage(getResources().getString(R.string.fundResultSuccess));
                                    } else {
                                        builder.setTitle("退款申请失败");
                                        builder.setMessage(String.format(getResources().getString(R.string.fundResultRefused), refundResult.getString("refuseReason")));
                                    }
                                    builder.create().show();
                                }
                            }
                        } else {
                            // A failed user-info reply shows an expired-login toast and leaves the
                            // shared config bean unchanged.
                            Toast.makeText(mContext,"登录状态已过期，请重新登录",Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case HANDLER_ACTION_RECEIVED_REFUND_NOTIFY:
                        // An acknowledgement reply only surfaces on failure, with the server's
                        // errorCode appended to the server-error text.
                        if (!success) {
                            ToastShow(getResources().getString(R.string.serverError)+":" + jsonObject.getInteger("errorCode"));
                        }
                        break;
                }
            } catch (Exception e) {
                PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), e));
                Toast.makeText(mContext,getResources().getString(R.string.serverError), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 退款接收通知
     */
    private void receivedRefundNotify(final int refundId) {
        // Connectivity is checked before any thread starts; without a network a toast is shown and
        // the acknowledgement is not sent.
        if (Util.isNetworkAvailable(mContext)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> KV = new ArrayList<>();
                    // refundId is sent as a form field of the POST, converted to its decimal
                    // string.
                    KV.add(new BasicNameValuePair("refundId", String.valueOf(refundId)));
                    String result = HttpClientUtil.sendPost(Util.URL.RECEIVED_REFUND_NOTIFY, KV,"UTF-8");
                    Message message = Message.obtain();
                    message.what = HANDLER_ACTION_RECEIVED_REFUND_NOTIFY;
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }).start();
        } else {
            ToastShow(getResources().getString(R.string.pleaseCheckYourNetwork));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 200, so only a settings screen
        // finishing with 200 triggers a logout. mContext is cast to MainActivity, so this fragment
        // must be hosted by that activity.
        if (requestCode == 200 && resultCode == 200) {
            ((MainActivity)mContext).logout();
        }
    }
}
