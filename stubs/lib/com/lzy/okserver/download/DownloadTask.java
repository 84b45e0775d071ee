/*
 * Stand-in for OkServer's DownloadTask: downloads one request's response body (with OkGo's
 * client and retries) into folder/fileName on OkDownload's thread pool, and tells its listeners
 * on the main thread: onStart, onProgress (at most every 100 ms and at the end), then onFinish
 * with the File, or onError (also for an HTTP status outside 2xx). There is no database here
 * and no resuming: save() does nothing, and each start downloads the whole file again, unless a
 * finished file is still in place. extra1 is not kept, as nothing reads it back. The work shared
 * with UploadTask is in TransferTask.
 */
package com.lzy.okserver.download;

import android.net.Uri;

import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.task.TransferTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import okhttp3.ResponseBody;

/**
 * OkServer's DownloadTask also has pause() and restart(); this stub has neither.
 */
public class DownloadTask extends TransferTask<Object> {

    private static final long INTERVAL_MS = 100;

    private final Request<File, ? extends Request> request;
    private String folder;
    private String fileName;
    private volatile File file;

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        super(tag);
        this.request = request;
    }

    public DownloadTask extra1(Serializable extra1) {
        return this;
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
            addListener(listener.tag, listener);
        }
        return this;
    }

    public void start() {
        if (isActive()) {
            return;
        }
        File done = file;
        if (isFinished() && done != null && done.isFile()) {
            postFinish(done);
            return;
        }
        queue(OkDownload.getInstance().getThreadPool());
    }

    /** Stops the download, forgets the task, deletes the file if asked, then onRemove. */
    public void remove(boolean isDeleteFile) {
        cancel();
        OkDownload.getInstance().removeTask(progress.tag);
        File target = file != null ? file : targetFile();
        if (isDeleteFile && target != null && target.exists()) {
            target.delete();
        }
        notifyRemoved();
    }

    private File targetFile() {
        if (folder == null) {
            return null;
        }
        String name = fileName;
        // OkServer first tries the file name in the Content-Disposition header; this stub reads
        // only the url.
        if (name == null || name.length() == 0) {
            name = Uri.parse(request.getUrl()).getLastPathSegment();
        }
        if (name == null || name.length() == 0) {
            name = "download";
        }
        return new File(folder, name);
    }

    /** The downloaded File, or null when the task was removed meanwhile. */
    @Override
    protected Object transfer() throws IOException {
        File target = targetFile();
        // OkServer falls back to OkDownload's default folder; this stub fails the run instead.
        if (target == null) {
            throw new IllegalStateException("no folder set for the download");
        }
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create folder " + dir);
        }
        file = target;
        okhttp3.Request okRequest = request.generateRequest(null);
        okhttp3.Response response = send(okRequest);
        try {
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
                    if (isRemoved()) {
                        return null;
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
            if (isRemoved()) {
                return null;
            }
            if (progress.totalSize < 0) {
                progress.totalSize = progress.currentSize;
            }
            reportProgress();
            return target;
        } finally {
            response.close();
        }
    }
}
