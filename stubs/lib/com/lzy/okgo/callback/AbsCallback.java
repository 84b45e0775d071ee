/*
 * Stand-in for OkGo 3's AbsCallback: the callback of Request.execute. convertResponse runs on
 * the OkHttp worker thread; onSuccess or onError runs on the Android main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> implements Converter<T> {

    /** With the result of convertResponse as the body. */
    public abstract void onSuccess(Response<T> response);

    /** When sending, the HTTP status or convertResponse failed; getException() tells why. */
    public void onError(Response<T> response) {
        Throwable exception = response.getException();
        if (exception != null) {
            exception.printStackTrace();
        }
    }
}
