/*
 * Serializable record of one upload: the local file path, a tag, the UploadCallback to notify, an
 * intercepted flag and an arbitrary payload. Every constructor sets the tag equal to the path, so
 * the two match unless setTag changes the tag.
 */
package master.goopai.com.masters.http.bean;

import java.io.Serializable;

import master.goopai.com.masters.http.callback.UploadCallback;

/**
 * 功    能：普通上传Bean
 */
public class UploadBean<T> implements Serializable {
    private String path;
    private String tag;
    private UploadCallback uploadCallback;
    /**
     * Starts false; only setInterceptor changes it, and in this class it is read only by the
     * getter and toString.
     */
    private boolean isInterceptor;//是否被拦截
    private T t;//支持泛型

    /**
     * With this constructor the callback and payload stay null until their setters are called.
     */
    public UploadBean(String path) {
        this.path = path;
        this.tag = path;
    }

    public UploadBean(String path, UploadCallback uploadCallback) {
        this.path = path;
        this.tag = path;
        this.uploadCallback = uploadCallback;
    }

    public UploadBean(String path, UploadCallback uploadCallback, T t) {
        this.path = path;
        this.tag = path;
        this.uploadCallback = uploadCallback;
        // Serializing the bean also writes t and the callback, so both must be serializable or
        // writing throws NotSerializableException.
        this.t = t;
    }

    public String getPath() {
        return path;
    }

    public T getT() {
        return t;
    }

    public String getTag() {
        return tag;
    }

    public UploadCallback getUploadCallback() {
        return uploadCallback;
    }

    public boolean isInterceptor() {
        return isInterceptor;
    }

    public void setInterceptor(boolean interceptor) {
        isInterceptor = interceptor;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setT(T t) {
        this.t = t;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUploadCallback(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    @Override
    public String toString() {
        return "UpLoadBean{" +
                "path='" + path + '\'' +
                ", tag='" + tag + '\'' +
                ", uploadCallback=" + uploadCallback +
                ", isInterceptor=" + isInterceptor +
                ", t=" + t +
                '}';
    }
}
