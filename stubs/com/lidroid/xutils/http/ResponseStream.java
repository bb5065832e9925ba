// Stand-in for xUtils 2 (com.lidroid.xutils), which the registry does not serve: the body of a response that sendSync returns.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResponseStream {

    private final InputStream in;
    private final String charset;

    ResponseStream(InputStream in, String charset) {
        this.in = in;
        this.charset = charset;
    }

    /** Reads the whole body as text and closes the stream. */
    public String readString() throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset);
        } finally {
            in.close();
        }
    }
}
