/*
 * Adapts OkServer's upload listener by logging the start, progress, error and removal events, and
 * by turning the finish event into onSuccess with the reply cast to a String.
 */
package master.goopai.com.masters.http.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.upload.UploadListener;

import master.goopai.com.masters.util.Logger;

/**
 * Logs each upload event; subclasses override onSuccess to get the server reply.
 */
public class UploadCallback extends UploadListener {

    private final static String TAG = UploadCallback.class.getSimpleName();

    /**
     * The tag goes straight to UploadListener; UploadBean's tag defaults to the file path.
     */
    public UploadCallback(String tag) {
        super(tag);
    }

    @Override
    public void onStart(Progress p) {
        Logger.debug(TAG, "onStart");
    }

    @Override
    public void onProgress(Progress p) {
        Logger.debug(TAG, "progress " + p);
    }


    @Override
    public void onError(Progress p) {
        Throwable throwable = p.exception;
        // The exception may be null; the stack trace is printed only when it is present, while the
        // log line still records "null".
        if (throwable != null) {
            throwable.printStackTrace();
        }
        Logger.debug(TAG, "error " + throwable);
    }

    @Override
    public void onFinish(Object t, Progress p) {//返回的其实就是服务器的相应消息
        // The result is cast to String, so any other result type throws ClassCastException before
        // onSuccess runs.
        onSuccess((String) t, p);
    }

    public void onSuccess(String str, Progress p) {
        Logger.debug(TAG, "onFinish");
    }

    @Override
    public void onRemove(Progress p) {
        Logger.debug(TAG, "onRemove");
    }
}
