/*
 * Lists the logged-in user's favourite stations and lets each row open its detail, start a driving
 * route or cancel the favourite. The list request carries the current location and the user's
 * token; its reply refills listData, which the adapter shares, and then the empty placeholder is
 * updated. A cancel records the row, posts the request and removes that row only when the reply
 * succeeds. One handler serves both requests by what code, and the detail screen's RESULT_OK
 * reloads the whole list.
 */
package cn.elmelin.suncharger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.adapter.MyCollectionAdapter;
import cn.elmelin.suncharger.bean.RecommendPowerStationBean;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.utils.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.pgyersdk.crash.PgyCrashManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的收藏: the logged-in user's favourite stations. A row slides left to show its delete
 * button, which cancels that favourite.
 */
public class MyCollectionActivity extends BaseActivity {
    /**
     * The what codes the handler switches on, and the request code of the station detail screen,
     * which answers RESULT_OK after the user cancels the favourite there.
     */
    private final int HANDLE_ACTION_LIST_FAVORITE = 1;
    private final int HANDLE_ACTION_CANCEL_FAVORITE = 2;
    private final int REQUEST_CODE_STATION_DETAIL = 3;

    private RecyclerView mRecyclerView;
    private ImageView ivImage;
    private TextView tvContent;
    private LinearLayout lltBar;
    private MyCollectionAdapter mAdapter;
    /**
     * The adapter holds this same list, so it is only ever cleared and refilled.
     */
    private List<RecommendPowerStationBean.ContentBean> listData = new ArrayList<>();
    /**
     * The row whose cancel request is on its way; it is removed when the request succeeds.
     */
    private int deletePosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        setTitle("我的收藏");
        initView();
        // initView has built the adapter by now, so the reply has a list to fill.
        getCollection();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        ivImage = findViewById(R.id.iv_image);
        tvContent = findViewById(R.id.tv_content);
        lltBar = findViewById(R.id.llt_bar);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is given listData itself; replacing the field would leave the adapter
        // showing the old list.
        mAdapter = new MyCollectionAdapter(listData);
        mRecyclerView.setAdapter(mAdapter);
        // The three callbacks all take a row position that indexes listData directly.
        mAdapter.setClickCallBack(new MyCollectionAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                intent.setClass(MyCollectionActivity.this, StationDetailActivity.class);
                intent.putExtra("stationId", listData.get(position).getStationId());
                startActivityForResult(intent, REQUEST_CODE_STATION_DETAIL);
            }

