/*
 * Stand-in for OkGo 3's db.UploadManager. Unlike the original it keeps the upload records in
 * memory only, for the life of the process, not in a database: one Progress per task tag,
 * added by UploadTask.save() and dropped by UploadTask.remove().
 */
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.concurrent.ConcurrentHashMap;

public class UploadManager {

    private static final UploadManager INSTANCE = new UploadManager();

    private final ConcurrentHashMap<String, Progress> records = new ConcurrentHashMap<>();

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    /** The record saved under this tag, or null. */
    public Progress get(String tag) {
        return tag == null ? null : records.get(tag);
    }

    public void replace(Progress progress) {
        records.put(progress.tag, progress);
    }

    public void delete(String tag) {
        if (tag != null) {
            records.remove(tag);
        }
    }
}
