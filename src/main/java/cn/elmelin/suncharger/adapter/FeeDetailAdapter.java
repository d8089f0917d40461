/*
 * Lists time-of-day price bands, one row per ElecFeeDetailBean in the list passed to the
 * constructor. Each row shows the band as zero-padded start and end times. Beside it is the price
 * followed by the service price in brackets per 度, both converted from hundredths. Rows have no
 * click handling.
 */
package cn.elmelin.suncharger.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.bean.FeeDetailBean;

import java.util.List;

public class FeeDetailAdapter extends RecyclerView.Adapter<FeeDetailAdapter.ViewHolder> {
    private Context mContext;//上下文
    private List<FeeDetailBean.ElecFeeDetailBean> datas = null;//查询数据

    public FeeDetailAdapter(Context mContext, List<FeeDetailBean.ElecFeeDetailBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public FeeDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fee_detail_item, parent, false);
        return new FeeDetailAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FeeDetailAdapter.ViewHolder holder, final int position) {
        int startHour = datas.get(position).getStartHour();
        int endHour = datas.get(position).getEndHour();
        int startMinute = datas.get(position).getStartMinute();
        int endMinute = datas.get(position).getEndMinute();
        // For example, start 8:0 and end 22:30 are shown as "08:00 - 22:30".
        holder.tvTime.setText(convertTime(startHour) + ":" + convertTime(startMinute) + " - " + convertTime(endHour) + ":" + convertTime(endMinute));
        int price = datas.get(position).getPrice();
        int servicePrice = datas.get(position).getServicePrice();
        // With price 85 and servicePrice 40 the text is "0.85(+0.4)/度"; a zero price shows as "0".
        holder.tvServicePrice.setText(convertMoney(String.valueOf(price)) + "(+" + convertMoney(String.valueOf(servicePrice)) + ")/度");
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Pads values below 10 to two digits: 7 gives "07", while 15 stays "15".
     */
    private String convertTime(int value) {
        if (value < 10) {
            return "0" + value;
        }else {
            return value+"";
        }
    }

    /**
     * Unlike ConsumptionAdapter.convertMoney, this adds no currency text and returns "0" for null,
     * zero or negative input. Float division turns "150" into "1.5".
     */
    private String convertMoney(String fee) {
        if (fee == null) {
            return "0";
        }

        Float feeValue = Float.parseFloat(fee);

        if (feeValue > 0) {
            return feeValue / 100 + "";
        }
        return "0";
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_servicePrice)
        TextView tvServicePrice;
        @BindView(R.id.rlt_cell)
        RelativeLayout rltCell;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