            @Override
            public void onNavigation(int position) {
                // Only the route is asked of the shared navigation engine, from the last known
                // location kept in Util to the station, with no waypoints; this screen does not
                // listen for the result.
                if (Util.isNetworkAvailable(mContext)) {
                    NaviLatLng start = new NaviLatLng(Util.currentlatitude, Util.currentlongitude);
                    NaviLatLng end = new NaviLatLng(listData.get(position).getLatitude(),
                            listData.get(position).getLongitude());
                    ArrayList<NaviLatLng> startList = new ArrayList<>();
                    ArrayList<NaviLatLng> endList = new ArrayList<>();
                    startList.add(start);
                    endList.add(end);
                    AMapNavi.getInstance(mContext).calculateDriveRoute(startList, endList, null, 0);
                } else
                    Toast.makeText(mContext, getResources().getString(R.string.pleaseCheckYourNetwork), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDeleteCollection(int position) {
                // Only one pending row is kept: a second delete before the first reply overwrites
                // it.
                deletePosition = position;
                ShowDialog(getResources().getString(R.string.loading));
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("stationId", "" + listData.get(position).getStationId()));
                // The token is formatted into the URL and the station id goes as the post body.
                Post(String.format(Util.URL.CANCEL_FAVORITE, Util.configBean.getToken()), list, handler, HANDLE_ACTION_CANCEL_FAVORITE);
            }
        });
    }

    /**
     * 收藏列表
     */
    private void getCollection() {
        // The dialog opened here closes in the list branch of the handler or in its catch block.
        ShowDialog(getResources().getString(R.string.loading));
        // With the location, each favourite comes with its distance.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Longitude comes first: for longitude 113.3 and latitude 23.1 the value is "113.3,23.1".
        params.add(new BasicNameValuePair("lonLat", Util.currentlongitude + "," + Util.currentlatitude));
        Post(String.format(Util.URL.LIST_FAVORITE, Util.configBean.getToken()), params, handler, HANDLE_ACTION_LIST_FAVORITE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The favourite was cancelled on the detail screen: the list is read again.
        if (requestCode == REQUEST_CODE_STATION_DETAIL && resultCode == RESULT_OK) {
            getCollection();
        }
    }

    /**
     * Created on the main thread, so its branches update views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // A body that is not JSON goes to the catch block, which closes the dialog.
                JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                boolean success = jsonObject.getBooleanValue("success");
                switch (msg.what) {
                    case HANDLE_ACTION_LIST_FAVORITE: // 收藏列表
                        // The HTTP status kept in Util is checked before the body's success flag;
                        // a non-200 status only shows the server error toast.
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) {
                                List<RecommendPowerStationBean.ContentBean> data =
                                        JSON.parseArray(jsonObject.getString("content"), RecommendPowerStationBean.ContentBean.class);
                                listData.clear();
                                // A reply with no content leaves the list empty, so the
                                // placeholder shows.
                                if (data != null)
                                    listData.addAll(data);
                                mAdapter.notifyDataSetChanged();
                            } else
                                showError(jsonObject.getIntValue("errorCode"), R.string.getCollectionInfoError);
                        } else
                            ToastShow(getResources().getString(R.string.serverError));
                        // Runs after success and failure alike, so the placeholder matches
                        // whatever the list now holds.
                        showEmptyBar();
                        dismissDialog();
                        break;
                    case HANDLE_ACTION_CANCEL_FAVORITE: // 取消收藏
                        if (Util.HTTP_STATUS_CODE == 200) {
                            if (success) {
                                // The bounds check skips the removal when the list was reloaded
                                // and shortened since the cancel; the success toast still shows.
                                if (deletePosition >= 0 && deletePosition < listData.size()) {
                                    listData.remove(deletePosition);
                                    mAdapter.notifyDataSetChanged();
                                }
                                ToastShow(getResources().getString(R.string.cancelSuccess));
                                showEmptyBar();
                            } else
                                showError(jsonObject.getIntValue("errorCode"), R.string.cancelFailure);
                        } else
                            ToastShow(getResources().getString(R.string.serverError));
                        // Reset after every cancel reply that reaches this line; an exception
                        // skips it, but the next delete sets it again.
                        deletePosition = -1;
                        dismissDialog();
                        break;
                }
            } catch (Exception e) {
                // The report carries the whole reply body next to the cause.
                dismissDialog();
                PgyCrashManager.reportCaughtException(mContext,
                        new Exception("obj->" + msg.obj.toString(), e));
                ToastShow(getResources().getString(R.string.serverError));
            }
        }
    };

    /**
     * 1300 and 1400 also send the user to the login page; any other code shows the request's own
     * failure message.
     */
    private void showError(int errorCode, int failureMsg) {
        // Example: errorCode 1300 toasts the expired-token message and asks Common to open the
        // login page; 0 or any code other than 1300 and 1400 shows failureMsg only.
        switch (errorCode) {
            case 1300:
                ToastShow(getResources().getString(R.string.tokenExpires));
                Common.setShowLoginPage();
                break;
            case 1400:
                ToastShow(getResources().getString(R.string.cantObtainTokenInfo));
                Common.setShowLoginPage();
                break;
            default:
                ToastShow(getResources().getString(failureMsg));
        }
    }

    /**
     * The empty placeholder covers the list while it has no rows.
     */
    private void showEmptyBar() {
        // The placeholder's image and text are set again on each empty state before it is shown.
        if (listData.size() == 0) {
            ivImage.setImageDrawable(getResources().getDrawable(R.mipmap.content_not));
            tvContent.setText("当前内容为空");
            lltBar.setVisibility(View.VISIBLE);
        } else
            lltBar.setVisibility(View.GONE);
    }
}
