/*
 * Serializable holder for one download: the source url, the target path, a temporary and a final
 * file name, and an arbitrary payload t. It only stores values, with plain getters and setters.
 */
package master.goopai.com.masters.http.bean;

import java.io.Serializable;

/**
 * 功    能：普通下载Bean
 */
public class DownloadBean<T> implements Serializable {
    private String url;
    private String path;
    private String tempName;
    private String name;
    /**
     * Serializing the bean also writes t, so a non-serializable payload makes writing it throw
     * NotSerializableException.
     */
    private T t;//支持泛型

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public T getT() {
        return t;
    }

    public String getTempName() {
        return tempName;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setT(T t) {
        this.t = t;
    }

    public void setTempName(String tempName) {
        this.tempName = tempName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The text reads "DownLoadBean" with a capital L, which differs from the class name; keep that
     * in mind when searching logs.
     */
    @Override
    public String toString() {
        return "DownLoadBean{" +
                "url='" + url + '\'' +
                ", path='" + path + '\'' +
                ", tempName='" + tempName + '\'' +
                ", name='" + name + '\'' +
                ", t=" + t +
                '}';
    }
}
