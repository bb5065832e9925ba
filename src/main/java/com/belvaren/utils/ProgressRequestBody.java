/*
 * Wraps an OkHttp request body and reports how many bytes have been written as the upload goes.
 */
package com.belvaren.utils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    public interface ProgressRequestListener {
        void onRequestProgress(long bytesWritten, long contentLength, boolean done);
    }

    private final RequestBody requestBody;
    private final ProgressRequestListener listener;

    public ProgressRequestBody(RequestBody requestBody, ProgressRequestListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before writing. If the length is unknown (-1), written never equals it and
        // done stays false.
        final long total = contentLength();
        Sink counting = new ForwardingSink(sink) {
            long written = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Bytes are counted only after they have passed to the real sink, so a write that
                // throws reports no progress.
                super.write(source, byteCount);
                written += byteCount;
                // For a 10000-byte body written in chunks of 6000 and 4000, the listener gets
                // (6000, 10000, false) and then (10000, 10000, true), on the thread writing the
                // request.
                listener.onRequestProgress(written, total, written == total);
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        requestBody.writeTo(buffered);
        // Flushing pushes what the buffer still holds through the counting sink, so the final
        // progress call happens before writeTo returns.
        buffered.flush();
    }
}
