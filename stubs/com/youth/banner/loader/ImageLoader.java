// Stand-in for Banner 1.4 (not served by the registry): loads one banner image into its ImageView; the app supplies the loading.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
