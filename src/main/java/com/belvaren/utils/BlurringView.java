package com.belvaren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An image view that can instead show a blurred picture of another view (setBlurredView) over
 * its own area: the other view is drawn small (a quarter in each direction), blurred with
 * BitMapUtil's box blur and scaled back up. Without a blurred view it is a plain ImageView.
 */
public class BlurringView extends ImageView {

    private static final int DOWNSAMPLE = 4;
    private View blurredView;

    public BlurringView(Context context) {
        super(context);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (blurredView == null) {
            super.onDraw(canvas);
            return;
        }
        if (blurredView.getWidth() == 0 || blurredView.getHeight() == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int w = Math.max(1, blurredView.getWidth() / DOWNSAMPLE);
        int h = Math.max(1, blurredView.getHeight() / DOWNSAMPLE);
        Bitmap small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(small);
        c.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
        c.translate(-blurredView.getScrollX(), -blurredView.getScrollY());
        blurredView.draw(c);
        Bitmap blurred = BitMapUtil.blur(small, 4, 3);
        canvas.save();
        canvas.scale((float) getWidth() / w, (float) getHeight() / h);
        canvas.drawBitmap(blurred, 0, 0, null);
        canvas.restore();
    }
}
