/*
 * Shows the user's coupons in three status tabs (unused, used, expired) as a paged list with
 * pull-to-refresh and load-more, and lets the user redeem an exchange code. Each request goes out
 * through Get or Post with a `what` code, and its reply comes back to `handler`, which handles 1
 * as an exchange, 2 as the three counts and 3 as a page of the list. The fields `type`, `page` and
 * `listData` are shared by the tab clicks, the refresh listeners and the reply handler: a fresh
 * load sets `page` to 0 and clears `listData` before asking again, and `listRequest` drops replies
 * that belong to an older load. A successful exchange raises the cached coupon count, then reloads
 * both the counts and the list.
 */
package cn.elmelin.suncharger.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.adapter.CouponAdapter;
import cn.elmelin.suncharger.bean.Coupon;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.utils.ClearEditText;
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

/**
 *  优惠券
 */
public class CouponActivity extends BaseActivity {

    @BindView(R.id.cet_inputCode)
    ClearEditText cetInputCode;
    @BindView(R.id.v_line)
    View vLine;
    @BindView(R.id.tv_reminder)
    TextView tvReminder;
    @BindView(R.id.tv_notUsed)
    TextView tvNotUsed;
    @BindView(R.id.tv_haveBeenUsed)
    TextView tvHaveBeenUsed;
    @BindView(R.id.tv_outOfDate)
    TextView tvOutOfDate;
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

    /**
     * Holds the same `listData` instance, so the list changes by editing `listData` and then
     * calling notifyDataSetChanged.
     */
    CouponAdapter mAdapter;
    ArrayList<Coupon.ContentBean> listData = new ArrayList<>();
    /**
     * Zero-based page index sent with each list request; load-more raises it, and a failed reply
     * steps it back.
     */
    private int page = 0;
    /**
     * A page reply with fewer items than this is taken as the last page.
     */
    private int page_size = 10;
    private int type = 0;//0->未使用;1->已使用;2->已过期;
    /**
     * Raised by each request for page 0, which starts the list over; a list reply sent before the
     * last such request is dropped.
     */
    private int listRequest = 0;

