/*
 * Stand-in for OkServer's DownloadListener: told of one download task's events, on the main
 * thread. onFinish gets the downloaded java.io.File (typed Object, as the app's override
 * declares it). Listeners registered on a task with the same tag replace each other.
 */
package com.lzy.okserver.download;

import com.lzy.okserver.ProgressListener;

public abstract class DownloadListener implements ProgressListener<Object> {

    final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }
}
