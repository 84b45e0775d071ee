/*
 * Stand-in for OkServer's DownloadListener: told of one download task's events, on the main
 * thread. onFinish gets the downloaded java.io.File (typed Object, as the app's override
 * declares it). Listeners registered on a task with the same tag replace each other.
 */
package com.lzy.okserver.download;

import com.lzy.okgo.model.Progress;

public abstract class DownloadListener {

    final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(Object file, Progress progress);

    public abstract void onRemove(Progress progress);
}
