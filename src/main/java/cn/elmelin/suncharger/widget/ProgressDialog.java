/*
 * Inflates its spinner layout in the constructor and keeps the message view, so setMessage works
 * right after construction. Touches outside the dialog do not close it.
 */
package cn.elmelin.suncharger.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.elmelin.suncharger.R;

/**
 * A spinner with a message, shown while a request runs.
 */
public class ProgressDialog extends Dialog {

    private final TextView message;

    public ProgressDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_progress);
        setCanceledOnTouchOutside(false);
        message = findViewById(R.id.tv_dialog_message);
    }

    public void setMessage(String text) {
        message.setText(text);
    }
}
