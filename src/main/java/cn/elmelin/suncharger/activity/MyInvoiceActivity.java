/*
 * Shows the user's orders that are not yet invoiced as a paged, pull-to-refresh list. The user can
 * tick orders one by one or all at once, and the ticked total and order ids are passed on to
 * InvoiceActivity. record() posts a page request, and its reply lands in handler, which appends
 * items, turns off load-more on the last page and toggles the empty panel. Selection changes are
 * summed on the UI thread and then drawn by mHandler through message codes 15, 16 and 17. The
 * fields page, totalAmount, checkNum and orderIds, and each bean's check flag, are reset together
 * before a full reload, as both refresh and onActivityResult do.
 */
package cn.elmelin.suncharger.activity;

import android.app.Activity;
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
import cn.elmelin.suncharger.adapter.InvoiceAdapter;
import cn.elmelin.suncharger.bean.InvoiceBean;
import cn.elmelin.suncharger.commonInterface.Common;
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

public class MyInvoiceActivity extends BaseActivity {

    /**
     * Ties the startActivityForResult call in onViewClicked to the reload in onActivityResult.
     */
    private final int REQUEST_CODE_FOR_INVOICE = 1;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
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
    @BindView(R.id.iv_checkAll)
    ImageView ivCheckAll;
    @BindView(R.id.tv_totalAmount)
    TextView tvTotalAmount;
    @BindView(R.id.tv_goInvoice)
    TextView tvGoInvoice;

    InvoiceAdapter mAdapter;
    ArrayList<InvoiceBean> listData = new ArrayList<>();

