/*
 * Reads its mode from the launching intent, starts a camera or album pick through the
 * PhotoPickBaseActivity methods, and returns the outcome to its caller. Single and multiple
 * results both go back under "getphoto.pathkey" in the launching intent, a cancel returns
 * RESULT_CANCELED, and each of these paths finishes the screen.
 */
package master.goopai.com.masters.main.mine.view.album;

import android.content.Intent;
import android.graphics.Bitmap;

import java.util.ArrayList;

import master.goopai.com.masters.util.Logger;

/**
 * 描述:通过拍照或者从系统相册选取
 */
public class PhotoChoose extends PhotoPickBaseActivity {
    /**
     * Mode read from "getphoto.key": -1 finishes, 0 opens the camera, 2 picks one photo and clips it,
     * any other value picks up to pictrue_number photos without clipping.
     */
    private int key = -1;
    /**
     * Upper count for album picks, from the "pictrue_number" extra with a default of 1.
     */
    private int pictrue_number = 1;

    @Override
    protected void onPhotoReady(String path, Bitmap bmp) {
        // The launching intent is reused as the result, so the caller receives its own extras plus
        // the path string.
        Intent data = getIntent();
        data.putExtra("getphoto.pathkey", path);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onPhotosReady(ArrayList<String> rightPaths) {
        Intent data = getIntent();
        // Uses the same key as the single-photo case, but here the value is a list, so the caller
        // must read it with the type that matches the mode it asked for.
        data.putExtra("getphoto.pathkey", rightPaths);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onPickCancelled() {
        Logger.debug("PhotoChoose","finish");
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void initViews() {
        key = getIntent().getIntExtra("getphoto.key", -1);
        pictrue_number = getIntent().getIntExtra("pictrue_number", 1);
        photoSource = getIntent().getIntExtra("getphoto.type", 0);
        currentFileName = getIntent().getStringExtra("photo.name");
        // Source and file name are stored before the mode check; a missing key finishes at once
        // without setting a result.
        if (key == -1) {
            finish();
            return;
        }
        if (key == 0) { //开启拍照界面
            openCamera();
        } else if (key == 2) { //选取一张照片并裁剪
            openAlbum(true, pictrue_number);
        } else {
            openAlbum(false, pictrue_number);
        }
    }
    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }
}
