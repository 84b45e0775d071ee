/*
 * Stand-in for OkServer's OkDownload: keeps the download tasks by tag and the thread pool they
 * run on (see TaskRegistry). request() gives a new task for the tag, or the one with that tag
 * still waiting or running.
 */
package com.lzy.okserver;

import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;

public class OkDownload extends TaskRegistry<DownloadTask> {

    private static final OkDownload INSTANCE = new OkDownload();

    private OkDownload() {
        super("OkDownload");
    }

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /**
     * OkServer returns any kept task with this tag, active or not.
     */
    public static DownloadTask request(String tag, Request<File, ? extends Request> request) {
        return INSTANCE.add(tag, new DownloadTask(tag, request));
    }
}
