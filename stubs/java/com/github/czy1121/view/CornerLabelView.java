// Stand-in for czy1121's CornerLabelView (com.github.czy1121.view): a label drawn as a filled
// triangle in the view's top-right corner with its text along the diagonal. Code-only: it reads
// no custom XML attributes.
package com.github.czy1121.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CornerLabelView extends View {

    private static final int DEFAULT_SIZE_DP = 50;
    private static final int DEFAULT_FILL_COLOR = 0xFFFF9800;
    private static final int TEXT_SIZE_SP = 12;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();
    private final float textSize;
    private String text1 = "";

    public CornerLabelView(Context context) {
        this(context, null);
    }

    public CornerLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(DEFAULT_FILL_COLOR);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setText1(String text) {
        text1 = text == null ? "" : text;
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        float s = Math.min(w, getHeight());
        if (s <= 0) {
            return;
        }
        // the triangle: top-left, top-right and bottom-right corners of an s x s square at the right
        triangle.reset();
        triangle.moveTo(w - s, 0);
        triangle.lineTo(w, 0);
        triangle.lineTo(w, s);
        triangle.close();
        canvas.drawPath(triangle, fillPaint);
        if (text1.isEmpty()) {
            return;
        }
        // the text runs parallel to the diagonal, centred a fifth of the side towards the corner
        float cx = w - s / 2f + s * 0.2f;
        float cy = s / 2f - s * 0.2f;
        float room = (float) (Math.sqrt(2) * s * 0.6f) * 0.9f;
        textPaint.setTextSize(textSize);
        float width = textPaint.measureText(text1);
        if (width > room) {
            textPaint.setTextSize(textSize * room / width);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.save();
        canvas.rotate(45, cx, cy);
        canvas.drawText(text1, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
        canvas.restore();
    }
}
