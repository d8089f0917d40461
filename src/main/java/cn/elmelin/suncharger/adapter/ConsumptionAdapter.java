/*
 * Shows consumption records in a RecyclerView, one inflated row per ConsumpBean in the list passed
 * to the constructor. The list is kept by reference, and getItemCount reads its size on every
 * call. onBindViewHolder copies the station name, location and start time, then switches between
 * the cost label and the in-progress label. The cost is formatted through convertMoney. Taps on a
 * row's cell go to the callback set with setClickCallBack, if one is set.
 */
package cn.elmelin.suncharger.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.bean.ConsumpBean;

import java.util.ArrayList;

public class ConsumptionAdapter extends RecyclerView.Adapter<ConsumptionAdapter.ViewHolder> {
    private Context mContext;//上下文
    /**
     * Optional; while it is null, tapping a row does nothing.
     */
    private ItemClickCallBack clickCallBack;
    /**
     * Must be non-null before the first layout, because getItemCount and binding both dereference
     * it.
     */
    private ArrayList<ConsumpBean> datas = null;//查询数据
    /**
     * 点击回掉
     */
    public interface ItemClickCallBack {
        void onItemClick(int position);
    }
    /**
     * Each click reads this field when it happens, so holders that were bound earlier also reach a
     * newly set callback.
     */
    public void setClickCallBack(ItemClickCallBack itemClickCallBack) {
        this.clickCallBack = itemClickCallBack;
    }
    public ConsumptionAdapter(Context mContext, ArrayList<ConsumpBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public ConsumptionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.consumptionadapter, parent, false);
        return new ConsumptionAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ConsumptionAdapter.ViewHolder holder, final int position) {
        // The listener captures the position from this bind, so the index it reports stays as it
        // was when the row was last bound.
        holder.rltCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCallBack != null) {
                    clickCallBack.onItemClick(position);
                }
            }
        });
        // A null or empty name is shown as empty text. This also clears any text left from the
        // item a recycled holder showed before.
        if (!TextUtils.isEmpty(datas.get( position).getStationName())) {
            holder.tvStationName.setText("" + datas.get(position).getStationName());
        } else {
            holder.tvStationName.setText("");
        }

        if (!TextUtils.isEmpty(datas.get( position).getLocation())) {
            holder.tvStationLocation.setText("" + datas.get(position).getLocation());
        } else {
            holder.tvStationLocation.setText("");
        }

        if (!TextUtils.isEmpty(datas.get( position).getStartTime())) {
            holder.tvTime.setText("" + datas.get(position).getStartTime());
        } else {
            holder.tvTime.setText("");
        }
        // Exactly one of the money and underway labels is visible. Both visibilities are set on
        // every bind because a recycled holder keeps the state of its previous row.
        if (datas.get(position).isOrderUnderway()) {
            holder.tvMoney.setVisibility(View.GONE);
            holder.tvUnderway.setVisibility(View.VISIBLE);
        } else {
            holder.tvMoney.setVisibility(View.VISIBLE);
            holder.tvUnderway.setVisibility(View.GONE);
        }
        // The cost text is set even while it is hidden. For example, a final cost of 1250 becomes
        // the string "1250" and is displayed as "12.5" followed by the RMB string.
        holder.tvMoney.setText("" + convertMoney(String.valueOf(datas.get(position).getFinalCost())));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Treats fee as an amount in hundredths and uses float division: "1250" gives "12.5" plus the
     * RMB resource string, and "5" gives "0.05". Null, zero or negative values all give the
     * defaultValue4Fee string. A non-numeric string makes parseFloat throw NumberFormatException.
     */
    public String convertMoney(String fee) {
        if (fee == null) {
            return mContext.getResources().getString(R.string.defaultValue4Fee);
        }

        Float feeValue = Float.parseFloat(fee);

        if (feeValue > 0) {
            return feeValue / 100 + mContext.getResources().getString(R.string.RMB);
        }
        return mContext.getResources().getString(R.string.defaultValue4Fee);
    }

    /**
     * Codes 1, 2 and 3 map to their own service labels; any other code gets the unknown label.
     */
    private String decodeServiceType(int serviceType) {
        switch (serviceType) {
            case 1:
                return mContext.getResources().getString(R.string.serviceTypeCharge);
            case 2:
                return mContext.getResources().getString(R.string.serviceTypePark);
            case 3:
                return mContext.getResources().getString(R.string.serviceTypeChargeAndPark);
            default:
                return mContext.getResources().getString(R.string.serviceTypeUnknown);
        }
    }

    /**
     * Integer division by 60 drops the remainder, so "150" gives 2 followed by the minutes string.
     * Null gives defaultValue4Min, and non-numeric text throws NumberFormatException.
     */
    private String convertMinutes(String minutes) {

        if (minutes == null) {
            return mContext.getResources().getString(R.string.defaultValue4Min);
        }

        return Integer.parseInt(minutes) / 60 + mContext.getResources().getString(R.string.minutes);
    }

    /**
     * Matching is case-sensitive and null-safe because each literal is the receiver. ANDROID and
     * IOS share the app label, and any unmatched value, including null, gives an empty string.
     */
    private String convertClientTypeForUser(String clientType) {

        if ("ANDROID".equals(clientType) || "IOS".equals(clientType)) {

            return mContext.getResources().getString(R.string.clientTypeDesc4App);

        } else if ("WECHAT".equals(clientType)) {

            return mContext.getResources().getString(R.string.clientTypeDesc4WeChat);

        } else if  ("IC".equals(clientType)) {

            return mContext.getResources().getString(R.string.clientTypeDesc4IC);

        }
        return "";
    }


    /**
     * Holds one row's views; ButterKnife.bind fills the annotated fields through the matching
     * ConsumptionAdapter$ViewHolder_ViewBinding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_station_name)
        TextView tvStationName;
        @BindView(R.id.tv_station_location)
        TextView tvStationLocation;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_money)
        TextView tvMoney;
        @BindView(R.id.tv_underway)
        TextView tvUnderway;
        @BindView(R.id.rlt_cell)
        LinearLayout rltCell;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor means every holder made in onCreateViewHolder has its
            // fields set before its first bind.
            ButterKnife.bind(this, itemView);
        }
    }
}
