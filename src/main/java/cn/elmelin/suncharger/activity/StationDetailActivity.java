/*
 * Shows one charging station, chosen by the "stationId" intent extra, with its details and a paged
 * list of chargers and their plugs. It also offers favoriting, fee details, navigation, booking
 * and starting a charge. Every request goes through Post with `handler` and one of the
 * HANDLE_ACTION_* codes, and `handler` parses the JSON reply and branches on that code to update
 * views and shared fields. The station detail reply fills latitude, longitude and collect, which
 * navigation and the favorite toggle read later. Tapping a plug sets chargerSerialNum, which
 * booking and charging need before they send anything. page and listData are kept in step across
 * pull-to-refresh, load-more, failed replies and returns from the screens this one starts with
 * request code 200.
 */
package cn.elmelin.suncharger.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.adapter.ElectricPileLocationAdapter;
import cn.elmelin.suncharger.bean.ElectricPilePositionBean;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.utils.Util;
import cn.elmelin.suncharger.widget.CustomDialog;
import cn.elmelin.suncharger.widget.FeeDetailDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.pgyersdk.crash.PgyCrashManager;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 电站详情
 */
public class StationDetailActivity extends BaseActivity {

    /**
     * Tag for the Log.e calls in the reply handler.
     */
    private final static String TAG = "StationDetailActivity";

    @BindView(R.id.tv_title)  TextView tvTitle;
    @BindView(R.id.tv_stationName)       TextView tvStationName;       // 充电站名称
    @BindView(R.id.tv_stationLocation)   TextView tvStationLocation;   // 充电站位置
    @BindView(R.id.tv_elecFeeFormula)    TextView tvElecFeeFormula;    // 电价计费公式
    @BindView(R.id.tv_rapidChargers)     TextView tvRapidChargers;     // 快充桩状态：可用/总数量
    @BindView(R.id.tv_slowChargers)      TextView tvSlowChargers;      // 慢充桩状态：可用/总数量
    @BindView(R.id.recyclerView)         RecyclerView mRecyclerView;   // 充电枪列表
    @BindView(R.id.tv_howFar)            TextView tvHowFar;            // 距当前位置距离
    @BindView(R.id.tv_collect)           TextView tvCollect;           // 收藏状态

    /**
     * These three views make up the empty page; the charger-list reply shows lltBar only when page
     * 0 holds no rows, and hides it otherwise.
     */
    @BindView(R.id.iv_image) ImageView ivImage;
    @BindView(R.id.tv_content) TextView tvContent;                     // 空页面相关
    @BindView(R.id.llt_bar)  LinearLayout lltBar;
    /**
     * Its refresh and load-more listeners, set in initView, are what move page back to 0 or
     * forward by one.
     */
    @BindView(R.id.refreshLayout) SmartRefreshLayout refreshLayout;

    /**
     * Codes passed to Post and matched in handler's switch, so each reply is routed by request
     * kind; the catch block also checks HANDLE_ACTION_GET_CHARGER_LIST to roll page back.
     */
    private final int HANDLE_ACTION_GET_STATIONS_DETAIL = 1; // 充电站详情
    private final int HANDLE_ACTION_GET_CHARGER_LIST = 2;    // 获取充电枪列表
    private final int HANDLE_ACTION_GET_FEE_DETAIL = 3;      // 获取计费详情
    private final int HANDLE_ACTION_FAVORITE = 4;            // 收藏
    private final int HANDLE_ACTION_CANCEL_FAVORITE = 5;     // 取消收藏
    private final int HANDLE_ACTION_CLAIM = 6;               // 立即充电
    private final int HANDLE_ACTION_APPOINTMENT = 7;         // 预约

    /**
     * Given listData in initView; every change made to listData here is followed by
     * notifyDataSetChanged so the list redraws, and plug taps come back through its
     * ItemClickCallBack.
     */
    ElectricPileLocationAdapter mAdapter;
    /**
     * Grows by whole pages in the charger-list reply and is cleared on pull-to-refresh and on
     * return from a screen started with request code 200.
     */
    List<ElectricPilePositionBean.ContentBean> listData = new ArrayList<>(); // 充电枪列表数据