    /**
     * True while an error message should show under the code field; reminder() reads it to choose
     * between showing and hiding that message.
     */
    private boolean reminder = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        //绑定控件
        ButterKnife.bind(this);
        // Runs only after binding, since initView reads the bound views, which would still be null
        // before it.
        initView();
    }

    /**
     * Wires the watcher, the refresh listeners and the adapter, then opens the loading dialog and
     * fires the counts request and the first list request; the replies close the dialog.
     */
    public void initView() {
        setTitle(getResources().getString(R.string.coupon));
        cetInputCode.addTextChangedListener(textWatcher);
        tvNotUsed.setSelected(true);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Starting again at page 0 also gives getCouponList a new request id, so replies
                // still in flight for the old pages are ignored; finishRefresh(2000) ends the
                // header animation after a fixed delay, not when the reply arrives.
                page = 0;
                if (listData != null)
                    listData.clear();
                mAdapter.notifyDataSetChanged();
                getCouponList();
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Asks for the next page; if that reply fails, the handler steps `page` back. For
                // example, a failed page 2 leaves `page` at 1, so the next load-more asks for 2
                // again.
                page += 1;
                getCouponList();
                refreshlayout.finishLoadMore(2000);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new CouponAdapter(this, listData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setClickCallBack(new CouponAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(final int pos) {
                // Flips the tapped item's click flag on the main thread, where the list is changed,
                // then posts what 15 so that notifyDataSetChanged runs through mHandler.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // `pos` indexes `listData`, which the adapter was built on.
                        Coupon.ContentBean data = listData.get(pos);
                        if (data.isClick()){
                            data.setClick(false);
                        }else {
                            data.setClick(true);
                        }
                        mHandler.sendEmptyMessage(15);
                    }
                });
            }
        });
        ShowDialog(getResources().getString(R.string.loading));
        getCouponSum();
        getCouponList();
    }

    /**
     * 兑换优惠券
     */
    public void exchangeCoupon() {
        // The dialog stays open until a reply comes: a failed exchange closes it in case 1, and a
        // successful one leaves it to the counts reply that follows.
        ShowDialog(getResources().getString(R.string.loading));
        List<NameValuePair> params = new ArrayList<>();
        String exchangeCode = cetInputCode.getText().toString().trim();
        params.add(new BasicNameValuePair("exchangeCode", exchangeCode));
        // The token is put into the URL, and the reply arrives in `handler` as what 1.
        Post(String.format(Util.URL.EXCHANGE_COUPON, Util.configBean.getToken()), params, handler, 1);
    }

    //获取用户优惠券数量
    public void getCouponSum() {
        // The reply arrives in `handler` as what 2 and fills the three tab labels.
        Get(String.format(Util.URL.GET_COUPON_SUM, Util.configBean.getToken()), handler, 2);
    }

    //获取用户优惠券列表
    public void getCouponList() {//@params couponStatus   Integer    优惠券状态 0：未使用，1：已使用，2：已过期
        List<NameValuePair> params = new ArrayList<>();
        // The current tab (0, 1 or 2) is sent as the status filter.
        String couponStatus = type + "";
        params.add(new BasicNameValuePair("couponStatus", couponStatus));
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("pageSize", page_size + ""));
        // Only page-0 requests take a new id, and load-more pages share the current one. For
        // example, with `listRequest` at 3, a tab switch raises it to 4, and a page reply that
        // captured 3 is then dropped.
        final int request = page == 0 ? ++listRequest : listRequest;
        // This wrapper forwards the reply to `handler` only while its captured id is still the
        // latest one.
        Post(String.format(Util.URL.GET_COUPON_LIST, Util.configBean.getToken()), params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (request == listRequest)
                    handler.handleMessage(msg);
            }
        }, 3);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Once the user edits the code after an error, the flag is cleared, and reminder then
            // hides the message and restores the line colour.
            if (reminder) {
                reminder = false;
                reminder("请输入昵称");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * With the flag set, it shows `msg` and turns the divider line the reminder colour; with it
     * clear, it hides the message and ignores `msg`.
     */
    private void reminder(String msg) {
        if (reminder) {
            tvReminder.setVisibility(View.VISIBLE);
            vLine.setBackgroundColor(getResources().getColor(R.color.reminder_color));
            tvReminder.setText(msg);
        } else {
            tvReminder.setVisibility(View.GONE);
            vLine.setBackgroundColor(getResources().getColor(R.color.black_color20));
        }
    }

    @Override
    public void finish() {
        // Hides the soft keyboard through the code field's window token before the screen closes.
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(cetInputCode.getWindowToken(), 0);
        super.finish();
    }

    /**
     * Every reply body is parsed as JSON before the switch, so a body that fails to parse goes to
     * the catch block. Util.HTTP_STATUS_CODE is read as the status of the reply.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject jsObj = JSON.parseObject(msg.obj.toString());
                boolean success = jsObj.getBooleanValue("success");
                switch (msg.what) {
                    case 1:
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) {
                                ToastShow("兑换成功");
                                if (Util.configBean != null) {
                                    // Keeps the cached coupon count in step with the exchange the
                                    // server just accepted.
                                    Util.configBean.setCouponCount(Util.configBean.getCouponCount() + 1);
                                }
                                Common.setgetConfig();
                                // Resets the list and reloads both counts and page 0; the counts
                                // reply closes the dialog.
                                page = 0;
                                listData.clear();
                                mAdapter.notifyDataSetChanged();
                                getCouponSum();
                                getCouponList();
                            } else {
                                // Each known error code shows its own message under the field; any
                                // other code shows the common server message.
                                switch (jsObj.getIntValue("errorCode")) {
                                    case 2106:
                                        reminder = true;
                                        reminder("兑换码错误或已过期");
                                        break;
                                    case 2107:
                                        reminder = true;
                                        reminder("兑换码兑换次数已达上限");
                                        break;
                                    case 2108:
                                        reminder = true;
                                        reminder("同一用户不可重复使用该兑换码");
                                        break;
                                    default:
                                        reminder = true;
                                        reminder(getResources().getString(R.string.serverErrorCommonMsg));
                                        break;
                                }
                                dismissDialog();
                            }
                        } else {
                            ToastShow(getResources().getString(R.string.serverError));
                            dismissDialog();
                        }
                        break;
                    case 2:
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) {
                                //获取返回数据
                                int unUsed = jsObj.getInteger("unUsed");
                                int used = jsObj.getInteger("used");
                                int expired = jsObj.getInteger("expired");
                                tvNotUsed.setText("未使用" + "(" + unUsed + ")");
                                tvHaveBeenUsed.setText("已使用" + "(" + used + ")");
                                tvOutOfDate.setText("已过期" + "(" + expired + ")");
                            } else {
                                // Error code 1400 gets the resource-not-found message; every other
                                // code gets the common one.
                                if (jsObj.getIntValue("errorCode") != 1400) {
                                    ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
                                } else {
                                    ToastShow(getResources().getString(R.string.requestedResourceNotExist));
                                }
                            }
                        } else {
                            ToastShow(getResources().getString(R.string.serverError));
                        }
                        // Closes the dialog whatever the outcome, including after a successful
                        // exchange or the first load.
                        dismissDialog();
                        break;
                    case 3:
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) {
                                //获取返回数据
                                List<Coupon.ContentBean> data = JSON.parseArray(jsObj.getString("content"), Coupon.ContentBean.class);
                                if (data.size() > 0) {
                                    listData.addAll(data);
                                    // A short page ends paging. For example, 7 items against a
                                    // page size of 10 turns off load-more, and so does an empty
                                    // page.
                                    if (data.size() < page_size) {
                                        refreshLayout.setNoMoreData(true);
                                    }
                                } else {
                                    refreshLayout.setNoMoreData(true);
                                }
                                // Tells the adapter which tab the items belong to before it
                                // redraws them.
                                mAdapter.setType(type);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // A load-more page that failed is asked for again next time.
                                if (page > 0)
                                    page -= 1;
                                if (jsObj.getIntValue("errorCode") != 1400) {
                                    ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
                                } else {
                                    ToastShow(getResources().getString(R.string.requestedResourceNotExist));
                                }
                            }
                        } else {
                            // A transport failure also steps a load-more page back.
                            if (page > 0)
                                page -= 1;
                            ToastShow(getResources().getString(R.string.serverError));
                        }
                        // The empty placeholder shows only when page 0 has left the list empty;
                        // otherwise it is hidden.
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
                // On a parse or field error, a list reply rolls its page back, and the raw body is
                // reported with the exception.
                if (msg.what == 3 && page > 0)
                    page -= 1;
                dismissDialog();
                PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), e));
                ToastShow(getResources().getString(R.string.serverError));
            }
        }
    };
    /**
     * The exchange button first checks for a non-empty, trimmed code. A tab click reloads only
     * when it picks a tab different from the current one.
     */
    @OnClick({R.id.tv_exchange, R.id.tv_notUsed, R.id.tv_haveBeenUsed, R.id.tv_outOfDate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_exchange:
                if (TextUtils.isEmpty(cetInputCode.getText().toString().trim())) {
                    reminder = true;
                    reminder("优惠券兑换码不能为空");
                    return;
                }
                exchangeCoupon();
                break;
            case R.id.tv_notUsed:
                if (type != 0){
                    // `type` has to be set before getCouponList, which reads it, and
                    // setNoMoreData(false) turns load-more back on after the previous tab may have
                    // reached its end.
                    page = 0;
                    type = 0;
                    if (listData != null)
                        listData.clear();
                    mAdapter.notifyDataSetChanged();
                    refreshLayout.setNoMoreData(false);
                    getCouponList();
                    tvNotUsed.setSelected(true);
                    tvHaveBeenUsed.setSelected(false);
                    tvOutOfDate.setSelected(false);
                }
                break;
            case R.id.tv_haveBeenUsed:
                if (type != 1){
                    page = 0;
                    type = 1;
                    if (listData != null)
                        listData.clear();
                    mAdapter.notifyDataSetChanged();
                    refreshLayout.setNoMoreData(false);
                    getCouponList();
                    tvNotUsed.setSelected(false);
                    tvHaveBeenUsed.setSelected(true);
                    tvOutOfDate.setSelected(false);
                }
                break;
            case R.id.tv_outOfDate:
                if (type != 2){
                    page = 0;
                    type = 2;
                    if (listData != null)
                        listData.clear();
                    mAdapter.notifyDataSetChanged();
                    refreshLayout.setNoMoreData(false);
                    getCouponList();
                    tvNotUsed.setSelected(false);
                    tvHaveBeenUsed.setSelected(false);
                    tvOutOfDate.setSelected(true);
                }
                break;
        }
    }

    /**
     * Redraws the list when a tap on an item posts what 15.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 15) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };
}
