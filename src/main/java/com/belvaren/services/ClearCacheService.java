/*
 * Started by the settings screen's "clear cache": empties the image loader's memory and disk caches,
 * the app's cache folder (downloaded pictures) and the JSON file cache on a worker thread, then tells
 * the settings screen (CacheClearedEvent), which shows the new size.
 */
package com.belvaren.services;

import android.app.IntentService;
import android.content.Intent;

import com.belvaren.modle.event.CacheClearedEvent;
import com.belvaren.ui.App;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import de.greenrobot.event.EventBus;

public class ClearCacheService extends IntentService {

    public ClearCacheService() {
        super("ClearCacheService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited()) {
            loader.clearMemoryCache();
            loader.clearDiskCache();
        }
        delete(getCacheDir());
        delete(new File(App.getInstance().getJsonFileCacheRootDir()));
        EventBus.getDefault().post(new CacheClearedEvent());
    }

    private static void delete(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                delete(f);
            }
            f.delete();
        }
    }
}
