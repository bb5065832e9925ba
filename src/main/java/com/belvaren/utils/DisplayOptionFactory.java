/*
 * Universal Image Loader display options by kind of picture: big and small news pictures, logos
 * and user avatars (round ones drawn as circles or with rounded corners). Every kind is cached in
 * memory and on disk and shows a placeholder while loading and on failure.
 */
package com.belvaren.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valnevo.R;

import java.util.EnumMap;
import java.util.Map;

public class DisplayOptionFactory {

    public enum OptionTp {
        Big, Small, Logo, USERPIC, Circllogo, retRound
    }

    private static final Map<OptionTp, DisplayImageOptions> OPTIONS = new EnumMap<OptionTp, DisplayImageOptions>(OptionTp.class);

    public static synchronized DisplayImageOptions getOption(OptionTp tp) {
        DisplayImageOptions options = OPTIONS.get(tp);
        if (options == null) {
            options = build(tp);
            OPTIONS.put(tp, options);
        }
        return options;
    }

    private static DisplayImageOptions build(OptionTp tp) {
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true);
        switch (tp) {
            case Big:
                placeholder(b, R.drawable.default_big_bg);
                break;
            case Small:
                placeholder(b, R.drawable.default_leftpic_bg).bitmapConfig(Bitmap.Config.RGB_565);
                break;
            case Logo:
                placeholder(b, R.drawable.applogo);
                break;
            case USERPIC:
                placeholder(b, R.drawable.user_no_login_pic).displayer(new CircleBitmapDisplayer());
                break;
            case Circllogo:
                placeholder(b, R.drawable.applogo).displayer(new CircleBitmapDisplayer());
                break;
            case retRound:
                placeholder(b, R.drawable.user_no_login_pic).displayer(new RoundedBitmapDisplayer(10));
                break;
        }
        return b.build();
    }

    private static DisplayImageOptions.Builder placeholder(DisplayImageOptions.Builder b, int res) {
        return b.showImageOnLoading(res).showImageForEmptyUri(res).showImageOnFail(res);
    }
}
