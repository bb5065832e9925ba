// Stand-in for xUtils 2 (com.lidroid.xutils), which the registry does not serve: receives a request's outcome on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /** Before the request goes out. */
    public void onStart() {
    }

    /** Progress of a download: bytes so far of total (-1 when the length is unknown). */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
