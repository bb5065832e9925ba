/*
 * Image view that shows its picture cropped to the largest circle that fits the view, scaled to
 * fill that circle (centre crop). Used for avatars.
 */
package com.belvaren.custorm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

    /**
     * The paint and matrix are reused on every draw; only the shader is built anew each time.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn when there is no drawable or the padding leaves no room, so the view
        // stays blank.
        if (bitmap == null || w <= 0 || h <= 0) {
            return;
        }
        // The circle takes half the shorter content side and sits in the content centre; for
        // 100x80 content the radius is 40, centred 50 and 40 in from the top-left padding.
        float radius = Math.min(w, h) / 2f;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        // Centre crop: the shorter side of the bitmap fills the circle's diameter.
        float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Scale first, then shift so the scaled bitmap's centre lands on the circle's centre; for
        // a 200x100 bitmap and radius 40 the scale is 0.8, giving 160x80, shifted by cx-80 and
        // cy-40.
        matrix.setScale(scale, scale);
        matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        // The scaled shorter side equals the diameter and the longer side overruns it, so the
        // circle always falls inside the bitmap; CLAMP only matters at its exact edges.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A bitmap drawable's own bitmap is used directly, with nothing drawn.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are rendered at their intrinsic size on every draw; a size of -1 (no
        // intrinsic size) is raised to 1 so createBitmap gets a positive size.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
