/*
 * Shows a message dialog assembled by a fluent Builder. The setters only store values, and
 * create() inflates dialog_custom, fills the title and message views, and wires each button
 * through bind. The title is hidden when it is null or empty, but a button is hidden only when its
 * text is null.
 */
package cn.elmelin.suncharger.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.elmelin.suncharger.R;

/**
 * A message with a title and up to two buttons. A button whose text is null is not shown.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            // Each create() call builds a fresh dialog from the builder's current values, so one
            // builder can produce several dialogs.
            final CustomDialog dialog = new CustomDialog(context);
            dialog.setContentView(R.layout.dialog_custom);
            TextView titleView = dialog.findViewById(R.id.tv_dialog_title);
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
            bind(dialog, (Button) dialog.findViewById(R.id.btn_dialog_positive), positiveText, positiveListener,
                    DialogInterface.BUTTON_POSITIVE);
            bind(dialog, (Button) dialog.findViewById(R.id.btn_dialog_negative), negativeText, negativeListener,
                    DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        /**
         * which is handed to the listener, so a single listener can serve both buttons and tell
         * them apart by BUTTON_POSITIVE or BUTTON_NEGATIVE.
         */
        private static void bind(final CustomDialog dialog, Button button, String text,
                                 final DialogInterface.OnClickListener listener, final int which) {
            // Only null hides the button; an empty string still shows a button with no label.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener replaces the default dismissal, so the dialog stays open after a
                    // click unless the listener itself dismisses it.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
