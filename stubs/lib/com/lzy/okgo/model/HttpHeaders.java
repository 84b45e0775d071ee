/*
 * Stand-in for OkGo 3's HttpHeaders: header values to add to a request. The app never fills
 * one (it only passes its own HttpHeaders parameter on), so it carries nothing.
 */
package com.lzy.okgo.model;

public class HttpHeaders {
}
