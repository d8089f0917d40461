/*
 * Lets the user search for charging stations: with an empty query it lists every
 * PowerStationEntity row stored through greenDAO, and pressing the keyboard's search action posts
 * the query to the server. The search reply comes back on a background thread and reaches handler
 * as a Message, which replaces dataList and refreshes the shared MainSearchAdapter. A search may
 * first request a token through ObtainSpAccessToken; that reply also goes to handler, which then
 * starts ElectricSearch. Tapping a result stores it locally if its stationId is new and opens
 * StationDetailActivity.
 */
package cn.elmelin.suncharger.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.adapter.MainSearchAdapter;
import cn.elmelin.suncharger.greendao.entity.PowerStationEntity;
import cn.elmelin.suncharger.greendao.gen.DaoSession;
import cn.elmelin.suncharger.greendao.gen.PowerStationEntityDao;
import cn.elmelin.suncharger.utils.HttpClientUtil;
import cn.elmelin.suncharger.utils.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pgyersdk.crash.PgyCrashManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName SearchActivity
 * @Description 电站搜索
 */
public class SearchActivity extends BaseActivity {

    @BindView(R.id.ed_pile_search_content)
    EditText searchContent;
    @BindView(R.id.iv_clear_search_content)
    ImageView clear_search;
    @BindView(R.id.llt_search)
    LinearLayout lltSearch;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.llt_bar)
    LinearLayout lltBar;
    /**
     * Wraps dataList itself, so changes to that list show up only after notifyDataSetChanged.
     */
    private MainSearchAdapter mAdapter;
    private DaoSession daoSession;
    private PowerStationEntityDao powerStationEntityDao;
    /**
     * Message.what codes that handler switches on: one for the station-list reply and one for the
     * token reply.
     */
    public final int HANDLER_ACTION_GET_STATIONS_LIST = 1;
    private final int HANDLE_ACTION_GET_SPACCESSTOKEN = 2;

    /**
     * The single list backing the RecyclerView; it is cleared and refilled in place rather than
     * replaced, because the adapter holds this instance.
     */
    List<PowerStationEntity> dataList = new ArrayList<>();
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String charSequence = s.toString();
            if (charSequence.length() > 0) {
                clear_search.setVisibility(View.VISIBLE);
            } else if (charSequence.length() == 0) {
                clear_search.setVisibility(View.INVISIBLE);
                dataList.clear();
                dataList.addAll(powerStationEntityDao.queryBuilder().list());
                // lltBar is the empty-state panel; it is shown only when there are no stored
                // stations.
                if (dataList.size() > 0) {
                    lltBar.setVisibility(View.GONE);
                } else {
                    lltBar.setVisibility(View.VISIBLE);
                    ivImage.setImageDrawable(getResources().getDrawable(R.mipmap.content_not));
                    tvContent.setText("当前内容为空");
                }
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        setTitle(getResources().getString(R.string.search));
        daoSession = ((APP) getApplication()).getDaoSession();
        powerStationEntityDao = daoSession.getPowerStationEntityDao();
        searchContent.addTextChangedListener(textWatcher);
        /**
         * 监听键盘回车键事件
         */
        searchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchContent.getWindowToken(), 0);
                    // Clearing the old results before the request starts means an empty reply
                    // leaves the list blank rather than showing stale rows.
                    if (dataList != null) {
                        dataList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    ShowDialog(getResources().getString(R.string.loading));
                    // With no token held, the search runs only after the
                    // HANDLE_ACTION_GET_SPACCESSTOKEN reply reports status 1.
                    if (Util.spAccessToken.equals("")) {
                        ObtainSpAccessToken(handler, HANDLE_ACTION_GET_SPACCESSTOKEN);
                    } else {
                        ElectricSearch();
                    }
                }
                // Returns true for every editor action, so the event is consumed even when it is
                // not IME_ACTION_SEARCH.
                return true;
            }
        });
        //创建默认的线性LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
//设置布局管理器
        recyclerView.setLayoutManager(linearLayoutManager);

