// Stand-in for EasyCompressor (the served 1.3.9 has Kotlin statics that Java cannot call): the callbacks of one compression.
package me.shouheng.compress.listener;

import java.io.File;

public interface CompressListener {
    void onStart();

    void onSuccess(File result);

    void onError(Throwable throwable);
}
