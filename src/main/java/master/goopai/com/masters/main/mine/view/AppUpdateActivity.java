/*
 * Downloads a new app package and hands it to the system installer. A caller opens the screen
 * through start with a download URL, a version and release notes. initListeners reads them back,
 * shows the notes and calls prepareDownload. That method either finds a finished package for the
 * version or empties the cache folder and downloads under a temporary name. On completion the file
 * gets its version-specific name and the confirm button turns on; tapping it runs installApk,
 * which checks the signature first. The installer and the settings screen report back to
 * onActivityResult under request codes 2 and 1, and the one dialog field holds whichever dialog
 * was shown last.
 */
package master.goopai.com.masters.main.mine.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseTitleBarActivity;
import master.goopai.com.masters.http.callback.DownloadCallback;
import master.goopai.com.masters.transfer.DownloadManager;
import master.goopai.com.masters.http.bean.DownloadBean;
import master.goopai.com.masters.util.DirUtils;
import master.goopai.com.masters.util.Logger;
import master.goopai.com.masters.util.UriUtils;
import master.goopai.com.masters.views.dialog.CommonDialog;

public class AppUpdateActivity extends BaseTitleBarActivity {
    private ProgressBar progressBar;
    private TextView releaseNotesView;
    private TextView appNameView, progressText, successView;
    private LinearLayout progressLayout;
    private TextView confirmButton;
    /**
     * Shared by every dialog on this screen; each show method overwrites it, so onDestroy can only
     * dismiss the latest one.
     */
    private CommonDialog dialog;
    private View openLayout;
    private String releaseNotes;
    private String downloadUrl;
    private String appVersion;
    /**
     * Name the package is downloaded under inside cacheDir, before onFinishFile renames it to
     * apkPath.
     */
    private String tempFileName;
    /**
     * Final version-specific package path, built in prepareDownload; the confirm click, the
     * existence check in initListeners and the rename after download all depend on it being set
     * first.
     */
    private StringBuffer apkPath;
    private StringBuffer cacheDir;
    private File apkFile;
    /**
     * True once a complete package exists at apkPath, either found at start-up or just downloaded;
     * onBackPressed uses it to decide whether leaving abandons a download.
     */
    private boolean downloadDone;

    // Dialog
    private void showUnknownSourceDialog() {
        // Shown after returning from settings without the install permission; confirming reopens
        // the settings screen only on Android 8.0+ and only if permission is still missing.
        dialog = new CommonDialog(this, "未知来源应用安装", "取消", "安装", new CommonDialog.CancelListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!getPackageManager().canRequestPackageInstalls()) {
                        openUnknownSourceSettings();
                    }
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.showDialog();
    }

    // Dialog
    private void showRetryDialog() {
        dialog = new CommonDialog(this, "更新出现小意外，是否重试", "取消", "重试", new CommonDialog.CancelListener() {
            @Override
            public void onConfirm() {
                // Restarts the download task that is keyed by the same URL.
                DownloadManager.getInstance().startTask(downloadUrl);
            }

            @Override
            public void onCancel() {
                // Giving up removes the task for this URL and closes the screen.
                DownloadManager.getInstance().removeTask(downloadUrl, true);
                finish();
            }
        });
        dialog.showDialog();
    }

    /**
     * The extra keys must match those read in initListeners, and versionContent must be non-null
     * because initListeners calls replaceAll on it.
     */
    public static void start(Context context, String downloadUrl, String version, String versionContent) {
        Intent intent = new Intent(context, AppUpdateActivity.class);
        intent.putExtra("downloadUrl", downloadUrl);
        intent.putExtra("version", version);
        intent.putExtra("versionContent", versionContent);
        context.startActivity(intent);
    }

