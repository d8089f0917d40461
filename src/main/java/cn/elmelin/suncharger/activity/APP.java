package cn.elmelin.suncharger.activity;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.elmelin.suncharger.greendao.gen.DaoMaster;
import cn.elmelin.suncharger.greendao.gen.DaoSession;
import cn.jpush.android.api.JPushInterface;

/**
 * The application: the search history's database, the WeChat API and the push service.
 */
public class APP extends Application {

    /** The WeChat app id; the real one is not kept in the source. */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static IWXAPI api;

    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        // The push service, so that every login can bind this install's registration id.
        JPushInterface.init(this);
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "suncharger.db").getWritableDb()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
