package cn.elmelin.suncharger.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.adapter.FeeDetailAdapter;
import cn.elmelin.suncharger.bean.FeeDetailBean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 计费详情对话框：按时段列出电价和服务费
 */
public class FeeDetailDialog extends Dialog {

    public FeeDetailDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * message is the elecFeeDetail text of the fee detail reply: a JSON array of
         * FeeDetailBean.ElecFeeDetailBean, e.g. [{"startHour":8,"startMinute":0,"endHour":12,
         * "endMinute":30,"price":120,"servicePrice":45,"position":0}]. It is parsed by create().
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The listener of the close button. Without one the button just dismisses the dialog.
         */
        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            negativeListener = listener;
            return this;
        }

        /**
         * The message must have been set: text that is not a JSON array makes this throw.
         */
        public FeeDetailDialog create() {
            final FeeDetailDialog dialog = new FeeDetailDialog(context);
            dialog.setContentView(R.layout.dialog_fee_detail);

            List<FeeDetailBean.ElecFeeDetailBean> list = JSON.parseArray(message, FeeDetailBean.ElecFeeDetailBean.class);
            RecyclerView recyclerView = dialog.findViewById(R.id.rv_feeDetail);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(new FeeDetailAdapter(context, list));

            Button negativeButton = dialog.findViewById(R.id.btn_dialog_negative);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return dialog;
        }
    }
}
