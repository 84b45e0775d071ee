/*
 * Drives the profile editor reached from the Mine tab: nickname, sex and avatar changes, each
 * checked where it shows up afterwards on Mine and on the settings screen. Screens sets up the
 * login and the mounted storage, and AppRun builds each newly started screen. Results of child
 * screens are handed back by hand with Screens.answer. The avatar test follows the whole chain
 * from the choice sheet through PhotoChoose and the camera to the clip screen, then back to the
 * editor.
 */
package master.goopai.com.masters.main.mine.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.io.File;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.mine.view.album.PhotoAlbumActivity;
import master.goopai.com.masters.main.mine.view.album.PhotoChoose;
import master.goopai.com.masters.main.mine.view.album.PreclipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static master.goopai.com.masters.AppRun.text;
import static master.goopai.com.masters.main.mine.view.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives real bitmap encoding and decoding, which the camera photo and the
 * clip screen depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditUserInfoActivityTest {
    /**
     * One account for every test here; Screens.mine empties the storage and logs this account in
     * afresh each time.
     */
    private static final String USER = "13800000006";

    private static EditUserInfoActivity openEditor(View mine) throws Exception {
        mine.findViewById(R.id.tv_edit).performClick();
        // The editor is started from IndexActivity, which hosts the Mine tab, so the started
        // Intent is read from the index activity.
        return AppRun.next(Screens.index.get(), EditUserInfoActivity.class).get();
    }

    /** Back from the editor to the Mine tab, which reloads the profile as it resumes. */
    private static void backToMine(EditUserInfoActivity edit) throws Exception {
        edit.findViewById(R.id.Left_btn).performClick();
        assertTrue(edit.isFinishing());
        // The index activity stayed resumed while the editor was on top. Pausing and resuming it
        // runs its resume callbacks again, and settle lets the work they post finish.
        Screens.index.pause().resume();
        AppRun.settle();
    }

    @Test
    public void nicknameIsSavedAndShownOnMineAndSettings() throws Exception {
        View mine = Screens.mine(USER);
        EditUserInfoActivity edit = openEditor(mine);
        assertEquals(text(mine, R.id.tv_name), text(edit, R.id.tv_name));
        edit.findViewById(R.id.rl_name).performClick();
        EditNickActivity nick = AppRun.next(edit, EditNickActivity.class).get();
        // The nickname box opens prefilled with the name the editor shows.
        assertEquals(text(edit, R.id.tv_name), text(nick, R.id.edNick));

        ((EditText) nick.findViewById(R.id.edNick)).setText("小周");
        nick.findViewById(R.id.right_btn).performClick();
        AppRun.settle();
        // No result is passed back to the editor here, yet its label must hold the new name once
        // the nickname screen finishes.
        assertTrue(nick.isFinishing());
        assertEquals("小周", text(edit, R.id.tv_name));

        backToMine(edit);
        assertEquals("小周", text(mine, R.id.tv_name));
        mine.findViewById(R.id.right_btn).performClick();
        // The settings screen is built from the index activity too, because the title-right button
        // belongs to the Mine tab.
        assertEquals("小周", text(AppRun.next(Screens.index.get(), SetCenterActivity.class).get(), R.id.tv_name));
    }

    @Test
    public void sexIsChosenInTheBottomDialogAndShownOnMine() throws Exception {
        View mine = Screens.mine(USER);
        EditUserInfoActivity edit = openEditor(mine);
        edit.findViewById(R.id.rl_gender).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The sex sheet is the latest Dialog. Choosing the boy row closes it, and the editor's
        // label reads "男".
        sheet.findViewById(R.id.ll_boy).performClick();
        AppRun.settle();
        assertFalse(sheet.isShowing());
        assertEquals("男", text(edit, R.id.tv_gender));

        backToMine(edit);
        // getCreatedFromResId names the drawable resource the gender icon was loaded from.
        assertEquals(R.drawable.ico_male, shadowOf(((ImageView) mine.findViewById(R.id.iv_gender)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void avatarFromTheCameraIsCroppedUploadedAndSaved() throws Exception {
        View mine = Screens.mine(USER);
        EditUserInfoActivity edit = openEditor(mine);
        edit.findViewById(R.id.rl_head).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The choice sheet is a PopupWindow, found through the application shadow; its camera
        // entry is found by its text.
        click(sheet.getContentView(), "拍照");
        Screens.allowCamera(edit);

        // The editor asks for a photo with an Intent for result, which photoChoose checks resolves
        // to PhotoChoose. PhotoChoose then starts the camera, and its result reaches the editor
        // through answer.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        PhotoChoose choose = Screens.photoChoose(pick);
        Screens.takePhoto(choose);
        Screens.answer(edit, pick, choose);

        Intent toClip = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(PreclipActivity.class.getName(), toClip.getComponent().getClassName());
        PreclipActivity clip = Robolectric.buildActivity(PreclipActivity.class, toClip).setup().visible().get();
        AppRun.settle();
        // The clip screen's right button finishes it with a result, which answer hands to the
        // editor. The outcome is read from the login after going back.
        clip.findViewById(R.id.right_btn).performClick();
        Screens.answer(edit, toClip, clip);

        backToMine(edit);
        String avatar = LoginManager.getCurrentLogin().getPhoto();
        // The stored photo must be an upload address built as apiBase plus "/files/upload/"; the
        // assertion message shows the actual value.
        assertTrue(avatar, avatar.startsWith(ApiUrls.apiBase + "/files/upload/"));
        mine.findViewById(R.id.right_btn).performClick();
        AppRun.next(Screens.index.get(), SetCenterActivity.class);
        // Opening settings must leave the saved avatar unchanged.
        assertEquals(avatar, LoginManager.getCurrentLogin().getPhoto());
    }

    @Test
    public void albumEntryOpensThePhotoAlbumForOnePicture() throws Exception {
        View mine = Screens.mine(USER);
        EditUserInfoActivity edit = openEditor(mine);
        edit.findViewById(R.id.rl_head).performClick();
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册选择");
        PhotoChoose choose = Screens.photoChoose(shadowOf(edit).getNextStartedActivityForResult().intent);
        Intent album = shadowOf(choose).getNextStartedActivityForResult().intent;
        assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
        // The album is asked for one picture; the default of 0 makes a missing extra fail.
        assertEquals(1, album.getIntExtra("pic_number", 0));
    }

    @Test
    public void clipScreenClosesCancelledWhenItsPictureCannotBeRead() throws Exception {
        View mine = Screens.mine(USER);
        EditUserInfoActivity edit = openEditor(mine);
        // The clip screen is started directly, with a path under the mounted storage where no file
        // exists.
        Intent toClip = new Intent(edit, PreclipActivity.class)
                .putExtra("TO_PATH", new File(Environment.getExternalStorageDirectory(), "gone.jpg").getAbsolutePath());
        ActivityController<PreclipActivity> clip = Robolectric.buildActivity(PreclipActivity.class, toClip).setup().visible();
        AppRun.settle();
        assertTrue(clip.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(clip.get()).getResultCode());
        assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());
        // The controller is taken through pause, stop and destroy so the finished screen is torn
        // down.
        clip.pause().stop().destroy();
    }
}
