/*
 * Wraps the xUtils x.http() client. Each request method sets a JSON content-type header, lets
 * setCommonParams add a sign when params has none, and attaches a body for POST. It then either
 * runs the request asynchronously and forwards the outcome to a RequestCallBack, or blocks and
 * returns the response text. POST bodies are built from the query-string parameters in two forms:
 * a JSON-style string from getBodyContent and a form-encoded UrlEncodedParamsBody. Overloads that
 * take a url set it on params; the others expect params to carry its URI already.
 */
package com.belvaren.httputils;

import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.belvaren.utils.CommonUtils;
import com.belvaren.utils.MD5;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.body.RequestBody;
import org.xutils.x;

public class HttpUtils {

    public HttpUtils() {
    }

    /** StreetDetailActivity's form; the client keeps no context */
    public HttpUtils(android.content.Context context) {
    }

    /** Connect and read timeout in milliseconds for the requests that follow; 0 keeps xUtils' own. */
    private int timeout;

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Adds a signature only when params has no value under "sign", as judged by
     * CommonUtils.havaValue, so a sign supplied by the caller is kept.
     */
    private void setCommonParams(org.xutils.http.RequestParams params) {
        if (timeout > 0) {
            params.setConnectTimeout(timeout);
            params.setReadTimeout(timeout);
        }

        if (!CommonUtils.havaValue(params.getParams("sign"))) {
            MD5.addSign(params, 0);
        }
    }

