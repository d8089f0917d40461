/*
 * Shows a titled progress bar with a percentage label and one negative button. Builder.create()
 * inflates dialog_custom_progress, stores the bar and label in the dialog's fields, and starts the
 * display at 0%. setProgress reads those fields, so it must only be called on a dialog made by
 * create().
 */
package cn.elmelin.suncharger.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elmelin.suncharger.R;

/**
 * A download's progress in percent, with a title and one button.
 */
public class CustomProgressDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView percent;

    public CustomProgressDialog(Context context) {
        super(context);
    }

    /**
     * Writes the same value to the bar and the label; for example, 42 moves the bar to 42 and
     * shows "42%".
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        percent.setText(progress + "%");
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public CustomProgressDialog create() {
            final CustomProgressDialog dialog = new CustomProgressDialog(context);
            dialog.setContentView(R.layout.dialog_custom_progress);
            ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
            dialog.progressBar = dialog.findViewById(R.id.pb_dialog_progress);
            dialog.percent = dialog.findViewById(R.id.tv_dialog_percent);
            Button negative = dialog.findViewById(R.id.btn_dialog_negative);
            // Unlike CustomDialog, this button is always shown; a null text only leaves it
            // unlabelled.
            negative.setText(negativeText);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the click dismisses the dialog; with one, closing it is
                    // up to the listener.
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // Starting at 0 means the label reads "0%" rather than being blank before the first
            // update.
            dialog.setProgress(0);
            return dialog;
        }
    }
}
