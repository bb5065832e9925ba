package com.belvaren.utils;

import android.content.Context;

public class DeviceUtils {

    /** The install's device id, the same one MyCommonUtil gives. */
    public static String getMyUUID(Context context) {
        return MyCommonUtil.getMyUUID(context);
    }
}
