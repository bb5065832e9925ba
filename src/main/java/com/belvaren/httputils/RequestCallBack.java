/*
 * Outcome of a request made through HttpUtils: onSuccess gets the response (text, file or bytes),
 * onFailure gets what HttpUtils hands back on an error (a message for text requests, the target
 * file for downloads).
 */
package com.belvaren.httputils;

public abstract class RequestCallBack<T> {

    public abstract void onSuccess(T result);

    public abstract void onFailure(T result);
}
