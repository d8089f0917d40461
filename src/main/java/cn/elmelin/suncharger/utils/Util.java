package cn.elmelin.suncharger.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import cn.elmelin.suncharger.bean.ConfigBean;
import cn.elmelin.suncharger.bean.PackageInfoBean;
import cn.elmelin.suncharger.bean.SynchronizationBean;

/**
 * The app's shared state and helpers. configBean is null while nobody is logged in.
 */
public class Util {

    private static final String PREFERENCES = "suncharger";

    public static ConfigBean configBean;
    public static SynchronizationBean synchronizationBean;
    /** The HTTP status of the last request that HttpClientUtil sent. */
    public static int HTTP_STATUS_CODE;
    /** "Basic " + the access token of the public API, or "" before one is fetched. */
    public static String spAccessToken = "";
    public static String token = "";
    public static String password = "";
    public static String unionId = "";
    public static String phoneNum = "";
    /** 0 logged in with phone and password, -1 logged out. */
    public static int loginType = -1;
    public static double currentlatitude;
    public static double currentlongitude;
    public static String city = "";
    public static boolean showCancelMsg;
    /** Set to 1 after a login or a logout: MainActivity shows the me tab again and clears it. */
    public static int frgmentIndex;
    public static boolean orderListShowed;
    public static final String DOWNLOAD_PATH =
            Environment.getExternalStorageDirectory().getPath() + File.separator + "suncharger";
    /** How long a booking's status is waited for before it is synced again, in milliseconds. */
    public static long COUNTDOWN = 60 * 1000;
    /** The WeChat sign-in's "unionid" and "openid". */
    public static Map<String, String> WXLOGINS = new HashMap<>();
    public static String jpush_registerId = "";

    private static long lastClickTime;

    /**
     * The server's addresses. HOST is the setting "suncharger.server" (a system property), which
     * defaults to this machine.
     */
    public static class URL {
        public static final String HOST = System.getProperty("suncharger.server", "http://127.0.0.1:18480/Charge");
        private static final String API = HOST + "/api/app";

