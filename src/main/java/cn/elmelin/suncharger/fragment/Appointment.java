/*
 * Drives a map screen that finds the device's position once, loads nearby charging stations and
 * draws them as markers filtered by free status and charger type. Tapping a marker opens a sheet
 * with station details, fee detail, a detail page and a driving route, and route success hands off
 * to a navigation screen. It also shows a banner for orders that are charging, a refund-result
 * dialog, and an in-app upgrade that downloads a package on a worker thread and opens it. All
 * server replies return through one Handler, keyed by msg.what, which runs the UI updates.
 * Permission grants gate location, navigation and the download, and they arrive through the
 * generated proxy.
 */
package cn.elmelin.suncharger.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.activity.AboutStopActivity;
import cn.elmelin.suncharger.activity.ChargingListActivity;
import cn.elmelin.suncharger.activity.RecommendPowerStationActivity;
import cn.elmelin.suncharger.activity.SearchActivity;
import cn.elmelin.suncharger.activity.SimpleNaviActivity;
import cn.elmelin.suncharger.activity.StationDetailActivity;
import cn.elmelin.suncharger.bean.CharingBean;
import cn.elmelin.suncharger.bean.ConfigBean;
import cn.elmelin.suncharger.bean.PackageInfoBean;
import cn.elmelin.suncharger.bean.RecommendPowerStationBean;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.utils.HttpClientUtil;
import cn.elmelin.suncharger.utils.Util;
import cn.elmelin.suncharger.widget.CustomDialog;
import cn.elmelin.suncharger.widget.CustomProgressDialog;
import cn.elmelin.suncharger.widget.FeeDetailDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.google.gson.Gson;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Besides being the map's location source and map, marker and navigation listener, the fragment
 * registers itself with Common in onCreate so other parts of the app can call getOrder and its
 * message callback.
 */
