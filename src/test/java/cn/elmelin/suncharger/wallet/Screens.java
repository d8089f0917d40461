package cn.elmelin.suncharger.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.TestSupport;

/** Clicks, the CustomDialog shown last and list rows, as the wallet's tests use them. */
final class Screens {

    private Screens() {
    }

    static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Clicks the view as a user would: ButterKnife's debouncing is let through first. */
    static void click(View view) throws Exception {
        TestSupport.enableClicks();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the CustomDialog shown last, if it is showing. */
    static String dialogMessage() {
        Dialog dialog = dialog();
        return dialog != null && dialog.isShowing() ? dialogText(dialog, R.id.tv_dialog_message) : null;
    }

    static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static void clickDialog(Dialog dialog, int button) throws Exception {
        click(dialog.findViewById(button));
    }

    /** The row of the list at the position, laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
