/*
 * Binds a list of charging stations to rows that show name, distance, address and charger counts
 * per type, and turns each row's buttons into booking, favoriting and navigation actions. Booking
 * and favoriting each post a form on a new worker thread, then hand the raw response body to the
 * shared handler with what set to 2 or 1. The handler parses the JSON on its looper thread,
 * dismisses the shared progress dialog and maps server error codes to toasts. Navigation uses the
 * AMap route planner when Util reports a location in China and a Google Maps intent elsewhere.
 * Login state, current coordinates and the last HTTP status are read from static fields in Util,
 * and a successful booking stores its parsed result in Util.synchronizationBean before
 * AboutStopActivity is started.
 */
package cn.elmelin.suncharger.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.activity.AboutStopActivity;
import cn.elmelin.suncharger.bean.PileBean;
import cn.elmelin.suncharger.bean.SynchronizationBean;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.utils.HttpClientUtil;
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

public class PileAdapter extends BaseAdapter {
    /**
     * Holds the caller's list by reference rather than a copy, so changes to it appear after
     * notifyDataSetChanged; worker threads also read it by position when they build requests.
     */
    List<PileBean> list;
    Context mContext;
    /**
     * One dialog serves both booking and route planning, so the text it shows is whatever was set
     * last: the waiting text from the constructor, or the map-loading text from a navigation tap.
     */
    ProgressDialog dialog;
    AMapNavi aMapNavi;

