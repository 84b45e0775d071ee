/*
 * Stand-in for OkServer's OkDownload: keeps the download tasks by tag and the thread pool they
 * run on. request() gives a new task for the tag, or the one with that tag still waiting or
 * running.
 */
package com.lzy.okserver;

import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.task.XExecutor;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class OkDownload {

    private static final OkDownload INSTANCE = new OkDownload();

    private final XExecutor threadPool = new XExecutor(3, "OkDownload");
    private final ConcurrentHashMap<String, DownloadTask> taskMap = new ConcurrentHashMap<>();

    private OkDownload() {
    }

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    public static DownloadTask request(String tag, Request<File, ? extends Request> request) {
        synchronized (INSTANCE) {
            DownloadTask existing = INSTANCE.taskMap.get(tag);
            if (existing != null && existing.isActive()) {
                return existing;
            }
            DownloadTask task = new DownloadTask(tag, request);
            INSTANCE.taskMap.put(tag, task);
            return task;
        }
    }

    public XExecutor getThreadPool() {
        return threadPool;
    }

    public void addOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        threadPool.addOnAllTaskEndListener(listener);
    }

    /** The task with this tag, or null. */
    public DownloadTask getTask(String tag) {
        return tag == null ? null : taskMap.get(tag);
    }

    /** Forgets the task with this tag (DownloadTask.remove calls it). */
    public DownloadTask removeTask(String tag) {
        return tag == null ? null : taskMap.remove(tag);
    }
}
