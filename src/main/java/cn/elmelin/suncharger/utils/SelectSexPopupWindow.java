package cn.elmelin.suncharger.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elmelin.suncharger.R;

/**
 * The choice of sex at the bottom of the screen: "男", "女" or cancel. The present choice (0 male,
 * 1 female) is shown in the primary colour. A tap is handed to the OnClickCallback, which dismisses
 * the window; a touch outside also dismisses it.
 */
public class SelectSexPopupWindow extends PopupWindow {

    public interface OnClickCallback {
        /** selectItem is the tapped label, "男" or "女". */
        void finish(String selectItem);

        void cancel();
    }

    private OnClickCallback onClickCallback;

    public SelectSexPopupWindow(Activity context, int sexIndex) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.select_sex_popup_window, null);
        TextView tvMale = view.findViewById(R.id.tv_male);
        TextView tvFemale = view.findViewById(R.id.tv_female);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        if (sexIndex == 1) {
            tvFemale.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            tvMale.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
        tvMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallback != null) {
                    onClickCallback.finish("男");
                }
            }
        });
        tvFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallback != null) {
                    onClickCallback.finish("女");
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallback != null) {
                    onClickCallback.cancel();
                }
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnClickCallback(OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
    }
}