    /**
     * The dialog must be non-null because it is configured at once. Making it non-cancelable stops
     * the back key and outside touches from closing it while a request is pending, which leaves
     * dismissal to the handler. The context must be an Activity, since the navigation listener
     * casts it.
     */
    public PileAdapter(Context context, List<PileBean> list, ProgressDialog dialog) {
        this.list = list;
        this.mContext = context;
        this.dialog = dialog;
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setTitle(mContext.getResources().getString(R.string.tipsTitle));
        this.dialog.setMessage(mContext.getResources().getString(R.string.waitingForResponse));
        // All route requests from the rows go through this navigator instance.
        aMapNavi = AMapNavi.getInstance(mContext);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? 0 : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // IDs are plain positions, so they change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view;
        // Standard row recycling: a fresh row is inflated and its views are cached in a ViewHolder
        // tag, while a reused row gets its cached holder back and skips the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating without a parent ignores the root's layout_* attributes, and the ListView
            // supplies its own layout params instead.
            view = LayoutInflater.from(mContext).inflate(R.layout.pile_list_item, null);
            holder.title = view.findViewById(R.id.pile_title);
            holder.distance = view.findViewById(R.id.pile_distance);
            holder.address = view.findViewById(R.id.pile_address);
            holder.slow = view.findViewById(R.id.pile_slow);
            holder.quick = view.findViewById(R.id.pile_quick);
            holder.navigation = view.findViewById(R.id.pile_item_navigation);
            holder.collection = view.findViewById(R.id.pile_item_collection);
            holder.dcQuick = view.findViewById(R.id.dc_fast_charger_num);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // The counts are read once per bind and captured as finals. The listeners below therefore
        // use the values from the last bind, not later edits to the bean.
        final int slowChargerCount = list.get(position).getSlowChargers();
        final int quickChargerCount = list.get(position).getRapidChargers();
        final int dcFastChargerCount = list.get(position).getDcFastChargers();
        // All listeners are set again on every bind, so a recycled row's buttons act on its
        // current position. Checks run in the order login, count, bookable, and the first one that
        // fails picks the toast. For example, a logged-in user tapping a station with 0 slow
        // chargers sees noAvailableSlowACCharger, even if the station is also not bookable.
        holder.slow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.configBean != null) {
                    if (slowChargerCount != 0) {
                        if (list.get(position).isBookable()) {
                            // The station ID is turned into a string by concatenation, and "SLOW"
                            // is sent as the chargeType form field.
                            appointment("" + list.get(position).getStationId(), "SLOW");
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.appointmentNotSupport), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.noAvailableSlowACCharger), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.pleaseLogin), Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.quick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.configBean != null) {
                    if (quickChargerCount != 0) {
                        if (list.get(position).isBookable()) {
                            // "FAST" is sent as chargeType for AC fast chargers. DC chargers have
                            // no booking path.
                            appointment("" + list.get(position).getStationId(), "FAST");
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.appointmentNotSupport), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.noAvailableFastACCharger), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.pleaseLogin), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // DC chargers are never booked from here: a nonzero count still only shows the
        // not-supported toast.
        holder.dcQuick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.configBean != null) {
                    if (dcFastChargerCount != 0) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.AppointNotSupport4FastDCCharger), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.noAvailableFastDCCharger), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.pleaseLogin), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Favoriting shows no progress dialog. The handler still dismisses the dialog if it
        // happens to be showing from another action.
        holder.collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.configBean != null) {
                    // When the network check fails, the tap does nothing and shows no toast.
                    if(Util.isNetworkAvailable(mContext)){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
                                // The position is read from the list on the worker thread, at the
                                // moment the request is built.
                                nameValues.add(new BasicNameValuePair("stationId", "" + list.get(position).getStationId()));

                                // The token is inserted into the URL with String.format, so
                                // COLLECT_FAVORITE has to contain a matching placeholder.
                                // Util.configBean is read again here, off the UI thread.
                                String result = HttpClientUtil.sendPost(String.format(Util.URL.COLLECT_FAVORITE, Util.configBean.getToken()), nameValues, "UTF-8");
                                Message msg = Message.obtain();
                                msg.obj = result;
                                // what = 1 sends the reply to the favorite branch of the handler.
                                msg.what = 1;

                                handler.sendMessage(msg);
                            }
                        }).start();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.pleaseLogin), Toast.LENGTH_LONG).show();
                }
            }
        });

        holder.navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lonLat is stored as "longitude,latitude", so index 1 is the latitude. For
                // example, "116.4,39.9" gives an end point at latitude 39.9 and longitude 116.4.
                String[] LonLat = list.get(position).getLonLat().split(",");

                // The cast throws ClassCastException if the adapter was built with a context that
                // is not an Activity.
                if (Util.isChinaLocation((Activity) mContext)) {
                    // A coordinate of zero is treated as "no location fix", and navigation is
                    // refused with a toast.
                    if (Util.currentlatitude != 0 && Util.currentlongitude != 0) {
                        NaviLatLng naviStartPoint = new NaviLatLng(
                                Util.currentlatitude,
                                Util.currentlongitude
                        );
                        NaviLatLng naviEndPoint = new NaviLatLng(
                                Double.parseDouble(LonLat[1]),
                                Double.parseDouble(LonLat[0])
                        );
                        ArrayList<NaviLatLng> startPoints = new ArrayList<>();
                        ArrayList<NaviLatLng> endPoints = new ArrayList<>();

                        startPoints.add(naviStartPoint);
                        endPoints.add(naviEndPoint);
                        // Requests a drive route with one start point, one end point, null
                        // waypoints and strategy 0. The dialog is shown after the request is made,
                        // with its message switched to the map-loading text.
                        aMapNavi.calculateDriveRoute(startPoints, endPoints, null, 0);
                        dialog.setMessage(mContext.getResources().getString(R.string.loadingMap));
                        dialog.show();
                    } else {
                        Toast.makeText(
                                mContext,
                                mContext.getResources().getString(R.string.unableToNavigateBecauseLocationFailure),
                                Toast.LENGTH_LONG
                        ).show();
                    }
                } else {
                    String google_map_package = "com.google.android.apps.maps";
                    // Checking that the app is installed first avoids an ActivityNotFoundException
                    // from startActivity on the package-restricted intent.
                    if (Util.isAppAvailable(mContext, google_map_package)) {
                        // The Google URI takes latitude first. For "116.4,39.9" it becomes
                        // google.navigation:q=39.9,116.4.
                        String uriStr = "google.navigation:q="
                                + Double.parseDouble(LonLat[1])
                                + "," + Double.parseDouble(LonLat[0]);
                        Uri uri = Uri.parse(uriStr);

                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        // Setting the package means only Google Maps can handle the intent, so no
                        // chooser appears.
                        it.setPackage(google_map_package);
                        mContext.startActivity(it);
                    } else {
                        Toast.makeText(
                                mContext,
                                mContext.getResources().getString(R.string.openGoogleMapFailure),
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                }
            }
        });

        // Selecting the address view lets a TextView set to marquee ellipsizing scroll; without
        // the selected state a marquee does not run.
        holder.address.setSelected(true);
        String[] LonLat = list.get(position).getLonLat().split(",");
        holder.title.setText(list.get(position).getStationName());
        // The value from gps2m is divided by 1000.0 and shown with a "km" suffix, without
        // rounding. A result of 2500 is shown as "2.5km".
        holder.distance.setText(
                Util.gps2m(
                        Double.parseDouble(LonLat[1]),
                        Double.parseDouble(LonLat[0]),
                        Util.currentlatitude,
                        Util.currentlongitude
                ) / 1000.0 + "km"
        );
        holder.address.setText(list.get(position).getAddr());
        // Each label is the localized charger type name followed by a space and the count, such as
        // a slow label followed by " 3".
        holder.slow.setText(mContext.getResources().getString(R.string.slowACCharger) + " " + slowChargerCount);
        holder.quick.setText(mContext.getResources().getString(R.string.fastACCharger) + " " + quickChargerCount);
        holder.dcQuick.setText(mContext.getResources().getString(R.string.DCCharger) + " " + dcFastChargerCount);

        return view;
    }

    /**
     * Cached child views for one row, stored in the row's tag so recycled rows skip the lookups.
     */
    public class ViewHolder {
        private TextView title, distance, address, slow, quick;
        private TextView dcQuick;
        private LinearLayout navigation, collection;
    }

    /**
     * Checks run in order: network first, then a non-empty token. Only when both pass is the
     * dialog shown and the request started; the handler dismisses the dialog when the reply
     * arrives. It can also be called directly with any station ID and type string.
     */
    public void appointment(final String stationId, final String type) {
        if(Util.isNetworkAvailable(mContext)){
            if(Util.configBean != null && !TextUtils.isEmpty(Util.configBean.getToken())){
                dialog.show();
                new Thread(new Runnable() {
                              @Override
                              public void run() {
                                  List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
                                  nameValues.add(new BasicNameValuePair("stationId", stationId));
                                  nameValues.add(new BasicNameValuePair("chargeType", type));
                                  // what = 2 sends the reply to the booking branch. The raw body,
                                  // possibly null, travels as msg.obj.
                                  String result = HttpClientUtil.sendPost(String.format(Util.URL.CHARGERS_APPOINT, Util.configBean.getToken()), nameValues, "UTF-8");
                                  Message msg=Message.obtain();
                                  msg.what = 2;
                                  msg.obj = result;

                                  handler.sendMessage(msg);
                              }
                          }
                ).start();
            }else{
                Toast.makeText(mContext, mContext.getResources().getString(R.string.pleaseLogin), Toast.LENGTH_SHORT).show();
            }
        }else{
            // When offline, any dialog still open from an earlier action is closed before the
            // network toast is shown.
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            Toast.makeText(mContext, mContext.getResources().getString(R.string.pleaseCheckYourNetwork), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the adapter. Building
     * the adapter on the main thread keeps the toasts, the dialog and startActivity on the UI
     * thread, even though the messages come from worker threads.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed first, whatever the message, so a failed parse below does
            // not leave it on screen.
            if(dialog.isShowing()){
                dialog.dismiss();
            }

            try{
                // A body that does not parse as a JSON object throws here, and control jumps to
                // the catch block, which shows serverError.
                JSONObject result = JSON.parseObject(msg.obj.toString());
                // getBooleanValue yields false when "success" is absent, so such a body is handled
                // as a failure.
                boolean serverStatus = result.getBooleanValue("success");

                // Values other than 1 and 2 fall through with no action after the dialog is
                // dismissed.
                switch (msg.what){
                    case 1://collection handle
                        // Success needs both Util.HTTP_STATUS_CODE equal to 200 and a true success
                        // flag. Any other status shows serverError, whatever the body says.
                        if(Util.HTTP_STATUS_CODE == 200){
                            if(serverStatus){
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.collectSuccess), Toast.LENGTH_SHORT).show();
                            }else{
                                // getIntValue returns 0 when errorCode is missing, which leads to
                                // the default collectFailure toast.
                                int errorCode = result.getIntValue("errorCode");

                                switch (errorCode){
                                    // For favorites, token errors 1300 and 1400 also call
                                    // Common.setShowLoginPage after the toast.
                                    case 1300://token expire or not found
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.tokenExpires), Toast.LENGTH_SHORT).show();
                                        Common.setShowLoginPage();
                                        break;
                                    case 1400://find token info exception
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.cantObtainTokenInfo), Toast.LENGTH_SHORT).show();
                                        Common.setShowLoginPage();
                                        break;
                                    case 1413://too many collected stations
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.cantCollectMoreStations), Toast.LENGTH_SHORT).show();
                                        break;
                                    case 1421://already collected
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.alreadyCollected), Toast.LENGTH_SHORT).show();
                                        break;
                                    case 1602://funds are frozen
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.fundsAreFrozen), Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.collectFailure), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }

                        }else{
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.serverError), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2://appointment handle
                        if(Util.HTTP_STATUS_CODE == 200){
                            if(serverStatus){
                                // The same body is parsed a second time into a
                                // SynchronizationBean. The result is kept in a static field, which
                                // is set before the next screen starts.
                                Util.synchronizationBean = JSON.parseObject(msg.obj.toString(), SynchronizationBean.class);

                                // Both csno and stationName must be non-empty to open
                                // AboutStopActivity. Otherwise no screen opens and no toast is
                                // shown; only a caught-exception report is sent, carrying the
                                // user's mobile number and the current time.
                                if(!TextUtils.isEmpty(Util.synchronizationBean.getCsno()) && !TextUtils.isEmpty(Util.synchronizationBean.getStationName())){
                                    mContext.startActivity(new Intent(mContext, AboutStopActivity.class));
                                }else{
                                    PgyCrashManager.reportCaughtException(
                                            mContext,
                                            new Exception(
                                                    "预约成功，但返回预约内容为空。  【user】->" + Util.configBean.getMobile()
                                                            + ", 当前时间->" + Util.getDateTime()
                                            )
                                    );
                                }
                            }else{
                                int errorCode = result.getIntValue("errorCode");

                                switch (errorCode){
                                    // Unlike the favorites branch, token errors 1300 and 1400 here
                                    // only show a toast and do not call Common.setShowLoginPage.
                                    case 1300:
                                        Toast.makeText(
                                                mContext,
                                                mContext.getResources().getString(R.string.tokenExpires),
                                                Toast.LENGTH_SHORT
                                        ).show();
                                        break;
                                    case 1400:
                                        Toast.makeText(
                                                mContext,
                                                mContext.getResources().getString(R.string.cantObtainTokenInfo),
                                                Toast.LENGTH_SHORT
                                        ).show();
                                        break;
                                    case 1403://no available charger
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.noAvailableCharger), Toast.LENGTH_SHORT).show();
                                        break;
                                    case 1405://appointment not supported right now
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.notSupportAppointRightNow), Toast.LENGTH_SHORT).show();
                                        break;
                                    case 1409://user has a charging order, but not yet finished
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.currentOrderUnfinished), Toast.LENGTH_SHORT).show();
                                        break;
                                    case 1419://no response from charger
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.noResponseAndRetryLater), Toast.LENGTH_SHORT).show();
                                        break;
                                    case 1423://offline
                                        Toast.makeText(
                                                mContext,
                                                mContext.getResources().getString(R.string.chargerOffline),
                                                Toast.LENGTH_SHORT
                                        ).show();
                                        break;
                                    case 1424://not support current charger type
                                        Toast.makeText(
                                                mContext,
                                                mContext.getResources().getString(R.string.wrongChargerType),
                                                Toast.LENGTH_SHORT
                                        ).show();
                                        break;
                                    case 1425://invalid API key
                                        Toast.makeText(
                                                mContext,
                                                mContext.getResources().getString(R.string.invalidAPIKey),
                                                Toast.LENGTH_SHORT
                                        ).show();
                                        break;
                                    case 1430://charger locked
                                        Toast.makeText(
                                                mContext,
                                                mContext.getResources().getString(R.string.chargerLockedAndContactManager),
                                                Toast.LENGTH_SHORT
                                        ).show();
                                        break;
                                    case 1431://electricity fee model not found
                                        Toast.makeText(
                                                mContext,
                                                mContext.getResources().getString(R.string.elecFeeModelNotFound),
                                                Toast.LENGTH_SHORT
                                        ).show();
                                        break;
                                    case 1432://station is unavailable
                                        Toast.makeText(
                                                mContext,
                                                mContext.getResources().getString(R.string.currentStationIsUnAvailable),
                                                Toast.LENGTH_SHORT
                                        ).show();
                                        break;
                                    case 1504://prepare check failed
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.prepareCheckFailure), Toast.LENGTH_SHORT).show();
                                        break;
                                    case 1505://operation too frequent
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.OperationTooFrequent), Toast.LENGTH_SHORT).show();
                                        break;
                                    case 1506:
                                        // extraData is read as an amount in hundredths and divided
                                        // by 100. For example, "1250" is shown as 12.5 between the
                                        // prefix and suffix strings. A missing or non-numeric
                                        // extraData makes parseFloat throw, and the catch block
                                        // then shows serverError instead.
                                        Toast.makeText(
                                                mContext,
                                                mContext.getResources().getString(R.string.balanceNotEnoughToChargePrefix)
                                                        + Float.parseFloat(result.getString("extraData")) / 100f
                                                        + mContext.getResources().getString(R.string.balanceNotEnoughToChargeSuffix),
                                                Toast.LENGTH_SHORT
                                        ).show();
                                        break;
                                    // Codes 1507 and 1508 share the same not-supported message.
                                    case 1507:
                                    case 1508:
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.appointmentNotSupport), Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        // Unknown codes are appended after a full-width colon. A
                                        // body with no errorCode shows the common message followed
                                        // by "：0".
                                        Toast.makeText(
                                                mContext,
                                                mContext.getResources().getString(R.string.serverErrorCommonMsg)
                                                        + "："+errorCode, Toast.LENGTH_SHORT
                                        ).show();
                                        break;
                                }
                            }
                        }else{
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.serverError), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

            }catch (Exception e){
                // The crash report wraps the original exception with the raw response body, so the
                // payload that failed can be inspected.
                PgyCrashManager.reportCaughtException(
                        mContext,
                        new Exception("obj->" + msg.obj.toString(), e)
                );

                Toast.makeText(
                        mContext,
                        mContext.getResources().getString(R.string.serverError),
                        Toast.LENGTH_SHORT
                ).show();

                dialog.dismiss();
            }
        }
    };
}
