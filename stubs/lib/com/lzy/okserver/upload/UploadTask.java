/*
 * Stand-in for OkServer's UploadTask: sends one request (built by OkGo, e.g. a multipart POST)
 * on OkUpload's thread pool, with OkGo's retries, and tells its listeners on the main thread:
 * onStart, onProgress while the body is written, then onFinish with the reply turned by the
 * request's converter, or onError (also for an HTTP status outside 2xx). save() must come
 * before start(); it records the task in UploadManager (in memory). extra1 is not kept, as
 * nothing reads it back. The work shared with DownloadTask is in TransferTask.
 */
package com.lzy.okserver.upload;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.ProgressRequestBody;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.task.TransferTask;

import java.io.Serializable;

public class UploadTask<T> extends TransferTask<T> {

    private final Request<T, ? extends Request> request;

    public UploadTask(String tag, Request<T, ? extends Request> request) {
        super(tag);
        this.request = request;
    }

    public UploadTask<T> extra1(Serializable extra1) {
        return this;
    }

    /** Records the task in UploadManager. */
    public UploadTask<T> save() {
        UploadManager.getInstance().replace(progress);
        return this;
    }

    public UploadTask<T> register(UploadListener<T> listener) {
        if (listener != null) {
            addListener(listener.tag, listener);
        }
        return this;
    }

    public void start() {
        if (UploadManager.getInstance().get(progress.tag) == null) {
            throw new IllegalStateException("you must call UploadTask#save() before UploadTask#start()");
        }
        if (isActive()) {
            return;
        }
        queue(OkUpload.getInstance().getThreadPool());
    }

    /** Stops the upload, forgets the task and tells the listeners onRemove. */
    public void remove() {
        cancel();
        OkUpload.getInstance().removeTask(progress.tag);
        UploadManager.getInstance().delete(progress.tag);
        notifyRemoved();
    }

    @Override
    protected T transfer() throws Throwable {
        okhttp3.Request okRequest = request.generateRequest(new ProgressRequestBody.UploadInterceptor() {
            @Override
            public void uploadProgress(Progress written) {
                progress.currentSize = written.currentSize;
                progress.totalSize = written.totalSize;
                reportProgress();
            }
        });
        okhttp3.Response response = send(okRequest);
        try {
            Converter<T> converter = request.getConverter();
            if (converter == null) {
                throw new IllegalStateException("the upload request has no converter");
            }
            return converter.convertResponse(response);
        } finally {
            response.close();
        }
    }
}
