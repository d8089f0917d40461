/*
 * Shows the user's used coupons in a pull-to-refresh list, requesting them ten per page from the
 * coupon list endpoint with queryType "3". A pull, or the automatic refresh scheduled in init,
 * always asks for page 1. Reaching the list end asks for the page stored in PAGE. The single
 * handler receives both kinds of reply and separates them by message code. It either replaces
 * couponBeanList or appends to it, then notifies the wrapper adapter and stops the matching
 * spinner. Each row shows the date the coupon was used.
 */
package cn.elmelin.suncharger.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.bean.CouponBean;
import cn.elmelin.suncharger.utils.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.github.czy1121.view.CornerLabelView;
import com.pgyersdk.crash.PgyCrashManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HaveBeenUsedCouponFragment extends BaseFragment{
    private final String TAG = HaveBeenUsedCouponFragment.class.getName();
    /**
     * Codes handed to Post and echoed back as msg.what, so the handler knows which request a reply
     * answers.
     */
    private final int GET_MY_COUPON_LIST_HANDLER_CODE = 0x01;
    private final int GET_MY_COUPON_LIST_LOAD_MORE_HANDLER_CODE = 0x02;
    /**
     * Page number for the next load more: 1 at first, reset to 2 by each successful refresh, and
     * incremented only after a page that returned rows.
     */
    private int PAGE = 0x01;
    private final String PAGE_SIZE = "10";
    private final String HAVE_BEEN_USED = "3";
    /**
     * The adapter's data. A refresh swaps in a new list object; a load more adds to the current
     * one.
     */
    private List<CouponBean> couponBeanList = new ArrayList<>();
    PtrClassicFrameLayout ptrClassicFrameLayout;
    RecyclerView mRecyclerView;
    TextView tvNoData;
    private RecyclerAdapter adapter;
    /**
     * The RecyclerView is given this wrapper, so notifyDataSetChanged goes here and not to
     * adapter.
     */
    private RecyclerAdapterWithHF mAdapter;
    public HaveBeenUsedCouponFragment() {

    }

    /**
     * Messages are handled on the creating thread's looper. The body in msg.obj is parsed before
     * anything else, so malformed text goes directly to the catch block.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                JSONObject dataObj = JSON.parseObject(msg.obj.toString());
                boolean success = dataObj.getBooleanValue("success");
                switch (msg.what) {
                    case GET_MY_COUPON_LIST_HANDLER_CODE:
                        // The status code comes from a static in Util, not from the message. A
                        // non-200 value stops the spinner silently.
                        if(Util.HTTP_STATUS_CODE == 200) {
                            if (success) { //请求成功
                                // The adapter picks up the new list because it reads the
                                // couponBeanList field on every call.
                                couponBeanList = JSON.parseArray(dataObj.getString("content"), CouponBean.class);
                                // A null from parseArray, for example when "content" is missing,
                                // would break size() in the adapter, so an empty list is used
                                // instead.
                                if (couponBeanList == null)
                                    couponBeanList = new ArrayList<>();
                                if (!couponBeanList.isEmpty()) { //请求成功并且数据数量大于 0
                                    tvNoData.setVisibility(View.GONE);
                                    mAdapter.notifyDataSetChanged();
                                    ptrClassicFrameLayout.refreshComplete();
                                    // Loading more becomes possible only once the first page has
                                    // rows; an empty first page does not change the setting.
                                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                                } else { //请求成功但数据数量小于等于 0
                                    // Notifying on an empty result clears rows shown by an earlier
                                    // refresh before the no-data text appears.
                                    mAdapter.notifyDataSetChanged();
                                    ptrClassicFrameLayout.refreshComplete();
                                    tvNoData.setVisibility(View.VISIBLE);
                                }
                                // After page 1 the next request is page 2, whether or not page 1
                                // had rows.
                                PAGE = 0x02;
                            } else {
                                ptrClassicFrameLayout.refreshComplete();
                                ToastShow(getResources().getString(R.string.networkShakes));
                            }
                        } else {
                            ptrClassicFrameLayout.refreshComplete();
                        }
                        break;
                    case GET_MY_COUPON_LIST_LOAD_MORE_HANDLER_CODE:
                        if(Util.HTTP_STATUS_CODE == 200) {
                            if (success) { //请求成功
                                List<CouponBean> getMoreData = JSON.parseArray(dataObj.getString("content"), CouponBean.class);
                                // PAGE stays put when the page is null or empty, so the next load
                                // more requests it again; with PAGE at 4 and no rows returned, the
                                // next request is again page 4.
                                if (getMoreData != null && !getMoreData.isEmpty()) { //请求成功并且数据数量大于 0
                                    couponBeanList.addAll(getMoreData);
                                    mAdapter.notifyDataSetChanged();
                                    ptrClassicFrameLayout.loadMoreComplete(true);
                                    // The counter advances only after rows were appended.
                                    PAGE ++;
                                } else { //请求成功但数据数量小于等于 0
                                    ToastShow(getResources().getString(R.string.noMoreData));
                                    ptrClassicFrameLayout.loadMoreComplete(true);
                                }
                            } else {
                                ptrClassicFrameLayout.loadMoreComplete(true);
                                ToastShow(getResources().getString(R.string.networkShakes));
                            }
                        } else {
                            ptrClassicFrameLayout.loadMoreComplete(true);
                        }
                        break;
                }
            } catch (Exception e) {
                // Any exception ends the spinner that this request started, picked by message
                // code; every code other than refresh counts as load more.
                if (msg.what == GET_MY_COUPON_LIST_HANDLER_CODE)
                    ptrClassicFrameLayout.refreshComplete();
                else
                    ptrClassicFrameLayout.loadMoreComplete(true);
                // The crash report includes the raw body that failed alongside the original
                // exception.
                PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), e));
                ToastShow(getResources().getString(R.string.networkShakes));
                dismissDialog();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_available_coupon, container, false);
        ptrClassicFrameLayout = view.findViewById(R.id.list_view_ptr_frame);
        mRecyclerView = view.findViewById(R.id.coupon_list_view);
        tvNoData = view.findViewById(R.id.no_data_tv);
        // Runs after the three view lookups because init depends on them.
        init();
        return view;
    }

    private void init() {
        adapter = new RecyclerAdapter(getContext());
        mAdapter = new RecyclerAdapterWithHF(adapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        // Executes 150 ms later on the UI thread, after init has registered the refresh handler.
        // autoRefresh(true) triggers the same onRefreshBegin path as a manual pull.
        ptrClassicFrameLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                List<NameValuePair> postParams = new ArrayList<>();
                postParams.add(new BasicNameValuePair("token", Util.configBean.getToken()));
                postParams.add(new BasicNameValuePair("queryType", HAVE_BEEN_USED));
                // Page 1 is requested regardless of PAGE; the reply sets PAGE for later loads.
                postParams.add(new BasicNameValuePair("page", "1"));
                postParams.add(new BasicNameValuePair("pageSize", PAGE_SIZE));
                Post(Util.URL.GET_MY_COUPON_LIST, postParams, handler, GET_MY_COUPON_LIST_HANDLER_CODE);
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                List<NameValuePair> postParams = new ArrayList<>();
                postParams.add(new BasicNameValuePair("token", Util.configBean.getToken()));
                postParams.add(new BasicNameValuePair("queryType", HAVE_BEEN_USED));
                // Sends PAGE as it stands; only a reply with rows moves it, so overlapping
                // load-more calls ask for the same page.
                postParams.add(new BasicNameValuePair("page", String.valueOf(PAGE)));
                postParams.add(new BasicNameValuePair("pageSize", PAGE_SIZE));
                Post(Util.URL.GET_MY_COUPON_LIST, postParams, handler, GET_MY_COUPON_LIST_LOAD_MORE_HANDLER_CODE);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Shrinks the first character to half size and makes it bold; for example, "￥20" renders as a
     * small bold "￥" and a normal "20". An empty string would put the span past the end, but the
     * caller always starts the text with "￥".
     */
    private SpannableString formatAmount(String amount) {
        SpannableString spannableString = new SpannableString(amount);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        RelativeSizeSpan smallerSize = new RelativeSizeSpan(0.5f);
        spannableString.setSpan(smallerSize, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(boldSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Holds references to one row's views, looked up once when the holder is built.
     */
    private class ChildViewHolder extends RecyclerView.ViewHolder {
        private TextView condition_tv;
        private TextView amount_tv;
        private TextView title_tv;
        private TextView expire_tv;
        private CornerLabelView coupon_label;
        private RelativeLayout coupon_tx_layout;

        private ChildViewHolder(View itemView) {
            super(itemView);
            amount_tv = itemView.findViewById(R.id.amount);
            condition_tv = itemView.findViewById(R.id.conditionOfUsage);
            title_tv = itemView.findViewById(R.id.title);
            expire_tv = itemView.findViewById(R.id.expire);
            coupon_label = itemView.findViewById(R.id.coupon_label);
            coupon_tx_layout = itemView.findViewById(R.id.coupon_text_layout);
        }
    }

    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        private RecyclerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getItemCount() {
            return couponBeanList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from onCreateViewHolder, which creates only ChildViewHolder, so
            // this cast cannot fail.
            ChildViewHolder ChildVh = (ChildViewHolder) holder;
            ChildVh.amount_tv.setText(formatAmount("￥" + String.valueOf(couponBeanList.get(position).getExchangeValue())));
            ChildVh.condition_tv.setText(couponBeanList.get(position).getUseConditionText(mContext));
            ChildVh.title_tv.setText(couponBeanList.get(position).getTitle());
            ChildVh.title_tv.setTextColor(Color.GRAY);
            // The useDate string resource is a format pattern that receives the coupon's use date.
            ChildVh.expire_tv.setText(String.format(getResources().getString(R.string.useDate), couponBeanList.get(position).getUseDate()));
            ChildVh.expire_tv.setTextColor(Color.GRAY);
            // Every row gets the used label, gray text and gray fill, plus a light gray text
            // background.
            ChildVh.coupon_label.setText1(getResources().getString(R.string.title_haveBeenUsed));
            ChildVh.coupon_label.setFillColor(Color.GRAY);
            ChildVh.coupon_tx_layout.setBackgroundColor(Color.parseColor("#E7E7E7"));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row view is inflated without a parent; RecyclerView attaches it when it shows
            // the row.
            View view = inflater.inflate(R.layout.listitem_layout, null);
            return new ChildViewHolder(view);
        }
    }
}
