package cn.elmelin.suncharger.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.bean.ElectricPilePositionBean;

import java.util.List;

/**
 * 充电桩列表适配器：每行一个充电桩，桩下的充电枪由 PlugAdapter 排成网格
 */
public class ElectricPileLocationAdapter extends RecyclerView.Adapter<ElectricPileLocationAdapter.ViewHolder> {

    /**
     * Plug tiles per grid row.
     */
    private static final int PLUG_COLUMNS = 4;

    private Context context;
    /**
     * The caller's list, used as is: rows added to or removed from it show after
     * notifyDataSetChanged. Each pile's plugArray must be non-null.
     */
    private List<ElectricPilePositionBean.ContentBean> datas = null;
    private ItemClickCallBack clickCallBack;

    public ElectricPileLocationAdapter(Context context, List<ElectricPilePositionBean.ContentBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.electric_pile_location_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ElectricPilePositionBean.ContentBean pile = datas.get(position);
        holder.tv_chargerSerialNum.setText(pile.getChargerSerialNum());
        // Same rule as PlugAdapter's styling: "SLOW" is a slow charger, any other type a fast one.
        if ("SLOW".equals(pile.getChargerType())) {
            holder.tv_chargerType.setText("慢充");
            holder.tv_chargerType.setTextColor(context.getResources().getColor(R.color.blue_color));
        } else {
            holder.tv_chargerType.setText("快充");
            holder.tv_chargerType.setTextColor(context.getResources().getColor(R.color.orange_color));
        }

        // A fresh PlugAdapter per bind, so a recycled row never keeps another pile's plugs. The
        // plug adapter reports the plug's position; this row adds its own pile position.
        PlugAdapter plugAdapter = new PlugAdapter(context, pile.getChargerType(), pile.getPlugArray());
        plugAdapter.setClickCallBack(new PlugAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(int plugPos) {
                if (clickCallBack != null)
                    clickCallBack.onItemClick(position, plugPos);
            }
        });
        holder.recyclerView_plug.setAdapter(plugAdapter);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_chargerType;
        public TextView tv_chargerSerialNum;
        public RecyclerView recyclerView_plug;

        public ViewHolder(View view) {
            super(view);
            tv_chargerType = view.findViewById(R.id.tv_chargerType);
            tv_chargerSerialNum = view.findViewById(R.id.tv_chargerSerialNum);
            recyclerView_plug = view.findViewById(R.id.recyclerView_plug);
            recyclerView_plug.setLayoutManager(new GridLayoutManager(view.getContext(), PLUG_COLUMNS));
            // The outer list scrolls; the plug grid is laid out at full height inside its row.
            recyclerView_plug.setNestedScrollingEnabled(false);
        }
    }

    /**
     * pilePos is the row in the list given to the constructor, plugPos the index in that pile's
     * plugArray.
     */
    public interface ItemClickCallBack {
        void onItemClick(int pilePos, int plugPos);
    }
}
