/*
 * Lists the user's expired coupons in a pull-to-refresh RecyclerView, fetching ten at a time from
 * the coupon list endpoint with queryType "2". A delayed auto-refresh, and every later pull, posts
 * a request for page 1. Scrolling to the end posts a request for the page held in PAGE. Both
 * replies reach the shared handler, told apart by message code, which replaces or extends
 * couponBeanList and ends the matching spinner. The inner adapter reads couponBeanList directly on
 * every call, so the handler only has to swap or grow that list and notify the wrapper adapter.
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
import android.text.TextUtils;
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

public class ExpiredCouponFragment extends BaseFragment {
    private final String TAG = ExpiredCouponFragment.class.getName();
    /**
     * Message codes passed to Post so the handler can tell a refresh reply from a load-more reply.
     */
    private final int GET_MY_COUPON_LIST_HANDLER_CODE = 0x01;
    private final int GET_MY_COUPON_LIST_LOAD_MORE_HANDLER_CODE = 0x02;
    /**
     * Next page to request on load more. It starts at 1, is set to 2 after each successful
     * refresh, and rises by one only when a load-more page brings rows.
     */
    private int PAGE = 0x01;
    private final String PAGE_SIZE = "10";
    private final String EXPIRED_COUPON = "2";
    /**
     * Backing list for the adapter. A refresh replaces the whole object and a load more appends to
     * it.
     */
    private List<CouponBean> couponBeanList = new ArrayList<>();
    PtrClassicFrameLayout ptrClassicFrameLayout;
    RecyclerView mRecyclerView;
    TextView tvNoData;
    private RecyclerAdapter adapter;
    /**
     * The RecyclerView holds this wrapper rather than adapter, so change notifications are sent to
     * the wrapper.
     */
    private RecyclerAdapterWithHF mAdapter;
    public ExpiredCouponFragment() {
    }

    /**
     * The Handler is bound to the looper of the thread that creates the fragment. msg.obj is the
     * raw response text and is parsed before the code is checked, so a malformed body jumps
     * straight to the catch block.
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
                        // Util.HTTP_STATUS_CODE is a static shared value, not part of this
                        // message. Any value other than 200 only stops the spinner and shows no
                        // toast.
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) { //请求成功
                                // Reassigning the field is enough for the adapter, because
                                // getItemCount and onBindViewHolder read couponBeanList on each
                                // call rather than keeping their own reference.
                                couponBeanList = JSON.parseArray(dataObj.getString("content"), CouponBean.class);
                                // parseArray can return null when "content" is absent, and the
                                // adapter calls size() on this list, so null becomes an empty
                                // list.
                                if (couponBeanList == null)
                                    couponBeanList = new ArrayList<>();
                                if (!couponBeanList.isEmpty()) { //请求成功并且数据数量大于 0
                                    tvNoData.setVisibility(View.GONE);
                                    mAdapter.notifyDataSetChanged();
                                    ptrClassicFrameLayout.refreshComplete();
                                    // Load more is switched on only after a non-empty first page;
                                    // the empty branch leaves it as it was.
                                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                                } else { //请求成功但数据数量小于等于 0

                                    // An empty result still notifies, so rows from an earlier
                                    // refresh disappear before the no-data text shows.
                                    mAdapter.notifyDataSetChanged();
                                    ptrClassicFrameLayout.refreshComplete();
                                    tvNoData.setVisibility(View.VISIBLE);
                                }
                                // Page 1 has just loaded, so the next load more asks for page 2,
                                // even when page 1 came back empty.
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
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) { //请求成功
                                List<CouponBean> getMoreData = JSON.parseArray(dataObj.getString("content"), CouponBean.class);
                                // A missing or empty page leaves PAGE unchanged, so the next load
                                // more repeats the same page. For example, with PAGE at 3 and an
                                // empty reply, the following request is again page 3.
                                if (getMoreData != null && !getMoreData.isEmpty()) { //请求成功并且数据数量大于 0
                                    couponBeanList.addAll(getMoreData);
                                    mAdapter.notifyDataSetChanged();
                                    ptrClassicFrameLayout.loadMoreComplete(true);
                                    // Only a page that added rows moves the counter on.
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
                // Whatever failed, the spinner belonging to this request is ended, chosen by
                // message code. Any code other than the refresh code is treated as load more.
                if (msg.what == GET_MY_COUPON_LIST_HANDLER_CODE)
                    ptrClassicFrameLayout.refreshComplete();
                else
                    ptrClassicFrameLayout.loadMoreComplete(true);
                // The raw response text is attached to the crash report together with the cause.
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
        // init uses the three views found above, so it must run after they are assigned.
        init();
        return view;
    }

    private void init() {
        adapter = new RecyclerAdapter(getContext());
        mAdapter = new RecyclerAdapterWithHF(adapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        // The runnable fires 150 ms later on the UI thread. By then the refresh handler below is
        // registered, because init returns first. autoRefresh(true) starts a refresh that reaches
        // onRefreshBegin, just as a user pull does.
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
                postParams.add(new BasicNameValuePair("queryType", EXPIRED_COUPON));
                // A refresh always starts over at page 1, whatever PAGE holds; the reply then
                // resets PAGE.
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
                postParams.add(new BasicNameValuePair("queryType", EXPIRED_COUPON));
                // PAGE is not advanced here, so a second load more sent before the first reply
                // arrives asks for the same page.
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
     * Makes the first character half size and bold and leaves the rest unchanged; for example,
     * "￥5" shows a small bold "￥" before a normal "5". The span covers index 0 to 1, so the string
     * must not be empty; the only caller always prepends "￥".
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
     * Caches the views of one listitem_layout row so that binding does not search the view tree
     * each time.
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
            // The cast holds because onCreateViewHolder only ever builds ChildViewHolder.
            ChildViewHolder ChildVh = (ChildViewHolder) holder;
            ChildVh.amount_tv.setText(formatAmount("￥" + String.valueOf(couponBeanList.get(position).getExchangeValue())));
            ChildVh.condition_tv.setText(couponBeanList.get(position).getUseConditionText(mContext));
            ChildVh.title_tv.setText(couponBeanList.get(position).getTitle());
            ChildVh.title_tv.setTextColor(Color.GRAY);
            String expireDate = couponBeanList.get(position).getExpireTimeRange();
            // TextUtils.isEmpty is true for both null and "", so either one shows the unlimited
            // text instead of an end date.
            if (TextUtils.isEmpty(expireDate))
                ChildVh.expire_tv.setText("有效期：" + getResources().getString(R.string.unlimited));
            else
                ChildVh.expire_tv.setText("有效期至" + expireDate);
            ChildVh.expire_tv.setTextColor(Color.GRAY);
            // Every row is styled as expired: gray title and date, a gray corner label and a light
            // gray text background.
            ChildVh.coupon_label.setText1(getResources().getString(R.string.title_expired));
            ChildVh.coupon_label.setFillColor(Color.GRAY);
            ChildVh.coupon_tx_layout.setBackgroundColor(Color.parseColor("#E7E7E7"));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so nothing is attached here; RecyclerView adds the row
            // itself.
            View view = inflater.inflate(R.layout.listitem_layout, null);
            return new ChildViewHolder(view);
        }
    }
}
