/*
 * Lists charging stations in a ListView and lets a logged-in user book a slow or fast AC charger
 * at a station. getView fills each row with the station name, address, charger counts and distance
 * from the current location, and attaches click listeners that check login, charger count and
 * bookability before calling appointment. appointment shows a shared progress dialog and posts the
 * booking on a background thread. That thread passes the raw response to the handler, which closes
 * the dialog and then either opens AboutStopActivity with the booking stored in
 * Util.synchronizationBean or shows a toast for the server's error code. Login state, the HTTP
 * status and the current location all come from static fields on Util.
 */
package cn.elmelin.suncharger.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.activity.AboutStopActivity;
import cn.elmelin.suncharger.bean.PileBean;
import cn.elmelin.suncharger.bean.SynchronizationBean;
import cn.elmelin.suncharger.utils.HttpClientUtil;
import cn.elmelin.suncharger.utils.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pgyersdk.crash.PgyCrashManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppointmentAdapter extends BaseAdapter {
    List<PileBean> list;
    Context mContext;
    private static final String TAG = "AppointmentAdapter";

    public AppointmentAdapter(Context context, List<PileBean> list) {
        this.list = list;
        this.mContext = context;
        // One non-cancelable dialog serves every row; the user cannot close it while a request is
        // pending, so only the handler, or the no-network branch of appointment, closes it.
        dialog = new ProgressDialog(mContext);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(mContext.getResources().getString(R.string.tipsTitle));
        dialog.setMessage(mContext.getResources().getString(R.string.waitingForResponse));
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list == null ? 0 : list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    ProgressDialog dialog;
    /**
     * A Handler built without a Looper binds to the thread that constructs the adapter, so the
     * adapter must be created on the main thread for the dialog and toast calls below to run on
     * the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closing the dialog before parsing means every outcome, including a parse failure,
            // leaves the dialog closed.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                // msg.obj is the response string that sendPost returned; a body that does not
                // parse as a JSON object goes to the catch block below.
                JSONObject object = JSON.parseObject(msg.obj.toString());
                boolean success = object.getBooleanValue("success");
                // The status is read from the static Util.HTTP_STATUS_CODE, not from the message.
                // Any value other than 200 shows the generic server error whatever the body says.
                if (Util.HTTP_STATUS_CODE == 200) {
                    if (success) {
                        // The parsed booking is kept in the static Util.synchronizationBean.
                        // AboutStopActivity opens only when both csno and stationName are
                        // non-empty; otherwise the empty result is reported to the crash service
                        // with the user's mobile and the time, and nothing is shown.
                        Util.synchronizationBean = JSON.parseObject(msg.obj.toString(), SynchronizationBean.class);
                        if (!TextUtils.isEmpty(Util.synchronizationBean.getCsno()) && !TextUtils.isEmpty(Util.synchronizationBean.getStationName())){
                            mContext.startActivity(new Intent(mContext, AboutStopActivity.class));
                        }else {
                            PgyCrashManager.reportCaughtException(mContext, new Exception("预约成功，但返回预约内容为空。" + "  【user】->"
                                    + Util.configBean.getMobile() + ", 当前时间->" + Util.getDateTime()));
                        }
                    } else {
                        // Each known code maps to its own string resource. An unlisted code falls
                        // to the default branch, which adds the number to a generic message;
                        // fastjson's getIntValue gives 0 when the key is absent.
                        int errorCode = object.getIntValue("errorCode");
                        switch (errorCode) {
                            case 1400:
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.cantObtainTokenInfo), Toast.LENGTH_SHORT).show();//缺少token/未找到当前账户
                                break;
                            case 1602:
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.fundsAreFrozen), Toast.LENGTH_SHORT).show();//冻结资金
                                break;
                            case 1300:
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.tokenExpires), Toast.LENGTH_SHORT).show();//token 已过期

                                break;
                            case 1403:
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.noAvailableCharger), Toast.LENGTH_SHORT).show();//没有空闲的可用充电枪/插座
                                break;
                            case 1405:
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.notSupportAppointRightNow), Toast.LENGTH_SHORT).show();//当前状态下不支持预约
                                break;
                            case 1409:
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.currentOrderUnfinished), Toast.LENGTH_SHORT).show();//当前账户包含未完成的订单
                                break;
                            case 1419:
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.noResponseAndRetryLater), Toast.LENGTH_SHORT).show();//启动充电无响应，请稍后进行尝试
                                break;
                            case 1423:
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.chargerOffline), Toast.LENGTH_SHORT).show();//充电设备已断线
                                break;
                            case 1424:
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.wrongChargerType), Toast.LENGTH_SHORT).show();//充电端口不匹配
                                break;
                            case 1425:
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.invalidAPIKey), Toast.LENGTH_SHORT).show();//API Key无效
                                break;
                            case 1430:
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.chargerLockedAndContactManager), Toast.LENGTH_SHORT).show();//设备被锁定，请联系设备管理员
                                break;
                            case 1431:
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.elecFeeModelNotFound), Toast.LENGTH_SHORT).show();//计费模型不存在
                                break;
                            case 1432:
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.currentStationIsUnAvailable), Toast.LENGTH_SHORT).show();//电站当前不可用
                                break;
                            case 1437:
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.cantAppointOtherServerCharger), Toast.LENGTH_SHORT).show();//不能预约非本服务商的桩
                                break;
                            case 1504:
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.prepareCheckFailure), Toast.LENGTH_SHORT).show();//充电准备检查失败，请稍后再试
                                break;
                            case 1505:
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.OperationTooFrequent), Toast.LENGTH_SHORT).show();//操作过于频繁
                                break;
                            case 1506:
                                // extraData is parsed as a float and divided by 100, so "1500"
                                // prints as "15.0" between the prefix and suffix strings. A
                                // missing extraData makes parseFloat throw, and the catch block
                                // then shows the server error instead.
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.balanceNotEnoughToChargePrefix) +
                                        Float.parseFloat(object.getString("extraData")) / 100 +
                                        mContext.getResources().getString(R.string.balanceNotEnoughToChargeSuffix), Toast.LENGTH_SHORT).show();//余额不足以支持当前充电
                                break;
                            case 1507:
                            // 1507 and 1508 fall through to the same not-bookable message.
                            case 1508:
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.appointmentNotSupport), Toast.LENGTH_SHORT).show();//选择充电桩错误,充电桩不支持预约
                                break;
                            default:
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.serverErrorCommonMsg) + "："+errorCode, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.serverError), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // The raw response goes to the crash service as the exception message, with the
                // parse error as its cause, before the generic server error is shown.
                PgyCrashManager.reportCaughtException(mContext, new Exception("obj->" + msg.obj.toString(), e));
                Toast.makeText(mContext, mContext.getResources().getString(R.string.serverError), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }
    };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Standard ListView recycling: a new row is inflated and its views are cached in a
        // ViewHolder stored as the tag, and a reused row gets its holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.appointment_list_item, null);
            holder.title = convertView.findViewById(R.id.about_title);
            holder.distance = convertView.findViewById(R.id.about_distance);
            holder.address = convertView.findViewById(R.id.about_address);
            holder.slow = convertView.findViewById(R.id.about_slow);
            holder.quick = convertView.findViewById(R.id.about_fast);
            holder.dcQuick = convertView.findViewById(R.id.dc_fast_charger_num);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.address.setSelected(true);
        // getLonLat must hold two comma-separated numbers; one without a comma throws
        // ArrayIndexOutOfBoundsException below. The second part is passed in the slot paired with
        // Util.currentlatitude and the first in the slot paired with Util.currentlongitude, so
        // "121.47,31.23" becomes gps2m(31.23, 121.47, currentlatitude, currentlongitude).
        String[] strings = list.get(position).getLonLat().split(",");
        // The counts and position are final so the anonymous listeners can capture them. New
        // listeners are set on every bind, so a recycled row always acts on its current position.
        final int slowChargerNum = list.get(position).getSlowChargers();
        final int fastChargerNum = list.get(position).getRapidChargers();
        final int dcFastChargerNum = list.get(position).getDcFastChargers();

        holder.slow.setText(mContext.getResources().getString(R.string.slowACCharger) + " " + slowChargerNum);
        holder.quick.setText(mContext.getResources().getString(R.string.fastACCharger) + " " + fastChargerNum);
        holder.dcQuick.setText(mContext.getResources().getString(R.string.DCCharger) + " " + dcFastChargerNum);
        holder.title.setText(list.get(position).getStationName());

        // The gps2m result is divided by 1000.0 and printed without rounding, so 2350 shows as
        // "2.35km".
        holder.distance.setText(Util.gps2m(Double.parseDouble(strings[1]), Double.parseDouble(strings[0]),
                Util.currentlatitude, Util.currentlongitude)/1000.0 + "km");
        holder.address.setText(list.get(position).getAddr());

        // The checks run in a fixed order (logged in, then at least one slow charger, then station
        // bookable), and the first one that fails decides the toast; only when all pass is a SLOW
        // booking sent.
        holder.slow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Util.configBean != null) {
                    if (slowChargerNum != 0) {
                        if (list.get(position).isBookable()) {
                            appointment(list.get(position).getStationId() + "", "SLOW");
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
        // Same checks as the slow button, but against the fast AC count, and it books with type
        // FAST.
        holder.quick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Util.configBean != null) {
                    if (fastChargerNum != 0) {
                        if (list.get(position).isBookable()) {
                            appointment(list.get(position).getStationId() + "", "FAST");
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
        // DC chargers are never booked: with a non-zero count the user is told DC booking is not
        // supported, and with zero, that none are available.
        holder.dcQuick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Util.configBean != null) {
                    if (dcFastChargerNum != 0) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.AppointNotSupport4FastDCCharger), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.noAvailableFastDCCharger), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.pleaseLogin), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }

    /**
     * 发起预约
     * type：SLOW 慢充，FAST 快充
     */
    public void appointment(final String stationId, final String type) {
        Log.d(TAG, stationId + "  type" + type);
        // Network availability is checked before login, so an offline user sees the network
        // message even when not logged in.
        if (Util.isNetworkAvailable(mContext)) {
            if (Util.configBean != null && !TextUtils.isEmpty(Util.configBean.getToken())) {
                // The dialog is shown on the calling thread before the worker starts, so it is
                // already visible by the time the handler closes it.
                dialog.show();
                // The HTTP call runs on its own thread because Android forbids network access on
                // the main thread; the result is passed back only through the handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<NameValuePair> nameValuePairs = new ArrayList<>();
                        nameValuePairs.add(new BasicNameValuePair("stationId", stationId));
                        nameValuePairs.add(new BasicNameValuePair("chargeType", type));
                        // The token is formatted into the CHARGERS_APPOINT URL, and the station id
                        // and charge type are posted as UTF-8 form fields.
                        String result = HttpClientUtil.sendPost(String.format(Util.URL.CHARGERS_APPOINT, Util.configBean.getToken()), nameValuePairs, "UTF-8");
                        Message message = Message.obtain();
                        message.obj = result;
                        handler.sendMessage(message);
                    }
                }).start();
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.pleaseLogin), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(mContext, mContext.getResources().getString(R.string.pleaseCheckYourNetwork), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Caches each row's six TextViews so getView can skip repeated findViewById lookups on
     * recycled rows.
     */
    public class ViewHolder {
        TextView title;
        TextView address;
        TextView distance;
        TextView slow;
        TextView quick;
        TextView dcQuick;
    }
}
