package com.belvaren.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.belvaren.ui.App;

import java.io.IOException;
import java.io.InputStream;

public class BitMapUtil {

    private static final int RADIUS = 10;
    private static final int PASSES = 3;

    /**
     * A blurred copy of bitmap as a drawable: three passes of a box blur of radius 10, across
     * and then down. The source bitmap is left as it is.
     */
    public static Drawable BoxBlurFilter(Bitmap bitmap) {
        return new BitmapDrawable(App.getInstance().getResources(), blur(bitmap, RADIUS, PASSES));
    }

    static Bitmap blur(Bitmap bitmap, int radius, int passes) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        bitmap.getPixels(in, 0, w, 0, 0, w, h);
        for (int i = 0; i < passes; i++) {
            blurRows(in, out, w, h, radius);
            blurRows(out, in, h, w, radius);
        }
        return Bitmap.createBitmap(in, w, h, Bitmap.Config.ARGB_8888);
    }

    /** One horizontal box blur of in (width x height) written transposed into out. */
    private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
        int size = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            long a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + clamp(i, width)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = (int) (a / size) << 24 | (int) (r / size) << 16 | (int) (g / size) << 8 | (int) (b / size);
                int pIn = in[row + clamp(x + radius + 1, width)];
                int pOut = in[row + clamp(x - radius, width)];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int size) {
        return i < 0 ? 0 : (i >= size ? size - 1 : i);
    }

    /** The picture a content uri names, read through its provider; null when none can be read. */
    public static Bitmap decodeUri(Context context, Uri uri) throws IOException {
        InputStream is = context.getContentResolver().openInputStream(uri);
        if (is == null) return null;
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            is.close();
        }
    }

    /**
     * The file path in the DATA column of a picked picture's query, or null when the query gave no
     * cursor, no such column or no row.
     */
    public static String imagePath(Cursor cursor) {
        int column = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        return column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
    }
}
