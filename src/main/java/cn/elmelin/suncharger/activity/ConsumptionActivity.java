/*
 * Shows the user's orders as a paged list with two tabs, paid (type 1, the default) and unpaid
 * (type 0), plus pull-to-refresh and load-more. record posts the token, type, page and a page size
 * of 10 to EXPENSES. The handler appends each accepted page to listData, which the adapter was
 * given, and marks the end when a page comes back short or empty. A tab switch or a refresh resets
 * page to 0, clears the list and asks again. The load counter tags each request so that replies
 * belonging to an abandoned list are dropped. Tapping an unpaid order opens AboutStopActivity;
 * tapping a paid one opens ConsumptionDetailActivity with the order's fields as extras.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.adapter.ConsumptionAdapter;
import cn.elmelin.suncharger.bean.ConsumpBean;
import cn.elmelin.suncharger.utils.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

public class ConsumptionActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.tv_have_paid)
    TextView tvHavePaid;
    @BindView(R.id.tv_not_paid)
    TextView tvNotPaid;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Built in initView over listData; every change to listData is followed by
     * notifyDataSetChanged.
     */
    ConsumptionAdapter mAdapter;
    ArrayList<ConsumpBean> listData = new ArrayList<ConsumpBean>();
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.llt_bar)
    LinearLayout lltBar;
    /**
     * Zero-based page index. Load-more raises it before the request, and the handler lowers it
     * again when that request fails.
     */
    private int page = 0;
    private int page_size = 10;
    /**
     * 1 selects paid orders and 0 unpaid ones; it is sent as the "type" parameter and also steers
     * item clicks.
     */
    private int type = 1;
    /**
     * Raised by each request of a first page (opening, a tab switch, a refresh) and carried by the
     * replies of the list it starts, so that a reply of a list cleared since is dropped.
     */
    private int load = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consumption);
        ButterKnife.bind(this);
        initView();
    }

    @OnClick({R.id.llt_back, R.id.tv_subtitle, R.id.tv_have_paid, R.id.tv_not_paid})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llt_back:
                finish();
                break;
            case R.id.tv_subtitle:
                startActivity(new Intent(this, MyInvoiceActivity.class));
                break;
            case R.id.tv_have_paid:
                // Tapping the tab that is already selected does nothing, so the list is not
                // reloaded.
                if (type != 1) {
                    tvHavePaid.setSelected(true);
                    tvNotPaid.setSelected(false);
                    page = 0;
                    type = 1;
                    if (listData != null) {
                        listData.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    // Clears the end-of-data mark left by the previous tab, so load-more works
                    // again.
                    refreshLayout.setNoMoreData(false);
                    record();
                }
                break;
            case R.id.tv_not_paid:
                if (type != 0) {
                    tvHavePaid.setSelected(false);
                    tvNotPaid.setSelected(true);
                    page = 0;
                    type = 0;
                    if (listData != null) {
                        listData.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    refreshLayout.setNoMoreData(false);
                    record();
                }
                break;
        }

    }

    public void initView() {

        tvTitle.setText(getResources().getString(R.string.myOrderTitle));
        tvSubtitle.setText("去开票");
        //默认是已缴费 显示
        tvHavePaid.setSelected(true);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 0;
                if (listData != null) {
                    listData.clear();
                    mAdapter.notifyDataSetChanged();
                }

                record();
                // Closes the refresh header after a two-second delay, whether or not the reply has
                // arrived.
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The next page is requested with the current load value, so its reply is accepted
                // as part of the list on screen.
                page++;
                record();
                refreshlayout.finishLoadMore(2000);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ConsumptionAdapter(this, listData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setClickCallBack(new ConsumptionAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(int pos) {
                // pos indexes listData, the list the adapter was built with.
                if (type == 0) {
                    Intent intent = new Intent(mContext, AboutStopActivity.class);
                    intent.putExtra("index", listData.get(pos).getChargerSerialNum() + listData.get(pos).getPlugNum());
                    startActivity(intent);
                } else if (type == 1) {
                    Intent intent = new Intent(mContext, ConsumptionDetailActivity.class);
                    //充电站名称
                    intent.putExtra("stationName", listData.get(pos).getStationName());
                    intent.putExtra("chargerSerialNum", listData.get(pos).getChargerSerialNum());
                    intent.putExtra("uuid", listData.get(pos).getUuid());
                    //充电电量
                    intent.putExtra("chargeEnergy", listData.get(pos).getChargeEnergy());
                    //开始时间
                    intent.putExtra("startTime", listData.get(pos).getStartTime());
                    //结束时间
                    intent.putExtra("endTime", listData.get(pos).getEndTime());
                    //总计金额
                    intent.putExtra("allCost", listData.get(pos).getAllCost());
                    //充电费用
                    intent.putExtra("chargeCost", listData.get(pos).getChargeCost());
                    //服务费
                    intent.putExtra("serviceFee", listData.get(pos).getServiceFee());
                    //优惠费用
                    intent.putExtra("promotionFee", listData.get(pos).getPromotionFee());
                    //最终费用
                    intent.putExtra("finalCost", listData.get(pos).getFinalCost());
                    //插头编号
                    intent.putExtra("pluNum", listData.get(pos).getPlugNum());
                    startActivity(intent);
                }
            }
        });
        // The dialog is shown only for the first load; refresh and load-more rely on the layout's
        // own indicators.
        ShowDialog(getResources().getString(R.string.loading));
        record();
    }

    public void record() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", Util.configBean.getToken()));
        params.add(new BasicNameValuePair("type", type + ""));
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("pageSize", page_size + ""));
        // A first page bumps load and uses the new value as the message what; later pages reuse
        // it. For example, opening sends page 0 with what 1, and switching tabs sends page 0 with
        // what 2. A late reply tagged 1 then fails the check in the handler and is ignored, while
        // a load-more on the new tab also carries 2 and is accepted.
        Post(Util.URL.EXPENSES, params, handler, page == 0 ? ++load : load);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Only replies of the list shown now are handled; record posts with its load.
                if (msg.what == load) {
                    if (Util.HTTP_STATUS_CODE == 200) {
                        JSONObject js = JSON.parseObject(msg.obj.toString());
                        if (js.getBooleanValue("success")) {
                            List<ConsumpBean> dataList = JSON.parseArray(js.getString("content"), ConsumpBean.class);
                            if (dataList.size() > 0) {
                                //type==0  是未支付的订单，将其标记为进行中的订单
                                if (type == 0) {
                                    for (int i = 0; i < dataList.size(); i++) {
                                        dataList.get(i).setOrderUnderway(true);
                                    }
                                }
                                listData.addAll(dataList);
                                // A short page, for example 7 items against a page size of 10,
                                // marks the end. A full page of 10 keeps load-more on, and if the
                                // next page comes back empty the else branch marks the end.
                                if (dataList.size() < page_size) {
                                    refreshLayout.setNoMoreData(true);
                                }
                            } else {
                                refreshLayout.setNoMoreData(true);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // A failed load-more asks for the same page next time.
                            if (page > 0) page--;
                            ToastShow(getResources().getString(R.string.searchFailure));
                        }
                    } else {
                        if (page > 0) page--;
                        ToastShow(getResources().getString(R.string.serverError));
                    }
                    // The empty placeholder appears only when the first page leaves the list
                    // empty. For example, if a load-more of page 1 fails, page drops back to 0,
                    // but the list still holds the first 10 items, so the bar stays hidden.
                    if (page == 0 && listData.size() == 0) {
                        ivImage.setImageDrawable(getResources().getDrawable(R.mipmap.content_not));
                        tvContent.setText("当前内容为空");
                        lltBar.setVisibility(View.VISIBLE);
                    } else {
                        lltBar.setVisibility(View.GONE);
                    }
                    // This runs on every non-throwing path of a handled reply; the catch block
                    // closes the dialog as well.
                    dismissDialog();
                }
            } catch (Exception e) {
                // A throwing reply is treated like a failed one: the page is stepped back so the
                // same page is requested next time.
                if (page > 0) page--;
                dismissDialog();
                PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), e));
                ToastShow(getResources().getString(R.string.serverError));
            }
        }
    };
}
