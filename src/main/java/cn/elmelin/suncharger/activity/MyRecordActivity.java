/*
 * Shows the account balance and a paged list of account records, and lets the user recharge or
 * apply for a refund. Each network call runs off the main thread, either through the inherited Get
 * helper or on a new Thread with HttpClientUtil, and hands its reply string to the one handler as
 * a Message whose what field picks the branch that parses it. The balance and lock state come from
 * the shared Util.configBean, which the user-info reply replaces, and onResume fetches it on each
 * return to the screen. Paging state lives in page and listData, which the refresh listeners,
 * consumeRecord and the paging branch all change.
 */
package cn.elmelin.suncharger.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.adapter.AccountDetailsAdapter;
import cn.elmelin.suncharger.bean.AccountDetailsBean;
import cn.elmelin.suncharger.bean.ConfigBean;
import cn.elmelin.suncharger.utils.HttpClientUtil;
import cn.elmelin.suncharger.utils.Util;
import cn.elmelin.suncharger.widget.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pgyersdk.crash.PgyCrashManager;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reply handling and view updates all happen in the handler, so this class's own threads only
 * fetch strings and post them; views are never touched off the main thread in the code shown here.
 */
public class MyRecordActivity extends BaseActivity {
    /**
     * Set to this in initView and used as the Context for network checks and crash reports.
     */
    public Context mContext;

    /**
     * The what codes the handler sorts replies on. None of them is 0, so a Message left at the
     * default what of 0, as getUserInfo sends it, falls to the handler's default branch.
     */
    private final int HANDLER_ACTION_PAGING = 1;
    private final int HANDLER_ACTION_REFUND = 3;
    private final int HANDLER_ACTION_GET_REFUND_APPLICATION = 4;
    private final int HANDLER_ACTION_RECEIVED_REFUND_NOTIFY = 5;

    /**
     * Values of the status field in a refund-application reply. 0 and 2 lead to the same checking
     * message, and 1 adds the refusal reason.
     */
    private final int REFUND_STATUS_UNCHECK = 0;
    private final int REFUND_STATUS_REFUSE = 1;
    private final int REFUND_STATUS_CHECKING = 2;

