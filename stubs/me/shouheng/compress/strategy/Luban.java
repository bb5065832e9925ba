// Stand-in for EasyCompressor (the served 1.3.9 has Kotlin statics that Java cannot call): compresses an image off the main thread: it halves the size until the longer side is at most 1280 px and writes a JPEG to the cache folder; the callbacks come on the main thread.
package me.shouheng.compress.strategy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.shouheng.compress.listener.CompressListener;

/**
 * Decodes the source on a new thread, halving the sample size until the longer side fits 1280 px,
 * writes a JPEG to the cache folder and posts the callbacks to the main thread; unlike Luban's own
 * rule, this sample size ignores the aspect ratio.
 */
public class Luban {

    private static final int MAX_SIDE = 1280;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private File source;
    private int quality;
    private CompressListener listener;

    public void setSource(Context context, File source, int quality) {
        this.context = context;
        this.source = source;
        this.quality = quality;
    }

    public Luban setCompressListener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart();
                    }
                });
                try {
                    final File result = compress();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private File compress() throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        File result = File.createTempFile("compress", ".jpg", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(result)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        return result;
    }
}
