/*
 * Stand-in for Tencent X5's WebResourceResponse: the error response passed to
 * WebViewClient.onReceivedHttpError. The app reads nothing from it, so it carries nothing.
 */
package com.tencent.smtt.export.external.interfaces;

public class WebResourceResponse {
}