    /**
     * Ids of the checked orders, rebuilt from scratch on every selection change so that it always
     * matches checkNum and totalAmount.
     */
    List<Long> orderIds = new ArrayList<>();
    /**
     * Zero-based page index sent to the server; load-more increments it and failed replies roll it
     * back.
     */
    private int page = 0;
    /**
     * Also used to detect the last page: a reply shorter than this turns off load-more.
     */
    private int page_size = 10;
    /**
     * Set true by a full selection and cleared by any partial one; its value is passed to
     * onCheckAll to choose between selecting and clearing.
     */
    private boolean isCheckAll = false;
    /**
     * Sum of getTotalCost() over the checked items, kept undivided; convertMoney divides it by 100
     * for display.
     */
    private int totalAmount = 0;
    private int checkNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invoice);
        ButterKnife.bind(this);
        initView();
    }

    public void initView() {
        tvTitle.setText("我的开票");
        tvSubtitle.setText("开票历史");

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Selection is cleared first (code 17) because the items it refers to are about to
                // be removed and reloaded from page 0.
                mHandler.sendEmptyMessage(17);
                page = 0;
                if (listData != null) {
                    listData.clear();
                    mAdapter.notifyDataSetChanged();
                }
                record();
                // The spinner closes after a fixed 2 seconds, whenever the reply arrives.
                refreshLayout.finishRefresh(2000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page's items are appended to listData by handler rather than replacing
                // what is shown.
                page++;
                record();
                refreshLayout.finishLoadMore(2000);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new InvoiceAdapter(this, listData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setClickCallBack(new InvoiceAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(final int pos) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Totals are recomputed over the whole list instead of adjusted by one
                        // item, so they stay consistent with every bean's check flag.
                        totalAmount = 0;
                        checkNum = 0;
                        orderIds.clear();
                        InvoiceBean bean = listData.get(pos);
                        if (bean.isCheck()) {
                            bean.setCheck(false);
                        } else {
                            bean.setCheck(true);
                        }
                        for (InvoiceBean invoiceBean : listData) {
                            if (invoiceBean.isCheck()) {
                                totalAmount += invoiceBean.getTotalCost();
                                ++checkNum;
                                orderIds.add(Long.valueOf(invoiceBean.getOrderId()));
                            }
                        }
                        // Code 16 redraws the check-all icon, the button style and the total from
                        // the fresh counts.
                        mHandler.sendEmptyMessage(16);
                    }
                });
            }
        });
        // The loading dialog is dismissed in handler on every path of the reply, including the
        // exception path.
        ShowDialog(getResources().getString(R.string.loading));
        record();
    }

    public void record() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("invoiceStatus", "0"));
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("pageSize", page_size + ""));
        // The token is filled into the URL template, and handler's case 1 parses the reply,
        // matching Post's last argument.
        Post(String.format(Util.URL.GET_INVOICE_LIST, Util.configBean.getToken()), params, handler, 1);
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        // A non-200 status, read from Util's shared status code, skips parsing and
                        // shows the generic server error toast.
                        if (Util.HTTP_STATUS_CODE == 200) {
                            JSONObject reslut = JSON.parseObject(msg.obj.toString());
                            boolean isSuccess = reslut.getBooleanValue("success");
                            if (isSuccess) {
                                // The content field holds a JSON array that is mapped onto
                                // InvoiceBean objects.
                                List<InvoiceBean> list = JSON.parseArray(reslut.getString("content"), InvoiceBean.class);
                                if (list.size() > 0) {
                                    listData.addAll(list);
                                    // Example: with a page size of 10, a reply of 7 items means
                                    // this was the last page, so the footer stops offering
                                    // load-more.
                                    if (list.size() < page_size) {
                                        refreshLayout.setNoMoreData(true);
                                    }
                                } else {
                                    refreshLayout.setNoMoreData(true);
                                }
                                mAdapter.notifyDataSetChanged();
                                // Newly added items can change whether all items are checked, so
                                // code 16 refreshes the check-all state.
                                mHandler.sendEmptyMessage(16);
                            } else {
                                // A failed load-more asks for the same page next time.
                                if (page > 0) page--;
                                int errorCode = reslut.getIntValue("errorCode");
                                switch (errorCode) {
                                    case 1400:
                                        ToastShow(getResources().getString(R.string.cantObtainTokenInfo));
                                        // Error codes 1400 and 1300 both send the user to login,
                                        // each with its own message.
                                        Common.setShowLoginPage();
                                        break;
                                    case 1300:
                                        ToastShow(getResources().getString(R.string.tokenExpires));
                                        Common.setShowLoginPage();
                                        break;
                                    default:
                                        ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
                                        break;
                                }
                            }
                        } else {
                            if (page > 0) page--;
                            ToastShow(getResources().getString(R.string.serverError));
                        }
                        // The llt_bar panel with the empty image and text appears only when page 0
                        // yields nothing; otherwise it is hidden.
                        if (page == 0 && listData.size() == 0) {
                            ivImage.setImageDrawable(getResources().getDrawable(R.mipmap.content_not));
                            tvContent.setText("当前内容为空");
                            lltBar.setVisibility(View.VISIBLE);
                        } else {
                            lltBar.setVisibility(View.GONE);
                        }
                        dismissDialog();
                        break;
                }
            } catch (Exception e) {
                // Any parse or UI failure is reported to the crash manager with the raw reply
                // attached, and the dialog is still closed.
                if (page > 0) page--;
                dismissDialog();
                PgyCrashManager.reportCaughtException(mContext,
                        new Exception("obj->" + msg.obj.toString(), e));
                ToastShow(getResources().getString(R.string.serverError));
            }
        }
    };

    /**
     * Redraws the selection bar on the UI thread; callers set totalAmount, checkNum and isCheckAll
     * first and then send one of the codes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 15://全选
                    // For code 15, onCheckAll has already set isCheckAll, so the icon and button
                    // follow that flag directly.
                    if (isCheckAll) {
                        ivCheckAll.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                        tvGoInvoice.setBackground(getResources().getDrawable(R.drawable.bg_select_pressed));
                    } else {
                        ivCheckAll.setImageDrawable(getResources().getDrawable(R.drawable.not_check));
                        tvGoInvoice.setBackground(getResources().getDrawable(R.drawable.bg_select_default));
                    }
                    tvTotalAmount.setText("￥" + convertMoney(String.valueOf(totalAmount)));

                    mAdapter.notifyDataSetChanged();
                    break;
                case 16:
                    // Example: 3 checked out of 3 loaded sets isCheckAll true, while 2 of 3 clears
                    // it; the invoice button looks active for any count above zero.
                    if (checkNum > 0) {
                        if (checkNum == listData.size()) {
                            isCheckAll = true;
                            ivCheckAll.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                        } else {
                            isCheckAll = false;
                            ivCheckAll.setImageDrawable(getResources().getDrawable(R.drawable.not_check));
                        }
                        tvGoInvoice.setBackground(getResources().getDrawable(R.drawable.bg_select_pressed));
                    } else {
                        isCheckAll = false;
                        ivCheckAll.setImageDrawable(getResources().getDrawable(R.drawable.not_check));
                        tvGoInvoice.setBackground(getResources().getDrawable(R.drawable.bg_select_default));
                    }
                    tvTotalAmount.setText("￥" + convertMoney(String.valueOf(totalAmount)));
                    mAdapter.notifyDataSetChanged();
                    break;
                case 17:
                    // Unlike 15 and 16, which only draw the counters, code 17 resets them itself.
                    isCheckAll = false;
                    totalAmount = 0;
                    checkNum = 0;
                    orderIds.clear();
                    ivCheckAll.setImageDrawable(getResources().getDrawable(R.drawable.not_check));
                    tvTotalAmount.setText("￥" + convertMoney(String.valueOf(totalAmount)));
                    tvGoInvoice.setBackground(getResources().getDrawable(R.drawable.bg_select_default));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The flag passed in is the current isCheckAll: false checks every loaded item and sums it,
     * true unchecks all and leaves the totals at zero.
     */
    private void onCheckAll(final boolean isSelect) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                totalAmount = 0;
                checkNum = 0;
                orderIds.clear();
                if (!isSelect) {
                    isCheckAll = true;
                    for (InvoiceBean invoiceBean : listData) {
                        invoiceBean.setCheck(true);
                        totalAmount += invoiceBean.getTotalCost();
                        ++checkNum;
                        orderIds.add(Long.valueOf(invoiceBean.getOrderId()));
                    }
                } else {
                    isCheckAll = false;
                    for (InvoiceBean invoiceBean : listData) {
                        invoiceBean.setCheck(false);
                    }
                }
                mHandler.sendEmptyMessage(15);
            }
        });
    }


    /**
     * 将字符串转成金额
     */
    public String convertMoney(String money) {
        // 转成浮点型的金额
        float currency;
        // Example: "250" parses to 250.0 and becomes "2.5"; null, zero or negative input gives
        // "0", and a non-numeric string makes parseFloat throw NumberFormatException.
        String ConvertMoney = "0";
        if (money == null) {
            ConvertMoney = "0";
        } else {
            currency = Float.parseFloat(money);
            if (currency > 0.0) {
                ConvertMoney = currency / 100 + "";
            } else {
                ConvertMoney = "0";
            }
        }

        return ConvertMoney;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from InvoiceActivity triggers the reset and a fresh fetch from page 0.
        if (requestCode == REQUEST_CODE_FOR_INVOICE && resultCode == Activity.RESULT_OK) {
            mHandler.sendEmptyMessage(17);
            page = 0;
            if (listData != null) {
                listData.clear();
                mAdapter.notifyDataSetChanged();
            }
            record();
        }
    }

    @OnClick({R.id.llt_back, R.id.tv_subtitle, R.id.llt_checkAll, R.id.tv_goInvoice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llt_back:
                finish();
                break;
            case R.id.tv_subtitle:
                startActivity(new Intent(MyInvoiceActivity.this, InvoiceHistoryActivity.class));
                break;
            case R.id.llt_checkAll:
                // Check-all is ignored while the list is empty, so it cannot turn isCheckAll on
                // with nothing loaded.
                if (listData == null || listData.size() == 0) {
                    return;
                }
                onCheckAll(isCheckAll);
                break;
            case R.id.tv_goInvoice:
                // Nothing is opened while no order is checked.
                if (checkNum == 0) {
                    return;
                }
                Intent intent = new Intent(MyInvoiceActivity.this, InvoiceActivity.class);
                // Both extras are strings: the undivided total, and orderIds in List.toString
                // form, for example "[12, 34]".
                intent.putExtra("totalAmount", totalAmount + "");
                intent.putExtra("orderIds", orderIds.toString());
                startActivityForResult(intent, REQUEST_CODE_FOR_INVOICE);
                break;
        }
    }
}
