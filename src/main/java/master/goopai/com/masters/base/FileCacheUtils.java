/*
 * Builds cache paths under the external storage root, creates cache folders on demand, measures
 * and formats cache size, and deletes cached files. The root comes from getExternalStoragePath,
 * which may be null when no storage is found. Size measurement adds file lengths into the shared
 * static cacheSizeTotal. getCacheSizeText reads that total after walking three cache folders and
 * then resets it. Clearing deletes files at every depth but keeps the folders.
 */
package master.goopai.com.masters.base;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

import master.goopai.com.masters.util.Logger;

/**
 * 对缓存进行管理的类
 * <p><b>缓存属性包括大小，以及占地盘空间大小等信息</b></p>
 */


public class FileCacheUtils {
    /**
     * These paths are relative to the external storage root, and the other cache folders nest
     * under this one.
     */
    public static final String IMG_CACHE_DIR = "masterCache/"
            + "ImgCache/";
    public static final String NET_IMAGE_CACHE_DIR = IMG_CACHE_DIR + "NetImageCache/";
    public static final String VIDEO_CACHE_DIR = IMG_CACHE_DIR + "VideoCache/";
    public static final String LUBAN_CACHE_DIR = IMG_CACHE_DIR + "NetImageCacheLuban/";
    /**
     * A running total shared by every calcDirSize call, recursive ones included. calcDirSize never
     * resets it.
     */
    public static long cacheSizeTotal;
    private static String avatarDirName = "Avatars";
    private static String chatDirName = "Chats";

    /**
     * 计算缓存的大小
     *
     * @param dirFile 文件文件夹
     */
    public static long calcDirSize(File dirFile) {
        // Returns the running total, not only this folder's size. The recursive call's result is
        // not used, since that call already added into cacheSizeTotal. Example: with a total of
        // 500 and 300 bytes in this folder, 800 is returned.
        if (dirFile.exists() && dirFile.isDirectory()) {
            File[] files = dirFile.listFiles();
            /**
             * 遍历目录下面的所有文件
             */
            for (File f : files) {
                if (f.isDirectory()) {
                    /**
                     * 递归
                     */
                    calcDirSize(f);
                } else if (f.isFile()) {
                    /**
                     * 计算总的文件长度
                     */
                    cacheSizeTotal += f.length();
                }
            }
        }
        return cacheSizeTotal;
    }

    /**
     * 获取Image缓存目录，存放图片用
     */
    public static File getImgCacheDir() {
        return getOrCreateDir("ImgCache");
    }

    /**
     * 根据路径获取或创建文件夹
     *
     * @param path 文件夹路径
     */
    public static File getOrCreateDir(String path) {
        File parent = getAppCacheRoot();
        File file = null;

        // Gives null when no storage root was found. Otherwise mkdirs is attempted on every call,
        // and its result is not checked.
        if (parent != null) {
            file = new File(parent.getAbsoluteFile() + File.separator + path);
            file.mkdirs();
        }
        return file;
    }

