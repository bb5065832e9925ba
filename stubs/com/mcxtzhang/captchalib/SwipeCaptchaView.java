// Stand-in for SwipeCaptcha (not served by the registry): an image puzzle: a square piece cut from a random spot of the picture slides along by the swipe value and matches when it covers its gap.
package com.mcxtzhang.captchalib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Random;

public class SwipeCaptchaView extends ImageView {

    private final Random random = new Random();
    private final Paint gapPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private OnCaptchaMatchCallback callback;
    private boolean created;
    /** Gap position as fractions of the free width and height, chosen by createCaptcha. */
    private float gapX;
    private float gapY;
    private int swipeValue;

    public SwipeCaptchaView(Context context) {
        this(context, null);
    }

    public SwipeCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
        gapPaint.setColor(0x99000000);
        borderPaint.setColor(0xffffffff);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
    }

    public void setOnCaptchaMatchCallback(OnCaptchaMatchCallback callback) {
        this.callback = callback;
    }

    /** Puts the gap somewhere in the right-hand two thirds and the piece back at the left edge. */
    public void createCaptcha() {
        gapX = 1 / 3f + random.nextFloat() * 2 / 3f;
        gapY = random.nextFloat();
        swipeValue = 0;
        created = true;
        invalidate();
    }

    public void resetCaptcha() {
        swipeValue = 0;
        invalidate();
    }

    public int getMaxSwipeValue() {
        return getWidth() - pieceSize();
    }

    public void setCurrentSwipeValue(int value) {
        swipeValue = value;
        invalidate();
    }

    /** Matches when the piece lies within a sixth of its size of the gap. */
    public void matchCaptcha() {
        if (callback == null || !created) {
            return;
        }
        if (Math.abs(swipeValue - gapLeft()) < pieceSize() / 6) {
            callback.matchSuccess(this);
        } else {
            callback.matchFailed(this);
        }
    }

    private int pieceSize() {
        return Math.min(getWidth(), getHeight()) / 4;
    }

    private int gapLeft() {
        return (int) (gapX * (getWidth() - pieceSize()));
    }

    private int gapTop() {
        return (int) (gapY * (getHeight() - pieceSize()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!created || getDrawable() == null) {
            return;
        }
        int size = pieceSize();
        int left = gapLeft();
        int top = gapTop();
        canvas.drawRect(left, top, left + size, top + size, gapPaint);
        // The piece: the picture under the gap, drawn again shifted to the swipe position.
        canvas.save();
        canvas.translate(swipeValue - left, 0);
        canvas.clipRect(left, top, left + size, top + size);
        super.onDraw(canvas);
        canvas.restore();
        canvas.drawRect(swipeValue, top, swipeValue + size, top + size, borderPaint);
    }

    public interface OnCaptchaMatchCallback {
        void matchSuccess(SwipeCaptchaView swipeCaptchaView);

        void matchFailed(SwipeCaptchaView swipeCaptchaView);
    }
}
