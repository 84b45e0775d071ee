/*
 * Stand-in for OkServer's UploadListener: told of one upload task's events, on the main thread.
 * onFinish gets the reply turned by the request's converter. Listeners registered on a task
 * with the same tag replace each other.
 */
package com.lzy.okserver.upload;

import com.lzy.okserver.ProgressListener;

public abstract class UploadListener<T> implements ProgressListener<T> {

    final Object tag;

    public UploadListener(Object tag) {
        this.tag = tag;
    }
}
