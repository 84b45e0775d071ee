/*
 * Serves as the process-wide entry point for file downloads built on the OkDownload task queue.
 * One lazily created instance registers itself as the queue's all-tasks-ended listener. download
 * then creates, persists and starts a task keyed by the file's URL, while startTask and removeTask
 * look tasks up again by that same key.
 */
package master.goopai.com.masters.transfer;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.task.XExecutor;

import master.goopai.com.masters.http.bean.DownloadBean;
import master.goopai.com.masters.http.callback.DownloadCallback;
import master.goopai.com.masters.util.Logger;

public class DownloadManager extends BaseTaskManager implements XExecutor.OnAllTaskEndListener {

    private static final String TAG = OkDownload.class.getSimpleName();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DownloadManager instance;

    private OkDownload downloader;

    private DownloadManager() {
        downloader = OkDownload.getInstance();
        downloader.addOnAllTaskEndListener(this);
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 执行某个任务
     *
     * @param tag 任务标签
     */
    public void startTask(String tag) {

        DownloadTask task = OkDownload.getInstance().getTask(tag);
        // A tag with no matching task is ignored rather than reported.
        if (task != null) {
            task.start();
        }
    }

    /**
     * 取消某个任务
     *
     * @param tag        任务标签
     * @param isDeleteFile 是否删除文件
     */
    public void removeTask(String tag, boolean isDeleteFile) {
        DownloadTask task = OkDownload.getInstance().getTask(tag);
        if (task != null) {
            task.remove(isDeleteFile);
        }
    }

    /**
     * 下载文件
     *
     * @param downloadBean 下载文件Bean
     */
    public void download(DownloadBean downloadBean, DownloadCallback callback) {

        GetRequest request = (GetRequest) OkGo.get(downloadBean.getUrl()).uploadInterceptor(null);
        // The URL doubles as the task tag, so startTask and removeTask must be given the URL; the
        // bean is stored with the task, and a temporary name, when set, is used as the file name
        // instead of the final one.
        OkDownload.request(downloadBean.getUrl(), request)
                .extra1(downloadBean)
                .save()
                .folder(downloadBean.getPath())
                .fileName(downloadBean.getTempName() != null ? downloadBean.getTempName() : downloadBean.getName())
                .register(callback)
                .start();
    }

    @Override
    public void onAllTaskEnd() {
        Logger.debug(TAG, "onAllTaskEnd");
    }
}
