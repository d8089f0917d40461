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
 * The invoice title type at the bottom of the screen: company, personal/non-company, or cancel.
 * The present type is shown in the primary colour. Each of the three items calls the listener the
 * caller passes (which dismisses the window); a touch outside also dismisses it.
 */
public class SelectInvoiceTitlePopupWindow extends PopupWindow {

    public SelectInvoiceTitlePopupWindow(Activity context, boolean isCompany, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.select_invoice_title_popup_window, null);
        TextView tvCompanyTitle = view.findViewById(R.id.tv_companyTitle);
        TextView tvPersonalTitle = view.findViewById(R.id.tv_personalTitle);
        if (isCompany) {
            tvCompanyTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            tvPersonalTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
        tvCompanyTitle.setOnClickListener(itemsOnClick);
        tvPersonalTitle.setOnClickListener(itemsOnClick);
        view.findViewById(R.id.tv_cancel).setOnClickListener(itemsOnClick);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
