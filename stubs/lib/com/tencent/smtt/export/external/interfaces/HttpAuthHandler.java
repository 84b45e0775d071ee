/*
 * Stand-in for Tencent X5's HttpAuthHandler: answers an HTTP auth request of a page; the X5
 * WebView stand-in hands it on to android.webkit.HttpAuthHandler.
 */
package com.tencent.smtt.export.external.interfaces;

/**
 * Android's and X5's handlers also offer proceed and cancel; this one only has
 * useHttpAuthUsernamePassword.
 */
public interface HttpAuthHandler {

    /** Whether the stored user name and password should be used for the request. */
    boolean useHttpAuthUsernamePassword();
}
