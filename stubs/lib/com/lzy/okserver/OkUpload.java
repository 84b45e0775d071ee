/*
 * Stand-in for OkServer's OkUpload: keeps the upload tasks by tag and the thread pool they run
 * on. request() gives a new task for the tag, or the one with that tag still waiting or running.
 */
package com.lzy.okserver;

import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.task.XExecutor;
import com.lzy.okserver.upload.UploadTask;

import java.util.concurrent.ConcurrentHashMap;

public class OkUpload {

    private static final OkUpload INSTANCE = new OkUpload();

    private final XExecutor threadPool = new XExecutor(3, "OkUpload");
    private final ConcurrentHashMap<String, UploadTask<?>> taskMap = new ConcurrentHashMap<>();

    private OkUpload() {
    }

    public static OkUpload getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public static <T> UploadTask<T> request(String tag, Request<T, ? extends Request> request) {
        synchronized (INSTANCE) {
            UploadTask<?> existing = INSTANCE.taskMap.get(tag);
            if (existing != null && existing.isActive()) {
                return (UploadTask<T>) existing;
            }
            UploadTask<T> task = new UploadTask<>(tag, request);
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
    public UploadTask<?> getTask(String tag) {
        return tag == null ? null : taskMap.get(tag);
    }

    /** Forgets the task with this tag (UploadTask.remove calls it). */
    public UploadTask<?> removeTask(String tag) {
        return tag == null ? null : taskMap.remove(tag);
    }
}
