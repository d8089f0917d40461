// Stand-in for CommonPullToRefresh's PtrClassicFrameLayout (com.chanven.lib.cptr): a PtrFrameLayout
// with a plain text header. Code-only: it reads no custom XML attributes.
package com.chanven.lib.cptr;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The header is only one line of text; the library's classic header also shows an arrow, a
 * progress wheel and the last update time.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private TextView headerText;

    public PtrClassicFrameLayout(Context context) {
        super(context);
        initHeader(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeader(context);
    }

    private void initHeader(Context context) {
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextColor(Color.GRAY);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setHeaderView(headerText);
        onPtrStateChanged(STATE_IDLE);
    }

    @Override
    protected void onPtrStateChanged(int state) {
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                headerText.setText("释放立即刷新");
                break;
            case STATE_REFRESHING:
                headerText.setText("正在刷新...");
                break;
            default:
                headerText.setText("下拉刷新");
                break;
        }
    }
}
