/*
 * Stand-in for OkServer's DownloadTask: downloads one request's response body (with OkGo's
 * client and retries) into folder/fileName on OkDownload's thread pool, and tells its listeners
 * on the main thread: onStart, onProgress (at most every 100 ms and at the end), then onFinish
 * with the File, or onError (also for an HTTP status outside 2xx). There is no database here
 * and no resuming: save() does nothing, and each start downloads the whole file again, unless a
 * finished file is still in place.
 */
package com.lzy.okserver.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {

    private static final int NONE = 0;
    private static final int WAITING = 1;
    private static final int LOADING = 2;
    private static final int ERROR = 3;
    private static final int FINISH = 4;
    private static final long INTERVAL_MS = 100;

    public final Progress progress;

    private final Request<File, ? extends Request> request;
    private final LinkedHashMap<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private Serializable extra1;
    private String folder;
    private String fileName;
    private volatile File file;
    private volatile int status = NONE;
    private volatile boolean removed;
    private volatile Call call;

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        if (tag == null) {
            throw new IllegalArgumentException("tag == null");
        }
        this.request = request;
        progress = new Progress();
        progress.tag = tag;
    }

    public DownloadTask extra1(Serializable extra1) {
        this.extra1 = extra1;
        return this;
    }

    public Serializable getExtra1() {
        return extra1;
    }

    /** Nothing is written to a database here; the task stays in OkDownload until removed. */
    public DownloadTask save() {
        return this;
    }

    /** The folder the file goes to; created when missing. */
    public DownloadTask folder(String folder) {
        this.folder = folder;
        return this;
    }

    /** The file name; without one, the last segment of the url. */
    public DownloadTask fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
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
        if (isActive()) {
            return;
        }
        if (status == FINISH && file != null && file.isFile()) {
            final File done = file;
            final Progress snapshot = progress.copy();
            post(new Event() {
                @Override
                public void run(DownloadListener listener) {
                    listener.onFinish(done, snapshot);
                }
            });
            return;
        }
        removed = false;
        status = WAITING;
        progress.currentSize = 0;
        progress.totalSize = -1;
        progress.exception = null;
        final Progress snapshot = progress.copy();
        post(new Event() {
            @Override
            public void run(DownloadListener listener) {
                listener.onStart(snapshot);
            }
        });
        OkDownload.getInstance().getThreadPool().execute(this);
    }

    /** Stops the download, forgets the task, deletes the file if asked, then onRemove. */
    public void remove(boolean isDeleteFile) {
        removed = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
        status = NONE;
        OkDownload.getInstance().removeTask(progress.tag);
        File target = file != null ? file : targetFile();
        if (isDeleteFile && target != null && target.exists()) {
            target.delete();
        }
        final Progress snapshot = progress.copy();
        final List<DownloadListener> targets = snapshotListeners();
        synchronized (listeners) {
            listeners.clear();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : targets) {
                    listener.onRemove(snapshot);
                }
            }
        });
    }

    private File targetFile() {
        if (folder == null) {
            return null;
        }
        String name = fileName;
        if (name == null || name.length() == 0) {
            name = Uri.parse(request.getUrl()).getLastPathSegment();
        }
        if (name == null || name.length() == 0) {
            name = "download";
        }
        return new File(folder, name);
    }

    @Override
    public void run() {
        if (removed) {
            return;
        }
        status = LOADING;
        okhttp3.Response response = null;
        try {
            File target = targetFile();
            if (target == null) {
                throw new IllegalStateException("no folder set for the download");
            }
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create folder " + dir);
            }
            file = target;
            okhttp3.Request okRequest = request.generateRequest(null);
            response = send(okRequest);
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message()
                        + " for " + okRequest.url());
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("empty response for " + okRequest.url());
            }
            progress.totalSize = body.contentLength();
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                long lastReport = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (removed) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    progress.currentSize += read;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= INTERVAL_MS) {
                        lastReport = now;
                        reportProgress();
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (removed) {
                return;
            }
            if (progress.totalSize < 0) {
                progress.totalSize = progress.currentSize;
            }
            reportProgress();
            status = FINISH;
            final File done = target;
            final Progress snapshot = progress.copy();
            post(new Event() {
                @Override
                public void run(DownloadListener listener) {
                    listener.onFinish(done, snapshot);
                }
            });
        } catch (Throwable t) {
            if (removed) {
                return;
            }
            status = ERROR;
            progress.exception = t;
            final Progress snapshot = progress.copy();
            post(new Event() {
                @Override
                public void run(DownloadListener listener) {
                    listener.onError(snapshot);
                }
            });
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private void reportProgress() {
        final Progress snapshot = progress.copy();
        post(new Event() {
            @Override
            public void run(DownloadListener listener) {
                listener.onProgress(snapshot);
            }
        });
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

    private interface Event {
        void run(DownloadListener listener);
    }

    private List<DownloadListener> snapshotListeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners.values());
        }
    }

    private void post(final Event event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : snapshotListeners()) {
                    event.run(listener);
                }
            }
        });
    }
}
