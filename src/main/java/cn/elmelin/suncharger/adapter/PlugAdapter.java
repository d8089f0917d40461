/*
 * Shows charging-pile plugs in a RecyclerView, one text cell per plug with its number and status
 * on two lines. Each bind picks the cell's background and text colour from the charger type given
 * at construction and from the plug's status and check flag. Occupied or offline plugs are
 * disabled so they cannot be tapped. Taps on enabled cells pass the bound position to a callback
 * that can be set at any time after construction.
 */
package cn.elmelin.suncharger.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.bean.ElectricPilePositionBean;

import java.util.List;

/**
 * 充电桩插座适配器
 */

public class PlugAdapter extends RecyclerView.Adapter<PlugAdapter.ViewHolder> {

    /**
     * Holds the caller's list by reference, so changes made by the caller show up after a notify
     * call; a null list makes getItemCount throw.
     */
    private List<ElectricPilePositionBean.ContentBean.PlugArrayBean> datas = null;
    /**
     * May stay null, in which case taps are ignored.
     */
    private ItemClickCallBack clickCallBack;
    /**
     * Only an exact match with "SLOW" selects slow-charger styling; every other non-null value
     * takes the fast-charger branch.
     */
    private String chargerType;
    private Context context;

    public PlugAdapter(Context context,String chargerType,List<ElectricPilePositionBean.ContentBean.PlugArrayBean> datas) {
        this.context = context;
        this.chargerType = chargerType;
        this.datas = datas;
    }

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.plug_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The two branches differ only in the idle style: slow uses the slow background with blue
        // text, any other type uses the fast background with orange text.
        if(chargerType.equals("SLOW")){
            // A status equal to either literal disables the cell; a null status throws here,
            // before the emptiness check further down.
            if(datas.get(position).getPlugStatus().equals("占用") || datas.get(position).getPlugStatus().equals("离线")){
                holder.tv_electric_pile1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pile_position_occupation_bg));
                holder.tv_electric_pile1.setTextColor(context.getResources().getColor(R.color.white));
                holder.tv_electric_pile1.setEnabled(false);
            }else{
                // Re-enabled on purpose because a recycled holder may have come from a disabled
                // row.
                holder.tv_electric_pile1.setEnabled(true);
                // The check flag chooses the selected style over the idle one for free plugs.
                if(datas.get(position).isCheck()){
                    holder.tv_electric_pile1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_select_pressed));
                    holder.tv_electric_pile1.setTextColor(context.getResources().getColor(R.color.white));
                }else{
                    holder.tv_electric_pile1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.slow_chargers_pile_position_bg));
                    holder.tv_electric_pile1.setTextColor(context.getResources().getColor(R.color.blue_color));
                }
            }
        }else {
            if(datas.get(position).getPlugStatus().equals("占用") || datas.get(position).getPlugStatus().equals("离线")){
                holder.tv_electric_pile1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pile_position_occupation_bg));
                holder.tv_electric_pile1.setTextColor(context.getResources().getColor(R.color.white));
                holder.tv_electric_pile1.setEnabled(false);
            }else{
                holder.tv_electric_pile1.setEnabled(true);
                if(datas.get(position).isCheck()){
                    holder.tv_electric_pile1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_select_pressed));
                    holder.tv_electric_pile1.setTextColor(context.getResources().getColor(R.color.white));
                }else{
                    holder.tv_electric_pile1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.fast_chargers_pile_position_bg));
                    holder.tv_electric_pile1.setTextColor(context.getResources().getColor(R.color.orange_color));
                }
            }
        }

        // Text is set only for a non-empty status; for example plug 3 with status "空闲" reads "3#"
        // above "空闲".
        if (!TextUtils.isEmpty(datas.get(position).getPlugStatus())){
            holder.tv_electric_pile1.setText(datas.get(position).getPlugNum()+"#\n"+datas.get(position).getPlugStatus());
        }
        // A fresh listener is set on every bind and captures the position at bind time.
        holder.tv_electric_pile1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickCallBack != null)
                    clickCallBack.onItemClick(position);
            }
        });

    }

    /**
     * Deferring to super makes partial updates with payloads fall back to the full two-argument
     * bind.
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
     * Looks up the single text view once per inflated row, so binds skip the search.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_electric_pile1;

        public ViewHolder(View view) {
            super(view);
            tv_electric_pile1 = view.findViewById(R.id.tv_electric_pile1);
        }

    }

    /**
     * Receives the adapter position of the tapped cell, which indexes the list passed to the
     * constructor.
     */
    public interface ItemClickCallBack {
        void onItemClick(int position);
    }

}
