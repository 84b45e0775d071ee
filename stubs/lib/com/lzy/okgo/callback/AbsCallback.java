/*
 * Stand-in for OkGo 3's AbsCallback: the callback of Request.execute. convertResponse runs on
 * the OkHttp worker thread; onStart, uploadProgress, onSuccess / onError and then onFinish run
 * on the Android main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> implements Converter<T> {

    /** Before the request is sent. */
    public void onStart(Request<T, ? extends Request> request) {
    }

    /** With the result of convertResponse as the body. */
    public abstract void onSuccess(Response<T> response);

    /** When sending, the HTTP status or convertResponse failed; getException() tells why. */
    public void onError(Response<T> response) {
        Throwable exception = response.getException();
        if (exception != null) {
            exception.printStackTrace();
        }
    }

    /** After onSuccess or onError. */
    public void onFinish() {
    }

    /** Bytes of the request body written so far. */
    public void uploadProgress(Progress progress) {
    }
}