    /**
     * Asynchronous request to url. The sign step runs before the POST body is built, so whatever
     * it adds to params becomes part of the body; other methods send the parameters as the caller
     * set them.
     */
    public void send(HttpMethod method, String url, org.xutils.http.RequestParams params, final RequestCallBack<String> requestCallBack) {
        if (params == null) { // callers with nothing to send pass null (Mtq_WebViewActivity1's page check)
            params = new org.xutils.http.RequestParams();
        }

        params.addHeader("content-type", "application/json;charset=utf-8");
        params.setUri(url);
        setCommonParams(params);
        if (method == HttpMethod.POST) {
            params.setBodyContent(getBodyContent(params));
            // An encoding failure is only printed; the request is still sent.
            try {
                params.setRequestBody(new UrlEncodedParamsBody(params, "utf-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A success passes the body through, and any error becomes the same fixed Chinese-language
        // message sent to onFailure. Cancel and finish only log, so requestCallBack hears nothing
        // when a request is cancelled.
        x.http().request(method, params,
                new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        requestCallBack.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        requestCallBack.onFailure("网络出差了，请稍后再尝试！");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {
                        LogUtil.i("");
                    }

                    @Override
                    public void onFinished() {
                        LogUtil.i("");
                    }
                });
    }

    /**
     * Same as the url overload of send but never builds a body, leaving POST parameters for xUtils
     * to encode.
     */
    public void send1(HttpMethod method, String url, org.xutils.http.RequestParams params, final RequestCallBack<String> requestCallBack) {

        params.addHeader("content-type", "application/json;charset=utf-8");
        params.setUri(url);
        setCommonParams(params);
        x.http().request(method, params,
                new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        requestCallBack.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        requestCallBack.onFailure("网络出差了，请稍后再尝试！");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {
                        LogUtil.i("");
                    }

                    @Override
                    public void onFinished() {
                        LogUtil.i("");
                    }
                });
    }

    /**
     * Variant for params whose URI is already set; otherwise identical to the url overload of
     * send.
     */
    public void send(HttpMethod method, org.xutils.http.RequestParams params, final RequestCallBack<String> requestCallBack) {
        params.addHeader("content-type", "application/json;charset=utf-8");
        setCommonParams(params);
        if (method == HttpMethod.POST) {
            params.setBodyContent(getBodyContent(params));
            try {
                params.setRequestBody(new UrlEncodedParamsBody(params, "utf-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        x.http().request(method, params,
                new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        requestCallBack.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        requestCallBack.onFailure("网络出差了，请稍后再尝试！");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {
                        LogUtil.i("");
                    }

                    @Override
                    public void onFinished() {
                        LogUtil.i("");
                    }
                });
    }

    /**
     * Downloads to file: the save path is set before the request, so xUtils writes the response
     * there and onSuccess receives a File.
     */
    public void download(HttpMethod method, org.xutils.http.RequestParams params, final File file, final RequestCallBack<File> requestCallBack) {
        params.addHeader("content-type", "application/json;charset=utf-8");
        setCommonParams(params);
        params.setSaveFilePath(file.getAbsolutePath());
        if (method == HttpMethod.POST) {
            params.setBodyContent(getBodyContent(params));
            try {
                params.setRequestBody(new UrlEncodedParamsBody(params, "utf-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        x.http().request(method, params,
                new Callback.CommonCallback<File>() {

                    @Override
                    public void onSuccess(File result) {
                        requestCallBack.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        // On error the caller gets back the intended target file, not the cause of
                        // the failure.
                        requestCallBack.onFailure(file);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {
                        LogUtil.i("");
                    }

                    @Override
                    public void onFinished() {
                        LogUtil.i("");
                    }
                });
    }

    /**
     * Same preparation as download, including the save path, but the callback is typed to byte[],
     * so onSuccess receives the response bytes.
     */
    public void downloadBitmap(HttpMethod method, org.xutils.http.RequestParams params, final File file, final RequestCallBack<byte[]> requestCallBack) {
        params.addHeader("content-type", "application/json;charset=utf-8");
        setCommonParams(params);
        params.setSaveFilePath(file.getAbsolutePath());
        if (method == HttpMethod.POST) {
            params.setBodyContent(getBodyContent(params));
            try {
                params.setRequestBody(new UrlEncodedParamsBody(params, "utf-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        x.http().request(method, params,
                new Callback.CommonCallback<byte[]>() {

                    @Override
                    public void onSuccess(byte[] result) {
                        requestCallBack.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        requestCallBack.onFailure(new byte[0]);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {
                        LogUtil.i("");
                    }

                    @Override
                    public void onFinished() {
                        LogUtil.i("");
                    }
                });
    }

    /**
     * Blocking request that returns the response text, or null when requestSync throws; the
     * Throwable is only printed.
     */
    public String sendsync(HttpMethod method, org.xutils.http.RequestParams params) {

        // On the main thread nothing is sent, and the fixed string below is returned in place of a
        // response.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return "please run on the main thread!";
        }

        params.addHeader("content-type", "application/json;charset=utf-8");
        setCommonParams(params);
        if (method == HttpMethod.POST) {
            params.setBodyContent(getBodyContent(params));
            try {
                params.setRequestBody(new UrlEncodedParamsBody(params, "utf-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String result = null;
        try {
            result = x.http().requestSync(method, params, String.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Same as the other sendsync but first sets url on params.
     */
    public String sendsync(HttpMethod method, String url, org.xutils.http.RequestParams params) {

        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return "please run on the main thread!";
        }

        params.addHeader("content-type", "application/json;charset=utf-8");
        params.setUri(url);
        setCommonParams(params);
        if (method == HttpMethod.POST) {
            params.setBodyContent(getBodyContent(params));
            try {
                params.setRequestBody(new UrlEncodedParamsBody(params, "utf-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String result = null;
        try {
            result = x.http().requestSync(method, params, String.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a JSON-style object from the query-string parameters in list order and quotes every
     * value as text: a=1 and b=x give {"a":"1","b":"x"}, and an empty list gives {}.
     */
    public String getBodyContent(org.xutils.http.RequestParams params) {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        List<KeyValue> queryStringParams = params.getQueryStringParams();
        for (int i = 0; i < queryStringParams.size(); i++) {
            KeyValue keyValue = queryStringParams.get(i);
            sb.append("\"").append(keyValue.key).append("\"").append(":").append("\"").append(keyValue.value).append("\"");
            // Puts a comma between entries but never after the last one.
            if (i != queryStringParams.size() - 1) {
                sb.append(",");
            }
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Form-encoded request body whose bytes are fixed at construction, so later changes to params
     * do not alter it.
     */
    class UrlEncodedParamsBody implements RequestBody {
        private byte[] content;
        private String charset = "UTF-8";

        public UrlEncodedParamsBody(org.xutils.http.RequestParams requestParams, String charset) throws IOException {
            // An empty or null charset keeps the UTF-8 default.
            if (!TextUtils.isEmpty(charset)) {
                this.charset = charset;
            }
            // Parameters go into a HashMap, so a repeated key keeps its last value and the output
            // follows map order, not list order. Each value is cast to String, so a non-String
            // value throws ClassCastException here.
            final Map<String, String> params = new HashMap<String, String>();
            List<KeyValue> queryStringParams = requestParams.getQueryStringParams();
            for (int i = 0; i < queryStringParams.size(); i++) {
                KeyValue keyValue = queryStringParams.get(i);
                params.put(keyValue.key, (String) keyValue.value);
            }
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String name = entry.getKey();
                String value = entry.getValue();
                // Pairs with an empty name or a null value are dropped, while an empty value still
                // yields "name="; q="a b" and n="1" encode to q=a%20b and n=1 joined by & in map
                // order.
                if (!TextUtils.isEmpty(name) && value != null) {
                    if (builder.length() > 0) {
                        builder.append("&");
                    }
                    builder.append(Uri.encode(name, this.charset));
                    builder.append("=");
                    builder.append(Uri.encode(value, this.charset));
                }
            }

            // The bytes are computed once here, so getContentLength and writeTo always agree.
            content = builder.toString().getBytes(this.charset);
        }

        @Override
        public String getContentType() {
            // The content type is always form-urlencoded with the chosen charset.
            return "application/x-www-form-urlencoded;charset=" + charset;
        }

        @Override
        public void setContentType(String s) {

        }

        @Override
        public long getContentLength() {
            return content.length;
        }

        @Override
        public void writeTo(OutputStream outputStream) throws IOException {
            outputStream.write(content);
            outputStream.flush();
        }
    }
}