    private void startDownload(String url) {
        // With an empty URL nothing is downloaded, so the progress layout stays visible and the
        // confirm button stays disabled.
        if (TextUtils.isEmpty(url)) {
            Logger.debug(TAG, "下载链接错误");
            return;
        }
        Logger.debug(TAG, "下载链接:" + url);
        DownloadBean downloadBean = new DownloadBean();
        downloadBean.setPath(cacheDir.toString());
        downloadBean.setUrl(url);
        // The file is first written under the temporary name and renamed only after it completes,
        // so a partial download never sits at apkPath.
        downloadBean.setName(tempFileName);
        DownloadManager.getInstance().download(downloadBean, new DownloadCallback() {

            @Override
            public void onStart(Progress progress) {
                super.onStart(progress);
                // Cleared at start so that pressing back during a download asks for confirmation.
                downloadDone = false;
            }

            @Override
            public void onProgress(Progress progress) {
                super.onProgress(progress);
                // Percentage for the label, e.g. 512 of 2048 bytes gives 512/2048 = 0.25, times
                // 100 = 25%.
                int progressVal = (int) (progress.currentSize * 1.0f / progress.totalSize * 100.0);
                // The bar counts raw bytes (max = total size, progress = bytes received), while
                // the text shows the rounded-down percentage.
                progressBar.setMax((int) progress.totalSize);
                Logger.debug(TAG, "更新应用的下载进度:" + progressVal + "%");
                progressText.setText(String.format(getString(R.string.update_progress), String.valueOf(progressVal) + "%"));
                progressBar.setProgress((int) progress.currentSize);
            }

            @Override
            public void onFinishFile(File file, Progress progress) {
                super.onFinishFile(file, progress);
                downloadDone = true;
                // Moves the temporary file to apkPath, the name the confirm click and a later
                // visit look for.
                file.renameTo(new File(apkPath.toString()));
                confirmButton.setEnabled(true);
                progressLayout.setVisibility(View.GONE);
                successView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish(Object result, Progress progress) {
                // Routes the generic finish callback through onFinishFile so both end with the
                // same rename and UI update.
                onFinishFile((File) result, progress);
            }

            @Override
            public void onError(Progress progress) {
                super.onError(progress);
                Logger.debug(TAG, "下载出现错误:" + progress.exception);
                // A failed download offers a retry or a full cancel.
                showRetryDialog();
            }
        });
    }

    private void prepareDownload() {
        cacheDir = new StringBuffer();
        // For example, an external storage root of /storage/emulated/0 and version 2.1 give
        // /storage/emulated/0/masterCache/VersionCache/SUCCESS_TS_2.1.apk as apkPath.
        cacheDir.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator)
                .append("masterCache/VersionCache/");
        apkPath = new StringBuffer();
        apkPath.append(cacheDir.toString()).append("SUCCESS_TS_").append(appVersion).append(".apk");
        tempFileName = "temp_update.apk";
        if (DirUtils.createDir(cacheDir.toString())) {//创建缓存目录
            if (new File(apkPath.toString()).exists()) {  //如果版本文件已经存在直接跳过
                // No download is started; initListeners shows the finished state from the same
                // existence check.
                downloadDone = true;
            } else {
                try {
                    // Emptying the folder removes older versions and leftover temporary files; if
                    // clearing throws, the error is printed and the download still starts.
                    DirUtils.clearDir(new File(cacheDir.toString())); //先清空目录
                } catch (IOException e) {
                    e.printStackTrace();
                }
                startDownload(downloadUrl);
            }
        } else {//创建目录失败
            Logger.debug(TAG, "文件创建出现错误");
            showToast("SD卡读写出现错误，请检测SD卡读写是否正常");
        }
    }

