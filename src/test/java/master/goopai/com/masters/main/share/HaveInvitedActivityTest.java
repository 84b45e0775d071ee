/*
 * Robolectric test of the invited-friends list, opened from the share screen's expand link as
 * account 13800000001. The list holds all six invitees, and its first row shows a nickname, a
 * phone with the middle four digits masked, and a loaded avatar.
 */
package master.goopai.com.masters.main.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static master.goopai.com.masters.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class HaveInvitedActivityTest {

    @Test
    public void expandListsEveryInvitedFriendWithMaskedPhone() throws Exception {
        ShareGiftActivity share = ShareGiftActivityTest.open();
        share.findViewById(R.id.tv_expanded).performClick();
        HaveInvitedActivity a = AppRun.next(share, HaveInvitedActivity.class).get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // All 6 invitees appear here, while the share screen lays out only 5 rows.
        assertEquals(6, rv.getAdapter().getItemCount());
        View first = rv.getChildAt(0);
        assertEquals("李四", text(first, R.id.tv_nick_name));
        assertEquals("138****0002", text(first, R.id.tv_phone));
        assertNotNull(((ImageView) first.findViewById(R.id.iv_header)).getDrawable());
    }
}
