/*
 * Tests the settings screen for a second account. It covers what the screen shows when opened from
 * Mine and the update check: its dialog, the download screen, the package signature check and the
 * hand-off to the installer. It also covers the failed download, clearing the cache folders, and
 * the two page entries. Files are placed in the app's cache folders before the screen opens so its
 * cache size can be checked. The package manager shadow is given package info for the downloaded
 * archive whenever a test needs the archive read or installed.
 */
package master.goopai.com.masters.main.mine.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.base.FileCacheUtils;
import master.goopai.com.masters.util.UriUtils;
import master.goopai.com.masters.views.CommonWebView;
import master.goopai.com.masters.views.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static master.goopai.com.masters.AppRun.text;
import static master.goopai.com.masters.main.mine.view.Screens.click;
import static master.goopai.com.masters.main.mine.view.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetCenterActivityTest {
    /**
     * A second account; the profile values asserted below belong to it.
     */
    private static final String USER = "13800000007";

    /** A file left in one of the cache folders by earlier use of the app. */
    private static File cached(String dir, int bytes) throws Exception {
        // The file name carries its size, and its bytes are all zero, so only its length matters.
        File f = new File(dir, "old-" + bytes);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    @Test
    public void opensFromMineWithProfileNewerVersionBadgeAndCacheSize() throws Exception {
        View mine = Screens.mine(USER);
        // Written after Screens.mine has run, so the screen opened next counts it: 3072 bytes /
        // 1024 gives 3.0KB.
        cached(FileCacheUtils.getVersionCachePath(), 3072);
        mine.findViewById(R.id.right_btn).performClick();
        SetCenterActivity set = AppRun.next(Screens.index.get(), SetCenterActivity.class).get();

        assertEquals("吴九", text(set, R.id.tv_name));
        assertEquals(R.drawable.ico_male, shadowOf(((ImageView) set.findViewById(R.id.iv_gender)).getDrawable()).getCreatedFromResId());
        assertEquals("未设置生日", text(set, R.id.tv_birthday));
        // The version row reads V2.0.0 here as in the up-to-date test; only the badge sets a newer
        // version apart.
        assertEquals("V2.0.0", text(set, R.id.tv_version));
        assertEquals(View.VISIBLE, set.findViewById(R.id.iv_update).getVisibility());
        assertEquals("3.0KB", text(set, R.id.tv_cache_size));
        // The newer version is shown by the badge alone, with no dialog on opening.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void checkForUpdateAsksThenDownloadsAndRefusesAPackageNotSignedLikeTheApp() throws Exception {
        SetCenterActivity set = Screens.settings(USER);
        set.findViewById(R.id.rl_update_version).performClick();
        AppRun.settle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        View content = ask.getWindow().getDecorView();
        assertNotNull(find(content, "版本更新"));
        // The dialog carries the title and the release notes from the check, and "更新" starts the
        // download screen.
        assertNotNull(find(content, "1. 新增太岁解析\n2. 八字排盘更准确\n3. 修复已知问题"));
        click(content, "更新");

        AppUpdateActivity update = AppRun.next(set, AppUpdateActivity.class).get();
        assertEquals("新版本 V2.0.0", text(update, R.id.update_app_name));
        // The download finishes within settle: progress reads 100% and install is enabled.
        assertEquals("正在下载 100%", text(update, R.id.tv_update_progress));
        assertEquals(View.VISIBLE, update.findViewById(R.id.update_success).getVisibility());
        assertTrue(update.findViewById(R.id.update_confirm).isEnabled());
        File apk = new File(FileCacheUtils.getVersionCachePath(), "SUCCESS_TS_2.0.0.apk");
        // The saved file must match the stub server's archive in byte count and be the only file
        // in the version cache folder.
        assertEquals(Files.size(Paths.get("stubs/server/data/TS-2.0.0.apk")), apk.length());
        assertEquals(1, apk.getParentFile().list().length);

        update.findViewById(R.id.update_confirm).performClick();
        AppRun.settle();
        // In this test the archive is not signed like the app, so confirming ends in a toast, the
        // file deleted, and no installer started.
        assertEquals("安装包校验失败，请重新下载", ShadowToast.getTextOfLatestToast());
        assertFalse(apk.exists());
        assertNull(shadowOf(update).getNextStartedActivity());
    }

    @Test
    public void aPackageSignedLikeTheAppGoesToTheInstallerOnceInstallsAreAllowed() throws Exception {
        SetCenterActivity set = Screens.settings(USER);
        set.findViewById(R.id.rl_update_version).performClick();
        AppRun.settle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更新");
        AppUpdateActivity update = AppRun.next(set, AppUpdateActivity.class).get();
        File apk = new File(FileCacheUtils.getVersionCachePath(), "SUCCESS_TS_2.0.0.apk");
        // What the phone's package manager reads from the archive: this app, signed alike.
        ShadowPackageManager pm = shadowOf(update.getPackageManager());
        // The same Signature array is set on the installed package and on the archive read from
        // the downloaded path, so the two match.
        Signature[] signed = {new Signature("30820122")};
        pm.getInternalMutablePackageInfo(update.getPackageName()).signatures = signed;
        PackageInfo archive = new PackageInfo();
        archive.packageName = update.getPackageName();
        archive.signatures = signed;
        pm.setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        update.findViewById(R.id.update_confirm).performClick();
        Intent allow = shadowOf(update).getNextStartedActivityForResult().intent;
        // Installs are not yet allowed, so the update screen asks the system settings screen for
        // permission, for a result.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow.getAction());
        shadowOf(update).receiveResult(allow, Activity.RESULT_CANCELED, null);
        // Coming back cancelled brings up a dialog about installing apps from unknown sources.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "未知来源应用安装"));

        pm.setCanRequestPackageInstalls(true);
        Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(UriUtils.getUriForFile(apk), "application/vnd.android.package-archive");
        // With installs allowed and a ResolveInfo registered, the view Intent for the archive can
        // resolve when the OK result arrives.
        pm.addResolveInfoForIntent(install, new ResolveInfo());
        shadowOf(update).receiveResult(allow, Activity.RESULT_OK, null);
        Intent started = shadowOf(update).getNextStartedActivityForResult().intent;
        // filterEquals compares action, data, type, class, package and categories, but not extras.
        assertTrue(install.filterEquals(started));
        shadowOf(update).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否允许应用安装"));
        // Cancelling the installer brings up a second prompt and keeps the archive on disk.
        assertTrue(apk.exists());
    }

    @Test
    public void upToDateCheckShowsTheServersAnswerAndNoBadge() throws Exception {
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Set before the screen is built, so the checks see the installed version as 2.0.0 and the
        // badge stays hidden.
        installed.versionName = "2.0.0";
        SetCenterActivity set = Screens.settings(USER);
        assertEquals("V2.0.0", text(set, R.id.tv_version));
        assertEquals(View.GONE, set.findViewById(R.id.iv_update).getVisibility());

        set.findViewById(R.id.rl_update_version).performClick();
        AppRun.settle();
        // The server reports no newer version, so the check ends in a toast and no update dialog.
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // only the check's own loading dialog was shown, and it is gone
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedDownloadOffersRetryAndBackAsksBeforeGivingUp() throws Exception {
        SetCenterActivity set = Screens.settings(USER);
        // The download screen is started directly with a 9.9.9 archive address. Its download
        // fails, which raises the retry dialog.
        AppUpdateActivity.start(set, ApiUrls.apiBase + "/files/apk/TS-9.9.9.apk", "9.9.9", "notes");
        AppUpdateActivity update = AppRun.next(set, AppUpdateActivity.class).get();
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        assertNotNull(find(retry.getWindow().getDecorView(), "更新出现小意外，是否重试"));
        // Install stays disabled while nothing has been downloaded.
        assertFalse(update.findViewById(R.id.update_confirm).isEnabled());

        update.onBackPressed();
        Dialog giveUp = ShadowDialog.getLatestDialog();
        assertNotNull(find(giveUp.getWindow().getDecorView(), "是否放弃App升级"));
        // Back asks first; the screen finishes only after "确定" is tapped in that dialog.
        assertFalse(update.isFinishing());
        click(giveUp.getWindow().getDecorView(), "确定");
        assertTrue(update.isFinishing());
    }

    @Test
    public void clearCacheEmptiesTheCacheFoldersAndSaysSo() throws Exception {
        View mine = Screens.mine(USER);
        File image = cached(FileCacheUtils.getNetImageCachePath(), 2048);
        File compressed = cached(FileCacheUtils.getLubanCachePath(), 1024);
        mine.findViewById(R.id.right_btn).performClick();
        SetCenterActivity set = AppRun.next(Screens.index.get(), SetCenterActivity.class).get();
        // 2048 + 1024 = 3072 bytes across the image and compression caches, shown as 3.0KB.
        assertEquals("3.0KB", text(set, R.id.tv_cache_size));

        set.findViewById(R.id.rl_clear_cache).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        click(popup.getContentView(), "清除缓存");
        // Advances the main looper by two seconds so delayed work posted by the clear runs before
        // the checks.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(popup.isShowing());
        // After clearing, the size label is left empty.
        assertEquals("", text(set, R.id.tv_cache_size));
        assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(image.exists());
        assertFalse(compressed.exists());
    }

    @Test
    public void copyrightAndAddressEntriesOpenTheirPages() throws Exception {
        SetCenterActivity set = Screens.settings(USER);
        set.findViewById(R.id.rl_copyright_information).performClick();
        CopyrightActivity copyright = AppRun.next(set, CopyrightActivity.class).get();
        assertEquals("版权信息", copyright.getTitleView().getText().toString());

        set.findViewById(R.id.rl_address).performClick();
        CommonWebView page = AppRun.next(set, CommonWebView.class).get();
        // The web page must load ApiUrls.doneeAddress, read back from the WebView shadow.
        assertEquals(ApiUrls.doneeAddress, shadowOf((android.webkit.WebView) page.findViewById(R.id.widget_web_view)).getLastLoadedUrl());
    }
}
