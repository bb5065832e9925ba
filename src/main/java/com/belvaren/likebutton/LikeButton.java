/*
 * Heart-shaped like button for the short-video player: a tap toggles it between liked (a filled
 * red heart) and not liked (a white outline), with a short pop when it becomes liked.
 */
package com.belvaren.likebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Keeps the liked state in one field, flipped by its own click listener, and rebuilds the heart
 * path from the current size on every draw. A click flips the state, plays the pop only when the
 * new state is liked, and calls invalidate so onDraw repaints with the matching fill and color.
 * Because the view registers itself as its click listener, a later setOnClickListener from outside
 * would replace the toggling.
 */
public class LikeButton extends View implements View.OnClickListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private boolean liked;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Two density-independent pixels turned into real pixels, e.g. 6 px on a density-3 screen;
        // onDraw also uses this width as the heart's margin.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        liked = !liked;
        if (liked) {
            // The view jumps to 60% size and animates back to full size over 200 ms; unliking
            // skips this and only repaints.
            setScaleX(0.6f);
            setScaleY(0.6f);
            animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
        invalidate();
    }

    public boolean isLiked() {
        return liked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Side of the square the heart is drawn in: the shorter view edge minus two stroke widths,
        // so the outline is not cut at the edges. Example: a 48x40 px view with a 6 px stroke
        // gives s = 40 - 12 = 28, then x = 10 and y = 6 centre the square.
        float s = Math.min(getWidth(), getHeight()) - paint.getStrokeWidth() * 2;
        // A view too small to hold the margin draws nothing.
        if (s <= 0) {
            return;
        }
        float x = (getWidth() - s) / 2;
        float y = (getHeight() - s) / 2;
        heart.reset();
        heart.moveTo(x + s / 2, y + s * 0.9f);
        // Two curves run from the bottom tip up the left lobe to the dip at the top centre, then
        // down the right lobe back to the tip; some control points lie slightly outside the
        // square.
        heart.cubicTo(x - s * 0.1f, y + s * 0.45f, x + s * 0.15f, y - s * 0.05f, x + s / 2, y + s * 0.25f);
        heart.cubicTo(x + s * 0.85f, y - s * 0.05f, x + s * 1.1f, y + s * 0.45f, x + s / 2, y + s * 0.9f);
        heart.close();
        paint.setStyle(liked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(liked ? Color.parseColor("#E53935") : Color.WHITE);
        canvas.drawPath(heart, paint);
    }
}
