/*
 * Fresh request parameters that start with the fields every API call carries: the platform, the
 * app version and the request time in seconds. Callers add their own fields after these and sign
 * with MD5.addSignDecrepted, which can leave these leading ones out.
 */
package com.belvaren.utils;

import com.belvaren.ui.App;
import com.lidroid.xutils.http.RequestParams;

public class RequestParamsUtils {

    /** How many common parameters getParams puts first. */
    public static int getParamsSize() {
        return 3;
    }

    public static RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("platform", "android");
        params.addBodyParameter("version", App.getInstance().getVersionName());
        params.addBodyParameter("time", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    public static RequestParams getParamsNew() {
        return getParams();
    }

    /** getParamsNew plus the signed-in user's token in the X-TOKEN header. */
    public static RequestParams getParamsWithToken() {
        RequestParams params = getParamsNew();
        params.addHeader("X-TOKEN", SPUtil.getInstance().getToken());
        return params;
    }
}
