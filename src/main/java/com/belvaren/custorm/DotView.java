/*
 * Dotted horizontal divider: a row of small grey dots across the view's width, centred
 * vertically. The tip-off detail screen shows it above the picture grid.
 */
package com.belvaren.custorm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#BBBBBB"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getResources().getDisplayMetrics().density;
        float gap = radius * 4;
        float y = getHeight() / 2f;
        for (float x = getPaddingLeft() + radius; x <= getWidth() - getPaddingRight() - radius; x += gap) {
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