//设置Adapter
        mAdapter = new MainSearchAdapter(this, (ArrayList<PowerStationEntity>) dataList);
        recyclerView.setAdapter(mAdapter);
        // pos indexes dataList, so it refers to the list as it was when the adapter last drew it.
        mAdapter.setClickCallBack(new MainSearchAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(int pos) {
                PowerStationEntity entity = dataList.get(pos);
                // unique() returns null when no stored row has this stationId, and only then is
                // the entity inserted, so repeated taps do not add duplicate rows.
                PowerStationEntity station = powerStationEntityDao.queryBuilder().where(PowerStationEntityDao.Properties.StationId.eq(entity.getStationId())).unique();
                if (station == null) {
                    // Marks the entity as history before it is saved; rows inserted here then show
                    // up in the stored list that an empty query displays.
                    entity.setHistory(true);
                    powerStationEntityDao.insertInTx(entity);
                }
                Intent intent = new Intent();
                intent.setClass(SearchActivity.this, StationDetailActivity.class);
                intent.putExtra("stationId", dataList.get(pos).getStationId());
                startActivity(intent);
            }
        });
        // Initial fill with all stored stations, the same query the text watcher runs when the box
        // becomes empty.
        dataList.addAll(powerStationEntityDao.queryBuilder().list());
        if (dataList.size() > 0) {
            lltBar.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        } else {
            lltBar.setVisibility(View.VISIBLE);
            ivImage.setImageDrawable(getResources().getDrawable(R.mipmap.content_not));
            tvContent.setText("当前内容为空");
        }
    }

    /**
     * Created on the main thread, so handleMessage runs on the UI thread and can touch views
     * posted from ElectricSearch's worker thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                JSONObject obj = JSON.parseObject(msg.obj.toString());
                // Read before the switch, so both reply kinds must be JSON objects or the catch
                // block handles them.
                boolean success = obj.getBooleanValue("success");
                switch (msg.what) {
                    case HANDLER_ACTION_GET_STATIONS_LIST:
                        // A result counts only when Util.HTTP_STATUS_CODE is 200 and the body's
                        // success flag is true; each failure shows its own toast.
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) {
                                String content = obj.getString("content");
                                // The station array comes as a string in the content field and is
                                // parsed straight into entities.
                                List<PowerStationEntity> stationList = JSON.parseArray(content, PowerStationEntity.class);
                                if (stationList.size() > 0) {
                                    lltBar.setVisibility(View.GONE);
                                    dataList.clear();
                                    dataList.addAll(stationList);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    lltBar.setVisibility(View.VISIBLE);
                                    ivImage.setImageDrawable(getResources().getDrawable(R.mipmap.search_not));
                                    tvContent.setText("搜索结果为空");
                                }
                            } else {
                                ToastShow(getResources().getString(R.string.searchStationFailure));
                            }
                        } else {
                            ToastShow(getResources().getString(R.string.serverError));
                        }
                        // Ends the dialog opened in onEditorAction whatever the outcome of the
                        // list reply.
                        dismissDialog();
                        break;
                    case HANDLE_ACTION_GET_SPACCESSTOKEN:
                        // On status 1 the dialog stays up, because ElectricSearch continues the
                        // same search and its reply dismisses it.
                        if (ObtainSpTokenStatus(msg.obj.toString()) == 1) {
                            ElectricSearch();
                        } else {
                            dismissDialog();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any parse or field error is reported to the crash manager with the raw reply
                // attached, and the dialog is closed.
                PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), e));
                ToastShow(getResources().getString(R.string.networkShakes));
                dismissDialog();
            }
        }
    };

    /**
     * 电站搜索
     */
    public void ElectricSearch() {
        // When the network check fails, no thread starts and the dialog is closed here, since no
        // reply will come.
        if (Util.isNetworkAvailable(mContext)) {
            new Thread(new Runnable() {
                public void run() {
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    // Sends the current position as "longitude,latitude", e.g. 113.26 and 23.13
                    // give "113.26,23.13".
                    params.add(new BasicNameValuePair("lonLat", Util.currentlongitude + "," + Util.currentlatitude));
                    params.add(new BasicNameValuePair("type", 3 + ""));
                    String content = searchContent.getText().toString();
                    // An empty query omits the name parameter entirely instead of sending an empty
                    // value.
                    if (!TextUtils.isEmpty(content)) {
                        params.add(new BasicNameValuePair("name", content));
                    }
                    // Blocking HTTP call; this is why the request runs on its own thread.
                    String result = HttpClientUtil.sendPost(Util.URL.GET_STATIONS_LIST, params, "UTF-8");
                    // Message.obtain reuses a pooled message; the raw response string travels in
                    // obj for handler to parse.
                    android.os.Message msg = android.os.Message.obtain();
                    msg.what = HANDLER_ACTION_GET_STATIONS_LIST;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }

            }).start();
        } else {
            ToastShow(getResources().getString(R.string.pleaseCheckYourNetwork));
            dismissDialog();
        }
    }

    @Override
    public void finish() {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before leaving, so it does not stay open over the previous screen.
        imm.hideSoftInputFromWindow(searchContent.getWindowToken(), 0);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (daoSession != null) {
            // Clears the cached entities of the session returned by APP when this screen is
            // destroyed.
            daoSession.clear();
        }
        super.onDestroy();
    }

    @OnClick({R.id.iv_clear_search_content, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_clear_search_content:
                // Setting empty text fires the text watcher, which reloads the stored list, so
                // this case only needs to hide the icon.
                searchContent.setText("");
                clear_search.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }
}