public class Appointment extends BaseFragment implements AMapLocationListener, LocationSource, View.OnClickListener,
        AMap.OnMapClickListener, AMap.OnMarkerClickListener, Common.OnOrderer, Common.OnCustomMessageer, AMapNaviListener {//Android 6.0 start!!
  private static final int MY_PERMISSIONS_REQUEST_STORAGE = 201;
  private static final int MY_PERMISSIONS_REQUEST_LOCATION = 202;
  private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 203;
  //Android 6.0 stop!!

  private static final String TAG = "Appointment";
  private static Appointment fragment;
  private AMapLocationClient locationClient = null;
  private AMap aMap;
  private MapView mapView;
  /**
   * Set by the map through activate and cleared by deactivate or onDestroy; a fix is only drawn
   * while it is non-null.
   */
  private OnLocationChangedListener mListener;
  private LinearLayout llt_syncCharge;
  private AMapLocationClientOption locationOption = null;
  /**
   * Holds the last station list from the server; each marker stores its index into this list, so
   * the list must not be replaced while a sheet for an old marker is still in use.
   */
  List<RecommendPowerStationBean.ContentBean> pileBeanList = new ArrayList<>();
  private TextView tv_state_all, tv_state_free, tv_type_all, tv_type_rapid, tv_type_slow, tv_syncCharge;
  /**
   * Index into pileBeanList of the last tapped marker, read by the sheet's buttons and
   * getFeeDetail.
   */
  private int position = 0;//当前选中站点
  private CountDownTimer countDownTimer = null;
  /**
   * Last successful fix; the locate button only moves the camera here once locationSuccess is
   * true.
   */
  private LatLng latLng;
  private boolean locationSuccess = false;

  //升级相关
  private static final int MAX_RETRIES = 3;
  /**
   * Connection, streams and flags shared by the download thread, the handler and cancelDownload,
   * so a cancel from the UI thread can close what the worker is reading.
   */
  private HttpURLConnection urlConnection;
  private FileOutputStream fos;
  private BufferedInputStream bis;
  private CustomProgressDialog progressDialog;
  /**
   * Running count of bytes received, added to by each progress message on the main thread.
   */
  private float prevProgress = 0f;
  private Thread downloadThread;
  /**
   * Checked by the read loop and by the download's catch block so a cancel ends the loop quietly
   * without an error toast.
   */
  private boolean canceled = false;
  /**
   * First taken from the upgrade info, then replaced by the response's content length in
   * fetchResult; progress percent divides by it.
   */
  private float fileSize;
  /**
   * Upgrade info parsed from the server; requestStorageSuccess reads versionCode and fileName from
   * it, so it must be set before the storage permission is asked for.
   */
  private JSONObject content = null;

  private final int HANDLER_ACTION_UPDATE_USER_INFO = 1001;
  private final int HANDLER_ACTION_GET_UPGRADE_INFO = 1002;
  private final int HANDLER_ACTION_UPDATE_PROGRESS = 1003;
  private final int HANDLER_ACTION_CHECK_NETSTATUS = 1004;
  private final int HANDLER_ACTION_CHECK_ORDER_STATUS = 1005;
  private final int HANDLE_ACTION_GET_FEE_DETAIL = 1006;
  /**
   * Shares the value 2 with nothing else in the handler switch; replies from receivedRefundNotify
   * arrive under it.
   */
  private final int HANDLER_ACTION_RECEIVED_REFUND_NOTIFY = 2;
  private int stationStatus = 0;//充电桩状态0：全部 1：空闲
  private int stationType = 0;//充电桩类型 0：全部 1：快充 2：慢充

  /**
   * A public no-argument constructor lets the system recreate the fragment from saved state.
   */
  public Appointment() {
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The inflated view is kept across onCreateView calls so the MapView and its markers survive;
    // a reused view is first detached because a view can have only one parent.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_appointment, null);
      mapView = rootView.findViewById(R.id.map);
      // MapView needs its own lifecycle calls, starting with onCreate here; onResume, onPause,
      // onSaveInstanceState and onDestroy below forward the rest.
      mapView.onCreate(savedInstanceState);
      if (aMap == null) {
        aMap = mapView.getMap();
        setUpMap();
      }
    } else {
      if (rootView.getParent() != null) {
        ((ViewGroup) rootView.getParent()).removeView(rootView);
      }
    }
    return rootView;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registers this fragment as Common's handler for orders and custom messages before any view
    // exists.
    Common.setMessageer(this);
    Common.setOnOrderer(this);
    // The client is built once per fragment instance; a single high-accuracy fix with address is
    // requested, and results come back to onLocationChanged.
    if (locationClient == null) {
      locationClient = new AMapLocationClient(mContext);
      locationOption = new AMapLocationClientOption();
      // 设置定位模式为高精度模式
      locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
      locationOption.setNeedAddress(true);
      locationOption.setOnceLocation(true);
      locationOption.setKillProcess(true);
      locationClient.setLocationOption(locationOption);
      locationClient.setLocationListener(this);
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initView();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // Asks for fine location as soon as the view exists; on grant requestLocationSuccess starts
    // the location client, whose first fix loads the stations.
    MPermissions.requestPermissions(this, MY_PERMISSIONS_REQUEST_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
  }

  public void initView() {
    rootView.findViewById(R.id.iv_filtrate).setOnClickListener(this);
    rootView.findViewById(R.id.iv_location).setOnClickListener(this);
    rootView.findViewById(R.id.llt_pile_search).setOnClickListener(this);
    rootView.findViewById(R.id.ll_pile_more).setOnClickListener(this);
    rootView.findViewById(R.id.iv_pile_refresh).setOnClickListener(this);
    llt_syncCharge = rootView.findViewById(R.id.llt_syncCharge);
    tv_syncCharge = rootView.findViewById(R.id.tv_syncCharge);
  }

  /**
   * Loads stations around the current position with the current status filter; the type filter is
   * applied on the device when markers are drawn.
   */
  public void ElectricPileList() {
    // Without an access token one is fetched first, replying under 401, and that case calls this
    // method again when Obtain returns 1.
    if (!Util.spAccessToken.equals("")) {//如果存在
      List<NameValuePair> params = new ArrayList<>();
      params.add(new BasicNameValuePair("type", "map"));
      // Longitude comes first, for example "114.08,22.54".
      String lonLat = Util.currentlongitude + "," + Util.currentlatitude;
      params.add(new BasicNameValuePair("lonLat", lonLat));
      params.add(new BasicNameValuePair("stationStatus", stationStatus + ""));
      Post(Util.URL.GET_RECOMMEND_STATION, params, handler, 1);
    } else {
      ObtainAccessToken(handler, 401);
    }
  }

  /**
   * Asks the server for the user's charging orders with the saved token; the reply fills the
   * charging banner under the given code, 502 from every caller.
   */
  private void sync(int handle) {
    List<NameValuePair> params = new ArrayList<>();
    params.add(new BasicNameValuePair("token", Util.configBean.getToken()));
    Post(Util.URL.SYNC_CHARGE_ORDER, params, handler, handle);
  }

  /**
   * Every reply is expected as JSON text in msg.obj with a "success" flag; any parse error or
   * other exception in a case lands in the catch, which shows one generic toast and closes the
   * progress dialog.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      try {
        //解析本地信息
        JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
        boolean success = jsonObject.getBooleanValue("success");
        switch (msg.what) {
          case 1:
            // Util.HTTP_STATUS_CODE is read as the status of the last request, so each case checks
            // it before trusting the body.
            if (Util.HTTP_STATUS_CODE == 200) {
              if (success) {
                // Clears old markers before drawing the new list, keeping the my-location layer.
                aMap.clear(true);
                pileBeanList = JSON.parseArray(jsonObject.getString("content"), RecommendPowerStationBean.ContentBean.class);
                //判断还要显示的位置
                if (pileBeanList.size() > 0) {
                  for (int i = 0; i < pileBeanList.size(); i++) {
                    // Type filter picks stations by charger counts: with all statuses a station
                    // needs at least one charger of the type, with free status it needs at least
                    // one available charger of that type; type 0 draws every station, and the icon
                    // then tells free from busy.
                    if (stationStatus == 0) {//0：全部 1：空闲 ---> 可以直接 showMarker --------------
                      if (stationType == 0) {
                        showMarker(i, pileBeanList.get(i).isFree());
                      } else if (stationType == 1) {
                        if (pileBeanList.get(i).getRapidChargers() > 0) {
                          showMarker(i, pileBeanList.get(i).isFree());
                        }
                      } else if (stationType == 2) {
                        if (pileBeanList.get(i).getSlowChargers() > 0) {
                          showMarker(i, pileBeanList.get(i).isFree());
                        }
                      }
                    } else if (stationStatus == 1) {
                      if (stationType == 0) {
                        showMarker(i, pileBeanList.get(i).isFree());
                      } else if (stationType == 1) {
                        if (pileBeanList.get(i).getRapidAvailableChargers() > 0) {
                          showMarker(i, pileBeanList.get(i).isFree());
                        }
                      } else if (stationType == 2) {
                        if (pileBeanList.get(i).getSlowAvailableChargers() > 0) {
                          showMarker(i, pileBeanList.get(i).isFree());
                        }
                      }
                    }
                  }
                }
              } else {
                int errorCode = jsonObject.getIntValue("errorCode");
                // Error 1400 gets its own message; every other code shares one.
                if (errorCode == 1400) {
                  ToastShow(getResources().getString(R.string.requestedResourceNotExist));
                } else {
                  ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
                }
              }
            } else {
              ToastShow(getResources().getString(R.string.serverError));
            }
            dismissDialog();
            break;
          case HANDLER_ACTION_RECEIVED_REFUND_NOTIFY:
            if (!success) {
              Integer errorCode = jsonObject.getInteger("errorCode");
              ToastShow(getResources().getString(R.string.serverError) + ":" + errorCode);
            }
            break;
          case 401:
            // Retries the station list only after the token is obtained, otherwise just drops the
            // progress dialog.
            if (Obtain(msg.obj.toString()) == 1) ElectricPileList();
            else dismissDialog();
            break;
          case HANDLER_ACTION_UPDATE_USER_INFO:
            if (Util.HTTP_STATUS_CODE == 200) {
              if (success && Util.configBean != null) {
                Log.i(TAG, "扣费后重新获取用户余额: "+jsonObject.getIntValue("balance"));
                // The balance is read as an int and stored as a string; a missing field reads as
                // 0.
                Util.configBean.setBalance(String.valueOf(jsonObject.getIntValue("balance")));
              } else {
                ToastShow(getResources().getString(R.string.getUserInfoFailure));
              }
            } else {
              ToastShow(getResources().getString(R.string.serverError));
            }
            break;
          case HANDLER_ACTION_GET_UPGRADE_INFO:
            if (Util.HTTP_STATUS_CODE == 200) {
              if (success) {
                String contentStr = jsonObject.getString("content");
                // An empty or "{}" content means no newer version, and return leaves handleMessage
                // without a dialog.
                if (TextUtils.isEmpty(contentStr) || "{}".equals(contentStr)) return;
                content = JSON.parseObject(contentStr);
                // fileSize must parse as a number, or the exception skips the dialog and shows the
                // generic toast.
                fileSize = Float.parseFloat(content.getString("fileSize"));
                new CustomDialog.Builder(getActivity())
                    .setMessage(getResources().getString(R.string.newVersion) + "："
                        + content.getString("versionName") + "\r\n" + getResources().getString(R.string.feature) + "："
                        + content.getString("upgradeDetail").replace(";", "\n"))
                    .setTitle(getResources().getString(R.string.foundNewVersion))
                    .setPositiveButton(getResources().getString(R.string.updateNow), new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Download starts only after storage permission is granted, in
                        // requestStorageSuccess.
                        MPermissions.requestPermissions(Appointment.this, MY_PERMISSIONS_REQUEST_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                      }
                    })
                    .setNegativeButton(getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                      }
                    })
                    .create().show();
              }
            } else {
              ToastShow(getResources().getString(R.string.serverError));
            }
            break;
          case HANDLER_ACTION_UPDATE_PROGRESS:
            // Each message carries the bytes of one read; for example with fileSize 2048, after
            // reads of 1024 prevProgress is 1024, the string is "50.0", and the text before the
            // dot gives 50.
            float bytesRead = Float.parseFloat(jsonObject.getString("progress"));
            prevProgress += bytesRead;
            String progress = String.valueOf(prevProgress / fileSize * 100);
            progressDialog.setProgress(Integer.parseInt(progress.substring(0, progress.indexOf("."))));
            break;
          case HANDLER_ACTION_CHECK_NETSTATUS:
            // Reached through the timer set up in download; it ends the download like a user
            // cancel and reports no network.
            progressDialog.dismiss();
            cancelDownload();
            ToastShow(getResources().getString(R.string.noNetwork));
            break;
          case 502:
            if (Util.HTTP_STATUS_CODE == 200) {
              if (success) {
                CharingBean charingBean = new Gson().fromJson(msg.obj.toString(), CharingBean.class);
                // The same reply is parsed twice: fastjson for success and error code, Gson for
                // the order list.
                final int orderTotal = charingBean.getOrders().size();
                if (orderTotal > 0) {
                  jsonObject.getString("orderStatus");
                  // While orders are charging, the cancel-charging hint is turned off app-wide
                  // through Util.showCancelMsg.
                  Util.showCancelMsg = false;//不显示取消充电的提示
                  llt_syncCharge.setVisibility(View.VISIBLE);
                  // With 3 orders the banner reads "3个订单充电中..." and opens the charging list; with
                  // exactly 1 it reads "正在充电..." and opens the stop screen for that order.
                  String chargingNumberTip = orderTotal + "个订单充电中...";
                  if (orderTotal == 1) chargingNumberTip = "正在充电...";
                  tv_syncCharge.setText(chargingNumberTip);
                  llt_syncCharge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      if (orderTotal == 1) {
                        Intent intent = new Intent(mContext, AboutStopActivity.class);
                        startActivity(intent);
                      } else {
                        Intent intent = new Intent(mContext, ChargingListActivity.class);
                        startActivity(intent);
                      }
                    }
                  });
                } else {//没有已充电订单
                  Util.showCancelMsg = true;//显示取消充电的提示
                  llt_syncCharge.setVisibility(View.GONE);
                }
              } else {
                // Any failed sync hides the banner; errors 1300 and 1400 also send the user to the
                // login page, each with its own toast.
                Util.showCancelMsg = true;//显示取消充电的提示
                llt_syncCharge.setVisibility(View.GONE);
                int errorCode = jsonObject.getIntValue("errorCode");
                if (errorCode == 1300) {
                  ToastShow(getResources().getString(R.string.tokenExpires));
                  Common.setShowLoginPage();
                } else if (errorCode == 1400) {
                  ToastShow(getResources().getString(R.string.cantObtainTokenInfo));
                  Common.setShowLoginPage();
                } else {
                  ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
                }
              }
            } else {
              ToastShow(getResources().getString(R.string.serverError));
            }
            break;
          case HANDLE_ACTION_GET_FEE_DETAIL:
            if (Util.HTTP_STATUS_CODE == 200) {
              if (success) {
                String elecFeeDetail = jsonObject.getString("elecFeeDetail");
                // An empty list arrives as "[]", and then no dialog is shown.
                if (elecFeeDetail != null && !elecFeeDetail.equals("[]")) {
                  FeeDetailDialog.Builder builder = new FeeDetailDialog.Builder(mContext);
                  FeeDetailDialog dialog = builder.setMessage(elecFeeDetail)
                      .setNegativeButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
                        }
                      }).create();
                  dialog.show();
                }
              } else {
                int errorCode = jsonObject.getIntValue("errorCode");
                // Error 1405 gets its own message; other codes share the generic one.
                if (errorCode == 1405) {
                  ToastShow(getResources().getString(R.string.inconsistentPreconditions));
                } else {
                  ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
                }
              }
            } else {
              Log.e(TAG, "handleMessage what->2 : 服务器异常");
              ToastShow(getResources().getString(R.string.serverError));
            }
            break;
        }
      } catch (Exception e) {
        ToastShow(getResources().getString(R.string.networkShakes));
        dismissDialog();
      }
    }
  };

  /**
   * Builds the marker for station i; the "lon,lat" string is split back so strings[1] is latitude
   * and strings[0] longitude, since LatLng takes latitude first.
   */
  private void showMarker(int i, boolean free) {
    String lonLat = pileBeanList.get(i).getLongitude() + "," + pileBeanList.get(i).getLatitude();
    String[] strings = lonLat.split(",");
    LatLng latLngNew = new LatLng(Double.parseDouble(strings[1]), Double.parseDouble(strings[0]));
    MarkerOptions markerOptions = new MarkerOptions();
    markerOptions.position(latLngNew);
    if (free) {
      markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.station_available)));
    } else {
      markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.station)));
    }
    markerOptions.visible(true);
    markerOptions.draggable(false);
    Marker marker = aMap.addMarker(markerOptions);
    // Storing the list index lets onMarkerClick find the station again by parsing it back to an
    // int.
    marker.setObject(i);
    // Zoom is reset to 16 for every marker drawn.
    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
  }

  //升级相关
  private void download(final int versionCode, String fileName) {
    // The file name comes from the server, so the resolved path is checked to lie inside the
    // download directory before anything is written.
    final File file = new File(Util.DOWNLOAD_PATH + File.separator + fileName);
    if (!isInsideDownloadDir(file)) {
      ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
      return;
    }
    // Util.createRecycleTimer gets the handler, the net-status action and 5000; that action's case
    // closes the dialog, cancels the download and reports no network.
    Util.createRecycleTimer(getActivity(), handler, HANDLER_ACTION_CHECK_NETSTATUS, 5000);
    Util.checkDownloadDir(fileName);//检测是否具备下载到本地的条件
    // Cleared before each download so a cancel from an earlier one does not stop this loop.
    canceled = false;
    CustomProgressDialog.Builder builder = new CustomProgressDialog.Builder(getActivity());
    downloadThread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          URL url = new URL(String.format(Util.URL.DOWNLOAD_FILE, versionCode));
          // Opens the connection into urlConnection and replaces fileSize with the content length
          // before any bytes are read.
          fetchResult(url);
          // A zero-byte progress message opens the dialog at 0 percent before the first read.
          Message msg = Message.obtain();
          JSONObject obj = new JSONObject();
          obj.put("success", true);
          obj.put("progress", 0);
          msg.what = HANDLER_ACTION_UPDATE_PROGRESS;
          msg.obj = obj;
          handler.sendMessage(msg);
          // Reset on the worker thread before reading, so the byte count starts from zero for this
          // file.
          prevProgress = 0f;
          bis = new BufferedInputStream(urlConnection.getInputStream());
          fos = new FileOutputStream(file);
          byte[] buffer = new byte[1024];
          int size;
          // Status 400 and above skips the read loop and reports a timeout.
          if (urlConnection.getResponseCode() < 400) {
            while (!canceled) {
              size = bis.read(buffer, 0, buffer.length);
              // read returns -1 at end of stream, which ends the loop; each other read writes its
              // bytes and posts one progress message with the count read.
              if (-1 == size) break;
              fos.write(buffer, 0, size);
              Message message = Message.obtain();
              JSONObject object = new JSONObject();
              object.put("success", true);
              object.put("progress", size);
              message.what = HANDLER_ACTION_UPDATE_PROGRESS;
              message.obj = object;
              handler.sendMessage(message);
            }
            progressDialog.dismiss();
            // A cancelled download leaves a partial file and never opens it.
            if (!canceled) {
              openFile(file);
            }
          } else {
            ToastShow(getResources().getString(R.string.connectTimeout));
          }
          urlConnection.disconnect();
          fos.close();
          bis.close();
        } catch (Exception e) {
          e.printStackTrace();
          // Unless the user cancelled it, a failed download (an error status, no connection) ends
          // as a lost network does, with its error shown.
          if (!canceled) {
            handler.post(new Runnable() {
              @Override
              public void run() {
                progressDialog.dismiss();
                cancelDownload();
                ToastShow(getResources().getString(R.string.connectTimeout));
              }
            });
          }
        }
      }
    });
    // The dialog is built after the thread but shown before it starts, so progress messages always
    // find progressDialog set.
    progressDialog = builder.setTitle(getResources().getString(R.string.downloading))
        .setNegativeButton(getResources().getString(R.string.downloading),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (downloadThread != null) {
                  cancelDownload();
                }
              }
            }).create();
    // The dialog can only be closed by its button, which runs cancelDownload.
    progressDialog.setCancelable(false);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.show();
    downloadThread.start();
  }

  /**
   * Compares canonical paths, so "../" steps and links are resolved first; for example a base of
   * "/sdcard/dl" becomes "/sdcard/dl/", which accepts "/sdcard/dl/app.apk" and rejects
   * "/sdcard/dl2/app.apk" and "/sdcard/dl/../x.apk".
   */
  private boolean isInsideDownloadDir(File file) {
    try {
      String base = new File(Util.DOWNLOAD_PATH + File.separator).getCanonicalPath();
      if (!base.endsWith(File.separator)) {
        base = base + File.separator;
      }
      return file.getCanonicalPath().startsWith(base);
    } catch (IOException e) {
      // A path that cannot be resolved counts as outside.
      return false;
    }
  }

  private void fetchResult(URL url) {
    fetchResult(url, 0);
  }

  /**
   * An EOFException while connecting retries up to MAX_RETRIES more times, so at most four
   * attempts in all; other IO errors are only logged and end the attempt.
   */
  private void fetchResult(URL url, int retries) {
    try {
      if (urlConnection != null) {
        Log.i(TAG, "fetchResult: urlConnection not null");
        urlConnection = null;
      }
      urlConnection = (HttpURLConnection) url.openConnection();
      // Asks the server to close the connection after the response on versions above
      // HONEYCOMB_MR2.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
        urlConnection.setRequestProperty("Connection", "close");
      }
      fileSize = urlConnection.getContentLength();
    } catch (EOFException e) {
      if (retries < MAX_RETRIES) {
        fetchResult(url, retries + 1);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void openFile(File file) {
    Intent intent = new Intent();
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Intent.ACTION_VIEW);
    // From Android 7 a file: URI may not leave the app: the package goes through the FileProvider.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    // The authority string must match the FileProvider declared for the app, and the file must lie
    // under one of its configured paths, or getUriForFile throws.
    intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(mContext, "cn.elmelin.suncharger.fileProvider", file)
        : Uri.fromFile(file), "application/vnd.android.package-archive");
    startActivity(intent);
  }

  /**
   * Sets canceled first so the read loop stops at its next check; closing the connection and
   * streams on a separate thread keeps the UI thread off blocking network calls and makes a
   * blocked read fail, and the download's catch then sees canceled and stays silent.
   */
  private void cancelDownload() {
    canceled = true;
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          urlConnection.disconnect();
          fos.close();
          bis.close();
          downloadThread.interrupt();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }).start();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // MPermissions turns the result into calls on the annotated methods below through the
    // generated proxy.
    MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @PermissionGrant(MY_PERMISSIONS_REQUEST_LOCATION)
  public void requestLocationSuccess() {
    ToastShow(getResources().getString(R.string.locationRequestSuccess));
    try {
      // Removing before adding keeps exactly one registration when location is granted more than
      // once; a failed remove is ignored.
      AMapNavi.getInstance(mContext).removeAMapNaviListener(this);
    } catch (Exception e) {
    }
    AMapNavi.getInstance(mContext).addAMapNaviListener(this);
    locationClient.startLocation();
    // startTime is used only to log how long the first fix took.
    startTime = System.currentTimeMillis();
  }

  @PermissionDenied(MY_PERMISSIONS_REQUEST_LOCATION)
  public void requestLocationFailed() {
    ToastShow(getResources().getString(R.string.locationRequestFailure));
  }

  @PermissionGrant(MY_PERMISSIONS_REQUEST_READ_PHONE_STATE)
  public void requestStateSuccess() {
    // Registers this fragment as the navigation listener so route success reaches
    // onCalculateRouteSuccess.
    AMapNavi.getInstance(mContext).setAMapNaviListener(this);
  }

  @PermissionDenied(MY_PERMISSIONS_REQUEST_READ_PHONE_STATE)
  public void requestStateFailed() {
    ToastShow(getResources().getString(R.string.getMobileInfoRequestFailure));
  }

  @PermissionGrant(MY_PERMISSIONS_REQUEST_STORAGE)
  public void requestStorageSuccess() {
    // Reads the upgrade info kept by the handler; storage permission is only requested from the
    // upgrade dialog, after content is set.
    download(content.getIntValue("versionCode"), content.getString("fileName"));
  }

  @PermissionDenied(MY_PERMISSIONS_REQUEST_STORAGE)
  public void requestStorageFailed() {
    ToastShow(getResources().getString(R.string.writeStorageRequestFailure));
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // The five filter labels live in the sheet built under iv_filtrate, so their fields are set
      // before any of these cases can run; tapping the option that is already selected sends no
      // request.
      case R.id.tv_state_all:
        if (stationStatus == 1) {//如果原来已经是筛选状态, 切换到最初状态 --> 再次操作
          tv_state_all.setSelected(true);
          tv_state_free.setSelected(false);
          stationStatus = 0;
          ElectricPileList();
        }
        break;
      case R.id.tv_state_free:
        if (stationStatus == 0) {//如果原来是最初状态,现在切换到筛选状态 --> 再次操作
          tv_state_all.setSelected(false);
          tv_state_free.setSelected(true);
          stationStatus = 1;
          ElectricPileList();
        }
        break;
      case R.id.tv_type_all:
        if (stationType != 0) {//如果点击前类型非0
          tv_type_all.setSelected(true);
          tv_type_rapid.setSelected(false);
          tv_type_slow.setSelected(false);
          stationType = 0;
          ElectricPileList();
        }
        break;
      case R.id.tv_type_rapid:
        if (stationType != 1) {//如果点击前类型非1
          tv_type_all.setSelected(false);
          tv_type_rapid.setSelected(true);
          tv_type_slow.setSelected(false);
          stationType = 1;
          ElectricPileList();
        }
        break;
      case R.id.tv_type_slow:
        if (stationType != 2) {//如果点击前类型非2
          tv_type_all.setSelected(false);
          tv_type_rapid.setSelected(false);
          tv_type_slow.setSelected(true);
          stationType = 2;
          ElectricPileList();
        }
        break;
      case R.id.iv_filtrate:
        // A fresh sheet is inflated each time, and its labels are marked to match the current
        // stationStatus and stationType so the last choice is shown.
        View filtrateView = LayoutInflater.from(getActivity()).inflate(R.layout.filtrate_item, null);
        tv_state_all = filtrateView.findViewById(R.id.tv_state_all);
        tv_state_free = filtrateView.findViewById(R.id.tv_state_free);
        tv_type_all = filtrateView.findViewById(R.id.tv_type_all);
        tv_type_rapid = filtrateView.findViewById(R.id.tv_type_rapid);
        tv_type_slow = filtrateView.findViewById(R.id.tv_type_slow);
        tv_state_all.setOnClickListener(this);
        tv_state_free.setOnClickListener(this);
        tv_type_all.setOnClickListener(this);
        tv_type_rapid.setOnClickListener(this);
        tv_type_slow.setOnClickListener(this);
        //进入在页面停留状态
        if (stationStatus == 0) {
          tv_state_all.setSelected(true);
          tv_state_free.setSelected(false);
        } else if (stationStatus == 1) {
          tv_state_all.setSelected(false);
          tv_state_free.setSelected(true);
        }
        //停留在所选状态
        if (stationType == 0) {
          tv_type_all.setSelected(true);
          tv_type_rapid.setSelected(false);
          tv_type_slow.setSelected(false);
        } else if (stationType == 1) {
          tv_type_all.setSelected(false);
          tv_type_rapid.setSelected(true);
          tv_type_slow.setSelected(false);
        } else if (stationType == 2) {
          tv_type_all.setSelected(false);
          tv_type_rapid.setSelected(false);
          tv_type_slow.setSelected(true);
        }
        BottomSheetDialog filtrateDialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialog);
        filtrateDialog.setContentView(filtrateView);
        filtrateDialog.show();
        break;
      case R.id.iv_location:
        if (Util.isNetworkAvailable(mContext)) {
          // Moves the camera only after a successful fix has set latLng.
          if (aMap != null && locationSuccess) {
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
          }
        } else {
          Toast.makeText(mContext, getResources().getString(R.string.pleaseCheckYourNetwork), Toast.LENGTH_SHORT).show();
        }
        break;
      case R.id.ll_pile_more:
        startActivity(new Intent(mContext, RecommendPowerStationActivity.class));
        break;
      case R.id.llt_pile_search:
        startActivity(new Intent(mContext, SearchActivity.class));
        break;
      case R.id.iv_pile_refresh:
        ElectricPileList();
        break;
      default:
        break;
    }
  }

  private long startTime;

  @Override
  public void onArriveDestination() {
    dismissDialog();
  }

  /**
   * Reached after the sheet's navigate button asks for a drive route; the navigation screen is
   * reordered to the front rather than created again if it already exists.
   */
  @Override
  public void onCalculateRouteSuccess() {
    Log.i(TAG, "onCalculateRouteSuccess: ");
    dismissDialog();//路径计算成功才注销进度提示条
    Intent intent = new Intent(mContext, SimpleNaviActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    mContext.startActivity(intent);
  }

  /**
   * Apart from route success and arrival, the navigation callbacks here do nothing.
   */
  @Override
  public void onCalculateRouteFailure(int arg0) {

  }

  @Override
  public void onEndEmulatorNavi() {

  }

  @Override
  public void onGetNavigationText(int arg0, String arg1) {

  }

  @Override
  public void onGpsOpenStatus(boolean arg0) {

  }

  @Override
  public void onInitNaviFailure() {

  }

  @Override
  public void onInitNaviSuccess() {

  }

  @Override
  public void onLocationChange(AMapNaviLocation arg0) {

  }

  @Override
  public void onMapClick(LatLng arg0) {

  }

  @Override
  public void onNaviInfoUpdate(NaviInfo arg0) {

  }

  @Override
  public void onNaviInfoUpdated(AMapNaviInfo arg0) {

  }

  @Override
  public void onReCalculateRouteForTrafficJam() {

  }

  @Override
  public void onReCalculateRouteForYaw() {

  }

  @Override
  public void onStartNavi(int arg0) {

  }

  @Override
  public void onTrafficStatusUpdate() {

  }

  @Override
  public void onArrivedWayPoint(int arg0) {

  }

  @Override
  public void onCalculateMultipleRoutesSuccess(int[] arg0) {

  }

  @Override
  public void notifyParallelRoad(int i) {

  }

  @Override
  public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo arg0) {

  }

  @Override
  public void OnUpdateTrafficFacility(TrafficFacilityInfo arg0) {

  }

  @Override
  public void showCross(AMapNaviCross arg0) {

  }

  @Override
  public void hideCross() {

  }

  @Override
  public void showLaneInfo(AMapLaneInfo[] arg0, byte[] arg1, byte[] arg2) {

  }

  @Override
  public void hideLaneInfo() {

  }

  @Override
  public void updateAimlessModeStatistics(AimLessModeStat arg0) {

  }

  @Override
  public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo arg0) {

  }

  @Override
  public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

  }

  /**
   * The location overlay has a transparent stroke and a pale fill, with this fragment as its
   * location source, and the camera starts at a fixed point at zoom 11 until the first fix moves
   * it.
   */
  private void setUpMap() {
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
    myLocationStyle.radiusFillColor(Color.argb(55, 209, 216, 235));
    myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker));
    // Marker taps open the station sheet through onMarkerClick.
    aMap.setOnMarkerClickListener(this);
    aMap.setMyLocationStyle(myLocationStyle);
    aMap.setLocationSource(this);
    aMap.getUiSettings().setMyLocationButtonEnabled(false);
    aMap.getUiSettings().setZoomControlsEnabled(false);
    aMap.setMyLocationEnabled(true);
    aMap.setMyLocationType(2);
    aMap.setOnMapClickListener(this);
    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.543908, 114.085944, true), 11));
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    // Rebuilds a config holding only the saved token when none is loaded, and hides the banner
    // until the sync answers.
    if (Util.configBean == null) {
      String savedToken = Util.getStringValueFromSharedPreferences(mContext, "token");
      if (savedToken != null) {
        ConfigBean configBean = new ConfigBean();
        configBean.setToken(savedToken);
        Util.configBean = configBean;
      }
      llt_syncCharge.setVisibility(View.GONE);
    }
    // Each show or hide with a saved token refreshes the charging-order banner.
    if (Util.configBean != null && !TextUtils.isEmpty(Util.configBean.getToken())) {
      sync(502);//每次失去焦点,重新发起请求
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.i("wwww", "打印");
    // Asks for phone state on every resume; a grant registers the navigation listener.
    MPermissions.requestPermissions(this, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE);
    // Same token restore and banner sync as onHiddenChanged, run on every resume.
    if (Util.configBean == null) {
      String savedToken = Util.getStringValueFromSharedPreferences(mContext, "token");
      if (savedToken != null) {
        ConfigBean configBean = new ConfigBean();
        configBean.setToken(savedToken);
        Util.configBean = configBean;
      }
      llt_syncCharge.setVisibility(View.GONE);
    }
    if (Util.configBean != null && !TextUtils.isEmpty(Util.configBean.getToken())) {
      sync(502);//每次获得焦点,重新发起请求
    }
    mapView.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    dismissDialog();//注销对话框显示线程
    mapView.onPause();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    mapView.onSaveInstanceState(outState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The location client is destroyed and nulled with its options, so onCreate would build a new
    // one if the instance were reused.
    if (null != locationClient) {
      locationClient.onDestroy();
      locationClient = null;
      locationOption = null;
    }
    mListener = null;
    mapView.onDestroy();
  }

  @Override
  public void onLocationChanged(AMapLocation aMapLocation) {
    // Nothing is drawn until the map has activated the location source and handed over mListener.
    if (mListener != null && aMapLocation != null) {
      // Error code 0 is a successful fix; any other code shows a toast and logs the code and
      // message.
      if (aMapLocation.getErrorCode() == 0) {
        locationSuccess = true;
        mListener.onLocationChanged(aMapLocation);
        //初始时经纬度赋值一样，借此请求一次数据，此后只更新经纬度
        if (Util.currentlatitude == Util.currentlongitude) {
          Util.currentlatitude = aMapLocation.getLatitude();
          Util.currentlongitude = aMapLocation.getLongitude();
          Util.city = aMapLocation.getCity();
          ElectricPileList();
        } else {
          Util.currentlatitude = aMapLocation.getLatitude();
          Util.currentlongitude = aMapLocation.getLongitude();
          Util.city = aMapLocation.getCity();
        }
        //设置中心点和缩放比例
        latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        Log.i(TAG, "成功返回信息 : " + "经度" + aMapLocation.getLongitude() + "纬度" + aMapLocation.getLatitude() + ", address: " + aMapLocation.getAddress() + "耗时：" + (System.currentTimeMillis() - startTime));
        // Location runs as a single fix, and stopping it here keeps the client idle until it is
        // started again.
        locationClient.stopLocation();//成功一次后停止定位
      } else {
        ToastShow(getResources().getString(R.string.locationFailure));
        String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
        Log.e("AmapErr", errText);
      }
    } else {
      Log.e(TAG, "onLocationChanged: mListener is null");
    }
  }

  @Override
  public void activate(OnLocationChangedListener onLocationChangedListener) {
    mListener = onLocationChangedListener;
  }

  @Override
  public void deactivate() {
    mListener = null;
  }

  private Marker checkedMarker;

  /**
   * Returning false lets the map also run its default marker handling after the sheet opens.
   */
  @Override
  public boolean onMarkerClick(Marker marker) {
    position = Integer.parseInt(marker.getObject().toString());
    checkedMarker = marker;
    bottomSheetDialog();
    return false;
  }

  /**
   * Called through Common with a flag: 1 hides the banner and refreshes the balance, 2 shows any
   * refund result and checks for an upgrade, 3 does nothing, 4 resyncs charging orders when a
   * token exists.
   */
  @Override
  public void getOrder(int flag) {
    switch (flag) {
      case 1:
        llt_syncCharge.setVisibility(View.GONE);
        Post(String.format(Util.URL.GET_USER_INFO, Util.configBean.getToken()), handler, HANDLER_ACTION_UPDATE_USER_INFO);
        break;
      case 2://检查是否有版本更新
        refundWarm();
        PackageInfoBean packageInfoBean = Util.getPackageInfo(mContext);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("packageName", packageInfoBean.getPackageName()));
        params.add(new BasicNameValuePair("versionCode", String.valueOf(packageInfoBean.getVersionCode())));
        Post(Util.URL.GET_LATEST_INFO, params, handler, HANDLER_ACTION_GET_UPGRADE_INFO);
        break;
      case 3:
        break;
      case 4:
        if (Util.configBean != null && !TextUtils.isEmpty(Util.configBean.getToken())) {
          sync(502);
        }
        break;
    }
  }

  public void refundWarm() {
    // The refund dialog appears only when the config is not locked and holds a refund result; its
    // text depends on whether the refund succeeded, with the refusal reason filled in otherwise.
    if (!Util.configBean.getLock() && Util.configBean.getRefundResult() != null) {
      CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
      builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          // Tapping OK tells the server the result was seen, by refund id.
          receivedRefundNotify(Util.configBean.getRefundResult().getRefundId());
        }
      }).setNegativeButton(null, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
      if (Util.configBean.getRefundResult().getSuccess()) {
        builder.setTitle("退款申请成功");
        builder.setMessage(getResources().getString(R.string.fundResultSuccess));
      } else {
        builder.setTitle("退款申请失败");
        builder.setMessage(String.format(getResources().getString(R.string.fundResultRefused), Util.configBean.getRefundResult().getRefuseReason()));
      }
      builder.create().show();
    }
  }


  /**
   * The post runs on its own thread and its reply returns through the handler under
   * HANDLER_ACTION_RECEIVED_REFUND_NOTIFY, which only shows a toast on failure.
   */
  private void receivedRefundNotify(final int refundId) {
    if (Util.isNetworkAvailable(mContext)) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          List<NameValuePair> params = new ArrayList<>();
          params.add(new BasicNameValuePair("refundId", String.valueOf(refundId)));
          String result = HttpClientUtil.sendPost(Util.URL.RECEIVED_REFUND_NOTIFY, params, "UTF-8");
          Message msg = Message.obtain();
          msg.what = HANDLER_ACTION_RECEIVED_REFUND_NOTIFY;
          msg.obj = result;
          handler.sendMessage(msg);
        }
      }).start();
    } else {
      ToastShow(getResources().getString(R.string.pleaseCheckYourNetwork));
    }
  }

  public void getFeeDetail() {
    if (Util.isNetworkAvailable(mContext)) {
      List<NameValuePair> params = new ArrayList<>();
      // Uses the station of the last tapped marker.
      params.add(new BasicNameValuePair("stationId", pileBeanList.get(position).getStationId() + ""));
      Post(Util.URL.GET_FEE_DETAIL, params, handler, HANDLE_ACTION_GET_FEE_DETAIL);
    } else {
      ToastShow(getResources().getString(R.string.pleaseCheckYourNetwork));
    }
  }

  /**
   * Each marker tap inflates a new sheet for the station at position; its buttons read
   * pileBeanList again when tapped.
   */
  private void bottomSheetDialog() {
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.powerstation_item, null);
    TextView tv_station_name = view.findViewById(R.id.tv_station_name);
    TextView tv_station_location = view.findViewById(R.id.tv_station_location);
    TextView tv_elecFeeFormula = view.findViewById(R.id.tv_elecFeeFormula);
    TextView tv_rapidChargers = view.findViewById(R.id.tv_rapidChargers);
    TextView tv_slowChargers = view.findViewById(R.id.tv_slowChargers);
    RelativeLayout rl_navigation = view.findViewById(R.id.rlt_navigation);
    rl_navigation.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {//导航...
        // Starts at the shared current coordinates and ends at the station's, which are split back
        // from "lon,lat" as in showMarker.
        String lonLat = pileBeanList.get(position).getLongitude() + "," + pileBeanList.get(position).getLatitude();
        String[] strings = lonLat.split(",");
        //"向电站导航"
        NaviLatLng start = new NaviLatLng(Util.currentlatitude, Util.currentlongitude);
        NaviLatLng end = new NaviLatLng(Double.parseDouble(strings[1]), Double.parseDouble(strings[0]));
        ArrayList<NaviLatLng> startPoints = new ArrayList<>();
        ArrayList<NaviLatLng> endPoints = new ArrayList<>();
        startPoints.add(start);
        endPoints.add(end);
        // Only asks for a route; the result arrives in onCalculateRouteSuccess, which opens the
        // navigation screen.
        AMapNavi.getInstance(mContext).calculateDriveRoute(startPoints, endPoints, null, 0);
      }
    });
    TextView tv_how_far = view.findViewById(R.id.tv_how_far);
    LinearLayout llt_billingDetails = view.findViewById(R.id.llt_billingDetails);
    llt_billingDetails.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getFeeDetail();
      }
    });
    View relativeLayout = view.findViewById(R.id.rlt_item);
    relativeLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, StationDetailActivity.class);
        intent.putExtra("stationId", pileBeanList.get(position).getStationId());
        startActivity(intent);
      }
    });
    String stationName = pileBeanList.get(position).getStationName();
    if (!TextUtils.isEmpty(stationName)) {
      tv_station_name.setText(stationName);
    }
    String location = pileBeanList.get(position).getLocation();
    if (!TextUtils.isEmpty(location)) {
      tv_station_location.setText(location);
    }
    if (!TextUtils.isEmpty(String.valueOf(pileBeanList.get(position).getElecFeeFormula()))) {
      tv_elecFeeFormula.setText(String.valueOf(pileBeanList.get(position).getElecFeeFormula()));
    }
    int rapidAvailableChargers = pileBeanList.get(position).getRapidAvailableChargers();
    int rapidChargers = pileBeanList.get(position).getRapidChargers();
    if (!TextUtils.isEmpty(String.valueOf(rapidChargers))
        && !TextUtils.isEmpty(String.valueOf(rapidAvailableChargers))) {
      // Shows available over total, for example "快充 2/6" for 2 free fast chargers out of 6; slow
      // chargers follow the same form.
      String rapidStr = "快充 " + rapidAvailableChargers + "/" + rapidChargers;
      tv_rapidChargers.setText(rapidStr);
    }
    int slowAvailableChargers = pileBeanList.get(position).getSlowAvailableChargers();
    int slowChargers = pileBeanList.get(position).getSlowChargers();
    if (!TextUtils.isEmpty(String.valueOf(slowChargers))
        && !TextUtils.isEmpty(String.valueOf(slowAvailableChargers))) {
      String slowStr = "慢充 " + slowAvailableChargers + "/" + slowChargers;
      tv_slowChargers.setText(slowStr);
    }
    if (!TextUtils.isEmpty(String.valueOf(pileBeanList.get(position).getStationDist()))) {
      // Distance is shown as given, with "km" appended.
      tv_how_far.setText(pileBeanList.get(position).getStationDist() + "km");
    }
    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialog);
    bottomSheetDialog.setContentView(view);
    bottomSheetDialog.show();
  }
}
