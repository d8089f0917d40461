/*
 * Shows a paged list of recommended charging stations, sorted either by distance or by a fee
 * formula, with pull-to-refresh and load-more. initView builds the list, adapter callbacks and
 * refresh listeners. It then makes sure a token exists before the first request.
 * getRecommendStations posts the current page, sort type and location. The Handler appends each
 * reply to listData, stops paging after a short page and steps page back on failure. The two tabs
 * switch the sort type and restart from page 1. page, type and listData are shared state read and
 * written by the refresh listeners, the tab clicks and the Handler, and replies are told apart by
 * msg.what.
 */
package cn.elmelin.suncharger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.adapter.RecommendPowerStationAdapter;
import cn.elmelin.suncharger.bean.RecommendPowerStationBean;
import cn.elmelin.suncharger.utils.Util;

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

public class RecommendPowerStationActivity extends BaseActivity {
    /**
     * These values are passed as the message code to Post and ObtainSpAccessToken, and
     * handleMessage switches on them.
     */
    public final int HANDLER_ACTION_GET_RECOMMEND_STATION = 1;
    private final int HANDLE_ACTION_GET_SPACCESSTOKEN = 2;
    @BindView(R.id.tvDistancePrecedence)
    TextView tvDistancePrecedence;
    @BindView(R.id.tvElecFeeFormulaPrecedence)
    TextView tvElecFeeFormulaPrecedence;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.llt_bar)
    LinearLayout lltBar;
    RecommendPowerStationAdapter mAdapter;
    /**
     * The adapter is given this same list instance, so changing it and then calling
     * notifyDataSetChanged updates the rows. Item callbacks index it by adapter position.
     */
    ArrayList<RecommendPowerStationBean.ContentBean> listData = new ArrayList<>();
    /**
     * Holds either "distance" or "formula". The tab handler compares against these exact strings.
     */
    private String type = "distance";
    /**
     * page starts at 1. page_size is sent as the request size and is also used to detect the last
     * page.
     */
    private int page = 1, page_size = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_power_station);
        // Binding has to come before initView, which uses the bound refreshLayout and
        // mRecyclerView.
        ButterKnife.bind(this);
        setTitle(getResources().getString(R.string.recommendPowerStationTitle));
        initView();
    }

    public void initView() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh resets to page 1 and clears the list before the request, so the reply
                // replaces the old rows instead of being appended to them.
                page = 1;
                if (listData != null)
                    listData.clear();
                mAdapter.notifyDataSetChanged();
                getRecommendStations();
                // The header is closed after a fixed 2000 ms delay, whether or not the reply has
                // arrived.
                refreshLayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is advanced before the request. The Handler steps it back if the request
                // fails.
                page = page + 1;
                getRecommendStations();
                refreshLayout.finishLoadMore(2000);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new RecommendPowerStationAdapter(listData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setClickCallBack(new RecommendPowerStationAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                intent.setClass(RecommendPowerStationActivity.this, StationDetailActivity.class);
                // position indexes listData, which is the list the adapter displays.
                intent.putExtra("stationId", listData.get(position).getStationId());
                startActivity(intent);
            }

            @Override
            public void onNavigation(int position) {
                if (Util.isNetworkAvailable(mContext)) {
                    // The start point comes from Util's current coordinates, and the end point
                    // from the clicked station.
                    NaviLatLng start = new NaviLatLng(Util.currentlatitude, Util.currentlongitude);
                    NaviLatLng end = new NaviLatLng(listData.get(position).getLatitude(),
                            listData.get(position).getLongitude());
                    ArrayList<NaviLatLng> startList = new ArrayList<>();
                    ArrayList<NaviLatLng> endList = new ArrayList<>();
                    startList.add(start);
                    endList.add(end);
                    AMapNavi.getInstance(mContext).calculateDriveRoute(startList, endList, null, 0);
                } else
                    Toast.makeText(mContext, getResources().getString(R.string.pleaseCheckYourNetwork), Toast.LENGTH_SHORT).show();
            }
        });
        // Every path ends by closing this dialog. A station reply closes it, a failed token reply
        // closes it, and a caught exception closes it. A successful token reply leaves it open for
        // the station request that follows.
        ShowDialog(getResources().getString(R.string.loading));
        // With no stored token, the token is fetched first, and its reply (what 2) then starts
        // getRecommendStations().
        if (Util.spAccessToken.equals(""))
            ObtainSpAccessToken(handler, HANDLE_ACTION_GET_SPACCESSTOKEN);
        else
            getRecommendStations();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Both kinds of reply are parsed as JSON first, so a reply that is not JSON goes
                // straight to the catch block.
                JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                boolean success = jsonObject.getBooleanValue("success");
                switch (msg.what) {
                    case HANDLER_ACTION_GET_RECOMMEND_STATION:
                        // The HTTP status is read from the static Util.HTTP_STATUS_CODE, not from
                        // the message.
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) {
                                List<RecommendPowerStationBean.ContentBean> data =
                                        JSON.parseArray(jsonObject.getString("content"), RecommendPowerStationBean.ContentBean.class);
                                // With page_size 10, a reply of 7 items is appended and paging
                                // stops. A reply of 10 items leaves load-more enabled. A reply of
                                // 0 items appends nothing and also stops paging.
                                if (data.size() > 0) {
                                    listData.addAll(data);
                                    if (data.size() < page_size)
                                        refreshLayout.setNoMoreData(true);
                                } else
                                    refreshLayout.setNoMoreData(true);
                                mAdapter.notifyDataSetChanged();
                            } else
                                ToastShow(RecommendPowerStationActivity.this.getResources().getString(R.string.searchFailure));
                        } else {
                            // For a non-200 status, errorCode 1400 shows the not-exist message and
                            // any other code shows the general server error.
                            if (jsonObject.getIntValue("errorCode") != 1400)
                                ToastShow(RecommendPowerStationActivity.this.getResources().getString(R.string.serverErrorCommonMsg));
                            else
                                ToastShow(RecommendPowerStationActivity.this.getResources().getString(R.string.requestedResourceNotExist));
                        }
                        // A failed load-more takes its page back, so the next one asks for it again.
                        if ((Util.HTTP_STATUS_CODE != 200 || !success) && page > 1)
                            page = page - 1;
                        // The empty bar appears only when page 1 ends with an empty list, for
                        // example after a tab switch whose reply holds no stations. Otherwise it
                        // is hidden.
                        if (page == 1 && listData.size() == 0) {
                            ivImage.setImageDrawable(getResources().getDrawable(R.mipmap.content_not));
                            tvContent.setText("当前内容为空");
                            lltBar.setVisibility(View.VISIBLE);
                        } else
                            lltBar.setVisibility(View.GONE);
                        dismissDialog();
                        break;
                    case HANDLE_ACTION_GET_SPACCESSTOKEN:
                        // Only a status of 1 from ObtainSpTokenStatus goes on to the station
                        // request.
                        int returnCode = ObtainSpTokenStatus(msg.obj.toString());
                        if (returnCode == 1)
                            getRecommendStations();
                        else
                            dismissDialog();
                        break;
                }
            } catch (Exception e) {
                // Only a failed station request steps back a load-more page. A failed token reply
                // leaves page unchanged.
                if (msg.what == HANDLER_ACTION_GET_RECOMMEND_STATION && page > 1)
                    page = page - 1;
                dismissDialog();
                PgyCrashManager.reportCaughtException(mContext,
                        new Exception("obj->" + msg.obj.toString(), e));
                ToastShow(getResources().getString(R.string.serverError));
            }
        }
    };

    private void getRecommendStations() {
        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        // lonLat is sent longitude first, which is the reverse of the latitude-first order used
        // for NaviLatLng above.
        String locationPoint = Util.currentlongitude + "," + Util.currentlatitude;
        nvp.add(new BasicNameValuePair("lonLat", locationPoint));
        // city is sent only for the distance sort. The formula sort sends the location, type and
        // paging values only.
        if (type.equals("distance"))
            nvp.add(new BasicNameValuePair("city", Util.city));
        nvp.add(new BasicNameValuePair("type", type));
        nvp.add(new BasicNameValuePair("page", page + ""));
        nvp.add(new BasicNameValuePair("pageSize", page_size + ""));
        // The reply comes back to handler with what 1 and is handled in the first branch of
        // handleMessage.
        Post(Util.URL.GET_RECOMMEND_STATION, nvp, handler, HANDLER_ACTION_GET_RECOMMEND_STATION);
    }

    @OnClick({R.id.tvDistancePrecedence, R.id.tvElecFeeFormulaPrecedence})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvDistancePrecedence:
                // A click on the tab that is already active does nothing. Otherwise the two tabs
                // swap backgrounds and text colors, and the list restarts from page 1 under the
                // new type.
                if (type.equals("formula")) {
                    tvDistancePrecedence.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_precedence_bg));
                    tvDistancePrecedence.setTextColor(getResources().getColor(R.color.orange_color));
                    tvElecFeeFormulaPrecedence.setBackgroundDrawable(getResources().getDrawable(R.drawable.elecfee_formula_precedence_bg));
                    tvElecFeeFormulaPrecedence.setTextColor(getResources().getColor(R.color.black_color));
                    page = 1;
                    type = "distance";
                    if (listData != null)
                        listData.clear();
                    mAdapter.notifyDataSetChanged();
                    // The previous type may have turned paging off, so it is switched back on for
                    // the new list.
                    refreshLayout.setNoMoreData(false);
                    getRecommendStations();
                }
                break;
            case R.id.tvElecFeeFormulaPrecedence:
                if (type.equals("distance")) {
                    tvDistancePrecedence.setBackgroundDrawable(getResources().getDrawable(R.drawable.elecfee_formula_precedence_bg));
                    tvDistancePrecedence.setTextColor(getResources().getColor(R.color.black_color));
                    tvElecFeeFormulaPrecedence.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_precedence_bg));
                    tvElecFeeFormulaPrecedence.setTextColor(getResources().getColor(R.color.orange_color));
                    page = 1;
                    type = "formula";
                    if (listData != null)
                        listData.clear();
                    mAdapter.notifyDataSetChanged();
                    // This is the same reset as the distance branch, with the colors and type
                    // mirrored.
                    refreshLayout.setNoMoreData(false);
                    getRecommendStations();
                }
                break;
        }
    }
}
