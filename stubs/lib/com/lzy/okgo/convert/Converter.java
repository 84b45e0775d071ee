/*
 * Stand-in for OkGo 3's Converter: turns an OkHttp 3 response into the result type.
 */
package com.lzy.okgo.convert;

public interface Converter<T> {

    /** Runs on the worker thread that received the response. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
