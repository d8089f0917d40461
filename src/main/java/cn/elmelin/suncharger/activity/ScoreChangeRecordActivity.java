/*
 * Shows the user's score change records in a paged list with pull-to-refresh and load-more. A
 * refresh fires by itself shortly after creation. Pull-to-refresh posts page 1, and load-more
 * posts the page stored in PAGE, each with the token from Util.configBean and a distinct what
 * code. The shared handler parses the JSON reply, replaces or extends changeRecordBeanList, and
 * ends the spinner. The row adapter reads that list directly, so every change is followed by
 * notifyDataSetChanged on the wrapping adapter.
 */
package cn.elmelin.suncharger.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.bean.ScoreChangeRecordBean;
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

public class ScoreChangeRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Draws the rows; it is wrapped by mAdapter, and change notifications go to the wrapper.
     */
    private RecyclerAdapter adapter;
    private RecyclerAdapterWithHF mAdapter;
    RecyclerView mRecyclerView;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Read by position in the adapter; replaced on refresh and appended to on load more.
     */
    private List<ScoreChangeRecordBean> changeRecordBeanList = new ArrayList<>();
    /**
     * Next page for load more: set to 2 after any successful first page and raised by one after
     * each non-empty extra page, so two good extra pages make the next call ask for page 4.
     */
    private int PAGE = 1;
    private String PAGE_SIZE = "10";
    /**
     * The two what codes let the single handler tell a refresh reply from a load-more reply.
     */
    private final int GET_SCORE_CHANGE_RECORD_LIST_HANDLER_CODE = 1;
    private final int GET_SCORE_CHANGE_RECORD_LIST_LOAD_MORE_HANDLER_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_change_record);
        ptrClassicFrameLayout = findViewById(R.id.list_view_ptr_record);
        mRecyclerView = findViewById(R.id.score_record_list_view);
        // init configures both views, so it must run after they are found.
        init();
        setTitle(getResources().getString(R.string.scoreChangeRecord));
    }

    private void init() {
        adapter = new RecyclerAdapter(this);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // autoRefresh runs 150 ms later rather than during onCreate; it starts onRefreshBegin,
        // which sends the first request.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 下拉刷新的时候就会执行这个方法，请求第一页
                final List<NameValuePair> nameValueParams = new ArrayList<NameValuePair>();
                nameValueParams.add(new BasicNameValuePair("token", Util.configBean.getToken()));
                // Always page 1, whatever PAGE holds; the handler resets PAGE when the reply
                // succeeds.
                nameValueParams.add(new BasicNameValuePair("page", "1"));
                nameValueParams.add(new BasicNameValuePair("pageSize", PAGE_SIZE));
                // Post comes from BaseActivity; the reply is expected back in handler under this
                // what code.
                Post(Util.URL.GET_SCORE_CHANGE_LIST, nameValueParams, handler, GET_SCORE_CHANGE_RECORD_LIST_HANDLER_CODE);
            }


        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // 加载更多的时候就会执行这个方法，请求下一页
                List<NameValuePair> nameValueParams = new ArrayList<NameValuePair>();
                nameValueParams.add(new BasicNameValuePair("token", Util.configBean.getToken()));
                // Load more is only switched on after a non-empty first page, which also sets PAGE
                // to 2, so the first extra request asks for page 2.
                nameValueParams.add(new BasicNameValuePair("page", String.valueOf(PAGE)));
                nameValueParams.add(new BasicNameValuePair("pageSize", PAGE_SIZE));
                Post(Util.URL.GET_SCORE_CHANGE_LIST, nameValueParams, handler, GET_SCORE_CHANGE_RECORD_LIST_LOAD_MORE_HANDLER_CODE);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater inflater;

        private RecyclerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ChildViewHolder myChildViewHolder = (ChildViewHolder) holder;
            // The position indexes the current list directly, so the list must change before the
            // adapter is notified, or its count and contents disagree.
            ScoreChangeRecordBean scoreChangeRecordBean = changeRecordBeanList.get(position);
            // Only records with a positive change fill in the row. Other records leave it empty,
            // so a recycled row shows nothing of the record it held before.
            if (scoreChangeRecordBean.getChangeIntegral() > 0) {
                myChildViewHolder.title_tv.setText(scoreChangeRecordBean.getTitle(ScoreChangeRecordActivity.this));
                // Exchange records show a red value with the order lines hidden; INVISIBLE keeps
                // their space, so rows stay the same height. Other types show a green value with
                // the order code and cost.
                if ("SCORE_EXCHANGE".equals(scoreChangeRecordBean.getChangeType())) {
                    myChildViewHolder.score_value_tv.setTextColor(Color.RED);
                    myChildViewHolder.order_code_tv.setVisibility(View.INVISIBLE);
                    myChildViewHolder.order_cost_tv.setVisibility(View.INVISIBLE);
                } else {
                    myChildViewHolder.score_value_tv.setTextColor(Color.GREEN);
                    myChildViewHolder.order_code_tv.setVisibility(View.VISIBLE);
                    myChildViewHolder.order_cost_tv.setVisibility(View.VISIBLE);
                    // Each format string from resources takes the one value passed after it.
                    myChildViewHolder.order_code_tv.setText(String.format(getResources().getString(R.string.score_change_record_order_code), scoreChangeRecordBean.getOrderCode()));
                    myChildViewHolder.order_cost_tv.setText(String.format(getResources().getString(R.string.score_change_record_order_cost), scoreChangeRecordBean.getOrderCost()));
                }
                myChildViewHolder.score_value_tv.setText(scoreChangeRecordBean.getChangeIntegralStr());
                myChildViewHolder.date_time_tv.setText(scoreChangeRecordBean.getRecordDate());
            } else {
                myChildViewHolder.title_tv.setText("");
                myChildViewHolder.order_code_tv.setText("");
                myChildViewHolder.order_cost_tv.setText("");
                myChildViewHolder.score_value_tv.setText("");
                myChildViewHolder.date_time_tv.setText("");
            }

        }

        @Override

        public int getItemCount() {
            return changeRecordBeanList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the row root's layout_ attributes are not
            // applied.
            return new ChildViewHolder(inflater.inflate(R.layout.score_change_record_layout, null));
        }
    }

    private class ChildViewHolder extends RecyclerView.ViewHolder {
        private TextView title_tv, order_code_tv, score_value_tv, order_cost_tv, date_time_tv;

        private ChildViewHolder(View itemView) {
            super(itemView);
            title_tv = itemView.findViewById(R.id.score_record_list_title);
            order_code_tv = itemView.findViewById(R.id.order_code);
            score_value_tv = itemView.findViewById(R.id.score_value);
            order_cost_tv = itemView.findViewById(R.id.order_cost);
            date_time_tv = itemView.findViewById(R.id.record_datetime);
        }

    }

    /**
     * Created in a field initializer, so it is tied to the thread that builds the activity;
     * handleMessage then runs there and can update views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                // msg.obj carries the reply text; a parse failure or a null obj falls to the catch
                // block.
                JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                // getBooleanValue gives false when success is missing, which takes the
                // network-error branch.
                boolean success = jsonObject.getBooleanValue("success");
                switch (msg.what) {
                    case GET_SCORE_CHANGE_RECORD_LIST_HANDLER_CODE:
                        // Checks the shared static status from the last request, not a value
                        // carried in this message. When it is not 200, this case only ends the
                        // refresh.
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) {
                                // The adapter reads changeRecordBeanList again on every call; a
                                // reply without content counts as an empty list.
                                changeRecordBeanList = JSON.parseArray(jsonObject.getString("content"), ScoreChangeRecordBean.class);
                                if (changeRecordBeanList == null) changeRecordBeanList = new ArrayList<>();
                                // An empty first page shows the empty list and a toast, and load
                                // more is not switched on.
                                if (changeRecordBeanList.isEmpty()) {
                                    mAdapter.notifyDataSetChanged();
                                    ptrClassicFrameLayout.refreshComplete();
                                    ToastShow("你没有积分变动记录哦");
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                    ptrClassicFrameLayout.refreshComplete();
                                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                                }
                                // Set on every successful first page, even an empty one, so the
                                // next load more asks for page 2.
                                PAGE = 2;
                            } else {
                                ptrClassicFrameLayout.refreshComplete();
                                ToastShow(getResources().getString(R.string.networkShakes));
                            }
                        } else {
                            ptrClassicFrameLayout.refreshComplete();
                        }
                        break;
                    case GET_SCORE_CHANGE_RECORD_LIST_LOAD_MORE_HANDLER_CODE:
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) {
                                // The extra page is parsed apart and appended, so rows already
                                // shown keep their positions.
                                List<ScoreChangeRecordBean> tmpList = JSON.parseArray(jsonObject.getString("content"), ScoreChangeRecordBean.class);
                                if (tmpList == null || tmpList.isEmpty()) {
                                    ToastShow(getResources().getString(R.string.noMoreData));
                                    // Passing true keeps load more available, so a later attempt
                                    // asks for the same PAGE again.
                                    ptrClassicFrameLayout.loadMoreComplete(true);
                                } else {
                                    changeRecordBeanList.addAll(tmpList);
                                    mAdapter.notifyDataSetChanged();
                                    ptrClassicFrameLayout.loadMoreComplete(true);
                                    // Advances only after a non-empty page; an empty or failed
                                    // page leaves PAGE as it was, so that page is retried.
                                    PAGE++;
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
                // Reports the raw reply with the cause, shows the generic network message, and
                // dismisses any dialog BaseActivity may be showing.
                PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), e));
                ToastShow(getResources().getString(R.string.networkShakes));
                dismissDialog();
                // Whichever request this was, it has ended.
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
        }
    };


}
