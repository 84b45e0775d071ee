package master.goopai.com.masters.main.mine.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.TestLogin;
import master.goopai.com.masters.main.index.IndexActivity;
import master.goopai.com.masters.main.mine.view.album.PhotoChoose;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The way a user reaches this area: log in, start the app, the Mine tab, its buttons. */
final class Screens {
    /**
     * Set by mine(). Tests and photoChoose use it to reach the running app.
     */
    static ActivityController<IndexActivity> index;

    private Screens() {
    }

    /**
     * Logs the user in, starts the app and opens the Mine tab. The phone's storage is mounted, at
     * one place for the whole run (the app keeps paths under it in static fields), emptied first.
     */
    static View mine(String mobile) throws Exception {
        // One fixed folder for the whole run, emptied on each call. Files from an earlier test can
        // never be found.
        File sdcard = new File("target/sdcard-mine").getAbsoluteFile();
        delete(sdcard);
        sdcard.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Log in before launching, so the app starts logged in.
        TestLogin.login(mobile);
        index = AppRun.launch();
        return AppRun.tab(index.get(), 3);
    }

    /** The phone's permission prompt: the app asks for the camera and the user allows it. */
    static void allowCamera(Activity screen) {
        ShadowActivity.PermissionsRequest ask = shadowOf(screen).getLastRequestedPermission();
        // The app must ask for the camera permission and nothing else.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(ask.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
        // Grant the permission, then hand the screen the result, as the system would after the
        // prompt.
        screen.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** Mine's title-right button: the settings screen. */
    static SetCenterActivity settings(String mobile) throws Exception {
        View mine = mine(mobile);
        mine.findViewById(R.id.right_btn).performClick();
        return AppRun.next(index.get(), SetCenterActivity.class).get();
    }

    private static void delete(File f) {
        // listFiles gives null for a plain file or a missing folder. Then only the delete below
        // runs.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** The app's photo Intent ("master_client_photo") as Android resolves it: PhotoChoose. */
    static PhotoChoose photoChoose(Intent pick) throws Exception {
        Activity any = index.get();
        // The photo Intent must resolve through the manifest to PhotoChoose. The copy keeps the
        // recorded Intent unchanged.
        assertEquals(PhotoChoose.class.getName(), any.getPackageManager().resolveActivity(pick, 0).activityInfo.name);
        PhotoChoose choose = Robolectric.buildActivity(PhotoChoose.class, new Intent(pick)).setup().get();
        AppRun.settle();
        return choose;
    }

    /** The camera app: writes an 800x600 photo to EXTRA_OUTPUT and answers OK. */
    static void takePhoto(Activity from) throws Exception {
        Intent capture = shadowOf(from).getNextStartedActivityForResult().intent;
        // The app must ask for a capture with an output Uri. The photo is written there, so the
        // result Intent is empty.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 40));
        try (OutputStream out = from.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(from).receiveResult(capture, Activity.RESULT_OK, new Intent());
        AppRun.settle();
    }

    /** Hands a finished activity's result back to the one that started it with this Intent. */
    static void answer(Activity to, Intent request, Activity finished) throws Exception {
        // Only a finished screen's result is handed back. Its code and data are passed on
        // unchanged.
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppRun.settle();
    }

    /** Clicks the view showing exactly this text (or its clickable parent) under root. */
    static void click(View root, String text) throws Exception {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text);
        }
        // Climb to the first clickable ancestor. If none is clickable, the top view is clicked.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppRun.settle();
    }

    static View find(View v, String text) {
        // Depth-first in child order. The first view whose whole text matches is returned.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
