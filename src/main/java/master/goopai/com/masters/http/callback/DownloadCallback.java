/*
 * OkServer download listener that logs each event and passes the finished file to onFinishFile.
 * Subclasses override onFinishFile to receive the File together with its progress.
 */
package master.goopai.com.masters.http.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;

import master.goopai.com.masters.util.Logger;

public class DownloadCallback extends DownloadListener {

    private final static String TAG = DownloadCallback.class.getSimpleName();
    public DownloadCallback() {
        // Every instance passes the same tag string to DownloadListener.
        super("DownloadCallback");
    }

    @Override
    public void onStart(Progress p) {
        Logger.debug(TAG, "onStart: " + p);
    }

    @Override
    public void onProgress(Progress p) {
        Logger.debug(TAG, "onProgress: " + p);
    }
    @Override
    public void onError(Progress p) {
        Logger.debug(TAG, "error " + p.exception.toString());
    }
    @Override
    public void onFinish(Object o, Progress p) {//返回的其实就是File对象
        // The result is cast to File, so any other result type throws ClassCastException here.
        onFinishFile((File) o, p);
    }

    public void onFinishFile(File file, Progress p) {
        Logger.debug(TAG, "onFinish: " + p);
    }

    @Override
    public void onRemove(Progress p) {
        Logger.debug(TAG, "onRemove: " + p);
    }
}
