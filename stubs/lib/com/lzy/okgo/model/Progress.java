/*
 * Stand-in for OkGo 3's Progress: the state of one transfer (bytes so far, total bytes, the
 * failure), reported by uploads and by OkServer's upload and download tasks.
 */
package com.lzy.okgo.model;

/**
 * OkGo's Progress also has status, fraction, speed and file fields.
 */
public class Progress {

    public String tag;
    /** Bytes transferred so far. */
    public long currentSize;
    /** Total bytes, or -1 when unknown. */
    public long totalSize = -1;
    public Throwable exception;

    public Progress copy() {
        Progress p = new Progress();
        p.tag = tag;
        p.currentSize = currentSize;
        p.totalSize = totalSize;
        p.exception = exception;
        return p;
    }

    @Override
    public String toString() {
        return "Progress{tag=" + tag
                + ", currentSize=" + currentSize
                + ", totalSize=" + totalSize
                + ", exception=" + exception
                + "}";
    }
}
