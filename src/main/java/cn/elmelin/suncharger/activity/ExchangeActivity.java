/*
 * Shows the coupons that can be bought with points and the user's current point total, and lets
 * the user redeem one. On start it requests the point total. 150 ms after setup it triggers a
 * pull-to-refresh whose callback requests the coupon list. Redeeming asks for confirmation in a
 * dialog and then posts the coupon's detail id. All three replies go to one handler, which tells
 * them apart by msg.what and acts only when the shared Util.HTTP_STATUS_CODE is 200; the list
 * reply is flattened into exchangeBeans, which the inner adapter reads by position.
 */
package cn.elmelin.suncharger.activity;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.bean.Detail;
import cn.elmelin.suncharger.bean.Exchange;
import cn.elmelin.suncharger.utils.Util;
import cn.elmelin.suncharger.widget.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.github.czy1121.view.CornerLabelView;
import com.pgyersdk.crash.PgyCrashManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExchangeActivity extends BaseActivity implements View.OnClickListener {
    PtrClassicFrameLayout ptrClassicFrameLayout;
    RecyclerView mRecyclerView;
    /**
     * Inner adapter that binds the rows. It is wrapped by mAdapter, which is the one attached to
     * the RecyclerView and notified of changes.
     */
    private RecyclerAdapter adapter;
    private TextView tv_scoreTotal;

    private RecyclerAdapterWithHF mAdapter;
    /**
     * Flat list of coupon details that backs the adapter. It is cleared and rebuilt from
     * exchangeList on each successful, non-empty list reply.
     */
    private List<Detail> exchangeBeans = new ArrayList<>();
    /**
     * Groups as parsed from the server's content field. Each group may hold several details.
     */
    private List<Exchange> exchangeList = new ArrayList<>();

    /**
     * Request codes for Post. The handler switches on msg.what to tell the list, user-info and
     * redeem replies apart.
     */
    private final int GET_EXCHANGE_LIST_HANDLER_CODE = 1;
    private final int GET_USER_INFO_HANDLER_CODE = 2;
    private final int EXCHANGE_COUPON_HANDLER_CODE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        ptrClassicFrameLayout = findViewById(R.id.list_view_ptr_exchange);
        mRecyclerView = findViewById(R.id.exchange_list_view);
        init();
        setTitle(getResources().getString(R.string.scoreExchange));
        // Fetches the point total separately from the list refresh. The reply only sets the score
        // label.
        Post(String.format(Util.URL.GET_USER_INFO, Util.configBean.getToken()), handler, GET_USER_INFO_HANDLER_CODE);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                boolean isSc = jsonObject.getBooleanValue("success");
                switch (msg.what) {
                    case GET_EXCHANGE_LIST_HANDLER_CODE:
                        // Every path in this case calls refreshComplete so the pull-to-refresh
                        // indicator stops, including a non-200 status and success false.
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (isSc) {
                                exchangeList = JSON.parseArray(jsonObject.getString("content"), Exchange.class);
                                if (exchangeList.isEmpty()) {
                                    ptrClassicFrameLayout.refreshComplete();
                                    ToastShow("没有可兑换的优惠券哦");
                                } else {
                                    exchangeBeans.clear();
                                    for (Exchange bean : exchangeList) {
                                        // Groups with a null or empty detail list add no rows. For
                                        // example, groups holding 2, 0 and 3 details give 5 rows.
                                        if (bean.getDetails() != null && !bean.getDetails().isEmpty()) {
                                            exchangeBeans.addAll(bean.getDetails());
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                    ptrClassicFrameLayout.refreshComplete();
                                    // The whole list arrives in one reply, so loading more is
                                    // switched off after each refresh.
                                    ptrClassicFrameLayout.setLoadMoreEnable(false);
                                }
                            } else {
                                ptrClassicFrameLayout.refreshComplete();
                                ToastShow(getResources().getString(R.string.networkShakes));
                            }
                        } else {
                            ptrClassicFrameLayout.refreshComplete();
                        }
                        break;
                    case GET_USER_INFO_HANDLER_CODE:
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (isSc) {
                                // fastjson's getIntValue returns 0 when scoreTotal is missing, so
                                // the label then shows zero.
                                int score = jsonObject.getIntValue("scoreTotal");
                                tv_scoreTotal.setText(String.format(getResources().getString(R.string.current_score_total), score));
                            } else {
                                ToastShow(getResources().getString(R.string.networkShakes));
                            }
                        }
                        break;
                    case EXCHANGE_COUPON_HANDLER_CODE:
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (isSc) {
                                ToastShow(getResources().getString(R.string.exchange_completed));
                                // A successful redemption returns the new point total, which
                                // replaces the label at once. The coupon list is not reloaded.
                                int score = jsonObject.getIntValue("scoreTotal");
                                tv_scoreTotal.setText(String.format(getResources().getString(R.string.current_score_total), score));
                            } else {
                                // Only 2100, 2101 and 2102 produce a message. Other error codes
                                // show nothing.
                                switch (jsonObject.getIntValue("errorCode")) {
                                    case 2100://积分不足
                                        ToastShow(getResources().getString(R.string.exchange_score_not_enough));
                                        break;
                                    case 2101://该兑换首更新
                                        ToastShow(getResources().getString(R.string.exchange_list_expired));
                                        break;
                                    case 2102://兑换失败
                                        ToastShow(getResources().getString(R.string.exchange_failure));
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                // When the list reply fails to parse, the refresh indicator is stopped here as
                // well. Other request codes skip this step.
                if (msg.what == GET_EXCHANGE_LIST_HANDLER_CODE)
                    ptrClassicFrameLayout.refreshComplete();
                PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), ex));
                ToastShow(getResources().getString(R.string.networkShakes));
                dismissDialog();
            }
        }
    };

    private void init() {
        tv_scoreTotal = findViewById(R.id.my_score_value);
        adapter = new ExchangeActivity.RecyclerAdapter(this);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // Starting with autoRefresh sends the first list load through the same onRefreshBegin
        // callback that a manual pull uses.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                final List<NameValuePair> data = new ArrayList<>();
                // The list request sends the token as a form field. The user-info request formats
                // it into the URL instead.
                data.add(new BasicNameValuePair("token", Util.configBean.getToken()));
                Post(Util.URL.GET_EXCHANGE_LIST, data, handler, GET_EXCHANGE_LIST_HANDLER_CODE);
            }
        });
    }

    /**
     * Shrinks the first character to half size and makes it bold, leaving the rest unchanged. For
     * ￥20, only ￥ is styled. The string must be at least one character long, which the caller's
     * currency prefix guarantees.
     */
    private SpannableString formatAmount(String amount) {
        SpannableString spannableString = new SpannableString(amount);
        StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
        spannableString.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // set size
        spannableString.setSpan(bss, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    @Override
    public void onClick(View view) {

    }

    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;

        private RecyclerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            // Reads the flattened list directly, so notifyDataSetChanged on the wrapper must
            // follow any change to exchangeBeans.
            return exchangeBeans.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // onCreateViewHolder only ever creates ChildViewHolder, so this cast holds for rows
            // from this adapter.
            ChildViewHolder childViewHolder = (ChildViewHolder) holder;
            childViewHolder.amount_tv.setText(formatAmount("￥" + String.valueOf(exchangeBeans.get(position).getExchangeValue())));
            // A use condition of 0 means there is no minimum, and the condition text is empty.
            if (exchangeBeans.get(position).getUseCondition() != 0) {
                childViewHolder.condition_tv.setText(String.format(getResources().getString(R.string.coupon_condition), exchangeBeans.get(position).getUseCondition()));
            } else {
                childViewHolder.condition_tv.setText("");
            }
            // A use date of 0 shows the unlimited-validity text. Any other value is formatted into
            // the expiry string.
            if (exchangeBeans.get(position).getUseDate() == 0) {
                childViewHolder.expire_tv.setText(getResources().getString(R.string.unlimited));
            } else {
                childViewHolder.expire_tv.setText(String.format(getResources().getString(R.string.expiredDate), exchangeBeans.get(position).getUseDate()));
            }
            childViewHolder.coupon_label.setText1(String.format(getResources().getString(R.string.exchange_score_value), exchangeBeans.get(position).getScoreValue()));
            childViewHolder.detailId = exchangeBeans.get(position).getDetailId();
            childViewHolder.title_tv.setText(exchangeBeans.get(position).getExchangeName());

            // The listener is set on every bind, replacing the earlier one on a recycled row. When
            // tapped, it reads the item at the bound position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation shows the point cost and the coupon value. Only the
                    // positive button sends the redeem request.
                    new CustomDialog.Builder(ExchangeActivity.this)
                            .setMessage(String.format(getResources().getString(R.string.exchange_confirm), exchangeBeans.get(position).getScoreValue(), exchangeBeans.get(position).getExchangeValue()))
                            .setTitle(getResources().getString(R.string.exchange_coupon))
                            .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    final List<NameValuePair> data = new ArrayList<>();
                                    data.add(new BasicNameValuePair("token", Util.configBean.getToken()));
                                    // The server identifies the coupon by its detail id. The reply
                                    // comes back with msg.what equal to
                                    // EXCHANGE_COUPON_HANDLER_CODE.
                                    data.add(new BasicNameValuePair("detailId", String.valueOf(exchangeBeans.get(position).getDetailId())));
                                    Post(String.format(Util.URL.EXCHANGE_COUPON, Util.configBean.getToken()), data, handler, EXCHANGE_COUPON_HANDLER_CODE);
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                }
            });
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.exchange_list_item_layout, null);
            return new ExchangeActivity.ChildViewHolder(view);
        }

    }

    /**
     * Holds the views of one coupon row, found once per inflated layout so binding does not search
     * again.
     */
    private class ChildViewHolder extends RecyclerView.ViewHolder {
        private TextView title_tv, amount_tv, condition_tv, expire_tv;
        private CornerLabelView coupon_label;
        private int detailId;

        private ChildViewHolder(View view) {
            super(view);
            title_tv = view.findViewById(R.id.exchange_title);
            amount_tv = view.findViewById(R.id.exchange_amount);
            condition_tv = view.findViewById(R.id.exchange_condition);
            expire_tv = view.findViewById(R.id.exchange_expire);
            coupon_label = view.findViewById(R.id.exchange_label);
        }

    }

}
