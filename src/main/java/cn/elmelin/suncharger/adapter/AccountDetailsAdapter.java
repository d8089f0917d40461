/*
 * Shows a list of balance changes in a RecyclerView, one inflated account_details_item row per
 * entry, with ButterKnife binding each row's views in the holder constructor. onBindViewHolder
 * turns each entry's type code into a Chinese label, a signed yuan amount and a colour (black for
 * money going out, orange for money coming in), then fills in the time.
 */
package cn.elmelin.suncharger.adapter;

import android.content.Context;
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
import cn.elmelin.suncharger.bean.AccountDetailsBean;

import java.util.ArrayList;
import java.util.List;

public class AccountDetailsAdapter extends RecyclerView.Adapter<AccountDetailsAdapter.ViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list, not a copy, so later
     * changes to that list show up after the adapter is notified.
     */
    private List<AccountDetailsBean.ContentBean> datas = new ArrayList<>();
    private Context context;

    public AccountDetailsAdapter(Context context, List<AccountDetailsBean.ContentBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public AccountDetailsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the row take its layout params
        // from the RecyclerView while RecyclerView itself attaches it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.account_details_item, parent, false);
        return new AccountDetailsAdapter.ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_money)
        TextView tvMoney;
        @BindView(R.id.rlt_cell)
        RelativeLayout rltCell;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onBindViewHolder(AccountDetailsAdapter.ViewHolder holder, int position) {
        // An empty type, or a type not named below, shows no label and no amount.
        holder.tvName.setText("");
        // Clearing both texts first matters because holders are recycled, so a row whose type
        // matches no branch would otherwise keep the previous row's label and amount.
        holder.tvMoney.setText("");
        if (!TextUtils.isEmpty(datas.get(position).getType())) {
            String tag = datas.get(position).getType();
            // 金额以分为单位，显示时换算为元
            float amount = Float.parseFloat(String.valueOf(datas.get(position).getAmount()));
            amount = amount / 100;
            String changeMoney = amount + "";

            // DEDUCT, CLEARED and USER_REFUND get a minus sign and black text; GIFT,
            // PLATFORM_RECHARGE and PREPAY get a plus sign and orange text.
            if (tag.equals("DEDUCT")) {
                holder.tvName.setText("扣费");
                holder.tvMoney.setText("- "+changeMoney + context.getResources().getString(R.string.RMB));
                holder.tvMoney.setTextColor(context.getResources().getColor(R.color.black_color));
            } else if (tag.equals("CLEARED")) {
                holder.tvName.setText("清零");
                holder.tvMoney.setText("- "+changeMoney + context.getResources().getString(R.string.RMB));
                holder.tvMoney.setTextColor(context.getResources().getColor(R.color.black_color));
            } else if (tag.equals("GIFT")) {
                holder.tvName.setText("优惠赠送");
                holder.tvMoney.setText("+ "+changeMoney + context.getResources().getString(R.string.RMB));
                holder.tvMoney.setTextColor(context.getResources().getColor(R.color.orange_color));
            } else if (tag.equals("PLATFORM_RECHARGE")) {
                holder.tvName.setText("平台充值");
                holder.tvMoney.setText("+ "+changeMoney + context.getResources().getString(R.string.RMB));
                holder.tvMoney.setTextColor(context.getResources().getColor(R.color.orange_color));
            } else if (tag.equals("PREPAY")) {
                holder.tvName.setText("APP充值");
                holder.tvMoney.setText("+ "+changeMoney + context.getResources().getString(R.string.RMB));
                holder.tvMoney.setTextColor(context.getResources().getColor(R.color.orange_color));
            } else if (tag.equals("USER_REFUND")) {
                holder.tvName.setText("退款");
                holder.tvMoney.setText("- "+changeMoney + context.getResources().getString(R.string.RMB));
                holder.tvMoney.setTextColor(context.getResources().getColor(R.color.black_color));
            }
        }
        // An empty time shows no time.
        if (!TextUtils.isEmpty(datas.get(position).getTime())){
            holder.tvTime.setText(datas.get(position).getTime());
        } else {
            holder.tvTime.setText("");
        }
    }

    @Override
    public void onBindViewHolder(AccountDetailsAdapter.ViewHolder holder, int position, List<Object> payloads) {
        // The base implementation hands payload binds to the two-argument onBindViewHolder, so
        // partial updates redraw the whole row.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
