/*
 * Binds a list of card-number strings into BaseQuickAdapter rows, each with a delete control and a
 * recharge control. Deleting is passed to the Click callback the caller supplies, with the row's
 * card number. Recharging opens RechargeActivity unless the account is locked, in which case a
 * dialog explains that funds are frozen during a refund.
 */
package cn.elmelin.suncharger.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.activity.RechargeActivity;
import cn.elmelin.suncharger.utils.Util;
import cn.elmelin.suncharger.widget.CustomDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CardAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Callback supplied by the owner; the adapter only reports which card was chosen for deletion
     * and leaves the removal to the caller.
     */
    private Click click;

    public CardAdapter(int layoutResId, @Nullable List<String> data, Click click) {
        super(layoutResId, data);
        this.click = click;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_cardNum, item);
        helper.getView(R.id.llt_deleteCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // item is the row's card string captured at bind time; listeners are set again on
                // each bind, so a recycled row reports its current card.
                click.onClick(item);
            }
        });
        helper.getView(R.id.llt_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the lock flag from the static Util.configBean, so it needs a logged-in
                // config to be present when the button is tapped.
                if (Util.configBean.getLock()){
                    new CustomDialog.Builder(mContext)
                            .setMessage("您正在进行退款申请，账户资金处于冻结清账状态，暂时无法使用充电、充值相关功能")
                            .setTitle("温馨提示")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).
                            setNegativeButton(null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }else {
                    mContext.startActivity(new Intent(mContext, RechargeActivity.class));
                }
            }
        });
    }

    public interface Click{
        void onClick(String item);
    }
}
