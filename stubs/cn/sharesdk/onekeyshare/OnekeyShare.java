// Stand-in for ShareSDK OnekeyShare (not served by the registry): collects the share content; show() shares nothing and answers onCancel.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private static final int ACTION_SHARE = 9;

    private String platform;
    private PlatformActionListener callback;

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
    }

    public void setTheme(OnekeyShareTheme theme) {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setUrl(String url) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setSilent(boolean silent) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void disableSSOWhenAuthorize() {
    }

    /**
     * No share service: the share ends as cancelled. Without a chosen platform the answer comes
     * from the share sheet itself, a platform named "OnekeyShare".
     */
    public void show(Context context) {
        final PlatformActionListener l = callback;
        if (l == null) {
            return;
        }
        Platform chosen = platform == null ? null : ShareSDK.getPlatform(platform);
        final Platform p = chosen != null ? chosen : new Platform("OnekeyShare") {
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onCancel(p, ACTION_SHARE);
            }
        });
    }
}
