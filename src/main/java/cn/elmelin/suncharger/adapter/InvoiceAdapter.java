/*
 * Shows invoice records in a RecyclerView and reports row taps by position. The adapter keeps the
 * caller's list by reference and refills every field on each bind. How a row looks depends on the
 * hosting screen: if the context is an Activity, its class decides whether rows show a selection
 * state or a history marker. Amounts arrive as a number that is divided by 100 and given a
 * currency suffix.
 */
package cn.elmelin.suncharger.adapter;

import android.app.Activity;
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
import cn.elmelin.suncharger.activity.InvoiceHistoryActivity;
import cn.elmelin.suncharger.activity.MyInvoiceActivity;
import cn.elmelin.suncharger.bean.InvoiceBean;

import java.util.ArrayList;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.ViewHolder>{
    private Context mContext;
    /**
     * This is the caller's list, not a copy. It must be non-null, because counting and binding
     * both read it directly.
     */
    private ArrayList<InvoiceBean> datas = null;
    private ItemClickCallBack clickCallBack;
    private Activity activity;

    public InvoiceAdapter(Context context, ArrayList<InvoiceBean> datas) {
        mContext = context;
        this.datas = datas;

        // A context that is not an Activity makes this cast throw ClassCastException, which is
        // caught and printed. activity then stays null, so binding takes neither screen-specific
        // branch.
        try {
            activity = (Activity)mContext;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.invoiceadapter, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The listener reports the position this row had when it was bound, and taps do nothing
        // while no callback is set.
        holder.rltCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null) {
                    clickCallBack.onItemClick(position);
                }
            }
        });


        // On the selection screen, a checked record shows the check mark and the selected
        // background. An unchecked one hides the mark and gets the plain background, so a recycled
        // row is reset either way.
        if (activity instanceof MyInvoiceActivity) {
            if (datas.get(position).isCheck()) {
                holder.ivCheckInvoice.setVisibility(View.VISIBLE);
                holder.rltCell.setBackground(mContext.getResources().getDrawable(R.drawable.checked_invoice_item_bg));
            } else {
                holder.ivCheckInvoice.setVisibility(View.GONE);
                holder.rltCell.setBackground(mContext.getResources().getDrawable(R.drawable.cancel_checked_invoice_item_bg));
            }

        } else if (activity instanceof InvoiceHistoryActivity) {
            // On the history screen, every row gets black amount text and a visible out-of-invoice
            // icon.
            holder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.black_color));
            holder.ivOutOfInvoice.setVisibility(View.VISIBLE);
        }

        // A null or empty value shows no text.
        if (!TextUtils.isEmpty(datas.get(position).getStationName())) {
            holder.tvStationName.setText("" + datas.get(position).getStationName());
        } else {
            holder.tvStationName.setText("");
        }

        if (!TextUtils.isEmpty(datas.get(position).getLocation())) {
            holder.tvStationLocation.setText("" + datas.get(position).getLocation());
        } else {
            holder.tvStationLocation.setText("");
        }

        if (!TextUtils.isEmpty(datas.get(position).getStartTime())) {
            holder.tvTime.setText("" + datas.get(position).getStartTime());
        } else {
            holder.tvTime.setText("");
        }

        holder.tvMoney.setText("" + convertMoney(String.valueOf(datas.get(position).getTotalCost())));

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Parses the text as a float, divides by 100 and appends the currency string, so "1250" gives
     * 12.5 and "1200" gives 12.0, each followed by that string. Null, zero or negative values give
     * the default fee text, and non-numeric text throws NumberFormatException.
     */
    public String convertMoney(String data){
        if(data==null){
            return mContext.getResources().getString(R.string.defaultValue4Fee);
        }
        Float f=Float.parseFloat(data);
        if(f>0) {

            return f / 100+mContext.getResources().getString(R.string.RMB);
        }else{
            return mContext.getResources().getString(R.string.defaultValue4Fee);
        }

    }
    /**
     * Codes 1 to 3 map to their own service-type strings, while 0 and any other code give the
     * unknown-type string.
     */
    private String decodeServiceType(int serviceType){
        switch (serviceType){
            case 0:
                return mContext.getResources().getString(R.string.serviceTypeUnknown);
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
     * Integer division by 60 drops the remainder, so "125" gives 2 followed by the minutes string.
     * Null gives the default-minutes text, and non-numeric text throws NumberFormatException.
     */
    private String convertMinutes(String data){
        if(data==null){
            return mContext.getResources().getString(R.string.defaultValue4Min);
        }
    return (Integer.parseInt(data)/60)+mContext.getResources().getString(R.string.minutes);
    }
    /**
     * Both mobile platform values share the app description, and anything else, including null,
     * gives an empty string. Calling equals on the constants keeps a null argument from throwing.
     */
    private String convertClientTypeForUser(String data){
        if("ANDROID".equals(data) ||"IOS".equals(data)){
            return mContext.getResources().getString(R.string.clientTypeDesc4App);
        }else if("WECHAT".equals(data)){
            return mContext.getResources().getString(R.string.clientTypeDesc4WeChat);
        }else if("IC".equals(data)){
            return mContext.getResources().getString(R.string.clientTypeDesc4IC);
        }
        return "";
    }


    /**
     * ButterKnife.bind fills these fields from the annotated ids. They are package-private so that
     * the binder class in this package can assign and clear them.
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
        @BindView(R.id.rlt_cell)
        RelativeLayout rltCell;
        @BindView(R.id.iv_check_invoice)
        ImageView ivCheckInvoice;
        @BindView(R.id.iv_out_of_invoice)
        ImageView ivOutOfInvoice;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface ItemClickCallBack {
        void onItemClick(int position);
    }

}
