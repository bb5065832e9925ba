// Stand-in for xUtils 2 (com.lidroid.xutils), which the registry does not serve: one request, run over HttpURLConnection on a worker thread, its outcome posted to the main looper.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpHandler<T> {

    public enum State {
        WAITING, STARTED, LOADING, SUCCESS, FAILURE, CANCELLED
    }

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "xutils2-http");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RequestCallBack<T> callBack;
    private volatile State state = State.WAITING;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    private HttpHandler(RequestCallBack<T> callBack) {
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    /** Nothing more reaches the callback; a transfer in progress is cut off. */
    public void cancel() {
        // In this stub a cancel only sets the flag and cuts the connection, so the callback hears
        // nothing more; xUtils 2 calls the callback's onCancelled after a cancel.
        cancelled = true;
        state = State.CANCELLED;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    /** Used by HttpUtils.send: the body text goes to callBack.onSuccess. */
    public static HttpHandler<String> send(final HttpMethod method, final String url, final RequestParams params,
            final int timeout, final CookieStore cookies, RequestCallBack<String> callBack) {
        final HttpHandler<String> handler = new HttpHandler<String>(callBack);
        handler.post(callBack::onStart);
        WORKERS.execute(() -> {
            try {
                handler.moveTo(State.STARTED);
                // The request is tried once, and an I/O failure goes straight to onFailure; xUtils
                // 2 retries failed requests through its retry handler, three times by default.
                HttpURLConnection conn = handler.connection = open(method, url, params, timeout, cookies);
                check(conn, cookies);
                handler.moveTo(State.LOADING);
                String body = new ResponseStream(conn.getInputStream(), charset(conn)).readString();
                handler.succeed(body);
            } catch (HttpException e) {
                handler.fail(e, e.getMessage());
            } catch (IOException e) {
                handler.fail(new HttpException(e), e.getMessage());
            }
        });
        return handler;
    }

    /**
     * Used by HttpUtils.download: GETs url into the file target and hands the file to
     * callBack.onSuccess, reporting progress through onLoading. autoResume asks only for the bytes
     * past an existing file's end and appends them; autoRename saves under the file name that the
     * server gives in Content-Disposition, next to target.
     */
    public static HttpHandler<File> download(final String url, final String target, final boolean autoResume,
            final boolean autoRename, final int timeout, final CookieStore cookies, final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>(callBack);
        handler.post(callBack::onStart);
        WORKERS.execute(() -> {
            try {
                handler.moveTo(State.STARTED);
                File file = new File(target);
                long have = autoResume && file.exists() ? file.length() : 0;
                HttpURLConnection conn = handler.connection = open(HttpMethod.GET, url, null, timeout, cookies);
                if (have > 0) {
                    conn.setRequestProperty("Range", "bytes=" + have + "-");
                }
                check(conn, cookies);
                handler.moveTo(State.LOADING);
                boolean append = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                if (autoRename) {
                    Matcher m = Pattern.compile("filename=\"?([^\";]+)")
                            .matcher(String.valueOf(conn.getHeaderField("Content-Disposition")));
                    if (m.find()) {
                        file = new File(file.getParentFile(), m.group(1).trim());
                    }
                }
                long length = conn.getContentLengthLong();
                long total = length < 0 ? -1 : length + (append ? have : 0);
                long current = append ? have : 0;
                long lastReport = 0;
                long reported = -1;
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file, append);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        current += n;
                        long now = System.currentTimeMillis();
                        // Progress calls are spaced by a fixed 200 ms here; xUtils 2 spaces them
                        // by the callback's own rate, 1000 ms unless the callback sets another.
                        if (now - lastReport >= 200) {
                            lastReport = now;
                            reported = current;
                            handler.loading(total, current);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (reported != current) {
                    handler.loading(total, current);
                }
                handler.succeed(file);
            } catch (HttpException e) {
                handler.fail(e, e.getMessage());
            } catch (IOException e) {
                handler.fail(new HttpException(e), e.getMessage());
            }
        });
        return handler;
    }

    /** Used by HttpUtils.sendSync: runs on the calling thread and returns the body of a 2xx response. */
    public static ResponseStream sendSync(HttpMethod method, String url, RequestParams params, int timeout,
            CookieStore cookies) throws HttpException {
        try {
            HttpURLConnection conn = open(method, url, params, timeout, cookies);
            check(conn, cookies);
            return new ResponseStream(conn.getInputStream(), charset(conn));
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    /**
     * Sets up the request: query string on the url, the cookies of the store that belong to it,
     * the params' headers, and for POST the body (an empty form when there are no params).
     */
    private static HttpURLConnection open(HttpMethod method, String url, RequestParams params, int timeout,
            CookieStore cookies) throws IOException {
        URL target = new URL(params == null ? url : params.appendQuery(url));
        HttpURLConnection conn = (HttpURLConnection) target.openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod(method.name());
        String path = target.getPath().isEmpty() ? "/" : target.getPath();
        StringBuilder cookieHeader = new StringBuilder();
        for (Cookie cookie : cookies.getCookies()) {
            if (!cookie.isExpired(new Date()) && domainMatches(target.getHost(), cookie.getDomain())
                    && path.startsWith(cookie.getPath() == null ? "/" : cookie.getPath())) {
                cookieHeader.append(cookieHeader.length() > 0 ? "; " : "")
                        .append(cookie.getName()).append('=').append(cookie.getValue());
            }
        }
        if (cookieHeader.length() > 0) {
            conn.setRequestProperty("Cookie", cookieHeader.toString());
        }
        if (params != null) {
            params.setHeaders(conn);
        }
        if (method == HttpMethod.POST) {
            (params != null ? params : new RequestParams()).writeBody(conn);
        }
        return conn;
    }

    private static boolean domainMatches(String host, String domain) {
        String d = domain.startsWith(".") ? domain.substring(1) : domain;
        return host.equalsIgnoreCase(d) || host.toLowerCase().endsWith("." + d.toLowerCase());
    }

    /** Keeps the response's cookies in the store; a status outside 2xx is an HttpException. */
    private static void check(HttpURLConnection conn, CookieStore cookies) throws IOException, HttpException {
        int code = conn.getResponseCode();
        for (int i = 0; conn.getHeaderField(i) != null; i++) {
            if ("Set-Cookie".equalsIgnoreCase(conn.getHeaderFieldKey(i))) {
                for (HttpCookie parsed : HttpCookie.parse(conn.getHeaderField(i))) {
                    BasicClientCookie cookie = new BasicClientCookie(parsed.getName(), parsed.getValue());
                    cookie.setDomain(parsed.getDomain() != null ? parsed.getDomain() : conn.getURL().getHost());
                    cookie.setPath(parsed.getPath() != null ? parsed.getPath() : "/");
                    if (parsed.getMaxAge() >= 0) {
                        cookie.setExpiryDate(new Date(System.currentTimeMillis() + parsed.getMaxAge() * 1000));
                    }
                    cookies.addCookie(cookie);
                }
            }
        }
        if (code < 200 || code >= 300) {
            throw new HttpException(code + " " + conn.getResponseMessage());
        }
    }

    /** The charset the Content-Type names, UTF-8 when it names none. */
    private static String charset(HttpURLConnection conn) {
        String type = conn.getContentType();
        if (type != null) {
            Matcher m = Pattern.compile("charset=\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE).matcher(type);
            if (m.find()) {
                return m.group(1);
            }
        }
        return "UTF-8";
    }

    private void moveTo(State next) {
        if (!cancelled) {
            state = next;
        }
    }

    /** Runs r on the main looper unless the request has been cancelled by then. */
    private void post(Runnable r) {
        mainHandler.post(() -> {
            if (!cancelled) {
                r.run();
            }
        });
    }

    private void loading(long total, long current) {
        // isUploading is always false because this stub reports download progress only; xUtils 2
        // also reports upload progress with isUploading true.
        post(() -> callBack.onLoading(total, current, false));
    }

    private void succeed(T result) {
        post(() -> {
            moveTo(State.SUCCESS);
            callBack.onSuccess(new ResponseInfo<T>(result));
        });
    }

    private void fail(HttpException error, String msg) {
        post(() -> {
            moveTo(State.FAILURE);
            callBack.onFailure(error, msg);
        });
    }
}
