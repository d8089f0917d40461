/*
 * Shows the user's available coupons in a RecyclerView inside a pull-to-refresh frame that also
 * supports load-more. A refresh posts a page-1 query and a load-more posts the current PAGE, both
 * through the base class's background Post; the response string comes back as a message to the
 * handler field. That handler parses the JSON, replaces or extends couponBeanList, advances PAGE
 * and tells the frame the refresh or load-more has finished. The inner adapter reads
 * couponBeanList directly, so every change to the list must be followed by notifying the wrapping
 * adapter.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.pgyersdk.crash.PgyCrashManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AvailableCouponFragment extends BaseFragment {
	private final String TAG = AvailableCouponFragment.class.getName();
    private RecyclerAdapter adapter;
	private RecyclerAdapterWithHF mAdapter;
	/**
	 * Message codes sent with each request so the handler knows whether a response replaces the
	 * list or adds to it.
	 */
	private final int GET_MY_COUPON_LIST_HANDLER_CODE = 1;
	private final int GET_MY_COUPON_LIST_LOAD_MORE_HANDLER_CODE = 2;
	/**
	 * Next page to request on load-more; a successful refresh sets it to 2 and each non-empty
	 * extra page adds one.
	 */
	private int PAGE = 1;
	private final String PAGE_SIZE = "10";
	private final String AVAILABLE_COUPON = "1"; //可用优惠券查询条件标识
	
	RecyclerView mRecyclerView;
	PtrClassicFrameLayout ptrClassicFrameLayout;
	TextView tvNoData;
	
	/**
	 * Shared by the handler, which changes it, and the adapter, which reads it for every count and
	 * bind.
	 */
	private  List<CouponBean> couponBeanList = new ArrayList<>();
	
	public AvailableCouponFragment() {
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_available_coupon, container, false);
		ptrClassicFrameLayout = view.findViewById(R.id.list_view_ptr_frame);
		mRecyclerView = view.findViewById(R.id.coupon_list_view);
		tvNoData = view.findViewById(R.id.no_data_tv);
		// The views above must be found before init runs, because init wires the adapter and
		// refresh callbacks onto them.
		init();
		return view;
    }

    private void init() {
       adapter = new RecyclerAdapter(getContext());
       // The inner adapter is wrapped, and notifications go to this wrapper, which is the one
       // attached to the RecyclerView.
       mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		mRecyclerView.setAdapter(mAdapter);
		// Starts a refresh 150 ms after creation, which calls onRefreshBegin below and loads the
		// first page without a pull.
		ptrClassicFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrClassicFrameLayout.autoRefresh(true);
			}
		}, 150);
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			// A refresh always asks for page 1, whatever PAGE currently is.
			public void onRefreshBegin(PtrFrameLayout frame) {
				List<NameValuePair> params = new ArrayList<>();
				params.add(new BasicNameValuePair("token", Util.configBean.getToken()));
				params.add(new BasicNameValuePair("queryType", AVAILABLE_COUPON));
				params.add(new BasicNameValuePair("page", "1"));
				params.add(new BasicNameValuePair("pageSize", PAGE_SIZE));
				Post(Util.URL.GET_MY_COUPON_LIST, params, handler, GET_MY_COUPON_LIST_HANDLER_CODE);
			}
		});
			ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
				public void loadMore() {
					List<NameValuePair> params = new ArrayList<>();
					params.add(new BasicNameValuePair("token", Util.configBean.getToken()));
					params.add(new BasicNameValuePair("queryType", AVAILABLE_COUPON));
					params.add(new BasicNameValuePair("page", String.valueOf(PAGE)));
					params.add(new BasicNameValuePair("pageSize", PAGE_SIZE));
					Post(Util.URL.GET_MY_COUPON_LIST, params, handler, GET_MY_COUPON_LIST_LOAD_MORE_HANDLER_CODE);
				}
			});
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// Any parse failure or missing field in this block jumps to the catch below, which
				// still ends the spinner for the matching request code.
				com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
				final boolean success = jsonObject.getBooleanValue("success");
				switch (msg.what) {
				case GET_MY_COUPON_LIST_HANDLER_CODE:
					// Reads the shared status code; when it is not 200 the spinner is stopped
					// without a toast.
					if (Util.HTTP_STATUS_CODE == 200) {
						if (success) {
							// Replaces the list object itself, and the adapter picks up the new
							// list because it reads this field on every call.
							couponBeanList = JSON.parseArray(jsonObject.getString("content"), CouponBean.class);
							// parseArray can yield null when content is missing, so null is
							// treated as an empty result.
							if (couponBeanList == null)
								couponBeanList = new ArrayList<>();
							if (couponBeanList.isEmpty()) {
								mAdapter.notifyDataSetChanged();
								ptrClassicFrameLayout.refreshComplete();
								tvNoData.setVisibility(View.VISIBLE);
							} else {
								tvNoData.setVisibility(View.GONE);
								mAdapter.notifyDataSetChanged();
								ptrClassicFrameLayout.refreshComplete();
								// Load-more is switched on only after a refresh returns at least
								// one coupon.
								ptrClassicFrameLayout.setLoadMoreEnable(true);
							}
							// Page 1 is now loaded, so the next load-more asks for page 2.
							PAGE = 2;
						}else {
							ptrClassicFrameLayout.refreshComplete();
							ToastShow(getResources().getString(R.string.networkShakes));
						}
					} else
						ptrClassicFrameLayout.refreshComplete();
					break;
				case GET_MY_COUPON_LIST_LOAD_MORE_HANDLER_CODE:
					if (Util.HTTP_STATUS_CODE == 200) {
						if (success) {
							List<CouponBean> tempresp = JSON.parseArray(jsonObject.getString("content"), CouponBean.class);
							// An empty or missing page leaves PAGE unchanged and shows the
							// no-more-data toast instead.
							if(null != tempresp && !tempresp.isEmpty()){
								couponBeanList.addAll(tempresp);
								mAdapter.notifyDataSetChanged();
								ptrClassicFrameLayout.loadMoreComplete(true);
								// Advanced only after a page returns data; with 10 per page, after
								// pages 1 and 2 PAGE is 3.
								PAGE += 1;
							}else{
								ToastShow(getResources().getString(R.string.noMoreData));
								ptrClassicFrameLayout.loadMoreComplete(true);
							}
						}else {
							ptrClassicFrameLayout.loadMoreComplete(true);
							ToastShow(getResources().getString(R.string.networkShakes));
						}
					} else
						ptrClassicFrameLayout.loadMoreComplete(true);
					break;
				}
			} catch (Exception e) {
				if (msg.what == GET_MY_COUPON_LIST_HANDLER_CODE)
					ptrClassicFrameLayout.refreshComplete();
				else
					ptrClassicFrameLayout.loadMoreComplete(true);
				// Sends the raw response along with the cause to the crash reporter.
				PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), e));
				ToastShow(getResources().getString(R.string.networkShakes));
				// Closes any progress dialog the base class may be showing.
				dismissDialog();
			}
		}
	};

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
        	ChildViewHolder viewHolder = (ChildViewHolder)holder;
            // The amount is prefixed with the yen sign, which formatAmount shrinks and bolds, for
            // example "￥10".
            viewHolder.amount_tv.setText(formatAmount("￥" + String.valueOf(couponBeanList.get(position).getExchangeValue())));
            viewHolder.condition_tv.setText(couponBeanList.get(position).getUseConditionText(mContext));
            viewHolder.title_tv.setText(couponBeanList.get(position).getTitle());
            // Built up front as the no-limit text; it is only used when the coupon has no expiry
            // range.
            SpannableString expireTimeRangeSpan = new SpannableString("有效期："+getResources().getString(R.string.unlimited));
            String expireTimeRange = couponBeanList.get(position).getExpireTimeRange();
            if(TextUtils.isEmpty(expireTimeRange)){
            	// Colors characters 4 to 6, the first three after the four-character label, red;
            	// the unlimited string must be at least three characters long or setSpan throws.
            	expireTimeRangeSpan.setSpan(new ForegroundColorSpan(Color.RED),4,7,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            	viewHolder.expire_tv.setText(expireTimeRangeSpan);
			}else{
            	viewHolder.expire_tv.setText("有效期至" + expireTimeRange);
			}
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = inflater.inflate(R.layout.listitem_layout, null);
            return new ChildViewHolder(convertView);
        }
    }

    /**
     * Only the first character, the currency sign, is set to half size and bold; the rest keeps
     * the view's style.
     */
    private SpannableString formatAmount(String amount) {
		SpannableString spannableString = new SpannableString(amount);
		StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
		spannableString.setSpan(new RelativeSizeSpan(0.5f),0,1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(styleSpan,0,1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
    
    /**
     * Holds the four text views of one list row, looked up once when the row is created.
     */
    private class ChildViewHolder extends RecyclerView.ViewHolder{
		private TextView amount_tv;
		private TextView condition_tv;
		private TextView title_tv;
		private TextView expire_tv;
		private ChildViewHolder(View view) {
			super(view);
			amount_tv = view.findViewById(R.id.amount);
			condition_tv = view.findViewById(R.id.conditionOfUsage);
			title_tv = view.findViewById(R.id.title);
			expire_tv = view.findViewById(R.id.expire);
		}
	}
}
