/*
 * Acts as the singleton front end for multipart file uploads run on the OkUpload task queue. The
 * constructor sets the queue's core pool size to 3 and registers for the all-tasks-ended event.
 * upload checks the local file, builds an OkGo multipart POST, saves and registers it as a task
 * keyed by the bean's tag, and starts it only when the task is found both in the queue and in the
 * UploadManager store. Failures reach the callback's onError through a fresh Progress carrying the
 * exception, and cancelTask removes a task by that same tag.
 */
package master.goopai.com.masters.transfer;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.task.XExecutor;
import com.lzy.okserver.upload.UploadTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import master.goopai.com.masters.http.bean.UploadBean;
import master.goopai.com.masters.http.callback.UploadCallback;
import master.goopai.com.masters.util.Logger;

public class FileUploader extends BaseTaskManager implements XExecutor.OnAllTaskEndListener {

    private static final String TAG = FileUploader.class.getSimpleName();

    private static volatile FileUploader instance;

    private OkUpload uploader;

    private FileUploader() {
        uploader = OkUpload.getInstance();
        uploader.getThreadPool().setCorePoolSize(3);
        uploader.addOnAllTaskEndListener(this);
    }

    public static FileUploader getInstance() {
        if (instance == null) {
            synchronized (FileUploader.class) {
                if (instance == null)
                    instance = new FileUploader();
            }
        }
        return instance;
    }

    /**
     * 取消某个任务
     *
     * @param tag 任务标签
     */
    public void cancelTask(String tag) {

        UploadTask task = OkUpload.getInstance().getTask(tag);
        if (task != null) {
            task.remove();
        }
    }

    /**
     * 上传文件
     *
     * @param uploadBean 上传文件Bean
     */
    public void upload(String url, final UploadBean uploadBean, Map<String, String> params, UploadCallback callback) {
        Logger.debug(TAG, "upload url: " + url + " tag: " + uploadBean.getTag());
        File file = new File(uploadBean.getPath());
        // A missing file is reported as FileNotFoundException and nothing is queued; with a null
        // callback the call just returns.
        if (!file.exists()) {
            if (callback != null) {
                Progress progress = new Progress();
                progress.exception = new FileNotFoundException();
                callback.onError(progress);
            }
            return;
        }

        PostRequest request = OkGo.post(url);
        if (uploadBean.isInterceptor()) {
            request.headers("miudrive-interceptor", "miudrive-interceptor");
        }
        // Caller params are added with replace set to false, then the same file is attached under
        // both the filename and image field names.
        request.params(params, false);
        request.params("filename", file);
        request.params("image", file);
        request.isMultipart(true);
        request.converter(new StringConvert());

        // The bean's tag becomes the task key, so cancelTask must be passed that same tag to find
        // this upload.
        UploadTask task = OkUpload.request(uploadBean.getTag(), request)
                .extra1(uploadBean)
                .save()
                .register(callback);
        // Both lookups, the in-memory task and its saved record, must succeed before start;
        // otherwise, or if start throws, the callback gets an IllegalStateException with the
        // save-before-start message.
        if (OkUpload.getInstance().getTask(task.progress.tag) != null
                && UploadManager.getInstance().get(task.progress.tag) != null) {
            try {
                task.start();
            } catch (Exception e) {
                if (callback != null) {
                    Progress progress = new Progress();
                    progress.exception = new IllegalStateException("you must call UploadTask#save() before UploadTask#start()！");
                    callback.onError(progress);
                }
            }
        } else {
            Logger.debug(TAG, "UploadTask Error");
            if (callback != null) {
                Progress progress = new Progress();
                progress.exception = new IllegalStateException("you must call UploadTask#save() before UploadTask#start()！");
                callback.onError(progress);
            }
        }
    }

    @Override
    public void onAllTaskEnd() {
        Logger.debug(TAG, "OkGo---upload: onAllTaskEnd");
    }
}
