// Stand-in for xUtils 2 (com.lidroid.xutils), which the registry does not serve: an HTTP client with its own timeout; requests run through HttpHandler.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.File;

public class HttpUtils {

    /** Cookies that responses set, sent back with later requests of the app's clients (one jar for the app, like a sign-in session). */
    private static final CookieStore cookieStore = new BasicCookieStore();
    /** Connect and read timeout, in milliseconds. */
    private int timeout = 15000;
    private DefaultHttpClient httpClient;

    public HttpUtils() {
    }

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * Runs the request on a worker thread; callBack hears onStart, then onSuccess with the body
     * text or onFailure, on the main thread.
     */
    public HttpHandler<String> send(HttpMethod method, String url, RequestParams params,
            RequestCallBack<String> callBack) {
        return HttpHandler.send(method, url, params, timeout, cookieStore, callBack);
    }

    public HttpHandler<String> send(HttpMethod method, String url, RequestCallBack<String> callBack) {
        return send(method, url, null, callBack);
    }

    /** Runs the request on the calling thread; a failure or a status outside 2xx is thrown. */
    public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
        return HttpHandler.sendSync(method, url, params, timeout, cookieStore);
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return download(url, target, false, false, callBack);
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callBack) {
        return HttpHandler.download(url, target, autoResume, autoRename, timeout, cookieStore, callBack);
    }

    /** An Apache client over this instance's cookie store; the requests themselves do not go through it. */
    public synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new DefaultHttpClient();
            httpClient.setCookieStore(cookieStore);
        }
        return httpClient;
    }
}
