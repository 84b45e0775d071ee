/*
 * Stand-in for OkServer's UploadTask: sends one request (built by OkGo, e.g. a multipart POST)
 * on OkUpload's thread pool, with OkGo's retries, and tells its listeners on the main thread:
 * onStart, onProgress while the body is written, then onFinish with the reply turned by the
 * request's converter, or onError (also for an HTTP status outside 2xx). save() must come
 * before start(); it records the task in UploadManager (in memory).
 */
package com.lzy.okserver.upload;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.ProgressRequestBody;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkUpload;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class UploadTask<T> implements Runnable {

    private static final int NONE = 0;
    private static final int WAITING = 1;
    private static final int LOADING = 2;
    private static final int ERROR = 3;
    private static final int FINISH = 4;

    public final Progress progress;

    private final Request<T, ? extends Request> request;
    private final LinkedHashMap<Object, UploadListener<T>> listeners = new LinkedHashMap<>();
    private Serializable extra1;
    private volatile int status = NONE;
    private volatile boolean removed;
    private volatile Call call;

    public UploadTask(String tag, Request<T, ? extends Request> request) {
        if (tag == null) {
            throw new IllegalArgumentException("tag == null");
        }
        this.request = request;
        progress = new Progress();
        progress.tag = tag;
    }

    public UploadTask<T> extra1(Serializable extra1) {
        this.extra1 = extra1;
        return this;
    }

    public Serializable getExtra1() {
        return extra1;
    }

    /** Records the task in UploadManager. */
    public UploadTask<T> save() {
        UploadManager.getInstance().replace(progress);
        return this;
    }

    public UploadTask<T> register(UploadListener<T> listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.put(listener.tag, listener);
            }
        }
        return this;
    }

    /** Whether the task is waiting for a thread or running. */
    public boolean isActive() {
        return status == WAITING || status == LOADING;
    }

    public void start() {
        if (UploadManager.getInstance().get(progress.tag) == null) {
            throw new IllegalStateException("you must call UploadTask#save() before UploadTask#start()");
        }
        if (isActive()) {
            return;
        }
        removed = false;
        status = WAITING;
        progress.currentSize = 0;
        progress.totalSize = -1;
        progress.exception = null;
        final Progress snapshot = progress.copy();
        post(new Event<T>() {
            @Override
            public void run(UploadListener<T> listener) {
                listener.onStart(snapshot);
            }
        });
        OkUpload.getInstance().getThreadPool().execute(this);
    }

    /** Stops the upload, forgets the task and tells the listeners onRemove. */
    public void remove() {
        removed = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
        status = NONE;
        OkUpload.getInstance().removeTask(progress.tag);
        UploadManager.getInstance().delete(progress.tag);
        final Progress snapshot = progress.copy();
        final List<UploadListener<T>> targets = snapshotListeners();
        synchronized (listeners) {
            listeners.clear();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<T> listener : targets) {
                    listener.onRemove(snapshot);
                }
            }
        });
    }

    @Override
    public void run() {
        if (removed) {
            return;
        }
        status = LOADING;
        okhttp3.Response response = null;
        try {
            okhttp3.Request okRequest = request.generateRequest(new ProgressRequestBody.UploadInterceptor() {
                @Override
                public void uploadProgress(Progress written) {
                    progress.currentSize = written.currentSize;
                    progress.totalSize = written.totalSize;
                    final Progress snapshot = progress.copy();
                    post(new Event<T>() {
                        @Override
                        public void run(UploadListener<T> listener) {
                            listener.onProgress(snapshot);
                        }
                    });
                }
            });
            response = send(okRequest);
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message()
                        + " for " + okRequest.url());
            }
            Converter<T> converter = request.getConverter();
            if (converter == null) {
                throw new IllegalStateException("the upload request has no converter");
            }
            final T result = converter.convertResponse(response);
            if (removed) {
                return;
            }
            status = FINISH;
            final Progress snapshot = progress.copy();
            post(new Event<T>() {
                @Override
                public void run(UploadListener<T> listener) {
                    listener.onFinish(result, snapshot);
                }
            });
        } catch (Throwable t) {
            if (removed) {
                return;
            }
            status = ERROR;
            progress.exception = t;
            final Progress snapshot = progress.copy();
            post(new Event<T>() {
                @Override
                public void run(UploadListener<T> listener) {
                    listener.onError(snapshot);
                }
            });
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /** Sends on this thread, retrying OkGo's retryCount extra times on IOException. */
    private okhttp3.Response send(okhttp3.Request okRequest) throws IOException {
        int attempt = 0;
        while (true) {
            Call next = OkGo.getInstance().getOkHttpClient().newCall(okRequest);
            call = next;
            if (removed) {
                next.cancel();
            }
            try {
                return next.execute();
            } catch (IOException e) {
                if (next.isCanceled() || attempt >= OkGo.getInstance().getRetryCount()) {
                    throw e;
                }
                attempt++;
            }
        }
    }

    private interface Event<T> {
        void run(UploadListener<T> listener);
    }

    private List<UploadListener<T>> snapshotListeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners.values());
        }
    }

    private void post(final Event<T> event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<T> listener : snapshotListeners()) {
                    event.run(listener);
                }
            }
        });
    }
}
