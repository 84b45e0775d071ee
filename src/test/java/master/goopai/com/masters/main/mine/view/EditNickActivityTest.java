/*
 * Walks from the Mine tab through the profile editor into the nickname screen, then checks how the
 * nickname box filters input and that saving a blank name brings up a prompt.
 */
package master.goopai.com.masters.main.mine.view;

import android.app.Dialog;
import android.widget.EditText;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static master.goopai.com.masters.main.mine.view.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditNickActivityTest {

    @Test
    public void dropsSymbolsCapsTheLengthAndAsksForANameWhenBlank() throws Exception {
        Screens.mine("13800000006").findViewById(R.id.tv_edit).performClick();
        EditUserInfoActivity edit = AppRun.next(Screens.index.get(), EditUserInfoActivity.class).get();
        edit.findViewById(R.id.rl_name).performClick();
        EditNickActivity nick = AppRun.next(edit, EditNickActivity.class).get();
        EditText box = nick.findViewById(R.id.edNick);

        box.setText("");
        // Each append is one insertion. The insertion with "!" and the emoji insertion are each
        // dropped whole, so only "名字" stays.
        box.append("好!");
        box.append("名字");
        box.append("😀");
        assertEquals("名字", box.getText().toString());
        // Two characters plus ten make twelve. The box keeps the first ten, so this append is cut
        // after eight.
        box.append("一二三四五六七八九十");
        assertEquals("名字一二三四五六七八", box.getText().toString());

        // Spaces alone count as blank: saving shows a dialog asking for a name, and the nickname
        // screen stays open.
        box.setText("   ");
        nick.findViewById(R.id.right_btn).performClick();
        AppRun.settle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertNotNull(find(ask.getWindow().getDecorView(), "请输入昵称"));
        assertFalse(nick.isFinishing());
    }
}
