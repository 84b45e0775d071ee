/*
 * Stand-in for Tencent X5's WebView: an android.webkit.WebView. setWebViewClient with an X5
 * WebViewClient installs an android.webkit.WebViewClient that hands each event on to it with
 * the X5 types (shouldOverrideUrlLoading with a WebResourceRequest reaches the url form through
 * android.webkit.WebViewClient's own default).
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wraps an X5 WebViewClient in a bridge that casts each platform view back to this class and
 * forwards five callbacks. A null client installs a plain platform client.
 */
public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client == null ? new android.webkit.WebViewClient() : new Bridge(client));
    }

    private static final class Bridge extends android.webkit.WebViewClient {

        private final WebViewClient client;

        Bridge(WebViewClient client) {
            this.client = client;
        }

        private static WebView x5(android.webkit.WebView view) {
            return (WebView) view;
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return client.shouldOverrideUrlLoading(x5(view), url);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            client.onPageFinished(x5(view), url);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
                                    String failingUrl) {
            client.onReceivedError(x5(view), errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpAuthRequest(android.webkit.WebView view,
                                              final android.webkit.HttpAuthHandler handler,
                                              String host, String realm) {
            client.onReceivedHttpAuthRequest(x5(view),
                    new com.tencent.smtt.export.external.interfaces.HttpAuthHandler() {
                        @Override
                        public boolean useHttpAuthUsernamePassword() {
                            return handler.useHttpAuthUsernamePassword();
                        }
                    }, host, realm);
        }

        @Override
        public void onReceivedHttpError(android.webkit.WebView view,
                                        android.webkit.WebResourceRequest request,
                                        android.webkit.WebResourceResponse errorResponse) {
            // Passes new empty request and response objects, so the client learns nothing of the
            // failed request, unlike X5, whose objects carry its url and status.
            client.onReceivedHttpError(x5(view),
                    new com.tencent.smtt.export.external.interfaces.WebResourceRequest() {
                    },
                    new com.tencent.smtt.export.external.interfaces.WebResourceResponse());
        }
    }
}
