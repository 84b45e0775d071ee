/*
 * Stand-in for OkGo 3's ProgressRequestBody: wraps an OkHttp 3 RequestBody and reports the
 * bytes written (at most every 100 ms, and once at the end) on the writing thread.
 */
package com.lzy.okgo.request.base;

import com.lzy.okgo.model.Progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ProgressRequestBody extends RequestBody {

    private static final long INTERVAL_MS = 100;

    /** Told how much of the request body has been written. */
    public interface UploadInterceptor {
        void uploadProgress(Progress progress);
    }

    private final RequestBody delegate;
    private final UploadInterceptor interceptor;

    public ProgressRequestBody(RequestBody delegate, UploadInterceptor interceptor) {
        this.delegate = delegate;
        this.interceptor = interceptor;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;
            private long lastReport;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                long now = System.currentTimeMillis();
                boolean done = total >= 0 && written >= total;
                if (done || now - lastReport >= INTERVAL_MS) {
                    lastReport = now;
                    // Each report gets a fresh Progress with only the byte counts set, and no tag,
                    // fraction or speed. OkGo 3 instead keeps one Progress for the whole write and
                    // also works out its fraction and speed.
                    Progress progress = new Progress();
                    progress.currentSize = written;
                    progress.totalSize = total;
                    interceptor.uploadProgress(progress);
                }
            }
        });
        delegate.writeTo(counting);
        counting.flush();
    }
}
