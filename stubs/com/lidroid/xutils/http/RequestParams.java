// Stand-in for xUtils 2 (com.lidroid.xutils), which the registry does not serve: the headers, query-string and body parameters of a request,
// kept in the served xUtils 3 params that it extends, so the app's helpers can hand one object to either client.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.http.BaseParams.Header;

public class RequestParams extends org.xutils.http.RequestParams {

    /** url with the query-string parameters appended. */
    String appendQuery(String url) {
        List<KeyValue> queryParams = getQueryStringParams();
        if (queryParams.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url).append(url.indexOf('?') >= 0 ? '&' : '?');
        appendForm(sb, queryParams);
        return sb.toString();
    }

    void setHeaders(HttpURLConnection conn) {
        for (Header header : getHeaders()) {
            conn.addRequestProperty(header.key, header.getValueStrOrEmpty());
        }
    }

    /**
     * Sends the body parameters: form-urlencoded, or multipart/form-data when one of them is a
     * file.
     */
    void writeBody(HttpURLConnection conn) throws IOException {
        List<KeyValue> bodyParams = getBodyParams();
        boolean hasFile = false;
        for (KeyValue param : bodyParams) {
            hasFile |= param.value instanceof File;
        }
        conn.setDoOutput(true);
        if (!hasFile) {
            StringBuilder sb = new StringBuilder();
            appendForm(sb, bodyParams);
            byte[] body = sb.toString().getBytes(StandardCharsets.UTF_8);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            return;
        }
        String boundary = "----xutils" + Long.toHexString(System.nanoTime());
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // File parts are copied with no progress calls, whereas xUtils 2 reports the upload's
        // progress to the callback's onLoading.
        OutputStream out = conn.getOutputStream();
        for (KeyValue param : bodyParams) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(param.key).append('"');
            if (param.value instanceof File) {
                File file = (File) param.value;
                head.append("; filename=\"").append(file.getName()).append("\"\r\n")
                        .append("Content-Type: application/octet-stream\r\n\r\n");
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                head.append("\r\n\r\n").append(param.getValueStrOrEmpty());
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        out.close();
    }

    /** name=value pairs joined by '&', UTF-8 url-encoded; a null value is sent empty. */
    private static void appendForm(StringBuilder sb, List<KeyValue> params) {
        for (int i = 0; i < params.size(); i++) {
            Object value = params.get(i).value;
            if (i > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(params.get(i).key, StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value.toString(), StandardCharsets.UTF_8));
        }
    }
}
