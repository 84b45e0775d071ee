/*
 * Stand-in for Tencent X5's WebViewClient: page events of an X5 WebView, with the X5 types.
 * The X5 WebView stand-in calls it from an android.webkit.WebViewClient on the main thread.
 * The defaults do nothing, and shouldOverrideUrlLoading lets the WebView load the url.
 */
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebViewClient {

    /** true when the app handles the url itself and the WebView must not load it. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /**
     * Does nothing, unlike android.webkit.WebViewClient's default, which cancels the request.
     */
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                          String realm) {
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
    }
}
