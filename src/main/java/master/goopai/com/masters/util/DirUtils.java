/*
 * Filesystem helpers that create a directory path, empty a directory tree and write a Bitmap as
 * PNG. saveBitmap uses createDir to prepare the parent folder and logs failures through Logger.
 */
package master.goopai.com.masters.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Desc: 目录与文件操作
 */
public class DirUtils {

    private static final String TAG = DirUtils.class.getSimpleName();

    private DirUtils() {
    }

    /**
     * 创建目录（含上级目录）；目录已存在或创建成功返回true，路径为空、被文件占用或创建失败返回false
     */
    public static boolean createDir(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File dir = new File(path);
        if (dir.isDirectory()) {
            return true;
        }
        // mkdirs returns false when the directory appeared between the check and the call, so
        // isDirectory is asked again. A plain file at the path still gives false.
        return dir.mkdirs() || dir.isDirectory();
    }

    /**
     * 清空目录里的全部文件和子目录，目录本身保留；目录不存在时什么都不做。
     * 有文件删不掉时停下并抛IOException。
     */
    public static void clearDir(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subdirectories are emptied first because File.delete only removes an empty
            // directory. Entries deleted before a failure stay deleted.
            if (file.isDirectory()) {
                clearDir(file);
            }
            if (!file.delete()) {
                throw new IOException("Cannot delete " + file);
            }
        }
    }

    /**
     * 把bitmap以PNG格式写到filePath，上级目录不存在时先创建。
     * 成功返回文件的绝对路径，失败返回""（并删掉写了一半的文件）。
     */
    public static String saveBitmap(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        // A bare file name has no parent, so getParent is null and createDir returns false for it.
        if (!createDir(file.getParent())) {
            Logger.error(TAG, "saveBitmap: cannot create " + file.getParent());
            return "";
        }
        OutputStream out = null;
        boolean ok = false;
        try {
            out = new FileOutputStream(file);
            ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            ok = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // A failed close may mean buffered bytes never reached the file, so the save
                    // counts as failed.
                    ok = false;
                }
            }
        }
        if (!ok) {
            file.delete();
            Logger.error(TAG, "saveBitmap failed: " + filePath);
            return "";
        }
        return file.getAbsolutePath();
    }
}
