/*
 * Not an OkServer class: what OkDownload and OkUpload share. It keeps the tasks by tag and the
 * thread pool they run on.
 */
package com.lzy.okserver;

import com.lzy.okserver.task.TransferTask;
import com.lzy.okserver.task.XExecutor;

import java.util.concurrent.ConcurrentHashMap;

abstract class TaskRegistry<T extends TransferTask<?>> {

    private final XExecutor threadPool;
    private final ConcurrentHashMap<String, T> taskMap = new ConcurrentHashMap<>();

    TaskRegistry(String name) {
        threadPool = new XExecutor(3, name);
    }

    /** The task with this tag still waiting or running, or else the new one, kept under the tag. */
    synchronized T add(String tag, T task) {
        T existing = taskMap.get(tag);
        if (existing != null && existing.isActive()) {
            return existing;
        }
        taskMap.put(tag, task);
        return task;
    }

    public XExecutor getThreadPool() {
        return threadPool;
    }

    public void addOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        threadPool.addOnAllTaskEndListener(listener);
    }

    /** The task with this tag, or null. */
    public T getTask(String tag) {
        return tag == null ? null : taskMap.get(tag);
    }

    /** Forgets the task with this tag (the task's remove calls it). */
    public void removeTask(String tag) {
        if (tag != null) {
            taskMap.remove(tag);
        }
    }
}
