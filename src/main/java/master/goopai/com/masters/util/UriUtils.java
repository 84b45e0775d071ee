/*
 * Picks, on every call, between FileProvider and Uri.fromFile by SDK level. The FileProvider path
 * uses the application context from BaseApplication and the fixed authority declared below.
 */
package master.goopai.com.masters.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

import master.goopai.com.masters.base.BaseApplication;

/**
 * Desc: 文件转Uri。7.0及以上用manifest里声明的FileProvider（content://），以下用file://
 */
public class UriUtils {

    /**
     * Must match android:authorities of the FileProvider in AndroidManifest.xml.
     */
    private static final String AUTHORITY = "master.goopai.com.masters.fileprovider";

    private UriUtils() {
    }

    /**
     * 文件须在res/xml/file_paths.xml声明的目录下（外部存储、cache、files），否则FileProvider抛IllegalArgumentException
     */
    public static Uri getUriForFile(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context context = BaseApplication.getInstance().getApplicationContext();
            return FileProvider.getUriForFile(context, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }
}
