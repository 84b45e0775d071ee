/*
 * Compresses a list of images one after another on the shared thread pool, writing each into the
 * first usable cache folder. The outcome is handed back on the main thread. The worker fills a
 * result list that is posted to the main looper only after the loop ends, so the callback reads a
 * finished list. External storage is tried before the app's internal cache, and clearCache empties
 * both folders whichever one a batch used.
 */
package master.goopai.com.masters.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import master.goopai.com.masters.base.BaseApplication;
import master.goopai.com.masters.base.FileCacheUtils;

/**
 * Desc: 批量压缩图片（意见反馈上传用）。在后台线程逐张压缩到压缩图缓存目录，结果回调在主线程。
 */
public class ImageBatchCompressor {

    private static final String TAG = ImageBatchCompressor.class.getSimpleName();
    /**
     * Upper bound of each compressed file, in KB.
     */
    private static final int MAX_SIZE_KB = 240;

    /**
     * Bound to the main looper, so both callback methods run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ImageBatchCompressor() {
    }

    public interface CompressCallback {
        /**
         * 有任一张压缩失败
         */
        void onPhotoError();

        /**
         * 全部压缩完成，pathList与传入顺序一致
         */
        void onPhotosReady(ArrayList<String> pathList);
    }

    /**
     * 压缩paths里的每一张图片。paths在调用时就复制一份，之后调用方再改它不影响这次压缩。
     */
    public static void compressImages(List<String> paths, final CompressCallback callback) {
        final List<String> sources = new ArrayList<>(paths);
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> results = new ArrayList<>();
                boolean ok = true;
                File dir = getCacheDir();
                // With no writable folder the whole batch fails before any image is read.
                if (dir == null) {
                    ok = false;
                } else {
                    // One stamp for the batch plus the index keeps names unique within it.
                    String stamp = String.valueOf(System.currentTimeMillis());
                    // The index follows the input order, so results line up with paths. An empty
                    // list skips the loop and reports success with an empty list.
                    for (int i = 0; i < sources.size(); i++) {
                        File target = new File(dir, "IMG_" + stamp + "_" + i + ".jpg");
                        if (ImageCompressor.compress(sources.get(i), target, ImageCompressor.MAX_SIDE, MAX_SIZE_KB)) {
                            results.add(target.getAbsolutePath());
                        } else {
                            Logger.error(TAG, "compress failed: " + sources.get(i));
                            // The first failure ends the batch. Files already written stay in the
                            // cache folder until clearCache runs, and their paths are not
                            // reported.
                            ok = false;
                            break;
                        }
                    }
                }
                // The anonymous Runnable can capture only effectively final locals, hence this
                // copy of ok.
                final boolean success = ok;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onPhotosReady(results);
                        } else {
                            callback.onPhotoError();
                        }
                    }
                });
            }
        });
    }

    /**
     * 删除压缩出来的全部图片
     */
    public static void clearCache() {
        for (File dir : candidateDirs()) {
            try {
                DirUtils.clearDir(dir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The compressed-image folder on external storage (the one the settings page sizes and
     * clears), or the app's internal cache when external storage cannot be written.
     */
    private static File getCacheDir() {
        for (File dir : candidateDirs()) {
            // An existing folder on read-only storage passes createDir, so canWrite is also
            // checked before the folder is chosen.
            if (DirUtils.createDir(dir.getAbsolutePath()) && dir.canWrite()) {
                return dir;
            }
        }
        return null;
    }

    private static List<File> candidateDirs() {
        List<File> dirs = new ArrayList<>();
        if (FileCacheUtils.getExternalStoragePath() != null) {
            dirs.add(new File(FileCacheUtils.getExternalStoragePath() + File.separator + FileCacheUtils.LUBAN_CACHE_DIR));
        }
        dirs.add(new File(BaseApplication.getInstance().getCacheDir(), "compressed"));
        return dirs;
    }
}
