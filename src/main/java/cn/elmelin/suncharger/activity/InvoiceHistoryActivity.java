/*
 * Shows a paged list of invoice history records in a pull-to-refresh list. initView sets up the
 * refresh layout and adapter, then calls record, which sends the current page number and page size
 * and gives Post the handler with code 1. The handler parses the reply and appends records to
 * listData, which the adapter shares. It marks the end of data when a page comes back short, and
 * on any failure it rolls the page counter back so the next load-more asks for the same page.
 */
package cn.elmelin.suncharger.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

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

import org.apache.http.message.BasicNameValuePair;

public class InvoiceHistoryActivity extends BaseActivity {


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

    InvoiceAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so refresh clears it in place and never replaces
     * it.
     */
    ArrayList<InvoiceBean> listData = new ArrayList<>();

    /**
     * page is zero-based and changes before each request. page_size is sent to the server and also
     * decides when the data has run out.
     */
    private int page = 0, page_size = 10;

    /**
     * Created at field initialisation on the main thread, so replies are handled there and may
     * touch the views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                if (msg.what == 1) {
                    // Util.HTTP_STATUS_CODE is a shared static holding the status of the last HTTP
                    // call, and it is checked before the body is parsed.
                    if (Util.HTTP_STATUS_CODE == 200) {
                        //正常访问通知
                        JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                        if (jsonObject.getBooleanValue("success") == true) {
                            List<InvoiceBean> invoiceBeans = JSON.parseArray(jsonObject.getString("content"), InvoiceBean.class);
                            if (invoiceBeans.size() > 0) {
                                listData.addAll(invoiceBeans);
                                // With page_size 10, a reply of 7 items ends paging. A reply of
                                // exactly 10 allows another load-more, and if that next page comes
                                // back empty, the else branch below ends paging.
                                if (invoiceBeans.size() < page_size) {// 小于这个数说明后面没有了
                                    refreshLayout.setNoMoreData(true);
                                }
                            } else {
                                refreshLayout.setNoMoreData(true);
                            }


                            mAdapter.notifyDataSetChanged();//刷新全部
                        } else {
                            // A failed load-more asks for the same page next time.
                            if (page > 0) page--;
                            int errorCode = jsonObject.getIntValue("errorCode");
                            // Codes 1300 and 1400 both send the user back to login with their own
                            // message. Any other code shows a generic server error.
                            switch (errorCode) {
                                case 1300:
                                    //toke过期，跳出重新登录界面
                                    ToastShow(getResources().getString(R.string.tokenExpires));
                                    //重新登陆
                                    Common.setShowLoginPage();
                                    break;
                                case 1400:
                                    ToastShow(getResources().getString(R.string.cantObtainTokenInfo));
                                    //还是重新登陆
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
                    // Runs after both success and failure. The empty-content bar appears only when
                    // the first page produced no rows.
                    if (page == 0 && listData.size() == 0) {
                        ivImage.setImageDrawable(getResources().getDrawable(R.mipmap.content_not));
                        tvContent.setText("当前内容为空");
                        lltBar.setVisibility(View.VISIBLE);
                    } else {
                        lltBar.setVisibility(View.GONE);
                    }


                    // Closes the loading dialog opened before the first request. It is also called
                    // after refresh and load-more replies.
                    dismissDialog();
                }

            } catch (Exception ex) {
                // Parsing or view errors also undo the page increment, and the raw reply text is
                // attached to the crash report.
                if (page > 0) page--;
                dismissDialog();
                PgyCrashManager.reportCaughtException(mContext,new Exception("obj->"+msg.obj.toString(),ex));
                ToastShow(getResources().getString(R.string.serverError));
            }

        }

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_history);
        ButterKnife.bind(this);
        initView();
    }

    public void initView() {
        setTitle("开票历史");


        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 0;
                if (listData != null) {
                    // Clearing before the request removes the old rows at once, so new results are
                    // never appended after stale ones.
                    listData.clear();
                    mAdapter.notifyDataSetChanged();
                }
                record();
                // The indicator closes after a fixed 2000 ms delay, whether or not the reply has
                // arrived.
                refreshLayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before record so the request carries the next page. The handler
                // decrements it again if the load fails.
                page++;
                record();
                refreshLayout.finishLoadMore(2000);
            }
        });


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new InvoiceAdapter(this, listData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setClickCallBack(new InvoiceAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(int position) {
            }
        });
        // The dialog is shown only for the initial load. Later refreshes rely on the refresh
        // layout's own indicator.
        ShowDialog(getResources().getString(R.string.loading));
        record();


    }

    public void record() {

        List params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("invoiceStatus", "1"));
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("pageSize", page_size + ""));
        // The token is formatted into the URL template. The reply reaches the handler as message
        // 1, the only message the handler reads.
        Post(String.format(Util.URL.GET_INVOICE_LIST, Util.configBean.getToken()), params, handler, 1);


    }


}
