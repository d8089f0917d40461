/*
 * Renders each charging order as a row through BaseQuickAdapter, which inflates the layout id
 * given to the constructor and calls convert once per item to fill the state-of-charge, station
 * name and serial-with-plug text.
 */
package cn.elmelin.suncharger.adapter;

import android.support.annotation.Nullable;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.bean.CharingBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CharingOrderAdapter extends BaseQuickAdapter<CharingBean.OrdersBean, BaseViewHolder> {

    public CharingOrderAdapter(int layoutResId, @Nullable List<CharingBean.OrdersBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CharingBean.OrdersBean item) {
        // Appending an empty string turns the getSoc value into a String, so setText receives text
        // whatever type getSoc returns.
        helper.setText(R.id.tvSoc, item.getSoc() + "");
        helper.setText(R.id.tv_stakename, item.getStation());
        helper.setText(R.id.tvNo, item.getSn()+" "+item.getPlugNumDes());
    }
}