    private final static String TAG = "MyRecordActivity";
    @BindView(R.id.llt_bar)
    LinearLayout lltBar;
    @BindView(R.id.money)
    TextView money;
    // 内容
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Rows shown by the adapter. The same list object is handed to AccountDetailsAdapter, so it is
     * only cleared or appended in place, never replaced, and each change is followed by
     * notifyDataSetChanged.
     */
    List<AccountDetailsBean.ContentBean> listData = new ArrayList<>();
    /**
     * A 1-based page number sent with each paging request. page_size is also the threshold below
     * which a reply marks the last page.
     */
    private int page = 1;
    private int page_size = 10;
    AccountDetailsAdapter mAdapter;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_record);
        // Binding must come before initView, which reads the bound views money, refreshLayout and
        // mRecyclerView.
        ButterKnife.bind(this);
        initView();
    }

    public void initView() {
        mContext = this;
        dialog = new ProgressDialog(this);
        // The balance is a string of whole hundredths: "1234" parses to 1234.0, divided by 100
        // gives 12.34, and the currency string is appended. An empty or null balance leaves the
        // text as the layout set it.
        if (!TextUtils.isEmpty(Util.configBean.getBalance())) {
            money.setText(Float.parseFloat(Util.configBean.getBalance()) / 100 + getResources().getString(R.string.RMB));
        }
        initData();
    }

    /**
     * Wires up the pull-to-refresh listeners and the list, then opens the loading dialog and asks
     * for the first page.
     */
    private void initData() {
        //RecyclerView 设置刷新和加载
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts from page 1 and empties the list before the request, so only
                // the rows from the reply are shown. finishRefresh(2000) only ends the header
                // animation after two seconds and does not wait for the reply.
                page = 1;
                if (listData != null) {
                    listData.clear();
                    mAdapter.notifyDataSetChanged();
                }
                consumeRecord();
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more moves page forward before asking. If the reply fails, the paging
                // branch steps it back so the same page is asked for again.
                page++;
                consumeRecord();
                refreshlayout.finishLoadMore(2000);
            }
        });

        LinearLayoutManager liearLayoutManager = new LinearLayoutManager(this);
        liearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(liearLayoutManager);
        // Set up before the first consumeRecord, because the paging reply calls
        // mAdapter.notifyDataSetChanged.
        mAdapter = new AccountDetailsAdapter(MyRecordActivity.this, listData);
        mRecyclerView.setAdapter(mAdapter);

        // The loading dialog opened here is closed at the end of the paging branch, whatever the
        // reply was.
        ShowDialog(getResources().getString(R.string.loading));
        consumeRecord();
    }

    private void consumeRecord() {
        // The URL template takes the token, the page and the page size in that order. Get is given
        // the handler and HANDLER_ACTION_PAGING, and the paging branch reads the response body
        // from msg.obj.
        String url = String.format(Util.URL.PAGING, Util.configBean.getToken(), page, page_size);
        Get(url, handler, HANDLER_ACTION_PAGING);
    }

    /**
     * Built with no arguments while the activity is being constructed on the main thread, so it
     * uses the main looper and every branch may update views. The background threads only post to
     * it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_ACTION_PAGING:
                    // The status check reads the shared static Util.HTTP_STATUS_CODE, not anything
                    // carried in the message itself.
                    if (Util.HTTP_STATUS_CODE == HttpURLConnection.HTTP_OK) {
                        JSONObject jsonObject = JSONObject.parseObject(msg.obj.toString());
                        if (jsonObject.getBooleanValue("success")) {
                            List<AccountDetailsBean.ContentBean> myList = JSON.parseArray(jsonObject.getString("content"), AccountDetailsBean.ContentBean.class);
                            // A short page ends paging. With page_size 10, a reply of 7 rows
                            // appends them and sets no more data, and a reply of 0 rows sets it
                            // too. A full 10 rows leaves load-more on.
                            if (myList.size() > 0) {
                                listData.addAll(myList);
                                if (myList.size() < page_size) {
                                    refreshLayout.setNoMoreData(true);
                                }
                            } else {
                                refreshLayout.setNoMoreData(true);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // A failed load-more asks for the same page next time.
                            if (page > 1) page--;
                            ToastShow(getResources().getString(R.string.searchFailure));
                        }
                    } else {
                        // Same step back as a failed reply, here for a status other than 200. Page
                        // 1 stays 1, so a failed first load or refresh asks for page 1 again.
                        if (page > 1) page--;
                        ToastShow(getResources().getString(R.string.serverError));
                    }
                    // The empty-state bar is shown only when page 1 ended with no rows. Any later
                    // page, or a first page that has rows, hides it.
                    if (page == 1) {
                        if (listData.size() == 0) {
                            ivImage.setImageDrawable(getResources().getDrawable(R.mipmap.content_not));
                            tvContent.setText("当前内容为空");
                            lltBar.setVisibility(View.VISIBLE);
                        } else {
                            lltBar.setVisibility(View.GONE);
                        }
                    } else {
                        lltBar.setVisibility(View.GONE);
                    }
                    dismissDialog();
                    break;
                case HANDLER_ACTION_REFUND:
                    // A reply that comes after the user has left the screen shows nothing.
                    if (isFinishing()) {
                        break;
                    }
                    // The body is parsed and its fields are read before the status check, so a
                    // body that is not JSON throws into the catch below, which reports the raw
                    // body and shows a server error.
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(msg.obj.toString());
                        String balance = jsonObject.getString("balance");
                        String remainPresentedAmount = jsonObject.getString("remainPresentedAmount");
                        String remainPlatformBal = jsonObject.getString("remainPlatformBal");
                        String refundBalance = jsonObject.getString("refundBalance");
                        if (Util.HTTP_STATUS_CODE >= 400) {
                            ToastShow(getResources().getString(R.string.networkShakes));
                        } else {
                            if (jsonObject.getBoolean("success")) {
                                // The format string takes four values in this order: balance,
                                // remainPresentedAmount, remainPlatformBal and refundBalance, all
                                // read from the reply as strings. Pressing OK fetches user info
                                // again, so the screen picks up the account state the server now
                                // holds.
                                String content = String.format(getResources().getString(R.string.weGotYourRefundApplication), balance, remainPresentedAmount, remainPlatformBal, refundBalance);

                                new CustomDialog.Builder(MyRecordActivity.this)
                                        .setMessage(content)
                                        .setTitle(getResources().getString(R.string.refundTips))
                                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                getUserInfo();
                                            }
                                        })
                                        .setNegativeButton(null, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                            } else {
                                String errorCode = jsonObject.getString("errorCode");
                                int status = -1;
                                // The errorCode is mapped to a local status first. "2009" gives 1
                                // and the refundApplicationExist toast, "2008" gives 0 and
                                // apiSysNoSettlementOrderExist, "1510" gives 2 and a dialog, and
                                // any other code is shown as a toast unchanged. A missing
                                // errorCode makes the switch on the string throw, which lands in
                                // the catch.
                                switch (errorCode) {
                                    case "2009":
                                        status = 1;
                                        break;
                                    case "2008":
                                        status = 0;
                                        break;
                                    case "1510":
                                        status = 2;
                                        break;
                                    default:
                                        break;
                                }
                                switch (status) {
                                    case 0:
                                        ToastShow(getResources().getString(R.string.apiSysNoSettlementOrderExist));
                                        break;
                                    case 1:
                                        ToastShow(getResources().getString(R.string.refundApplicationExist));
                                        break;
                                    case 2:
                                        // Only this error opens a dialog, and its OK button also
                                        // fetches user info again.
                                        new CustomDialog.Builder(MyRecordActivity.this)
                                                .setMessage("提现金额不低于1元以内")
                                                .setTitle(getResources().getString(R.string.warm))
                                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        getUserInfo();
                                                    }
                                                })
                                                .setNegativeButton(null, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).create().show();
                                        break;
                                    default:
                                        ToastShow(jsonObject.getString("errorCode"));
                                        break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), e));
                        ToastShow(getResources().getString(R.string.serverError));
                    }
                    break;
                case HANDLER_ACTION_GET_REFUND_APPLICATION:
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(msg.obj.toString());
                        if (Util.HTTP_STATUS_CODE >= 400) {
                            ToastShow(getResources().getString(R.string.networkShakes));
                        } else {
                            if (jsonObject.getBoolean("success")) {
                                // Status 0 and status 2 both show refundChecking. Status 1 shows
                                // refundRefuse, a blank line and the refuseReason from the server.
                                int status = jsonObject.getIntValue("status");
                                String message = "";
                                if (REFUND_STATUS_UNCHECK == status) {
                                    message = getResources().getString(R.string.refundChecking);
                                } else if (REFUND_STATUS_CHECKING == status) {
                                    message = getResources().getString(R.string.refundChecking);
                                } else if (REFUND_STATUS_REFUSE == status) {
                                    message = getResources().getString(R.string.refundRefuse) + "\n\n" + jsonObject.getString("refuseReason");
                                }
                                new CustomDialog.Builder(MyRecordActivity.this)
                                        .setMessage(message)
                                        .setTitle(getResources().getString(R.string.refundApplication))
                                        .setPositiveButton(getResources().getString(R.string.getIt), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton(null, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();

                            } else {
                                // A reply with success false shows its raw errorCode as the toast
                                // text.
                                ToastShow(jsonObject.getString("errorCode"));
                            }
                        }
                    } catch (Exception e) {
                        PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), e));
                        ToastShow(getResources().getString(R.string.serverError));
                    }
                    break;
                // This is the reply to receivedRefundNotify. Success shows nothing. A failure
                // shows serverError followed by a colon and the numeric errorCode.
                case HANDLER_ACTION_RECEIVED_REFUND_NOTIFY:
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(msg.obj.toString());
                        if (Util.HTTP_STATUS_CODE >= 400) {
                            ToastShow(getResources().getString(R.string.networkShakes));
                        } else if (!jsonObject.getBoolean("success")) {
                            ToastShow(getResources().getString(R.string.serverError) + ":" + jsonObject.getInteger("errorCode"));
                        }
                    } catch (Exception e) {
                        PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), e));
                        ToastShow(getResources().getString(R.string.serverError));
                    }
                    break;
                default:
                    // user info response from getUserInfo()
                    try {
                        // When the status is 400 or more, the body is still parsed as JSON and its
                        // msg field is shown. A body that is not JSON goes to the catch instead.
                        if (Util.HTTP_STATUS_CODE >= 400) {
                            JSONObject jsonObject = JSONObject.parseObject(msg.obj.toString());
                            ToastShow(jsonObject.getString("msg"));
                        } else {
                            // An empty body or a failed reply (success false) keeps the current
                            // configBean, but the balance below is still redrawn from it.
                            if (!msg.obj.toString().isEmpty() && JSONObject.parseObject(msg.obj.toString()).getBooleanValue("success")) {
                                // The parsed ConfigBean replaces the whole shared object, so the
                                // head image URL held by the old object is saved first and then
                                // set on the new one.
                                String weChatHeadImgUrl = "";
                                if (!TextUtils.isEmpty(Util.configBean.getWeChatHeadImgUrl())) {
                                    weChatHeadImgUrl=Util.configBean.getWeChatHeadImgUrl();
                                }
                                Util.configBean = JSON.parseObject(msg.obj.toString(), ConfigBean.class);
                                Util.configBean.setWeChatHeadImgUrl(weChatHeadImgUrl);
                                // The refund result dialog is only offered while the account is
                                // not locked and the screen is still open. Pressing OK reports the
                                // refundId back, so the server knows the result was seen.
                                if (!Util.configBean.getLock() && !isFinishing()) {
                                    final JSONObject jsonObjectCallBack = JSONObject.parseObject(msg.obj.toString());
                                    // refundResult is optional. Without it no dialog is shown, and
                                    // only the balance is redrawn.
                                    if (jsonObjectCallBack.getJSONObject("refundResult") != null) {
                                        final JSONObject refundResult = jsonObjectCallBack.getJSONObject("refundResult");
                                        CustomDialog.Builder builder = new CustomDialog.Builder(MyRecordActivity.this);
                                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // The refundId is read when OK is pressed, from the
                                                // refundResult captured for this reply. Dismissing
                                                // with the other button sends no notice.
                                                receivedRefundNotify(refundResult.getIntValue("refundId"));
                                            }
                                        }).setNegativeButton(null, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        // The refund's own success flag chooses the title and the
                                        // message. A refusal puts its refuseReason into the
                                        // fundResultRefused format.
                                        if (refundResult.getBoolean("success")) {
                                            builder.setTitle("退款申请成功");
                                            builder.setMessage(getResources().getString(R.string.fundResultSuccess));
                                        } else {
                                            builder.setTitle("退款申请失败");
                                            builder.setMessage(String.format(getResources().getString(R.string.fundResultRefused), refundResult.getString("refuseReason")));
                                        }
                                        builder.create().show();
                                    }
                                }
                            }
                            // The loading dialog is dismissed here only when a balance is present.
                            if (!TextUtils.isEmpty(Util.configBean.getBalance())) {
                                money.setText(Float.parseFloat(Util.configBean.getBalance()) / 100 + getResources().getString(R.string.RMB));
                                dismissDialog();
                            }
                        }
                    } catch (Exception e) {
                        // On any failure the dialog is dismissed, the raw body is reported to the
                        // crash manager, and serverError is shown with the message code and the
                        // body appended.
                        dismissDialog();
                        PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), e));
                        ToastShow(getResources().getString(R.string.serverError) + msg.what + ":" + msg.obj.toString());
                    }
                    break;
            }
        }
    };

    /**
     * Recharge and refund are both refused with a frozen-account dialog while configBean.getLock()
     * is true. That lock value comes from the shared configBean, which the user-info reply
     * refreshes.
     */
    @OnClick({R.id.llt_back, R.id.refund, R.id.pay_cz})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llt_back:
                finish();
                break;
            case R.id.pay_cz:
                if (Util.configBean.getLock()) {
                    new CustomDialog.Builder(this)
                            .setMessage("您正在进行退款申请，账户资金处于冻结清账状态，暂时无法使用充电、充值相关功能")
                            .setTitle("温馨提示")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                    return;
                }
                // Returning from the recharge screen runs onResume, which reloads user info and
                // with it the balance.
                startActivity(new Intent(this, RechargeActivity.class));
                break;
            case R.id.refund:
                if (Util.configBean.getLock()) {
                    new CustomDialog.Builder(this)
                            .setMessage("您正在进行退款申请，账户资金处于冻结清账状态，暂时无法使用充电、充值相关功能")
                            .setTitle(getResources().getString(R.string.warm))
                            .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                } else {
                    // The refund request is only sent after the refund button in this confirm
                    // dialog is pressed. Cancel only closes the dialog.
                    new CustomDialog.Builder(this)
                            .setMessage("您将提交退款申请，是否确认？")
                            .setTitle(getResources().getString(R.string.warm))
                            .setPositiveButton(getResources().getString(R.string.refund), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    refund();
                                }
                            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including the first one after onCreate, so the
        // balance, the lock state and any pending refund result are reloaded each time.
        getUserInfo();
    }

    private void refund() {
        // The network check runs on the main thread before any thread starts. With no network,
        // only a toast is shown and no request is made.
        if (Util.isNetworkAvailable(mContext)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("token", Util.configBean.getToken()));
                    // The token is the only form field. Whatever string sendPost returns is posted
                    // for the refund branch to parse, and a body that cannot be parsed ends in
                    // that branch's catch.
                    String respose = HttpClientUtil.sendPost(Util.URL.REFUND, params, "UTF-8");

                    Message msg = Message.obtain();
                    msg.what = HANDLER_ACTION_REFUND;
                    msg.obj = respose;
                    handler.sendMessage(msg);
                }
            }).start();
        } else {
            ToastShow(getResources().getString(R.string.pleaseCheckYourNetwork));
        }
    }

    private void receivedRefundNotify(final int refundId) {
        if (Util.isNetworkAvailable(mContext)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // The refundId is sent as a decimal string in a form field. Its reply comes
                    // back under HANDLER_ACTION_RECEIVED_REFUND_NOTIFY.
                    params.add(new BasicNameValuePair("refundId", String.valueOf(refundId)));
                    String respose = HttpClientUtil.sendPost(Util.URL.RECEIVED_REFUND_NOTIFY, params, "UTF-8");

                    Message msg = Message.obtain();
                    msg.what = HANDLER_ACTION_RECEIVED_REFUND_NOTIFY;
                    msg.obj = respose;
                    handler.sendMessage(msg);
                }
            }).start();
        } else {
            ToastShow(getResources().getString(R.string.pleaseCheckYourNetwork));
        }
    }

    public void getUserInfo() {
        // Unlike refund, no network check is made here. The Message keeps the default what of 0,
        // which matches no action constant, so the handler's default branch parses it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = String.format(Util.URL.GET_USER_INFO, Util.configBean.getToken());
                // GET_USER_INFO is formatted with the token and posted with no form fields. The
                // reply string, empty or not, is passed on as msg.obj.
                String respose = HttpClientUtil.sendPost(url, "UTF-8");
                Message message = Message.obtain();
                message.obj = respose;
                handler.sendMessage(message);
            }
        }).start();
    }
}
