// Stand-in for EasyCompressor (the served 1.3.9 has Kotlin statics that Java cannot call): the entry point naming the image and quality of one compression.
package me.shouheng.compress;

import android.content.Context;

import java.io.File;

import me.shouheng.compress.strategy.Luban;

public class Compress {

    private final Context context;
    private final File file;
    private int quality = 75;

    private Compress(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    public static Compress with(Context context, File file) {
        return new Compress(context, file);
    }

    /** JPEG quality, 0 to 100. */
    public Compress setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public Luban strategy(Luban strategy) {
        strategy.setSource(context, file, quality);
        return strategy;
    }
}
