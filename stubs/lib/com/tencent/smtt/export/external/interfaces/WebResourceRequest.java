/*
 * Stand-in for Tencent X5's WebResourceRequest: the request that got an HTTP error, passed to
 * WebViewClient.onReceivedHttpError. The app reads nothing from it, so it carries nothing.
 */
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceRequest {
}
