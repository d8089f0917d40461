/*
 * Lists coupons in a RecyclerView, one row per Coupon.ContentBean in the list given to the
 * constructor. The type field picks the look for all rows: 0 gives orange text with no tag image,
 * and any other value greys the text. Types 1 and 2 also show a used or an expired tag. Each bind
 * fills the name, expiry, discount, threshold and station-rule text, and shows the usage rule
 * expanded or collapsed according to the item's isClick flag. Taps on the usage-rule strip report
 * the row position to the callback; the rule section changes only when the flag changes and the
 * row is bound again.
 */
package cn.elmelin.suncharger.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.bean.Coupon;
import cn.elmelin.suncharger.utils.Util;

import java.util.ArrayList;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder> {
    /**
     * Applies to the whole list, not to single items; a change affects only rows bound afterwards.
     */
    private int type = 0;
    private Context mContext;//上下文
    /**
     * Optional; with no callback set, taps on the usage-rule strip are ignored.
     */
    private ItemClickCallBack clickCallBack;
    private ArrayList<Coupon.ContentBean> datas = null;//查询数据
    /**
     * 点击回掉
     */
    public interface ItemClickCallBack {
        void onItemClick(int position);
    }
    public void setClickCallBack(ItemClickCallBack itemClickCallBack) {
        this.clickCallBack = itemClickCallBack;
    }
    public void setType(int type) {
        this.type = type;
    }
    public CouponAdapter(Context mContext, ArrayList<Coupon.ContentBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public CouponAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.couponadapter, parent, false);
        return new CouponAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CouponAdapter.ViewHolder holder, final int position) {
        // Only the usage-rule strip listens for clicks, not the whole cell, and the position is
        // fixed at bind time.
        holder.lltUsageRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null) {
                    clickCallBack.onItemClick(position);
                }
            }
        });
        // Each branch sets the background and every text colour, because a recycled holder may
        // have been drawn in the other style.
        if(type == 0){
            holder.tvCoupon.setBackground(mContext.getResources().getDrawable(R.drawable.coupon_item_left_bg1));
            holder.tvCouponName.setTextColor(mContext.getResources().getColor(R.color.orange_color));
            holder.tvDeduction.setTextColor(mContext.getResources().getColor(R.color.orange_color));
            holder.tvPastDueTime.setTextColor(mContext.getResources().getColor(R.color.orange_color));
            holder.tvDiscount.setTextColor(mContext.getResources().getColor(R.color.orange_color));
            holder.tvUnit.setTextColor(mContext.getResources().getColor(R.color.orange_color));
            holder.tvReachAmount.setTextColor(mContext.getResources().getColor(R.color.orange_color));
            // Clears any tag image left from a holder that last showed a used or expired coupon.
            holder.ivTag.setImageDrawable(null);
        }else {
            holder.tvCoupon.setBackground(mContext.getResources().getDrawable(R.drawable.coupon_item_left_bg2));
            holder.tvCouponName.setTextColor(mContext.getResources().getColor(R.color.acb2c0_color));
            holder.tvDeduction.setTextColor(mContext.getResources().getColor(R.color.acb2c0_color));
            holder.tvPastDueTime.setTextColor(mContext.getResources().getColor(R.color.acb2c0_color));
            holder.tvDiscount.setTextColor(mContext.getResources().getColor(R.color.acb2c0_color));
            holder.tvUnit.setTextColor(mContext.getResources().getColor(R.color.acb2c0_color));
            holder.tvReachAmount.setTextColor(mContext.getResources().getColor(R.color.acb2c0_color));
           // For types other than 1 and 2, ivTag is not set here and keeps whatever image it
           // already had.
           if(type == 1){
               holder.ivTag.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.have_been_used));
           }else if(type == 2){
               holder.ivTag.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.out_of_date));
           }
        }
        if (!TextUtils.isEmpty(datas.get( position).getCouponName())) {
            holder.tvCouponName.setText("" + datas.get(position).getCouponName());
        } else {
            holder.tvCouponName.setText("");
        }
        if (!TextUtils.isEmpty(datas.get( position).getPastDueTime())) {
            // The expiry date gets a "valid until" prefix in Chinese; an empty date clears the
            // view instead.
            holder.tvPastDueTime.setText("有效期至" + datas.get(position).getPastDueTime());
        } else {
            holder.tvPastDueTime.setText("");
        }
        holder.tvDiscount.setText("" + Util.getDoubleString(datas.get( position).getDiscount()));
        // Reads as "usable when the service fee reaches N yuan", where N is formatted by
        // Util.getDoubleString in the same way as the discount above.
        String reachAmountStr = "服务费满" +  Util.getDoubleString(datas.get( position).getReachAmount()) + "元可用";
        holder.tvReachAmount.setText(reachAmountStr);
        // Both versions say only the service fee can be deducted. Without a station description
        // the coupon is described as valid at all stations; with one, it is limited to the named
        // stations.
        if (!TextUtils.isEmpty(datas.get( position).getAcceptableStationDesc())) {
            holder.tvAcceptableStationDesc.setText("抵扣规则：仅支持抵扣服务费" + "\n" + "仅限" + datas.get(position).getAcceptableStationDesc() + "使用。");
        }else {
            holder.tvAcceptableStationDesc.setText("抵扣规则：仅支持抵扣服务费" + "\n" + "所有电站通用。");
        }
        // When isClick is true, the rule text is shown with the pick_up icon and a darker label.
        // When false, the rule text is hidden and the open_up icon is shown.
        if (datas.get( position).isClick()) {
            holder.tvUsageRule.setTextColor(mContext.getResources().getColor(R.color.black_color));
            holder.ivOpenUp.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.pick_up));
            holder.tvAcceptableStationDesc.setVisibility(View.VISIBLE);
        } else {
            holder.tvUsageRule.setTextColor(mContext.getResources().getColor(R.color.black_color70));
            holder.ivOpenUp.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.open_up));
            holder.tvAcceptableStationDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // datas must not be null; the constructor stores whatever list it is given.
        return datas.size();
    }


    /**
     * Holds one coupon row's views; ButterKnife.bind fills them through
     * CouponAdapter$ViewHolder_ViewBinding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_couponName)
        TextView tvCouponName;
        @BindView(R.id.tv_pastDueTime)
        TextView tvPastDueTime;
        @BindView(R.id.tv_discount)
        TextView tvDiscount;
        @BindView(R.id.tv_reachAmount)
        TextView tvReachAmount;
        @BindView(R.id.tv_usageRule)
        TextView tvUsageRule;
        @BindView(R.id.iv_open_up)
        ImageView ivOpenUp;
        @BindView(R.id.llt_usageRule)
        LinearLayout lltUsageRule;
        @BindView(R.id.tv_acceptableStationDesc)
        TextView tvAcceptableStationDesc;
        @BindView(R.id.rlt_cell)
        RelativeLayout rltCell;
        @BindView(R.id.tv_coupon)
        TextView tvCoupon;
        @BindView(R.id.tv_deduction)
        TextView tvDeduction;
        @BindView(R.id.tv_unit)
        TextView tvUnit;
        @BindView(R.id.iv_tag)
        ImageView ivTag;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
