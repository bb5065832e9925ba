// Stand-in for JCore (not served by the registry): the data-collection consent switch; nothing collects here.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static void setAuth(Context context, boolean auth) {
    }
}
