/*
 * Lists power-station search results, each row showing an icon, a station name and an address, and
 * forwards taps to a callback by position. The adapter reads the caller's list in place. That list
 * must be non-null, and changes to it appear once the adapter is notified.
 */
package cn.elmelin.suncharger.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.greendao.entity.PowerStationEntity;

import java.util.ArrayList;
import java.util.List;

public class MainSearchAdapter extends RecyclerView.Adapter<MainSearchAdapter.ViewHolder>{
    private Context mContext;
    /**
     * This is the caller's list, held without copying, and it is read directly by both binding and
     * counting.
     */
    private ArrayList<PowerStationEntity> datas = null;
    private ItemClickCallBack clickCallBack;

    public MainSearchAdapter(Context context, ArrayList<PowerStationEntity> datas) {
        mContext = context;
        this.datas = datas;
    }

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Reports the position bound here, and ignores taps until setClickCallBack supplies a
        // callback.
        holder.rltCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null) {
                    clickCallBack.onItemClick(position);
                }
            }
        });

        // Entries flagged as history get the history icon and all others get the rapid-charger
        // icon. Both branches set an icon, so a recycled row never keeps its previous one.
        if(datas.get(position).getHistory()){
            holder.ivIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.historical_record));
        }else{
            holder.ivIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.rapid_chargers));
        }



        // Null or empty names and addresses clear the text view, so a recycled row keeps none of
        // its last station's.
        if (!TextUtils.isEmpty(datas.get(position).getStationName())) {
            holder.tvName.setText(datas.get(position).getStationName());
        } else {
            holder.tvName.setText("");
        }
        if (!TextUtils.isEmpty(datas.get(position).getAddr())) {
            holder.tvLocation.setText(datas.get(position).getAddr());
        } else {
            holder.tvLocation.setText("");
        }

    }

    /**
     * The superclass sends any payload list on to the two-argument bind, so a partial update still
     * refills the whole row.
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
     * ButterKnife.bind assigns these views by their annotated ids through the matching binder
     * class, which also clears them on unbind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_location)
        TextView tvLocation;
        @BindView(R.id.rlt_cell)
        RelativeLayout rltCell;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the adapter position of the tapped search row.
     */
    public interface ItemClickCallBack {
        void onItemClick(int position);
    }

}
