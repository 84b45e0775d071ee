/*
 * Stand-in for OkGo 3's request.base.Request: collects url, tag, params and headers, builds an
 * OkHttp 3 request and sends it with the shared OkHttpClient. execute(callback) sends it on
 * OkHttp's worker threads, retrying OkGo's retryCount extra times on IOException; the
 * callback's convertResponse runs on the worker thread, onSuccess or onError on the main thread.
 * A call cancelled through OkGo.cancelTag reports nothing more. The app never fills an
 * HttpHeaders, so headers(HttpHeaders) adds nothing.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * OkGo's Request also offers cache modes, a per-request retryCount and a synchronous execute();
 * this stub has none of them.
 */
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, List<String>> urlParams = new LinkedHashMap<>();
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected Converter<T> converter;
    protected ProgressRequestBody.UploadInterceptor uploadInterceptor;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /** Adds each entry; with isReplace an entry replaces earlier values of its key. */
    public R params(Map<String, String> params, boolean isReplace) {
        if (params == null) {
            return self();
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            List<String> values = urlParams.get(entry.getKey());
            if (values == null || isReplace) {
                values = new ArrayList<>();
                urlParams.put(entry.getKey(), values);
            }
            values.add(entry.getValue());
        }
        return self();
    }

    public R headers(HttpHeaders httpHeaders) {
        return self();
    }

    public R headers(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return self();
    }

    /** Turns the response into T where no callback does it (OkServer's tasks). */
    public R converter(Converter<T> converter) {
        this.converter = converter;
        return self();
    }

    /** Told of the request body's progress, on the thread that writes it. */
    public R uploadInterceptor(ProgressRequestBody.UploadInterceptor interceptor) {
        this.uploadInterceptor = interceptor;
        return self();
    }

    public String getUrl() {
        return url;
    }

    public Converter<T> getConverter() {
        return converter;
    }

    /** The OkHttp request body, or null for a request without one. */
    protected abstract okhttp3.RequestBody generateRequestBody();

    /** The OkHttp request builder with url and method set. */
    protected abstract okhttp3.Request.Builder generateRequestBuilder(okhttp3.RequestBody body);

    /**
     * Builds the OkHttp request; when listener is given, it and the uploadInterceptor are told of
     * the body's progress on the writing thread.
     */
    public okhttp3.Request generateRequest(final ProgressRequestBody.UploadInterceptor listener) {
        okhttp3.RequestBody body = generateRequestBody();
        if (body != null && (listener != null || uploadInterceptor != null)) {
            final ProgressRequestBody.UploadInterceptor own = uploadInterceptor;
            body = new ProgressRequestBody(body, new ProgressRequestBody.UploadInterceptor() {
                @Override
                public void uploadProgress(Progress progress) {
                    if (own != null) {
                        own.uploadProgress(progress);
                    }
                    if (listener != null) {
                        listener.uploadProgress(progress);
                    }
                }
            });
        }
        okhttp3.Request.Builder builder = generateRequestBuilder(body);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.build();
    }

    /** Sends the request and reports to the callback (see the top of this file). */
    public void execute(final AbsCallback<T> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback == null");
        }
        okhttp3.Request okRequest;
        try {
            okRequest = generateRequest(null);
        } catch (RuntimeException e) {
            // e.g. a url OkHttp cannot parse
            deliverError(callback, e);
            return;
        }
        enqueue(OkGo.getInstance().getOkHttpClient().newCall(okRequest), callback, 0);
    }

    private void enqueue(Call call, final AbsCallback<T> callback, final int attempt) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                if (attempt < OkGo.getInstance().getRetryCount()) {
                    enqueue(call.clone(), callback, attempt + 1);
                    return;
                }
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                if (call.isCanceled()) {
                    response.close();
                    return;
                }
                if (!response.isSuccessful()) {
                    response.close();
                    deliverError(callback, new IOException("HTTP " + response.code() + " "
                            + response.message() + " for " + call.request().url()));
                    return;
                }
                T body;
                try {
                    body = callback.convertResponse(response);
                } catch (Throwable t) {
                    response.close();
                    deliverError(callback, t);
                    return;
                }
                response.close();
                final Response<T> result = Response.success(body);
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }
        });
    }

    private void deliverError(final AbsCallback<T> callback, Throwable t) {
        final Response<T> result = Response.error(t);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(result);
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
