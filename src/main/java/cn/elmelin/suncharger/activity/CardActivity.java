/*
 * Shows the user's charging cards and lets them unbind one. getCardInfo sends a GET with the token
 * in the URL, and the shared handler parses every reply into a CardBean before branching on
 * msg.what. The card-info reply either fills the RecyclerView or shows the no-card placeholder.
 * The unbind reply comes from a POST sent after a confirmation dialog; on success it lowers the
 * cached card count and reloads the list. Both branches read the HTTP status from the static
 * Util.HTTP_STATUS_CODE rather than from the message, and a successful add in AddCardActivity also
 * triggers a reload.
 */
package cn.elmelin.suncharger.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.adapter.CardAdapter;
import cn.elmelin.suncharger.bean.CardBean;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.utils.Util;
import cn.elmelin.suncharger.widget.CustomDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.pgyersdk.crash.PgyCrashManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CardActivity extends BaseActivity {
    private static final String TAG = "CardActivity";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.llt_noCard)
    LinearLayout lltNoCard;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    /**
     * The what values handed to Get and Post and returned with each reply, so the one handler can
     * tell the card-info reply from the unbind reply; the two must differ.
     */
    private final int HANDLE_ACTION_GET_CARD_INFO = 1000;
    private final int HANDLE_ACTION_UNBIND_CARD = 1001;
    private final int REQUEST_CODE_FOR_NAME = 1002;
    /**
     * Matched in onActivityResult to recognise the return from AddCardActivity.
     */
    private final int REQUEST_CODE_FOR_ADD_CARD = 1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        // Must run after setContentView so the bound views exist; initView uses them right away.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        tvTitle.setText("充电卡");
        tvSubtitle.setText("添加卡片");
        // The first fetch on opening; the list is filled only when its reply reaches the handler.
        getCardInfo();
    }

    /**
     * 获取卡片信息
     */
    public void getCardInfo() {
        // The loading dialog stays open until the card-info branch of the handler, or its catch
        // block, calls dismissDialog.
        ShowDialog(getResources().getString(R.string.loading));
        // The token goes into the URL through String.format, so GET_CARD_INFO must hold one format
        // slot for it.
        String url = String.format(Util.URL.GET_CARD_INFO, Util.configBean.getToken());
        Get(url, handler, HANDLE_ACTION_GET_CARD_INFO);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Both replies are parsed into the same CardBean before the switch. A reply that
                // is not valid JSON, or a null msg.obj, throws into the catch below, which closes
                // the dialog, reports the error and shows the server-error toast.
                CardBean cardBean = new Gson().fromJson(msg.obj.toString(), CardBean.class);
                switch (msg.what) {
                    case HANDLE_ACTION_GET_CARD_INFO: {
                        // The status comes from the shared static field and not from this message,
                        // so the branch relies on it still holding the status of this request.
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (cardBean.isSuccess()) {
                                // An empty card list shows the placeholder. A null list throws
                                // here and ends in the catch block.
                                if (!cardBean.getCardNum().isEmpty()) {
                                    // The layout manager and adapter are built again on each
                                    // successful fetch, so a reload after an unbind or an add
                                    // replaces the whole list.
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(CardActivity.this);
                                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                    recycleView.setLayoutManager(layoutManager);
                                    // The callback receives a card number and asks for
                                    // confirmation; only the positive button sends the unbind
                                    // request.
                                    CardAdapter adapter = new CardAdapter(R.layout.item_card, cardBean.getCardNum(), new CardAdapter.Click() {
                                        @Override
                                        public void onClick(String number) {
                                            // 点击删除卡片
                                            new CustomDialog.Builder(CardActivity.this).setMessage("确定删除卡片吗？").setTitle("").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // The dialog is opened again for the unbind request
                                                    // and closed in the unbind branch of the handler.
                                                    ShowDialog(getResources().getString(R.string.loading));
                                                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                                                    params.add(new BasicNameValuePair("cardNum", number));
                                                    // The card number goes in the POST body and the
                                                    // token into the URL through String.format. The
                                                    // reply comes back to this same handler tagged
                                                    // HANDLE_ACTION_UNBIND_CARD.
                                                    Post(String.format(Util.URL.UNBIND_CARD, Util.configBean.getToken()), params, handler, HANDLE_ACTION_UNBIND_CARD);
                                                }
                                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).create().show();
                                        }
                                    });
                                    recycleView.setAdapter(adapter);
                                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        }
                                    });
                                    // The list and the placeholder are always switched as a pair,
                                    // so only one of them shows.
                                    recycleView.setVisibility(View.VISIBLE);
                                    lltNoCard.setVisibility(View.GONE);
                                } else {
                                    recycleView.setVisibility(View.GONE);
                                    lltNoCard.setVisibility(View.VISIBLE);
                                }

                            } else {
                                // Error codes 1300 and 1400 both show a message and send the user
                                // to the login page; any other code only shows the generic server
                                // message.
                                switch (cardBean.getErrorCode()) {
                                    case 1300:
                                        ToastShow(getResources().getString(R.string.tokenExpires));
                                        Common.setShowLoginPage();
                                        break;
                                    case 1400:
                                        ToastShow(getResources().getString(R.string.cantObtainTokenInfo));
                                        Common.setShowLoginPage();
                                        break;
                                    default:
                                        ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
                                }
                            }
                        } else {
                            Log.e(TAG, "handleMessage what->3 : 服务器异常");
                            ToastShow(getResources().getString(R.string.serverError));
                        }
                        // Runs after all three outcomes of the card-info reply: a list, a server
                        // error, or a bad status.
                        dismissDialog();
                        break;
                    }
                    case HANDLE_ACTION_UNBIND_CARD: {
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (cardBean.isSuccess()) {
                                // Keeps the cached card count in step without a fresh config
                                // fetch, and is skipped if configBean is null. Common.setgetConfig
                                // runs next, then the list is reloaded.
                                if (Util.configBean != null) Util.configBean.setCardCount(Util.configBean.getCardCount() - 1);
                                Common.setgetConfig();
                                // Reloads the list so the unbound card no longer appears.
                                getCardInfo();
                            } else {
                                switch (cardBean.getErrorCode()) {
                                    case 1300:
                                        ToastShow(getResources().getString(R.string.tokenExpires));
                                        Common.setShowLoginPage();
                                        break;
                                    case 1400:
                                        ToastShow(getResources().getString(R.string.cantObtainTokenInfo));
                                        Common.setShowLoginPage();
                                        break;
                                    // 1456 (no such card) has its own message; the login stays.
                                    case 1456:
                                        ToastShow(getResources().getString(R.string.notFoundRFIDCard));
                                        break;
                                    default:
                                        ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
                                }
                            }
                        } else {
                            Log.e(TAG, "handleMessage what->3 : 服务器异常");
                            ToastShow(getResources().getString(R.string.serverError));
                        }
                        dismissDialog();
                        break;
                    }
                }
            } catch (Exception e) {
                dismissDialog();
                // The report wraps the raw reply text, prefixed with "obj->", around the caught
                // exception.
                PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), e));
                ToastShow(getResources().getString(R.string.serverError));
            }
        }
    };


    /**
     * Both views share this handler, and it dispatches on the view id.
     */
    @OnClick({R.id.llt_back, R.id.tv_subtitle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llt_back:
                finish();
                break;
            case R.id.tv_subtitle:
                if (!TextUtils.isEmpty(String.valueOf(Util.configBean.getCardCount()))) {
                    // Opened for a result; onActivityResult reloads the list only when the add
                    // screen returns RESULT_OK.
                    startActivityForResult(new Intent(CardActivity.this, AddCardActivity.class), REQUEST_CODE_FOR_ADD_CARD);
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored, and a cancelled add leaves the list as it was.
        switch (requestCode) {
            case REQUEST_CODE_FOR_ADD_CARD:
            {
                if (resultCode == RESULT_OK) getCardInfo();
                break;
            }
        }
    }
}
