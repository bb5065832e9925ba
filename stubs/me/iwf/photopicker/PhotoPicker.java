// Stand-in for PhotoPicker (not served by the registry): starts the picker screen, which closes at once with RESULT_CANCELED.
package me.iwf.photopicker;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class PhotoPicker {

    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    /** The picker settings; the stand-in picker offers no photos, so it reads none of them. */
    public static class PhotoPickerBuilder {

        public PhotoPickerBuilder setPhotoCount(int count) {
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean show) {
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean show) {
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean enabled) {
            return this;
        }

        public void start(Context context, Fragment fragment, int requestCode) {
            fragment.startActivityForResult(new Intent(context, PhotoPickerActivity.class), requestCode);
        }
    }
}
