/*
 * Stand-in for OkServer's ProgressListener: told of one upload or download task's events, on the
 * main thread. DownloadListener and UploadListener implement it.
 */
package com.lzy.okserver;

import com.lzy.okgo.model.Progress;

public interface ProgressListener<T> {

    void onStart(Progress progress);

    void onProgress(Progress progress);

    void onError(Progress progress);

    void onFinish(T t, Progress progress);

    void onRemove(Progress progress);
}