    /**
     * page is zero-based and counts pages, not rows; pageSize both sizes each request and marks
     * the last page, so a reply of 7 rows with pageSize 10 ends load-more.
     */
    private int page = 0,pageSize = 10; //默认请求第一页
    /**
     * Station coordinates from a successful detail reply; until then both stay 0, and navigation
     * uses them as the route end.
     */
    private double longitude = 0,latitude = 0;
    /**
     * null or empty means no plug is selected, and the booking and charging buttons then only show
     * a prompt.
     */
    private String chargerSerialNum; // 立即充电或预约时使用的charger编号：SN+枪口号
    /**
     * 0 when the intent carries no "stationId" extra; sent with the detail, charger-list, fee and
     * favorite requests.
     */
    private long stationId;
    /**
     * Decides whether the collect button sends a favorite or a cancel request; it changes only on
     * a logged-in detail reply or on a successful favorite or cancel reply.
     */
    private boolean collect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_detail);
        // Binding must come after setContentView and before initView, because initView uses the
        // bound views at once.
        ButterKnife.bind(this);

        initView();
    }

    private void initView(){
        tvTitle.setText(getResources().getString(R.string.stationDetailTitle));
        // getLongExtra falls back to 0 when the extra is missing, and that 0 is then sent as the
        // station id.
        stationId = getIntent().getLongExtra("stationId",0);

        //设置 Header 为 经典样式
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        //设置 Footer 为 经典样式
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Starting again from page 0 and clearing the rows first keeps the new first page
                // from being appended after the old rows.
                page = 0;
                if (listData != null) {
                    listData.clear();
                    mAdapter.notifyDataSetChanged();
                }
                getChargerList();
                // finishRefresh(2000) ends the header animation after 2000 ms, however long the
                // reply takes.
                refreshlayout.finishRefresh(2000);
            }
        });
        //加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // page moves forward before the request is sent; if that page fails, the list
                // reply branch or the catch block in handler moves it back.
                page++;
                getChargerList();
                refreshlayout.finishLoadMore(2000);
            }
        });

        //设置 RecyclerView
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        // Each row is one pile whose plugs the adapter lays out, and a tap reports the pile index
        // in listData and the plug index inside that pile.
        manager.setOrientation(LinearLayoutManager.VERTICAL);//布局方向为纵向布局，默认为纵向布局
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new ElectricPileLocationAdapter(this,listData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setClickCallBack(new ElectricPileLocationAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(int pilePos, int plugPos) {
                selectItem(pilePos,plugPos);
            }
        });

        // A single loading dialog covers both first requests; the detail and the list reply
        // branches each call dismissDialog.
        ShowDialog(getResources().getString(R.string.loading));
        getStationDetail(); // 请求充电站详细信息
        getChargerList(); // 请求电站充电枪列表
    }

    /**
     * 选中/取消选中充电枪
     * @param pilePos
     * @param plugPos
     */
    private void selectItem(final int pilePos,final int plugPos){
        // Selection runs on the main thread, posted through mHandler, so the list is never read
        // while a reply or a refresh changes it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // pilePos and plugPos must still point at a pile in listData and a plug in its
                // plug array when this runnable runs, or get throws.
                ElectricPilePositionBean.ContentBean.PlugArrayBean plugArrayBean = listData.get(pilePos).getPlugArray().get(plugPos);
                // The old state is captured first because the loop below unchecks every plug and
                // would erase it.
                boolean cancel = plugArrayBean.isCheck(); // 若当前充电枪是选中状态，则点击取消选中
                // 只允许选中一把充电枪，先把所有充电枪取消选中
                for (ElectricPilePositionBean.ContentBean pileBean : listData) {
                    for (ElectricPilePositionBean.ContentBean.PlugArrayBean plugBean : pileBean.getPlugArray()) {
                        plugBean.setCheck(false);
                    }
                }
                // Tapping the checked plug leaves no plug checked and clears chargerSerialNum;
                // tapping any other plug leaves it as the only checked one, so at most one plug is
                // ever selected.
                if (cancel) {
                    plugArrayBean.setCheck(false);
                    chargerSerialNum = null;
                } else {
                    plugArrayBean.setCheck(true);
                    // The two parts are joined with no separator, so serial "SN01" with plug
                    // number 2 gives "SN012".
                    chargerSerialNum = listData.get(pilePos).getChargerSerialNum() + plugArrayBean.getPlugNum(); // 被选中充电枪的编号：SN + 枪口号
                }
                // Goes to mHandler, whose case 1 only calls notifyDataSetChanged so the check
                // marks redraw.
                mHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * 根据stationId获取充电站详细信息
     */
    public void getStationDetail() {
        // Sent to the detail URL; the reply fills the name, address, fee formula, pile counts,
        // distance and favorite state.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("stationId",stationId+""));
        // Longitude comes first, then latitude, joined by a comma, both taken from the shared
        // position in Util.
        String lonLat = Util.currentlongitude+","+Util.currentlatitude;
        params.add(new BasicNameValuePair("lonLat",lonLat));
        // The token is added only when logged in, and the reply's collect flag is read only in
        // that same case.
        if(Util.configBean != null && !android.text.TextUtils.isEmpty(Util.configBean.getToken())) {
            params.add(new BasicNameValuePair("token", Util.configBean.getToken()));
        }
        Post(Util.URL.GET_STATIONS_DETAIL, params, handler, HANDLE_ACTION_GET_STATIONS_DETAIL);
    }

    /**
     * 根据stationId分页查询充电枪
     */
    public void getChargerList() {
        // Sends whatever page holds now, so callers set it first: 0 for a fresh list, one higher
        // for load-more.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("stationId",stationId + ""));
        params.add(new BasicNameValuePair("page",page + ""));
        params.add(new BasicNameValuePair("pageSize",pageSize + ""));
        Post(Util.URL.GET_CHARGER_LIST, params, handler, HANDLE_ACTION_GET_CHARGER_LIST);
    }

    /**
     * 根据stationId获取计费详情
     */
    public void getFeeDetail(){
        // Sends only the station id; its reply branch neither shows nor dismisses a loading
        // dialog, and getFeeDetail shows none either.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("stationId",stationId + ""));
        Post(Util.URL.GET_FEE_DETAIL, params, handler, HANDLE_ACTION_GET_FEE_DETAIL);
    }


    /**
     * Kept apart from the network handler below because that one parses every message as JSON and
     * treats what == 1 as the station detail reply. The selection posts what == 1 here only to
     * redraw the list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled; any other code is ignored.
            switch (msg.what) {
                case 1: // 刷新电枪列表
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Created with the no-argument constructor while the activity is built, so replies are handled
     * on the main thread and can touch the views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Every reply is parsed as a JSON object before the switch; a null or non-JSON obj
                // throws into the catch block.
                JSONObject response = JSON.parseObject(msg.obj.toString());
                // getBooleanValue gives false when the key is missing, so a reply without
                // "success" takes the error path.
                boolean success = response.getBooleanValue("success");
                switch (msg.what) {
                    case HANDLE_ACTION_GET_STATIONS_DETAIL: // 请求电站详细信息
                        // Success is judged from the shared Util.HTTP_STATUS_CODE, not from
                        // anything carried in the message.
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) {
                                // getDouble returns a boxed value, so a reply missing either
                                // coordinate throws on unboxing and ends in the catch block.
                                latitude = response.getDouble("latitude");
                                longitude = response.getDouble("longitude");
                                if (!android.text.TextUtils.isEmpty(response.getString("stationName"))) {
                                    tvStationName.setText(response.getString("stationName"));  //电站名称
                                }
                                if (!android.text.TextUtils.isEmpty(response.getString("addr"))){
                                    tvStationLocation.setText(response.getString("addr")); //电站位置
                                }
                                // The fee formula is shown as a plain number, for example 1.5
                                // becomes "1.5".
                                tvElecFeeFormula.setText(response.getDouble("elecFeeFormula") + "");

                                // These four counts are unboxed into int, so a missing one throws;
                                // with 3 of 8 fast piles free the view reads "快充 3/8".
                                int rapidAvailableChargers = response.getInteger("rapidAvailableChargers");
                                int rapidChargers = response.getInteger("rapidChargers");
                                int slowAvailableChargers = response.getInteger("slowAvailableChargers");
                                int slowChargers = response.getInteger("slowChargers");
                                tvRapidChargers.setText("快充 " + rapidAvailableChargers + "/" + rapidChargers); //快充桩状态：可用/总数量
                                tvSlowChargers.setText("慢充 " + slowAvailableChargers + "/" + slowChargers);  //慢充桩状态可用/总数量

                                // A distance of 2.4 becomes "2.4km".
                                tvHowFar.setText(response.getDouble("stationDist") + "km"); //距离

                                // 未登录，则收藏按钮显示未收藏
                                if (Util.configBean != null && !android.text.TextUtils.isEmpty(Util.configBean.getToken())) {
                                    // Unboxed like the counts above, so a logged-in reply without
                                    // "collect" throws into the catch block.
                                    collect = response.getBoolean("collect");
                                    if (collect) {
                                        tvCollect.setText(getResources().getString(R.string.haveAlreadyCollected));
                                        Drawable drawable = getResources().getDrawable(R.mipmap.collect);
                                        // setCompoundDrawables draws with the drawable's own
                                        // bounds, so they are set to its minimum size first or the
                                        // icon would not appear.
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        tvCollect.setCompoundDrawables(null, drawable, null, null);
                                    } else {
                                        tvCollect.setText(getResources().getString(R.string.collect));
                                        Drawable drawable = getResources().getDrawable(R.mipmap.cancel_collect);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        tvCollect.setCompoundDrawables(null, drawable, null, null);
                                    }
                                }
                            } else {
                                int errorCode = response.getIntValue("errorCode");
                                // Only 1400 gets its own message here; any other error code gets
                                // the general server message.
                                if (errorCode == 1400) {
                                    ToastShow(getResources().getString(R.string.requestedResourceNotExist));
                                } else {
                                    ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
                                }
                            }
                        } else {
                            Log.e(TAG, "handleMessage what->3 : 服务器异常");
                            ToastShow(getResources().getString(R.string.serverError));
                        }
                        // Runs on every path through this case that does not throw; a throw is
                        // covered by the dismissDialog in the catch block.
                        dismissDialog();
                        break;
                    case HANDLE_ACTION_GET_CHARGER_LIST: // 获取充电枪列表
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) {
                                // "content" holds the page's piles as a JSON array, each turned
                                // into a ContentBean with its plug array.
                                List<ElectricPilePositionBean.ContentBean> beanList = JSON.parseArray(response.getString("content"),ElectricPilePositionBean.ContentBean.class);
                                if (beanList.size() > 0) {
                                    // Rows are appended, so load-more extends the list, and a
                                    // first page lands in a list that was cleared before the
                                    // request.
                                    listData.addAll(beanList);
                                    // A non-empty page shorter than pageSize rows is treated as the
                                    // last page.
                                    if (beanList.size() < pageSize) {
                                        refreshLayout.setNoMoreData(true); // 设置为没有更多数据了
                                    }
                                } else {
                                    // An empty page also ends load-more; with 20 rows in all,
                                    // pages 0 and 1 come back full and page 2 comes back empty.
                                    refreshLayout.setNoMoreData(true); // 设置为没有更多数据了
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                int errorCode = response.getIntValue("errorCode");
                                if (errorCode == 1400) {
                                    ToastShow(getResources().getString(R.string.requestedResourceNotExist));
                                } else {
                                    ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
                                }
                            }
                        } else {
                            Log.e(TAG, "handleMessage what->3 : 服务器异常");
                            ToastShow(getResources().getString(R.string.serverError));
                        }
                        // A failed load-more takes its page back, so the next one asks for it again.
                        if ((Util.HTTP_STATUS_CODE != 200 || !success) && page > 0) {
                            page--;
                        }
                        // 若没有充电枪显示空页面
                        if (page == 0 && listData.size() == 0) {
                            // Example: a failed load-more from page 1 drops page to 0, but
                            // listData still holds page 0's rows, so the bar is hidden.
                            ivImage.setImageDrawable(getResources().getDrawable(R.mipmap.content_not));
                            tvContent.setText("当前内容为空");
                            lltBar.setVisibility(View.VISIBLE);
                        } else {
                            lltBar.setVisibility(View.GONE);
                        }
                        dismissDialog();
                        break;
                    case HANDLE_ACTION_GET_FEE_DETAIL: // 计费详情
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) {
                                String detail = response.getString("elecFeeDetail");
                                // Both a null detail and the literal "[]" mean no fee rows, and
                                // then no dialog and no toast appear.
                                if ((detail != null) && !detail.equals("[]")) {
                                    FeeDetailDialog.Builder builder = new FeeDetailDialog.Builder(StationDetailActivity.this);
                                    builder.setMessage(detail);
                                    builder.setNegativeButton(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                }
                            } else {
                                int errorCode = response.getIntValue("errorCode");
                                // Error 1405 has its own message here; other codes get the general
                                // one.
                                if (errorCode == 1405) {
                                    ToastShow(getResources().getString(R.string.inconsistentPreconditions));
                                } else {
                                    ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
                                }
                            }
                        } else {
                            Log.e(TAG, "handleMessage what->2 : 服务器异常");
                            ToastShow(getResources().getString(R.string.serverError));
                        }
                        break;
                    case HANDLE_ACTION_FAVORITE: // 收藏
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) {
                                // Setting collect to true makes the next tap on the button send
                                // the cancel request.
                                collect = true;
                                tvCollect.setText(getResources().getString(R.string.haveAlreadyCollected));
                                Drawable drawable = getResources().getDrawable(R.mipmap.collect);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                tvCollect.setCompoundDrawables(null, drawable, null, null);
                            } else {
                                int errorCode = response.getIntValue("errorCode");
                                switch (errorCode) {
                                    // Only 1300 and 1400 also call Common.setShowLoginPage(); 1413
                                    // and 1421 only show their toast.
                                    case 1300:
                                        Toast.makeText(mContext, getResources().getString(R.string.tokenExpires), Toast.LENGTH_SHORT).show();
                                        Common.setShowLoginPage();
                                        break;
                                    case 1400:
                                        Toast.makeText(mContext, getResources().getString(R.string.cantObtainTokenInfo), Toast.LENGTH_SHORT).show();
                                        Common.setShowLoginPage();
                                        break;
                                    case 1413:
                                        Toast.makeText(mContext, getResources().getString(R.string.cantCollectMoreStations), Toast.LENGTH_SHORT).show();
                                        break;
                                    case 1421:
                                        Toast.makeText(mContext, getResources().getString(R.string.alreadyCollected), Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
                                }
                            }
                        } else {
                            Toast.makeText(mContext, getResources().getString(R.string.serverError), Toast.LENGTH_LONG).show();
                        }
                        dismissDialog();
                        break;
                    case HANDLE_ACTION_CANCEL_FAVORITE: // 取消收藏
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) {
                                // collect goes back to false so the next tap sends a favorite
                                // again; the setResult(RESULT_OK) below is never reset, so a
                                // caller waiting for a result gets OK whenever any cancel
                                // succeeded during this visit.
                                collect = false;
                                tvCollect.setText(getResources().getString(R.string.collect));
                                Drawable drawable = getResources().getDrawable(R.mipmap.cancel_collect);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                tvCollect.setCompoundDrawables(null, drawable, null, null);
                                // 取消收藏成功
                                setResult(RESULT_OK);
                            } else {
                                int errorCode = response.getIntValue("errorCode");
                                switch (errorCode) {
                                    case 1300:
                                        Toast.makeText(mContext, getResources().getString(R.string.tokenExpires), Toast.LENGTH_SHORT).show();
                                        Common.setShowLoginPage();
                                        break;
                                    case 1400:
                                        Toast.makeText(mContext, getResources().getString(R.string.cantObtainTokenInfo), Toast.LENGTH_SHORT).show();
                                        Common.setShowLoginPage();
                                        break;
                                    default:
                                        ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
                                }
                            }
                        } else {
                            Log.e(TAG, "handleMessage what->2 : 服务器异常");
                            ToastShow(getResources().getString(R.string.serverError));
                        }
                        dismissDialog();
                        break;
                    case HANDLE_ACTION_CLAIM: // 立即充电
                        // Dismissed before branching, so the dialog is gone on every outcome that
                        // does not throw, success included, before the next screen starts.
                        dismissDialog();
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) {
                                // Request code 200 makes onActivityResult reload the charger list
                                // when AboutStopActivity returns.
                                Common.setOrder(4); // 标记为通过“立即充电”启动的充电流程
                                startActivityForResult(new Intent(StationDetailActivity.this,AboutStopActivity.class),200);
                            } else {

                                int errorCode = response.getIntValue("errorCode");
                                // Most codes map to their own text; 1431 and 1435 share one
                                // message, 1507 and 1508 share another, and only 1300 and 1400
                                // also call Common.setShowLoginPage().
                                switch (errorCode) {
                                    case 1300:
                                        ToastShow(getResources().getString(R.string.tokenExpires));
                                        Common.setShowLoginPage();
                                        break;
                                    case 1400:
                                        ToastShow(getResources().getString(R.string.cantObtainTokenInfo));
                                        Common.setShowLoginPage();
                                        break;
                                    case 1403:
                                        ToastShow(getResources().getString(R.string.chargerHasAppointedByOther));
                                        break;
                                    case 1405:
                                        ToastShow("当前桩不满足充电要求");
                                        break;
                                    case 1408:
                                        ToastShow("请插枪");
                                        break;
                                    case 1409:
                                        ToastShow(getResources().getString(R.string.currentOrderUnfinished));
                                        break;
                                    case 1419:
                                        ToastShow(getResources().getString(R.string.noResponseAndRetryLater));
                                        break;
                                    case 1422:
                                        ToastShow(getResources().getString(R.string.snIllegal));
                                        break;
                                    case 1423:
                                        ToastShow(getResources().getString(R.string.chargerOffline));
                                        break;
                                    case 1425:
                                        ToastShow(getResources().getString(R.string.invalidAPIKey));
                                        break;
                                    case 1427:
                                        ToastShow(getResources().getString(R.string.chargerStatusNotFree));
                                        break;
                                    case 1429:
                                        ToastShow(getResources().getString(R.string.multiplePlugNotSupport));
                                        break;
                                    case 1430:
                                        ToastShow(getResources().getString(R.string.chargerLockedAndContactManager));
                                        break;
                                    case 1431:
                                        ToastShow(getResources().getString(R.string.elecFeeModelNotFound));
                                        break;
                                    case 1435:
                                        ToastShow(getResources().getString(R.string.elecFeeModelNotFound));
                                        break;
                                    case 1437:
                                        ToastShow(getResources().getString(R.string.cantAppointOtherServerCharger));
                                        break;
                                    case 1438:
                                        ToastShow("用户在其他电站有同时建立多个订单的权限而在本电站没有，且已有未关闭订单");
                                        break;
                                    case 1452:
                                        ToastShow("当前充电枪已被他人使用，请使用其它电桩");
                                        break;
                                    case 1504:
                                        ToastShow(getResources().getString(R.string.prepareCheckFailure));
                                        break;
                                    case 1505:
                                        ToastShow(getResources().getString(R.string.OperationTooFrequent));
                                        break;
                                    case 1506:
                                        // The "extraData" text is divided by 100, so "1250"
                                        // becomes 12.5; a missing or non-numeric value throws into
                                        // the catch block.
                                        float extraData = Float.parseFloat(response.getString("extraData"))/100;
                                        ToastShow(getResources().getString(R.string.balanceNotEnoughToChargePrefix) + extraData + "，无法进行预约");
                                        break;
                                    case 1507:
                                    case 1508:
                                        ToastShow(getResources().getString(R.string.appointmentNotSupport));
                                        break;
                                    case 1602:
                                        ToastShow(getResources().getString(R.string.fundsAreFrozen));
                                        break;
                                    default:
                                        ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
                                }
                            }
                        } else {
                            ToastShow(getResources().getString(R.string.serverError));
                        }
                        break;
                    case HANDLE_ACTION_APPOINTMENT: // 预约启动充电
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) {
                                // Same request code 200 as the charge path, so returning from
                                // MyAppointmentActivity also reloads the list.
                                startActivityForResult(new Intent(StationDetailActivity.this,MyAppointmentActivity.class),200);
                            } else {
                                int errorCode = response.getIntValue("errorCode");
                                // Unlike the charge branch, 1300 and 1400 here only show a toast,
                                // and 1427 and 1435 use their own literal texts.
                                switch (errorCode) {
                                    case 1300:
                                        ToastShow(getResources().getString(R.string.tokenExpires));
                                        break;
                                    case 1400:
                                        ToastShow(getResources().getString(R.string.cantObtainTokenInfo));
                                        break;
                                    case 1403:
                                        ToastShow(getResources().getString(R.string.chargerHasAppointedByOther));
                                        break;
                                    case 1408:
                                        ToastShow("请插枪");
                                        break;
                                    case 1409:
                                        ToastShow(getResources().getString(R.string.currentOrderUnfinished));
                                        break;
                                    case 1419:
                                        ToastShow(getResources().getString(R.string.noResponseAndRetryLater));
                                        break;
                                    case 1422:
                                        ToastShow(getResources().getString(R.string.snIllegal));
                                        break;
                                    case 1423:
                                        ToastShow(getResources().getString(R.string.chargerOffline));
                                        break;
                                    case 1425:
                                        ToastShow(getResources().getString(R.string.invalidAPIKey));
                                        break;
                                    case 1427:
                                        ToastShow("枪已被占用");
                                        break;
                                    case 1429:
                                        ToastShow(getResources().getString(R.string.multiplePlugNotSupport));
                                        break;
                                    case 1430:
                                        ToastShow(getResources().getString(R.string.chargerLockedAndContactManager));
                                        break;
                                    case 1431:
                                        ToastShow(getResources().getString(R.string.elecFeeModelNotFound));
                                        break;
                                    case 1435:
                                        ToastShow("电桩未初始化，请稍后重试。");
                                        break;
                                    case 1437:
                                        ToastShow(getResources().getString(R.string.cantAppointOtherServerCharger));
                                        break;
                                    case 1438:
                                        ToastShow("用户在其他电站有同时建立多个订单的权限而在本电站没有，且已有未关闭订单");
                                        break;
                                    case 1452:
                                        ToastShow("当前充电枪已被他人使用，请使用其它电桩");
                                        break;
                                    case 1504:
                                        ToastShow(getResources().getString(R.string.prepareCheckFailure));
                                        break;
                                    case 1505:
                                        ToastShow(getResources().getString(R.string.OperationTooFrequent));
                                        break;
                                    case 1506:
                                        float extraData = Float.parseFloat(response.getString("extraData"))/100;
                                        ToastShow(getResources().getString(R.string.balanceNotEnoughToChargePrefix) + extraData + "，无法进行预约");
                                        break;
                                    case 1507:
                                    case 1508:
                                        ToastShow(getResources().getString(R.string.appointmentNotSupport));
                                        break;
                                    case 1602:
                                        ToastShow(getResources().getString(R.string.fundsAreFrozen));
                                        break;
                                    default:
                                        ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
                                }
                            }
                        } else {
                            Log.e(TAG, "handleMessage what->3 : 服务器异常");
                            ToastShow(getResources().getString(R.string.serverError));
                        }
                        dismissDialog();
                        break;
                }
            } catch (Exception ex) {
                // The same page rollback as the list branch, for list replies that threw before
                // reaching it.
                if (msg.what == HANDLE_ACTION_GET_CHARGER_LIST && page > 0) {
                    page--;
                }
                dismissDialog();
                // The report wraps the caught exception as the cause, with the raw reply text in
                // the message.
                PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), ex));
                ToastShow(getResources().getString(R.string.serverError));
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 200 is handled, whatever the result code; that code is used for both
        // screens this activity starts.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            // 重新请求充电枪列表
            page = 0;
            // Selection and paging restart together; the station detail is not requested again, so
            // the counts and favorite state stay as first loaded.
            chargerSerialNum = null;
            if (listData != null) {
                listData.clear();
                mAdapter.notifyDataSetChanged();
            }
            getChargerList(); // 请求电站充电枪列表
        }
    }

    /**
     * One method serves six clickable views and dispatches on the view id.
     */
    @OnClick({R.id.tv_collect,R.id.tv_appointment,R.id.tv_immediatelyCharge,R.id.llt_back,R.id.llt_billingDetails,R.id.rlt_navigation})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llt_back:
                finish();
                break;
            case R.id.llt_billingDetails:  // 计费详情
                // No login check, so fee details are also shown to users who are not logged in.
                getFeeDetail();
                break;
            case R.id.rlt_navigation:     // 导航
                if (Util.isNetworkAvailable(mContext)) {
                    // Starts at the shared current position in Util and ends at the station
                    // coordinates, which are still 0,0 if the detail reply has not succeeded.
                    NaviLatLng mStartPoint = new NaviLatLng(Util.currentlatitude, Util.currentlongitude);
                    NaviLatLng mEndPoint = new NaviLatLng(latitude, longitude);
                    List<NaviLatLng> startList = new ArrayList<NaviLatLng>();
                    List<NaviLatLng> endList = new ArrayList<NaviLatLng>();
                    startList.add(mStartPoint);
                    endList.add(mEndPoint);
                    // One start and one end point, no waypoints and strategy 0; this call only
                    // asks AMapNavi to calculate a driving route.
                    AMapNavi.getInstance(mContext).calculateDriveRoute(startList,endList,null,0);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.pleaseCheckYourNetwork), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_collect:  // 收藏
                // Logged in means configBean is non-null with a non-empty token; the booking and
                // charging buttons use the same test.
                if (Util.configBean == null || android.text.TextUtils.isEmpty(Util.configBean.getToken())) {
                    ToastShow(getResources().getString(R.string.pleaseLogin));
                } else {
                    if (!collect) {
                        ShowDialog(getResources().getString(R.string.collecting));
                        List<NameValuePair> list = new ArrayList<NameValuePair>();
                        list.add(new BasicNameValuePair("stationId", "" + stationId));
                        // The token is formatted into the URL and the station id goes in the body;
                        // the cancel branch below does the same with its own URL.
                        Post(String.format(Util.URL.COLLECT_FAVORITE, Util.configBean.getToken()), list, handler, HANDLE_ACTION_FAVORITE);
                    } else {
                        ShowDialog(getResources().getString(R.string.loading));
                        List<NameValuePair> list = new ArrayList<NameValuePair>();
                        list.add(new BasicNameValuePair("stationId", "" + stationId));
                        Post(String.format(Util.URL.CANCEL_FAVORITE, Util.configBean.getToken()), list, handler, HANDLE_ACTION_CANCEL_FAVORITE);
                    }
                }
                break;
            case R.id.tv_appointment: // 预约
                if (Util.configBean == null || android.text.TextUtils.isEmpty(Util.configBean.getToken())) {
                    ToastShow(getResources().getString(R.string.pleaseLogin));
                } else {
                    // A plug must be selected first; otherwise only a prompt appears and nothing
                    // is sent.
                    if (!android.text.TextUtils.isEmpty(chargerSerialNum)) {
                        ShowDialog(getResources().getString(R.string.loading));
                        // Util.token and chargerSerialNum are formatted into the URL and no body
                        // parameters are sent.
                        Post(String.format(Util.URL.APPOINTMENT, Util.token, chargerSerialNum), handler, HANDLE_ACTION_APPOINTMENT);
                    } else {
                        ToastShow("请选择充电桩");
                    }
                }
                break;
            case R.id.tv_immediatelyCharge: // 立即充电
                if (Util.configBean == null || android.text.TextUtils.isEmpty(Util.configBean.getToken())) {
                    ToastShow(getResources().getString(R.string.pleaseLogin));
                } else {
                    // A locked account gets an information dialog and no request; only this button
                    // checks the lock.
                    if (Util.configBean.getLock()) {
                        new CustomDialog.Builder(mContext)
                                .setMessage("您正在进行退款申请，账户资金处于冻结清账状态，暂时无法使用充电、充值相关功能")
                                .setTitle("温馨提示")
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setNegativeButton(null,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                    } else {
                        // The token and the selected serial go in the URL, as Charge sends them; the
                        // body repeats the serial.
                        if (!android.text.TextUtils.isEmpty(chargerSerialNum)) {
                            // One loading dialog for the charge request, dismissed first thing in
                            // the HANDLE_ACTION_CLAIM branch.
                            ShowDialog(getResources().getString(R.string.loading));
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("chargerSerialNum", chargerSerialNum));
                            Post(String.format(Util.URL.CLAIM, Util.token, chargerSerialNum), params, handler, HANDLE_ACTION_CLAIM);
                        } else {
                            ToastShow("请选择充电桩");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