    /**
     * 获取缓存目录根路径
     */
    private static File getAppCacheRoot() {
        String sdroot = getExternalStoragePath();
        File file = null;
        // A null or empty root gives null. Otherwise the result is a fixed subfolder of the root,
        // created if missing.
        if (!TextUtils.isEmpty(sdroot)) {
            /**
             * 设置父目录
             */
            file = new File(sdroot + File.separator + "didiServeCache");
            /**
             * 如果文件不存在就创建
             */
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return file;
    }

    /**
     * 获取Chat缓存目录，存放聊天相关文件用
     */
    public static File getChatCacheDir() {
        return getOrCreateDir(chatDirName);
    }

    /**
     * 清除文件文件夹
     */
    public static void clearDirectory(File dir) {
        // Files at every depth are deleted, but folders, including dir itself, are kept.
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        clearDirectory(files[i]);
                    } else if (files[i].isFile()) {
                        files[i].delete();
                    }
                }
            }
        }
    }

    public static void clearFiles(String rootPath) {
        File rootDir = new File(rootPath);
        // Deletes only files directly inside rootPath. Subfolders and their contents are left
        // alone.
        if (rootDir.exists()) {
            File[] files = rootDir.listFiles();
            if (files.length > 0) {
                for (File f : files) {
                    if (f.isFile() && !f.isDirectory()) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * 获取缓存Avatar目录，存放个人头像用
     */
    public static File getAvatarCacheDir() {
        return getOrCreateDir(avatarDirName);
    }

    public static String getImgCachePath() {
        return getExternalStoragePath() + File.separator + IMG_CACHE_DIR;
    }

    /**
     * 缓存路径
     */
    public static String getCachePath() {
        return getExternalStoragePath() + File.separator + "masterCache/";
    }


    /**
     * 获取外部存储路径
     */
    public static String getExternalStoragePath() {
        String path;
        // Mounted storage uses the system external storage directory, or /mnt/sdcard if that
        // folder does not exist. Unmounted storage uses /mnt/sdcard-ext when it exists, otherwise
        // null.
        if (isExternalStorageMounted()) {
            /**
             * 获取SDCard的目录路径
             */
            File sdcardDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            if (sdcardDir.exists()) {
                /**
                 * 获取绝对路径
                 */
                path = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                path = "/mnt/sdcard";
            }
        } else {
            File sdcardDir = new File("/mnt/sdcard-ext");
            if (sdcardDir.exists()) {
                path = sdcardDir.getAbsolutePath();
            } else {
                path = null;
            }
        }
        return path;
    }

    /**
     * 检测外部存储是否有效可用
     */
    public static boolean isExternalStorageMounted() {
        /**
         * 内存卡已加载
         */
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 网络图片缓存路径
     */
    public static String getNetImageCachePath() {
        try {
            // Creates the folder and an empty .nomedia file, which tells the media scanner to skip
            // the folder. An IOException is printed, and the path is still returned.
            File f = new File(getExternalStoragePath() + File.separator + NET_IMAGE_CACHE_DIR);
            File nomediaf = new File(getExternalStoragePath() + File.separator
                    + NET_IMAGE_CACHE_DIR, ".nomedia");
            if (!f.exists()) {
                f.mkdirs();
            }
            if (!nomediaf.exists()) {
                nomediaf.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return getExternalStoragePath() + File.separator + NET_IMAGE_CACHE_DIR;
    }

    public static String getLubanCachePath() {
        try {
            // Applies the same folder and .nomedia setup as getNetImageCachePath, for
            // LUBAN_CACHE_DIR.
            File f = new File(getExternalStoragePath() + File.separator + LUBAN_CACHE_DIR);
            File nomediaf = new File(getExternalStoragePath() + File.separator + LUBAN_CACHE_DIR, ".nomedia");
            if (!f.exists()) {
                f.mkdirs();
            }
            if (!nomediaf.exists()) {
                nomediaf.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return getExternalStoragePath() + File.separator + LUBAN_CACHE_DIR;
    }

    public static String getVersionCachePath() {
        // Unlike the two image paths, this folder is not created here.
        return getExternalStoragePath() + File.separator + "masterCache/VersionCache/";
    }

    /**
     * 获取缓存的大小文字
     */
    public static String getCacheSizeText() {
        String cacheSizeText = "";
        double cacheSize = 0;
        /**
         * 网络图片、压缩图片和版本的缓存路径
         */
        String[] filepaths = new String[]{getNetImageCachePath(), getLubanCachePath(), getVersionCachePath()};
        /**
         * 长度在所有目录间累加
         */
        for (String filepathstring : filepaths) {
            File cacheFile = new File(filepathstring);
            // A plain assignment is enough because calcDirSize returns the running total, so after
            // the third folder cacheSize holds all three.
            cacheSize = calcDirSize(cacheFile);
        }
        // Each unit step divides by 1024 and rounds half up to two places. Example: 1,536,000
        // bytes gives 1500 KB, then 1.46 MB. Zero bytes leaves the text empty.
        if (cacheSize < 1024 && (cacheSize > 0)) {
            cacheSizeText = cacheSize + "B";
        }
        if (cacheSize >= 1024) {
            cacheSize = cacheSize / 1024;
            cacheSizeText = new BigDecimal(cacheSize).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "KB";

        }
        if (cacheSize >= 1024) {
            cacheSize = cacheSize / 1024;
            cacheSizeText = new BigDecimal(cacheSize).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "MB";
        }
        if (cacheSize >= 1024) {
            cacheSizeText = new BigDecimal(cacheSize / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "GB";
        }
        // The total is reset just below, after this read. Without the reset, the next call would
        // add onto this total.
        Logger.error("getCacheLength", "cacheSize--->" + cacheSizeText);
        /**
         * 清空数据，防止累加
         */
        cacheSizeTotal = 0;
        return cacheSizeText;

    }

    /**
     * 清除所有缓存
     */
    public static void clearAllCache() {
        // The path getters run first, so the image folders exist before clearing. clearDirectory
        // then deletes their .nomedia files too, and the getters recreate them on the next call.
        String[] clearfilepath = new String[]{getNetImageCachePath(), getLubanCachePath(), getVersionCachePath()};
        for (String pathstring : clearfilepath) {
            File file = new File(pathstring);
            clearDirectory(file);
        }
    }
}
