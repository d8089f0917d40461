/*
 * Lists the user's charging orders. Each onResume posts the token to SYNC_CHARGE_ORDER, so the
 * list is fetched again whenever the screen comes back to the front. The handler first passes the
 * reply to succeeded, which shows an error and returns false for a bad status, a failure flag or
 * an unparsable body. Only after that is the reply parsed with Gson into CharingBean, a fresh
 * adapter built, and either the list or the placeholder shown. Tapping an order opens
 * AboutStopActivity with an index built from that order.
 */
package cn.elmelin.suncharger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.adapter.CharingOrderAdapter;
import cn.elmelin.suncharger.bean.CharingBean;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.utils.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.pgyersdk.crash.PgyCrashManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChargingListActivity extends BaseActivity {

    /**
     * Found in initView and filled by the handler.
     */
    private RecyclerView mRecycleview;
    private LinearLayout llt_noAppointment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_list);
        setTitle(getResources().getString(R.string.ChargingList));
        initView();
    }

    private void initView() {
        mRecycleview = findViewById(R.id.listView);
        llt_noAppointment = findViewById(R.id.llt_noAppointment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", Util.configBean.getToken()));
        // The what value 10 is not checked by the handler, so any message sent to it is treated as
        // this reply.
        Post(Util.URL.SYNC_CHARGE_ORDER, params, handler, 10);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A failed request is shown as the other screens show it; only a success is listed.
            if (!succeeded(msg.obj.toString())) return;
            // The same reply text was already parsed by fastjson in succeeded; here Gson maps it
            // onto the bean.
            CharingBean chbean = new Gson().fromJson(msg.obj.toString(), CharingBean.class);
            LinearLayoutManager layoutManager = new LinearLayoutManager(ChargingListActivity.this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            mRecycleview.setLayoutManager(layoutManager);
            // A new adapter is made for each reply, so one returning to the screen replaces the
            // old list.
            CharingOrderAdapter adapter = new CharingOrderAdapter(R.layout.list_item_order, chbean.getOrders());
            mRecycleview.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent=new Intent(mContext,AboutStopActivity.class);
                    // The extra is built with + from the tapped order's getSn() and getPlugNum(),
                    // read back from the adapter's data at that position.
                    intent.putExtra("index",((CharingBean.OrdersBean)adapter.getData().get(position)).getSn()+((CharingBean.OrdersBean)adapter.getData().get(position)).getPlugNum());
                    startActivity(intent);
                }
            });
            // An empty or missing order list shows the placeholder and hides the list.
            if(chbean.getOrders()==null||chbean.getOrders().size()==0){
                llt_noAppointment.setVisibility(View.VISIBLE);
                mRecycleview.setVisibility(View.GONE);
            }else{
                llt_noAppointment.setVisibility(View.GONE);
                mRecycleview.setVisibility(View.VISIBLE);
            }
            super.handleMessage(msg);
        }
    };

    /** Whether the reply is a success; if not, its error is shown (1300 and 1400 open the login). */
    private boolean succeeded(String reply) {
        try {
            JSONObject json = JSON.parseObject(reply);
            // The body is parsed before the status is checked, so an unparsable body goes to the
            // catch block even when the status is not 200. With a bad status, the server-error
            // toast is shown whatever the body says.
            if (Util.HTTP_STATUS_CODE != 200) {
                ToastShow(getResources().getString(R.string.serverError));
            } else if (json.getBooleanValue("success")) {
                return true;
            } else if (json.getIntValue("errorCode") == 1300) {
                ToastShow(getResources().getString(R.string.tokenExpires));
                Common.setShowLoginPage();
            } else if (json.getIntValue("errorCode") == 1400) {
                ToastShow(getResources().getString(R.string.cantObtainTokenInfo));
                Common.setShowLoginPage();
            } else {
                ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
            }
        } catch (Exception e) {
            PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + reply, e));
            ToastShow(getResources().getString(R.string.serverError));
        }
        // Reached on every path except a success, including after the catch block.
        return false;
    }
}
