/*
 * Shows recommended charging stations in a RecyclerView, one row per station with name, location,
 * electricity fee, available and total fast and slow chargers, distance and parking fee. Row views
 * are bound through ButterKnife in the holder. The whole row and its navigation area forward taps
 * by position to two different callback methods.
 */
package cn.elmelin.suncharger.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.bean.RecommendPowerStationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐充电站
 */

public class RecommendPowerStationAdapter extends RecyclerView.Adapter<RecommendPowerStationAdapter.ViewHolder> {

    /**
     * The empty list is replaced by the constructor argument, which is then held by reference.
     */
    private List<RecommendPowerStationBean.ContentBean> datas = new ArrayList<>();
    private ItemClickCallBack clickCallBack;

    public RecommendPowerStationAdapter(List<RecommendPowerStationBean.ContentBean> datas) {
        this.datas = datas;
    }

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recommend_powerstation_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Listeners are rebuilt on each bind and capture that bind's position; a null callback
        // makes taps do nothing.
        holder.rltItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickCallBack != null)
                    clickCallBack.onItemClick(position);
            }
        });
        holder.rltNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickCallBack != null)
                    clickCallBack.onNavigation(position);
            }
        });
        // A null or empty name or location clears the view, so a recycled row keeps none of its
        // last station's text.
        if(!TextUtils.isEmpty(datas.get(position).getStationName())){
            holder.tvStationName.setText(datas.get(position).getStationName());
        }else{
            holder.tvStationName.setText("");
        }
        if(!TextUtils.isEmpty(datas.get(position).getLocation())){
            holder.tvStationLocation.setText(datas.get(position).getLocation());
        }else{
            holder.tvStationLocation.setText("");
        }
        // The fee value is shown as its string form, with no unit added.
        holder.tvElecFeeFormula.setText(String.valueOf(datas.get(position).getElecFeeFormula()));
        // Available comes before total, so 2 free out of 5 reads "快充 2/5"; the slow line follows
        // the same pattern.
        holder.tvRapidChargers.setText("快充 "+datas.get(position).getRapidAvailableChargers()+"/"+datas.get(position).getRapidChargers());
        holder.tvSlowChargers.setText("慢充 "+datas.get(position).getSlowAvailableChargers()+"/"+datas.get(position).getSlowChargers());
        // The distance is appended as returned, with no rounding here, and the unit "km" after it.
        holder.tvHowFar.setText(datas.get(position).getStationDist()+"km");
        // A zero parking fee shows the free-parking label; any other value is put between fixed
        // text for an hourly rate.
        if(datas.get(position).getParkFeeFormula() == 0){
            holder.tvFreeParking.setText("停车免费");
        }else{
            holder.tvFreeParking.setText("停车"+datas.get(position).getParkFeeFormula()+"元/小时");
        }
    }

    /**
     * Deferring to super makes payload updates fall back to the full two-argument bind.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Fields are package-visible so the binding class can assign them during ButterKnife.bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_station_name)
        TextView tvStationName;
        @BindView(R.id.tv_station_location)
        TextView tvStationLocation;
        @BindView(R.id.tv_elecFeeFormula)
        TextView tvElecFeeFormula;
        @BindView(R.id.tv_rapidChargers)
        TextView tvRapidChargers;
        @BindView(R.id.tv_slowChargers)
        TextView tvSlowChargers;
        @BindView(R.id.tv_how_far)
        TextView tvHowFar;
        @BindView(R.id.rlt_navigation)
        RelativeLayout rltNavigation;
        @BindView(R.id.tv_free_parking)
        TextView tvFreeParking;
        @BindView(R.id.rlt_item)
        RelativeLayout rltItem;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    /**
     * onItemClick fires for the whole row, onNavigation for the navigation area only.
     */
    public interface ItemClickCallBack {
        void onItemClick(int position);
        void onNavigation(int position);
    }

}