    /**
     * 安装应用
     */
    private void installApk() {
        Logger.error(TAG, "installApk: " + apkFile);
        if (apkFile != null) {
            // The package must have this app's package name and the same signatures as the
            // installed app; a mismatched file is deleted, so a later confirm click finds no file
            // and does nothing.
            if (!isSignedLikeThisApp(apkFile)) {
                Logger.error(TAG, "安装包签名与当前应用不一致: " + apkFile);
                apkFile.delete();
                showToast("安装包校验失败，请重新下载");
                return;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //增加flag
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判断版本是否在7.0以上
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri apkUri = UriUtils.getUriForFile(apkFile);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//判断是否大于等于8.0
                        // On Android 8.0+ without install permission the settings screen opens
                        // under request code 1, and onActivityResult retries the install on
                        // RESULT_OK.
                        if (!getPackageManager().canRequestPackageInstalls()) {
                            openUnknownSourceSettings();
                            return;
                        }
                    }
                } else {
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                }

                // Request code 2 lets onActivityResult notice a return from the installer that was
                // not RESULT_OK.
                if (getPackageManager().queryIntentActivities(intent, 0).size() > 0)// start only if an activity can handle the intent
                    startActivityForResult(intent, 2);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false if the archive cannot be parsed, names another package, carries no signatures,
     * or if this app's own package info cannot be read; otherwise it compares both signature
     * arrays.
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same length and equal signatures in the same order.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //  跳转系统设置开启未知来源应用安装
    private void openUnknownSourceSettings() {
        // Opens the unknown-sources setting scoped to this package via a package: URI.
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName())), 1);
    }

    private void showInstallConfirmDialog() {
        // Offers another install attempt after the installer screen returns without RESULT_OK.
        dialog = new CommonDialog(this, "是否允许应用安装", "取消", "安装", new CommonDialog.CancelListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                installApk();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.showDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_update;
    }

    @Override
    public void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
        releaseNotesView = (TextView) findViewById(R.id.update_content);
        appNameView = (TextView) findViewById(R.id.update_app_name);
        progressLayout = (LinearLayout) findViewById(R.id.ll_update_progress);
        progressText = (TextView) findViewById(R.id.tv_update_progress);
        successView = (TextView) findViewById(R.id.update_success);
        confirmButton = (TextView) findViewById(R.id.update_confirm);
        openLayout = findViewById(R.id.ll_open);
    }


    @Override
    public void initListeners() {
        downloadUrl = getIntent().getStringExtra("downloadUrl");
        appVersion = getIntent().getStringExtra("version");
        releaseNotes = getIntent().getStringExtra("versionContent");
        // Normalises Windows line breaks so the line count below and the displayed text both use
        // plain newlines.
        releaseNotes = releaseNotes.replaceAll("\\r\\n", "\n");
        releaseNotesView.setText(releaseNotes);
        // Notes longer than four lines, e.g. five lines separated by newlines, show the expand
        // control, and scrolling is enabled only after it is tapped.
        if (releaseNotes.split("\n").length > 4) {
            openLayout.setVisibility(View.VISIBLE);
            openLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLayout.setVisibility(View.GONE);
                    releaseNotesView.setMovementMethod(ScrollingMovementMethod.getInstance());
                }
            });
        } else {
            releaseNotesView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        appNameView.setText(String.format(getString(R.string.app_update_version), appVersion));
        prepareDownload();
        // Repeats the existence check after prepareDownload to choose between the progress view
        // and the finished view.
        if (!new File(apkPath.toString()).exists()) {
            progressLayout.setVisibility(View.VISIBLE);
            successView.setVisibility(View.GONE);
            confirmButton.setEnabled(false);
        } else {
            progressLayout.setVisibility(View.GONE);
            successView.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(true);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rebuilt on each click from apkPath, so installApk always works on the current
                // file.
                apkFile = new File(apkPath.toString());
                if (apkFile != null) {
                    if (apkFile.exists()) {
                        installApk();
                    }
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 with RESULT_OK means the permission screen was accepted; installApk runs again
        // and rechecks the permission itself.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {// 安装未知应用来源开启
                installApk();
            }
        } else {
            if (requestCode == 1) {//未安装未知应用权限
                // On return without RESULT_OK the permission is rechecked, and the guiding dialog
                // is shown only if it is still missing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!getPackageManager().canRequestPackageInstalls()) {
                        Logger.error(TAG, "没有赋予" + " 未知来源安装权限");
                        //引导用户设置权限
                        showUnknownSourceDialog();
                    }
                }
            } else if (requestCode == 2) {//安装失败 结束了安装页面
                // The installer screen closed without RESULT_OK, so the user is asked whether to
                // try again.
                Logger.error(TAG, "从安装页面回到欢迎页面--拒绝安装");
                showInstallConfirmDialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While a download is running or has not finished, leaving needs confirmation and then
        // removes the task; otherwise the screen just closes.
        if (!downloadDone) {
            dialog = new CommonDialog(this, "是否放弃App升级", "取消", "确定", new CommonDialog.CancelListener() {
                @Override
                public void onConfirm() {
                    DownloadManager.getInstance().removeTask(downloadUrl, true);
                    finish();
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.showDialog();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the last dialog if it is still on screen as the activity is destroyed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void initTitleBarListener() {
        super.initTitleBarListener();
        setTitle(getString(R.string.update_app));
    }

    @Override
    public void onLeftClicked() {
        // The title bar's left button goes through the same confirmation as the back key.
        onBackPressed();
    }
}
