package master.goopai.com.masters.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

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
        return dir.mkdirs() || dir.isDirectory();
    }

    /**
     * 清空目录里的全部文件和子目录，目录本身保留；目录不存在时什么都不做。
     * 有文件删不掉时抛IOException（在此之前能删的已删掉）。
     */
    public static void clearDir(File dir) throws IOException {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("Cannot list " + dir);
        }
        IOException failure = null;
        for (File file : files) {
            try {
                if (file.isDirectory()) {
                    clearDir(file);
                }
                if (!file.delete() && file.exists()) {
                    throw new IOException("Cannot delete " + file);
                }
            } catch (IOException e) {
                if (failure == null) {
                    failure = e;
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
    }

    /**
     * 把bitmap写到filePath（按扩展名选格式：.png为PNG，.webp为WEBP，其余JPEG），上级目录不存在时先创建。
     * 成功返回文件的绝对路径，失败返回""（并删掉写了一半的文件）。
     */
    public static String saveBitmap(Bitmap bitmap, String filePath) {
        if (bitmap == null || filePath == null || filePath.isEmpty()) {
            return "";
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !createDir(parent.getAbsolutePath())) {
            Logger.error(TAG, "saveBitmap: cannot create " + parent);
            return "";
        }
        String lower = filePath.toLowerCase(Locale.US);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        if (lower.endsWith(".png")) {
            format = Bitmap.CompressFormat.PNG;
        } else if (lower.endsWith(".webp")) {
            format = Bitmap.CompressFormat.WEBP;
        }
        OutputStream out = null;
        boolean ok = false;
        try {
            out = new FileOutputStream(file);
            ok = bitmap.compress(format, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            ok = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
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
