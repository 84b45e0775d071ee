/*
 * Stand-in for OkServer's UploadListener: told of one upload task's events, on the main thread.
 * onFinish gets the reply turned by the request's converter. Listeners registered on a task
 * with the same tag replace each other.
 */
package com.lzy.okserver.upload;

import com.lzy.okgo.model.Progress;

public abstract class UploadListener<T> {

    final Object tag;

    public UploadListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(T t, Progress progress);

    public abstract void onRemove(Progress progress);
}
