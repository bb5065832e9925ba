// Stand-in for ShareSDK (not served by the registry): hands out the QQ, Wechat and SinaWeibo platforms, none of them authorized.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    private static final Platform[] PLATFORMS = {new QQ(), new Wechat(), new SinaWeibo()};

    public static void initSDK(Context context) {
    }

    public static void removeCookieOnAuthorize(boolean remove) {
    }

    public static Platform[] getPlatformList() {
        return PLATFORMS;
    }

    /** The platform of that name, or null for a name the app has no platform for. */
    public static Platform getPlatform(String name) {
        for (Platform platform : PLATFORMS) {
            if (platform.getName().equals(name)) {
                return platform;
            }
        }
        return null;
    }
}
