/*
 * Robolectric tests of the share-gift screen opened from the Mine tab as account 13800000001. The
 * first test reads the earnings and invite count, the invitee preview, the top-three ranking and
 * the QR image, then opens the invite popup. The second test taps the QR code to save it and
 * checks the saved file, the toast and the media-scanner broadcast.
 */
package master.goopai.com.masters.main.share;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.io.File;
import java.util.List;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.TestLogin;
import master.goopai.com.masters.base.FileCacheUtils;
import master.goopai.com.masters.main.mine.MineTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static master.goopai.com.masters.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareGiftActivityTest {

    /**
     * Package-private so HaveInvitedActivityTest starts from the same account and screen.
     */
    static ShareGiftActivity open() throws Exception {
        TestLogin.login("13800000001");
        return MineTab.open().follow(R.id.ll_share, ShareGiftActivity.class);
    }

    @Test
    public void profitInviteesRankingQrCodeAndInvite() throws Exception {
        ShareGiftActivity a = open();
        assertEquals("286.50", text(a, R.id.tv_cash_money));
        assertEquals("210", text(a, R.id.tv_yd_money));
        assertEquals("已邀请6人", text(a, R.id.tv_count));
        // getChildCount counts laid-out rows, so 5 of the 6 invitees show here.
        assertEquals(5, ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildCount());

        // the top three by amount, phones masked, richest first; 10001 (268.50) is among them
        String ranking = "";
        // last starts at Double.MAX_VALUE so the first row passes. Each next amount must not
        // exceed the one before, which makes the order richest first.
        double last = Double.MAX_VALUE;
        int[][] rows = {{R.id.tv_phone1, R.id.tv_money1}, {R.id.tv_phone2, R.id.tv_money2}, {R.id.tv_phone3, R.id.tv_money3}};
        for (int[] row : rows) {
            // 138, then four asterisks, then four digits, for example 138****0001.
            assertTrue(text(a, row[0]).matches("138\\*\\*\\*\\*\\d{4}"));
            double money = Double.parseDouble(text(a, row[1]));
            assertTrue(money <= last);
            last = money;
            ranking += text(a, row[0]) + " " + text(a, row[1]) + ";";
        }
        // ranking is also the failure message, so a failure prints all three rows.
        assertTrue(ranking, ranking.contains("138****0001 268.50;"));

        assertNotNull(((ImageView) a.findViewById(R.id.tv_qr_code)).getDrawable());

        a.findViewById(R.id.tv_go_invite).performClick();
        AppRun.settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof SharePopupWindow);
        assertTrue(popup.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore.insertImage decodes the saved file
    public void savingTheQrCodeWritesTheGalleryImageAndTellsTheScanner() throws Exception {
        ShareGiftActivity a = open();
        a.findViewById(R.id.tv_qr_code).performClick();
        AppRun.settle();
        File file = new File(FileCacheUtils.getExternalStoragePath() + "/DCIM/Camera/QRCODE_IMAGE.png");
        assertTrue(file.length() > 0);
        assertEquals("二维码已保存到相册", ShadowToast.getTextOfLatestToast());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast must be the scan request for the saved file.
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());
    }
}
