/*
 * Stand-in for OkServer's OkUpload: keeps the upload tasks by tag and the thread pool they run
 * on (see TaskRegistry). request() gives a new task for the tag, or the one with that tag still
 * waiting or running.
 */
package com.lzy.okserver;

import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.upload.UploadTask;

public class OkUpload extends TaskRegistry<UploadTask<?>> {

    private static final OkUpload INSTANCE = new OkUpload();

    private OkUpload() {
        super("OkUpload");
    }

    public static OkUpload getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public static <T> UploadTask<T> request(String tag, Request<T, ? extends Request> request) {
        return (UploadTask<T>) INSTANCE.add(tag, new UploadTask<>(tag, request));
    }
}