        public static final String API_ACCESSTOKEN = API + "/accessToken";
        public static final String SEND_VERIFYCODE = API + "/sms/verifyCode";
        public static final String SIGNUP = API + "/user/signup";
        public static final String SIGNIN = API + "/user/signin";
        public static final String RESETTING_PWD = API + "/user/resetPassword";
        public static final String WX_SIGNUP = API + "/user/wxSignup";
        public static final String BINDING = API + "/push/binding";
        public static final String GET_USER_INFO = API + "/user/info?token=%s";
        public static final String MODIFY_USER_INFO = API + "/user/modify?token=%s";
        public static final String MODIFYPWD = API + "/user/modifyPassword?token=%s";
        public static final String AVATAR = API + "/user/avatar?token=%s";
        public static final String USERS_SYNC = API + "/user/sync?token=%s";
        public static final String GET_LATEST_INFO = API + "/version/latest";
        public static final String DOWNLOAD_FILE = API + "/version/download?versionCode=%s";
        public static final String ADVICE = API + "/advice";
        public static final String COMMIT_APPLICATION_FORM = API + "/applicationForm";
        public static final String GET_RECOMMEND_STATION = API + "/station/recommend";
        public static final String GET_STATIONS_LIST = API + "/station/list";
        public static final String GET_STATIONS_DETAIL = API + "/station/detail";
        public static final String GET_CHARGER_LIST = API + "/station/chargers";
        public static final String GET_FEE_DETAIL = API + "/station/feeDetail";
        public static final String COLLECT_FAVORITE = API + "/favorite/collect?token=%s";
        public static final String CANCEL_FAVORITE = API + "/favorite/cancel?token=%s";
        public static final String LIST_FAVORITE = API + "/favorite/list?token=%s";
        public static final String NORMAL_CLAIM_QRCODE_URL_PREFIX = HOST + "/qrcode/claim/";
        public static final String CLAIM = API + "/charger/claim?token=%s&sn=%s";
        public static final String BOOK_BY_QRCODE_URL = API + "/charger/bookByQrcode?token=%s&code=%s";
        public static final String APPOINTMENT = API + "/charger/appointment?token=%s&sn=%s";
        public static final String START = API + "/charge/start?token=%s";
        public static final String STOP = API + "/charge/stop?token=%s";
        public static final String SYNC_CHARGE_INFO = API + "/charge/info?token=%s&sn=%s";
        public static final String SYNC_CHARGE_ORDER = API + "/charge/orders";
        public static final String CHARGERS_APPOINT = API + "/appoint?token=%s";
        public static final String CHARGERS_APPOINT_CANCEL = API + "/appoint/cancel?token=%s";
        public static final String PARK = API + "/appoint/park";
        public static final String EXPENSES = API + "/order/list";
        public static final String EXPENSES_CLEARING = API + "/order/clearing";
        public static final String PAGING = API + "/account/details?token=%s&page=%s&pageSize=%s";
        public static final String REFUND = API + "/account/refund";
        public static final String RECEIVED_REFUND_NOTIFY = API + "/account/refundReceived";
        public static final String ALI_PAY = API + "/pay/ali";
        public static final String WX_PAY = API + "/pay/wx";
        public static final String GET_CARD_INFO = API + "/card/list?token=%s";
        public static final String ADD_CARD = API + "/card/add?token=%s";
        public static final String UNBIND_CARD = API + "/card/unbind?token=%s";
        public static final String EDIT_CARD_NEME = API + "/card/rename?token=%s";
        public static final String GET_COUPON_SUM = API + "/coupon/sum?token=%s";
        public static final String GET_COUPON_LIST = API + "/coupon/list?token=%s";
        public static final String GET_MY_COUPON_LIST = API + "/coupon/mine";
        public static final String EXCHANGE_COUPON = API + "/coupon/exchange?token=%s";
        public static final String GET_EXCHANGE_LIST = API + "/coupon/exchangeList";
        public static final String GET_MEMBER_POINTS = API + "/points?token=%s";
        public static final String GET_SCORE_CHANGE_LIST = API + "/points/changes";
        public static final String GET_INVOICE_LIST = API + "/invoice/list?token=%s";
        public static final String INVOICE_REQ = API + "/invoice/request?token=%s";
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The saved value, or null if none is saved. */
    public static String getStringValueFromSharedPreferences(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    /** Saves the value; an empty or null value removes the key. */
    public static void saveStringValueToSharedPreferences(Context context, String key, String value) {
        preferences(context).edit().putString(key, TextUtils.isEmpty(value) ? null : value).apply();
    }

    /** Saves the login (or, after a logout, its absence) so that the next start restores it. */
    public static void saveLoginInfo(Context context) {
        saveStringValueToSharedPreferences(context, "token", token);
        saveStringValueToSharedPreferences(context, "phoneNum", phoneNum);
        saveStringValueToSharedPreferences(context, "password", password);
        saveStringValueToSharedPreferences(context, "unionId", unionId);
        preferences(context).edit().putInt("loginType", loginType).apply();
    }

    /** Restores what saveLoginInfo saved; a saved token makes a logged-in configBean again. */
    public static void loadLoginInfo(Context context) {
        token = valueOrEmpty(getStringValueFromSharedPreferences(context, "token"));
        phoneNum = valueOrEmpty(getStringValueFromSharedPreferences(context, "phoneNum"));
        password = valueOrEmpty(getStringValueFromSharedPreferences(context, "password"));
        unionId = valueOrEmpty(getStringValueFromSharedPreferences(context, "unionId"));
        loginType = preferences(context).getInt("loginType", -1);
        loginWithToken();
    }

    /** Without a configBean, a known token makes a logged-in one (the account's data comes from the server). */
    public static void loginWithToken() {
        if (configBean == null && !TextUtils.isEmpty(token)) {
            configBean = new ConfigBean();
            configBean.setToken(token);
        }
    }

    private static String valueOrEmpty(String value) {
        return value == null ? "" : value;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static PackageInfoBean getPackageInfo(Context context) {
        PackageInfoBean bean = new PackageInfoBean();
        bean.setPackageName(context.getPackageName());
        PackageInfo info = packageInfo(context);
        if (info != null) bean.setVersionCode(info.versionCode);
        return bean;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Makes the download folder and removes an earlier download of the same name. */
    public static void checkDownloadDir(String fileName) {
        File dir = new File(DOWNLOAD_PATH);
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, fileName);
        if (file.exists()) file.delete();
    }

    /**
     * Checks the network every period milliseconds while the activity lives. When it is lost, the
     * handler gets what with a JSON text obj, once, and the checks stop.
     */
    public static void createRecycleTimer(final Context context, final Handler handler, final int what, long period) {
        final Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    timer.cancel();
                } else if (!isNetworkAvailable(context)) {
                    timer.cancel();
                    Message message = Message.obtain();
                    message.what = what;
                    message.obj = "{\"success\":false}";
                    handler.sendMessage(message);
                }
            }
        }, period, period);
    }

    /** The distance in whole metres between two points given as latitude and longitude. */
    public static double gps2m(double lat1, double lon1, double lat2, double lon2) {
        double earthRadius = 6378137;
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lon1) - Math.toRadians(lon2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return Math.round(s * earthRadius);
    }

    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * Hours, minutes and seconds from now to end, both "date H:M:S" (fields may overflow, such as
     * minute 60); {0, 0, 0} if end has passed or either cannot be read.
     */
    public static long[] getDistanceTime(String now, String end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd H:m:s", Locale.CHINA);
        long diff;
        try {
            diff = format.parse(end).getTime() - format.parse(now).getTime();
        } catch (ParseException | NullPointerException e) {
            diff = 0;
        }
        long seconds = Math.max(0, diff / 1000);
        return new long[]{seconds / 3600, seconds % 3600 / 60, seconds % 60};
    }

    /** 5.0 gives "5", 5.5 gives "5.5". */
    public static String getDoubleString(double value) {
        return new DecimalFormat("0.##").format(value);
    }

    /** Codes 1–3 are standard piles and 11–13 the locked ones; any other code gives "". */
    public static String initType(String type) {
        switch (type) {
            case "1":
                return "标准 AC 单相智能充电桩";
            case "2":
                return "标准 AC 三相智能充电桩";
            case "3":
                return "标准 DC 智能充电桩";
            case "11":
                return "高级 AC 单相智能充电桩(有锁)";
            case "12":
                return "高级 AC 三相智能充电桩(有锁)";
            case "13":
                return "高级 DC 智能充电桩(有锁)";
            default:
                return "";
        }
    }

    public static boolean isAppAvailable(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether the user is in China: by the current location when there is one, else by the
     * country of the SIM or, without one, of the phone's language settings.
     */
    public static boolean isChinaLocation(Activity activity) {
        if (currentlatitude != 0 && currentlongitude != 0) {
            return currentlatitude > 3.8 && currentlatitude < 53.6
                    && currentlongitude > 73.6 && currentlongitude < 135.1;
        }
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? null : telephony.getSimCountryIso();
        if (TextUtils.isEmpty(country)) country = Locale.getDefault().getCountry();
        return "cn".equalsIgnoreCase(country);
    }

    /** True for a second call within a second of the one before. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 1000;
        lastClickTime = now;
        return fast;
    }

    /** A mainland mobile number: 11 digits starting 13 to 19. */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /** A charger's serial number: 8 to 20 capital letters or digits. */
    public static boolean isSnNo(String sn) {
        return sn != null && sn.trim().matches("[A-Z0-9]{8,20}");
    }

    /** 6 to 20 letters and digits, with at least one of each. */
    public static boolean checkPassword(String password) {
        return password != null && password.matches("(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,20}");
    }
}
