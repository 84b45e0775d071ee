/*
 * Not an OkServer class: what DownloadTask and UploadTask share. A task keeps its Progress and
 * its listeners (a listener replaces one registered with the same tag), runs transfer() on a
 * thread pool and tells the listeners on the main thread: onStart when queued, onProgress, then
 * onFinish with transfer()'s result, or onError with the failure in the Progress. send() sends
 * with OkGo's client, retrying OkGo's retryCount extra times on IOException. Once removed, a
 * task's call is cancelled and it reports nothing but onRemove.
 */
package com.lzy.okserver.task;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.ProgressListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public abstract class TransferTask<T> implements Runnable {

    private static final int NONE = 0;
    private static final int ACTIVE = 1;
    private static final int FINISHED = 2;

    /**
     * OkServer keeps a task's state in Progress.status; here it is kept in the status field below,
     * as this Progress has no such field.
     */
    public final Progress progress;

    private final LinkedHashMap<Object, ProgressListener<T>> listeners = new LinkedHashMap<>();
    private volatile int status = NONE;
    private volatile boolean removed;
    private volatile Call call;

    protected TransferTask(String tag) {
        if (tag == null) {
            throw new IllegalArgumentException("tag == null");
        }
        progress = new Progress();
        progress.tag = tag;
    }

    /** Does the work on the pool's thread; the result goes to onFinish. */
    protected abstract T transfer() throws Throwable;

    /** Whether the task is waiting for a thread or running. */
    public boolean isActive() {
        return status == ACTIVE;
    }

    /** Whether the last run ended in onFinish. */
    protected boolean isFinished() {
        return status == FINISHED;
    }

    protected boolean isRemoved() {
        return removed;
    }

    protected void addListener(Object tag, ProgressListener<T> listener) {
        synchronized (listeners) {
            listeners.put(tag, listener);
        }
    }

    /** Resets the progress, tells onStart and queues the task on the pool. */
    protected void queue(XExecutor pool) {
        removed = false;
        status = ACTIVE;
        progress.currentSize = 0;
        progress.totalSize = -1;
        progress.exception = null;
        final Progress snapshot = progress.copy();
        post(new Event<T>() {
            @Override
            public void run(ProgressListener<T> listener) {
                listener.onStart(snapshot);
            }
        });
        pool.execute(this);
    }

    /** Marks the task removed and cancels its call; remove() then forgets it. */
    protected void cancel() {
        removed = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
        status = NONE;
    }

    /** Tells the listeners onRemove and drops them. */
    protected void notifyRemoved() {
        final Progress snapshot = progress.copy();
        final List<ProgressListener<T>> targets = snapshotListeners();
        synchronized (listeners) {
            listeners.clear();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ProgressListener<T> listener : targets) {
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
        try {
            T result = transfer();
            if (removed) {
                return;
            }
            status = FINISHED;
            postFinish(result);
        } catch (Throwable t) {
            if (removed) {
                return;
            }
            status = NONE;
            progress.exception = t;
            final Progress snapshot = progress.copy();
            post(new Event<T>() {
                @Override
                public void run(ProgressListener<T> listener) {
                    listener.onError(snapshot);
                }
            });
        }
    }

    protected void postFinish(final T result) {
        final Progress snapshot = progress.copy();
        post(new Event<T>() {
            @Override
            public void run(ProgressListener<T> listener) {
                listener.onFinish(result, snapshot);
            }
        });
    }

    protected void reportProgress() {
        final Progress snapshot = progress.copy();
        post(new Event<T>() {
            @Override
            public void run(ProgressListener<T> listener) {
                listener.onProgress(snapshot);
            }
        });
    }

    /**
     * Sends on this thread, retrying OkGo's retryCount extra times on IOException; an HTTP status
     * outside 2xx fails with an IOException.
     */
    protected okhttp3.Response send(okhttp3.Request okRequest) throws IOException {
        int attempt = 0;
        okhttp3.Response response;
        while (true) {
            Call next = OkGo.getInstance().getOkHttpClient().newCall(okRequest);
            call = next;
            if (removed) {
                next.cancel();
            }
            try {
                response = next.execute();
                break;
            } catch (IOException e) {
                if (next.isCanceled() || attempt >= OkGo.getInstance().getRetryCount()) {
                    throw e;
                }
                attempt++;
            }
        }
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " " + response.message()
                    + " for " + okRequest.url());
        }
        return response;
    }

    private interface Event<T> {
        void run(ProgressListener<T> listener);
    }

    private List<ProgressListener<T>> snapshotListeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners.values());
        }
    }

    private void post(final Event<T> event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ProgressListener<T> listener : snapshotListeners()) {
                    event.run(listener);
                }
            }
        });
    }
}
