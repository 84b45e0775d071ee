package master.goopai.com.masters.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import master.goopai.com.masters.util.DirUtils;

/**
 * 全局未捕获异常处理：把崩溃信息打到日志并写入缓存目录下的 log 文件夹
 * (cache/log/crash_yyyyMMdd_HHmmss.txt)，回调 CrashCallback，最后交还给原来的默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getSimpleName();
    private static final String LOG_DIR = "log";

    /**
     * Built eagerly when the class loads, so getInstance needs no locking and always returns this
     * one handler.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    /**
     * Set by init before this handler is installed, so it is already set whenever
     * uncaughtException runs as the default handler.
     */
    private Context context;
    // init 之前的默认处理器，记录完成后交给它（Android 上由它结束进程）
    private Thread.UncaughtExceptionHandler defaultHandler;
    private CrashCallback callback;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 安装为默认的未捕获异常处理器，context 为应用的 Context；重复调用不会把自己当成“原处理器”保存。
     */
    public void init(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setCallback(CrashCallback callback) {
        this.callback = callback;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            String report = buildReport(thread, ex);
            Log.e(TAG, report);
            saveReport(report);
        } catch (Throwable t) {
            // 记录失败不能影响后续处理
            Log.e(TAG, "save crash report failed", t);
        }

        // The callback runs even when the report failed. An exception thrown from it skips the
        // default handler below.
        if (callback != null) {
            callback.onCrash();
        }

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // 没有原处理器时按 JVM 的默认做法打印堆栈
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            ex.printStackTrace(System.err);
        }
    }

    /**
     * 崩溃信息：时间、版本、设备、线程和完整堆栈
     */
    private String buildReport(Thread thread, Throwable ex) {
        StringBuilder sb = new StringBuilder();
        // Locale.US keeps the timestamp digits ASCII whatever the device locale is.
        sb.append("time: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())).append('\n');
        try {
            // Flags 0 request no extra package data. Only versionName and versionCode are read.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append("app: ").append(context.getPackageName())
                    .append(' ').append(info.versionName)
                    .append(" (").append(info.versionCode).append(")\n");
        } catch (PackageManager.NameNotFoundException e) {
            // Without package info the line keeps only the package name, so the report is still
            // built.
            sb.append("app: ").append(context.getPackageName()).append('\n');
        }
        sb.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE)
                .append(" (SDK ").append(Build.VERSION.SDK_INT).append(")\n");
        sb.append("thread: ").append(thread.getName()).append('\n');

        // printStackTrace includes the cause chain, so nested exceptions reach both the log and
        // the file.
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // Closing flushes the PrintWriter into the StringWriter before its text is read.
        printWriter.close();
        sb.append(writer.toString());
        return sb.toString();
    }

    /**
     * 写入 cache/log 目录，每次崩溃一个文件
     */
    private void saveReport(String report) {
        File dir = new File(context.getCacheDir(), LOG_DIR);
        // When the directory cannot be made, the report exists only in the log.
        if (!DirUtils.createDir(dir.getAbsolutePath())) {
            Log.e(TAG, "cannot create " + dir.getAbsolutePath());
            return;
        }
        // Names have one-second resolution. A second crash in the same second reuses the name, and
        // the new stream overwrites the earlier file.
        String name = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".txt";
        File file = new File(dir, name);
        Writer out = null;
        try {
            // UTF-8 is named so the file does not depend on the platform default charset.
            out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            out.write(report);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "write " + file.getAbsolutePath() + " failed", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
