// Stand-in for the AMap navigation SDK's AMapNaviView (com.amap.api.navi): a plain FrameLayout,
// no navigation map is drawn. Its one control, "退出导航", asks the listener's onNaviBackClick and,
// when the screen does not handle that, tells it onNaviCancel.
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AMapNaviView extends FrameLayout {

    private AMapNaviViewListener listener;

    public AMapNaviView(Context context) {
        super(context);
        addExitControl(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addExitControl(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addExitControl(context);
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    /** Nothing is drawn, so the lifecycle calls have nothing to create, pause or free. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        listener = null;
    }

    private void addExitControl(Context context) {
        TextView exit = new TextView(context);
        exit.setText("退出导航");
        exit.setTextColor(Color.WHITE);
        exit.setBackgroundColor(0xCC333333);
        exit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        exit.setPadding(pad, pad / 2, pad, pad / 2);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AMapNaviViewListener target = listener;
                if (target != null && !target.onNaviBackClick()) {
                    target.onNaviCancel();
                }
            }
        });
        addView(exit, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }
}
