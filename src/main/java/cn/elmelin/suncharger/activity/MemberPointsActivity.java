/*
 * Shows the signed-in user's membership level. On creation it requests the points record with the
 * stored token, and the handler fills the name, level labels, progress bar, score detail and
 * avatar from the JSON reply. The request goes through the base activity's Get, together with the
 * handler and HANDLE_ACTION_GET_POINTS. The handler expects the reply body in msg.obj and matches
 * msg.what against that code. A loading dialog opens before the request and closes on every reply
 * the handler processes, including ones that fail to parse.
 */
package cn.elmelin.suncharger.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.utils.BitmapUtils;
import cn.elmelin.suncharger.utils.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pgyersdk.crash.PgyCrashManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MemberPointsActivity extends BaseActivity {

    private final static String TAG = "MemberPointsActivity";
    /**
     * Request code sent with Get and compared with msg.what; a message with any other what is
     * parsed but otherwise ignored.
     */
    private final int HANDLE_ACTION_GET_POINTS = 1000;
    @BindView(R.id.iv_user_icon)
    ImageView ivUserIcon;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_grade)
    TextView tvGrade;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.tv_upgrade)
    TextView tvUpgrade;
    @BindView(R.id.tv_upgrade2)
    TextView tvUpgrade2;
    @BindView(R.id.tv_str)
    TextView tvStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_points);
        // Binding has to follow setContentView because the views are looked up in the window's
        // decor view; initView then sends the request that fills those views.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        getMemberPoints();
    }

    public void getMemberPoints() {
        // The handler closes this dialog when the reply for this request code arrives.
        ShowDialog(getResources().getString(R.string.loading));
        // The token is formatted into the URL template, and the handler and request code go along
        // so the reply can be matched in handleMessage.
        Get(String.format(Util.URL.GET_MEMBER_POINTS, Util.configBean.getToken()), handler, HANDLE_ACTION_GET_POINTS);
    }

    @OnClick(R.id.llt_back)
    public void onViewClicked() {
        finish();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {

                JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                boolean success = jsonObject.getBooleanValue("success");
                if (msg.what == HANDLE_ACTION_GET_POINTS) {
                    // The status comes from a static field in Util, not from the message itself.
                    if (Util.HTTP_STATUS_CODE == 200) {
                        if (success) {
                            // When the name is missing or empty, the label keeps its layout text.
                            if(!TextUtils.isEmpty(jsonObject.getString("userName"))){
                                tvUserName.setText(jsonObject.getString("userName"));
                            }
                            // getIntValue returns 0 when a key is missing, so both scores default
                            // to 0 rather than to null; without a level size no grade is shown.
                            if(!TextUtils.isEmpty(String.valueOf(jsonObject.getIntValue("userScore"))) &&
                                    jsonObject.getIntValue("scoreRule") > 0){
                                int userScore = jsonObject.getIntValue("userScore");
                                int scoreRule = jsonObject.getIntValue("scoreRule");
                                tvStr.setText(jsonObject.getString("scoreDetail"));
                                // Integer division gives the number of full levels reached. Levels
                                // are shown one-based. Example: userScore 250 and scoreRule 100
                                // give current 2, "VIP.3", "升级LV.4" and "50/100".
                                int current = userScore/scoreRule;
                                tvGrade.setText("VIP."+(current+1));
                                tvUpgrade.setText("升级LV."+(current+2));
                                tvUpgrade2.setText((userScore-current*scoreRule)+"/"+scoreRule);
                                // With the example above, decimals(50, 100) gives 50, so the bar
                                // sits halfway on ProgressBar's default maximum of 100.
                                progress.setProgress((int)decimals(userScore-current*scoreRule,scoreRule));
                            }
                            // With no avatar URL, a bundled portrait is chosen by the stored sex:
                            // 1 selects the woman's image and any other value the man's.
                            if (!TextUtils.isEmpty(jsonObject.getString("userAvatar"))) {
                                // The bitmap is loaded center-cropped into a custom target, which
                                // rounds it with BitmapUtils.toRoundBitmap before setting it on
                                // the icon.
                                Glide.with(MemberPointsActivity.this).load(jsonObject.getString("userAvatar")).asBitmap().centerCrop()
                                        .placeholder(R.mipmap.default_userinfo_photo_bg).error(R.mipmap.default_userinfo_photo_bg).dontAnimate()
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                ivUserIcon.setImageBitmap(BitmapUtils.toRoundBitmap(resource));
                                            }
                                        });
                            } else {
                                if (Util.configBean.getSex() == 1) {
                                    ivUserIcon.setImageDrawable(getResources().getDrawable(R.mipmap.head_portraits_woman));
                                } else {
                                    ivUserIcon.setImageDrawable(getResources().getDrawable(R.mipmap.head_portraits_man));
                                }
                            }

                        } else {
                            int errorCode = jsonObject.getIntValue("errorCode");
                            // Codes 1300 and 1400 both show a token message and open the login
                            // page, 2105 shows only the points error, and any other code shows the
                            // common server message.
                            switch (errorCode) {
                                case 1300:
                                    ToastShow(getResources().getString(R.string.tokenExpires));
                                    Common.setShowLoginPage();
                                    break;
                                case 1400:
                                    ToastShow(getResources().getString(R.string.cantObtainTokenInfo));
                                    Common.setShowLoginPage();
                                    break;
                                case 2105:
                                    ToastShow(getResources().getString(R.string.get_point_error));
                                    break;
                                default:
                                    ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
                                    break;
                            }
                        }
                    } else {
                        Log.e(TAG, "handleMessage what->3 : 服务器异常");
                        ToastShow(getResources().getString(R.string.serverError));
                    }
                    // Runs after every branch for this request code, so the dialog closes on
                    // success, on an error code and on a non-200 status alike.
                    dismissDialog();
                }
            } catch (Exception ex) {
                dismissDialog();
                // The raw body is attached to the reported exception so the failing reply can be
                // seen beside the stack trace.
                PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), ex));
                ToastShow(getResources().getString(R.string.serverError));
            }
        }
    };

    /**
     * Returns part/whole rounded to two decimals and then scaled to a percentage. Example: 1 and 3
     * give "0.33", so the result is 33. DecimalFormat rounds half-even by default; its symbols are
     * fixed so that the text parses back whatever the device's locale.
     */
    private float decimals(int part,int whole){
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String rounded = df.format((float)part/whole);
        return Float.valueOf(rounded)*100;
    }
}
