// Stand-in for xUtils 2 (com.lidroid.xutils), which the registry does not serve: what a successful request hands to its callback.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    /** The body text, or the downloaded file. */
    public final T result;

    ResponseInfo(T result) {
        this.result = result;
    }
}
