/*
 * Tests the feedback screen reached from settings: the text length rules, the photo grid with its
 * add tile, and the upload of the remaining photos on commit, counted in the stub server's upload
 * folder. Two more tests open the album picker from the add sheet. One installs the Media provider
 * as the phone's media store so folders, sizes and selection can be checked; the other runs with
 * no provider registered. Child screens are built by hand from the Intents the screens start, and
 * their results are handed back with Screens.answer.
 */
package master.goopai.com.masters.main.mine.view;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.main.mine.view.album.PhotoChoose;
import master.goopai.com.masters.main.mine.view.photoselect.view.PhotoSelectActivity;
import master.goopai.com.masters.main.mine.view.photoselect.view.PreviewImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import static master.goopai.com.masters.AppRun.text;
import static master.goopai.com.masters.main.mine.view.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode lets the camera photos and the provider's JPEG files really be written and
 * read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackActivityTest {
    private static final String USER = "13800000006";

    private static FeedbackActivity open() throws Exception {
        SetCenterActivity set = Screens.settings(USER);
        set.findViewById(R.id.rl_feedback).performClick();
        // Feedback opens from the settings screen, so Screens.settings logs in and mounts fresh
        // storage first.
        return AppRun.next(set, FeedbackActivity.class).get();
    }

    private static RecyclerView.ViewHolder tile(RecyclerView grid, int position) {
        // RecyclerView returns null for a position with no bound holder, which is why tiles are
        // looked up only after settle has run.
        return grid.findViewHolderForAdapterPosition(position);
    }

    /** Taps the add tile; returns the sheet it opens (camera first, its title blank in the code). */
    private static ViewGroup addSheet(FeedbackActivity feedback) throws Exception {
        RecyclerView grid = feedback.findViewById(R.id.feedback_recyclerview);
        // The add tile is taken as the grid's last item. With three photos the grid holds four
        // items, so it sits at position 3.
        tile(grid, grid.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.iv_img).performClick();
        AppRun.settle();
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Takes a photo from the add tile; the first time the camera is asked for. */
    private static void addPhoto(FeedbackActivity feedback, boolean asks) throws Exception {
        // The sheet's entries are reached by position: the first child of the content's first
        // child holds them, and its first child is the camera entry.
        ViewGroup items = (ViewGroup) ((ViewGroup) addSheet(feedback).getChildAt(0)).getChildAt(0);
        items.getChildAt(0).performClick();
        // allowCamera grants the permission to the application, so the later photos pass false and
        // no new request is read.
        if (asks) {
            Screens.allowCamera(feedback);
        }
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        PhotoChoose choose = Screens.photoChoose(pick);
        Screens.takePhoto(choose);
        // Same chain as the avatar: the feedback screen starts PhotoChoose for a result,
        // PhotoChoose starts the camera, and the answer returns to the feedback screen.
        Screens.answer(feedback, pick, choose);
    }

    /** How many images the server has stored since the given file was written. */
    private static int uploadsSince(File mark) {
        int count = 0;
        for (File f : new File("target/stub-server/uploads").listFiles()) {
            // A file counts when its modification time is at least the mark's. The mark is written
            // just before commit, so files stored earlier fall below it.
            count += f.lastModified() >= mark.lastModified() ? 1 : 0;
        }
        return count;
    }

    @Test
    public void textRulesThenPhotosAreCompressedUploadedAndPosted() throws Exception {
        FeedbackActivity feedback = open();
        EditText box = feedback.findViewById(R.id.edit_setting_feedback);
        char[] tooLong = new char[205];
        Arrays.fill(tooLong, '长');
        box.setText(new String(tooLong));
        // Setting 205 characters leaves 200 in the box and shows the limit toast.
        assertEquals(200, box.length());
        assertEquals("最多只能输入200个字符", ShadowToast.getTextOfLatestToast());
        box.setText("太短了");
        feedback.findViewById(R.id.tv_commit).performClick();
        AppRun.settle();
        // Three characters is under the minimum of ten, so commit is refused with a toast.
        assertEquals("意见反馈内容不能少于10个字符", ShadowToast.getTextOfLatestToast());

        addPhoto(feedback, true);
        addPhoto(feedback, false);
        addPhoto(feedback, false);
        RecyclerView grid = feedback.findViewById(R.id.feedback_recyclerview);
        // Three photos plus the add tile make four items; the add tile at position 3 shows no
        // delete button.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, tile(grid, 3).itemView.findViewById(R.id.iv_delete).getVisibility());
        tile(grid, 1).itemView.findViewById(R.id.iv_delete).performClick();
        AppRun.settle();
        // Deleting the second photo leaves two photos and the add tile.
        assertEquals(3, grid.getAdapter().getItemCount());

        File mark = File.createTempFile("feedback", ".mark", new File("target"));
        mark.deleteOnExit();
        box.setText("打开八字页面有点慢，希望改进");
        feedback.findViewById(R.id.tv_commit).performClick();
        AppRun.settle();
        // The text has 14 characters, enough to pass. Two uploads match the two photos left after
        // the delete, and the screen then closes.
        assertEquals(2, uploadsSince(mark));
        assertTrue(feedback.isFinishing());
    }

    /** The phone's media store: three pictures in two folders (one 6 MB) and a video. */
    public static class Media extends ContentProvider {
        /**
         * Each row follows the column order checked in query: path, display name, date added,
         * media type, size, id and parent.
         */
        private final Object[][] rows;

        Media(File sdcard) throws Exception {
            rows = new Object[][]{
                    row(new File(sdcard, "DCIM/Camera/a.jpg"), 1000, 3, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                    row(new File(sdcard, "DCIM/Camera/v.mp4"), 3000, 4, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
                    row(new File(sdcard, "DCIM/Camera/b.jpg"), 2000, 2, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                    row(new File(sdcard, "Pictures/Screenshots/big.jpg"), 6 * 1024 * 1024, 1, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
        }

        private static Object[] row(File file, long size, long date, int type) throws Exception {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Every file gets the same small picture, whatever size its row declares.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The id repeats the date, and the parent column is 0 for every row.
            return new Object[]{file.getAbsolutePath(), file.getName(), date, type, size, (int) date, 0};
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String[] columns = {MediaStore.Files.FileColumns.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE,
                    MediaStore.Images.Media.SIZE, MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.PARENT};
            // The query must ask for exactly these seven columns in this order, or the test fails
            // inside the provider.
            assertEquals(Arrays.asList(columns), Arrays.asList(projection));
            for (Object[] row : rows) {
                // A row is kept when the selection text contains "media_type=" followed by its
                // type, so a query for images leaves out the video. The sort argument is ignored,
                // and rows come back in table order.
                if (selection.contains(MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + row[3])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        /**
         * Creation reports success, and the write methods below change nothing.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static RecyclerView.ViewHolder cell(PhotoSelectActivity pick, int list, int position) {
        // Finds a holder by adapter position in one of the picker's two lists: the folder list or
        // the photo grid.
        return ((RecyclerView) pick.findViewById(list)).findViewHolderForAdapterPosition(position);
    }

    @Test
    public void albumPickerShowsFoldersRefusesBigPicturesAndReturnsThePicksAfterPreview() throws Exception {
        FeedbackActivity feedback = open();
        File sdcard = Environment.getExternalStorageDirectory();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Media(sdcard));
        click(addSheet(feedback), "从手机相册选择");
        Intent request = shadowOf(feedback).getNextStartedActivityForResult().intent;
        // The picker is asked for at most nine pictures.
        assertEquals(9, request.getIntExtra("max", 0));
        PhotoSelectActivity pick = Robolectric.buildActivity(PhotoSelectActivity.class, request).setup().get();
        AppRun.settle();
        assertEquals("所有图片", pick.getTitleView().getText().toString());
        // Four tiles under all pictures: the camera tile first, then the three images, with the
        // video left out.
        assertEquals(4, ((RecyclerView) pick.findViewById(R.id.photo_rv)).getAdapter().getItemCount());

        pick.getTitleView().performClick();
        AppRun.settle();
        View camera = cell(pick, R.id.folder_rv, 1).itemView;
        assertEquals("Camera", text(camera, R.id.tv_name));
        // Camera counts two pictures, a.jpg and b.jpg; the video in the same folder is not
        // counted.
        assertEquals("(2)", text(camera, R.id.tv_num));
        cell(pick, R.id.folder_rv, 2).itemView.performClick();
        AppRun.settle();
        assertEquals("Screenshots", pick.getTitleView().getText().toString());
        // Screenshots shows the camera tile and big.jpg.
        assertEquals(2, ((RecyclerView) pick.findViewById(R.id.photo_rv)).getAdapter().getItemCount());
        cell(pick, R.id.photo_rv, 1).itemView.findViewById(R.id.tv_select_v).performClick();
        // big.jpg is refused because its row declares 6 MB, and with nothing selected the done
        // button keeps its plain label.
        assertEquals("图片太大，无法选择", ShadowToast.getTextOfLatestToast());
        assertEquals("完成", text(pick, R.id.tv_success));

        pick.getTitleView().performClick();
        AppRun.settle();
        cell(pick, R.id.folder_rv, 0).itemView.performClick();
        AppRun.settle();
        cell(pick, R.id.photo_rv, 1).itemView.findViewById(R.id.tv_select_v).performClick();
        // Back in all pictures, positions 1 and 2 hold a.jpg and b.jpg in table order, and the
        // done button counts the two.
        cell(pick, R.id.photo_rv, 2).itemView.findViewById(R.id.tv_select_v).performClick();
        AppRun.settle();
        assertEquals("完成(2)", text(pick, R.id.tv_success));

        pick.findViewById(R.id.tv_preview).performClick();
        Intent toPreview = shadowOf(pick).getNextStartedActivityForResult().intent;
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, toPreview).setup().get();
        AppRun.settle();
        assertEquals("完成(2)", text(preview, R.id.tv_success));
        preview.findViewById(R.id.tv_success).performClick();
        // Confirming in the preview finishes it, and its result, handed to the picker, closes the
        // picker with the chosen paths.
        Screens.answer(pick, toPreview, preview);
        assertTrue(pick.isFinishing());
        // The list carries the two paths, a.jpg before b.jpg.
        assertEquals(Arrays.asList(new File(sdcard, "DCIM/Camera/a.jpg").getAbsolutePath(), new File(sdcard, "DCIM/Camera/b.jpg").getAbsolutePath()),
                shadowOf(pick).getResultIntent().getStringArrayListExtra("list"));
    }

    @Test
    public void albumPickerOnAPhoneWithNoPicturesSurvivesATapOnTheCameraTile() throws Exception {
        FeedbackActivity feedback = open();
        click(addSheet(feedback), "从手机相册选择");
        Intent request = shadowOf(feedback).getNextStartedActivityForResult().intent;
        PhotoSelectActivity pick = Robolectric.buildActivity(PhotoSelectActivity.class, request).setup().get();
        AppRun.settle();
        // No provider is registered in this test, and the grid holds only the camera tile.
        assertEquals(1, ((RecyclerView) pick.findViewById(R.id.photo_rv)).getAdapter().getItemCount());
        cell(pick, R.id.photo_rv, 0).itemView.findViewById(R.id.rl_photo).performClick();
        AppRun.settle();
        assertFalse(pick.isFinishing());
    }
}
