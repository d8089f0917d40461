/*
 * Lists a user's saved charging stations and lets rows slide sideways through ItemSlideHelper.
 * Binding fills each row from the caller's list and wires three taps (the row, the navigation area
 * and the delete text) to one callback by position. Attaching to a RecyclerView registers a
 * slide-helper touch listener with this adapter as its callback. Through that callback the adapter
 * finds the row under a touch, its holder, and how far it may slide.
 */
package cn.elmelin.suncharger.adapter;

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
import cn.elmelin.suncharger.bean.RecommendPowerStationBean;
import cn.elmelin.suncharger.utils.ItemSlideHelper;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionAdapter extends RecyclerView.Adapter<MyCollectionAdapter.ViewHolder> implements ItemSlideHelper.Callback{

    private ItemClickCallBack clickCallBack;
    private List<RecommendPowerStationBean.ContentBean> datas = new ArrayList<>();
    private RecyclerView mRecyclerView;//由于要监听触摸事件，所以需要获取到其实例

    public MyCollectionAdapter(List<RecommendPowerStationBean.ContentBean> datas) {
        this.datas = datas;
    }

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_collection_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each of the three listeners reports the position bound here, and does nothing until
        // setClickCallBack supplies a callback.
        holder.rltItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null) {
                    clickCallBack.onItemClick(position);
                }
            }
        });

        holder.tvDeleteCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null) {
                    clickCallBack.onDeleteCollection(position);
                }
            }
        });
        holder.rltNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null) {
                    clickCallBack.onNavigation(position);
                }
            }
        });


        if (!TextUtils.isEmpty(datas.get(position).getStationName())) {
            holder.tvStationName.setText(datas.get(position).getStationName());
        } else {
            holder.tvStationName.setText("");
        }

        if (!TextUtils.isEmpty(datas.get(position).getLocation())) {
            holder.tvStationLocation.setText(datas.get(position).getLocation());
        } else {
            holder.tvStationLocation.setText("");
        }

        holder.tvElecFeeFormula.setText(String.valueOf(datas.get(position).getElecFeeFormula()));
        // Each count reads available over total, so 3 free of 8 rapid chargers shows 快充 3/8, and
        // the slow-charger line follows the same pattern.
        holder.tvRapidChargers.setText("快充 "+datas.get(position).getRapidAvailableChargers()+"/"+datas.get(position).getRapidChargers());
        holder.tvSlowChargers.setText("慢充 "+datas.get(position).getSlowAvailableChargers()+"/"+datas.get(position).getSlowChargers());
        // The distance is printed as it comes, with a km suffix and no rounding here.
        holder.tvHowFar.setText(datas.get(position).getStationDist()+"km");

        // A parking fee equal to 0 shows the free-parking text. Any other value is placed between
        // the parking prefix and the per-hour price unit.
        if(datas.get(position).getParkFeeFormula()==0){
            holder.tvFreeParking.setText("停车免费");
        }else {
            holder.tvFreeParking.setText("停车"+datas.get(position).getParkFeeFormula()+"元/小时");
        }



    }

    /**
     * The superclass routes every payload bind to the two-argument method, so the whole row is
     * refilled.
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
     * Stores the RecyclerView for the lookup callbacks below and adds the slide helper as an item
     * touch listener. Those callbacks dereference mRecyclerView, which is null until this method
     * has run.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView= recyclerView;
        mRecyclerView.addOnItemTouchListener(new ItemSlideHelper(mRecyclerView.getContext(),this));
    }


    /**
     * The slide range is the declared layout width of the item's second child. It applies only
     * when the item root is a LinearLayout with exactly two children, and any other shape returns
     * 0. Because this reads layout params rather than the measured size, that child needs a fixed
     * width, since match_parent or wrap_content give negative constants.
     */
    @Override
    public int getHorizontalRange(RecyclerView.ViewHolder holder) {
        if(holder.itemView instanceof LinearLayout){
            ViewGroup viewGroup= (ViewGroup)holder.itemView;
            if(viewGroup.getChildCount()==2){
                return viewGroup.getChildAt(1).getLayoutParams().width;
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder getChildViewHolder(View childView) {
        return mRecyclerView.getChildViewHolder(childView);
    }

    @Override
    public View findTargetView(float x, float y) {
        return mRecyclerView.findChildViewUnder(x,y);
    }


    /**
     * ButterKnife.bind assigns these views from the annotated ids through the matching binder
     * class, which also clears them on unbind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_station_name)
        TextView tvStationName;
        @BindView(R.id.tv_station_location)
        TextView tvStationLocation;
        @BindView(R.id.tv_elecFeeFormula)
        TextView tvElecFeeFormula;
        @BindView(R.id.tv_elecFeeFormula2)
        TextView tvElecFeeFormula2;
        @BindView(R.id.tv_rapidChargers)
        TextView tvRapidChargers;
        @BindView(R.id.llt_rapidChargers)
        LinearLayout lltRapidChargers;
        @BindView(R.id.tv_slowChargers)
        TextView tvSlowChargers;
        @BindView(R.id.llt_slowChargers)
        LinearLayout lltSlowChargers;
        @BindView(R.id.iv_navigation)
        ImageView ivNavigation;
        @BindView(R.id.tv_how_far)
        TextView tvHowFar;
        @BindView(R.id.rlt_navigation)
        RelativeLayout rltNavigation;
        @BindView(R.id.tv_free_parking)
        TextView tvFreeParking;
        @BindView(R.id.rlt_item)
        RelativeLayout rltItem;
        @BindView(R.id.tv_delete_collection)
        TextView tvDeleteCollection;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Each event carries the position bound to the row. They fire only from the listeners set
     * during binding, for a row tap, a navigation tap and a delete tap.
     */
    public interface ItemClickCallBack {
        void onItemClick(int position);

        void onNavigation(int position);

        void onDeleteCollection(int position);
    }

}
