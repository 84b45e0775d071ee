/*
 * Base screen that starts the photo album picker or the system camera, compresses each returned
 * image into one of three cache directories chosen by photoSource, and hands the compressed paths
 * to the subclass through onPhotoReady, onPhotosReady or onPickCancelled. Album results come back
 * with request code 10, camera results with 9 and results from the preclip screen with 11. A
 * single-pick album result goes through the preclip screen first. The camera path, the selected
 * paths and the device orientation live in static fields, so every instance of every subclass
 * shares them.
 */
package master.goopai.com.masters.main.mine.view.album;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseActivity;
import master.goopai.com.masters.base.FileCacheUtils;
import master.goopai.com.masters.util.ImageCompressor;
import master.goopai.com.masters.util.Logger;
import master.goopai.com.masters.util.UriUtils;

/**
 * 拍照和从相册选图 的基类
 *
 */
public abstract class PhotoPickBaseActivity extends BaseActivity {
    //log的tag信息
    private final String logTag = "PhotoActivity";
    //从相册返回的图片路径集合
    private static ArrayList<String> selectedPaths;
    private static String selectionMode = "1";
    // 执行拍照动作,存储照片的路径
    private static String capturePath;
    //当前设备方向
    private static OrientationType currentOrientation = OrientationType.DEGREE_ERROR;
    //传感器控制类
    private OrientationSensorListener orientationSensor = null;
    //拍照图片的存储目录
    private static final File cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    /**
     * Chooses the compression target in onActivityResult: 1 uses the avatar cache through
     * compressToCacheDir, 2 the chat cache, and any other value, including the default 0, the
     * image cache.
     */
    int photoSource = 0;
    /**
     * With photoSource 1 a new name is only generated when this is empty, so later avatar results
     * are written under the same name.
     */
    String currentFileName = null;
    /**
     * Set by openAlbum; when true, the first compressed album image goes to the preclip screen
     * instead of straight to onPhotosReady.
     */
    private boolean singlePick = false;

    /**
     * Receives a camera result as the compressed file path; this class passes null for the bitmap.
     */
    protected abstract void onPhotoReady(String path, Bitmap bitmap);

    /**
     * Receives the compressed album paths, or a one-element list holding the path returned by the
     * preclip screen.
     */
    protected abstract void onPhotosReady(ArrayList<String> list);

    /**
     * Called for any result that is not RESULT_OK, whatever the request code.
     */
    protected abstract void onPickCancelled();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //定义传感器控制类
        orientationSensor = new OrientationSensorListener(this);
        //重写方向改变的回调函数类
        orientationSensor.setOrientationListener(orientationListener);
    }

    /**
     * Maps each pitch and roll reading to an OrientationType and stores it in the shared static
     * field; azimuth is not used.
     */
    private OrientationListener orientationListener = new OrientationListener() {
        @Override
        public void onOrientationChanged(float azimuth, float pitch, float roll) {
            //定义当前方向
            currentOrientation = OrientationType.getOrientationSensor(pitch, roll);

        }

    };


    /***
     * 选择照片或拍照后执行回调

     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) {
                try {
                    if (data != null) {
                        // A name is only needed in advance for photoSource 1; the other sources
                        // build a new name for each image below.
                        if (TextUtils.isEmpty(currentFileName)) {
                            currentFileName = buildFileName(null, true);
                        }
                        // The album screen returns its picks under "pic_list"; a null list means
                        // nothing could be read, and only a toast is shown.
                        selectedPaths = data.getStringArrayListExtra("pic_list");
                        if (selectedPaths != null) {
                            ArrayList<String> paths = new ArrayList<>();
                            for (int i = 0; i < selectedPaths.size(); i++) {
                                String path = selectedPaths.get(i);
                                String compPath = "";
                                Logger.info(logTag, photoSource + " 返回路径=" + path);
                                boolean compressOk = false;
                                // With source 1 currentFileName is not rebuilt inside the loop, so
                                // every image in the list is compressed under the same name and
                                // compPath.
                                if (photoSource == 1) {
                                    compPath = FileCacheUtils.getAvatarCacheDir().getAbsolutePath()
                                            + File.separator + currentFileName;
                                    compressOk = ImageCompressor.compressToCacheDir(path,
                                            currentFileName,
                                            240);
                                } else if (photoSource == 2) {
                                    // The index suffix keeps names distinct when several images
                                    // share a timestamp to the second; for example, the third
                                    // image gets a name ending in _2.jpg.cache.
                                    currentFileName = buildFileName(String.valueOf(i), true);
                                    String compDirPath = FileCacheUtils.getChatCacheDir()
                                            .getAbsolutePath();
                                    compPath = compDirPath + File.separator + currentFileName;
                                    compressOk = ImageCompressor.compressImage(path,
                                            compDirPath,
                                            currentFileName,
                                            240);
                                } else {
                                    // Names in the image cache carry no .cache suffix.
                                    currentFileName = buildFileName(String.valueOf(i), false);
                                    String compDirPath = FileCacheUtils.getImgCacheDir().getAbsolutePath();
                                    compPath = compDirPath + File.separator + currentFileName;
                                    compressOk = ImageCompressor.compressImage(path,
                                            compDirPath,
                                            currentFileName,
                                            240);
                                }
                                // Images that fail to compress are skipped, so the list can be
                                // shorter than the selection, or empty.
                                if (compressOk) {
                                    paths.add(compPath);
                                }
                            }
                            // Clears the shared static list so the next result starts fresh.
                            selectedPaths = null;
                            if (singlePick) {
                                openPreclip(paths.get(0));
                            } else {
                                onPhotosReady(paths);
                            }
                        } else {

                            showToast(getResources().getString(R.string.notice_info_get_image_failed));
                        }
                    }
                } catch (Exception e) {
                    // Any exception while compressing ends the screen; the stack trace is printed
                    // after finish is requested.
                    finish();
                    e.printStackTrace();
                }

            } else if (requestCode == 9) {
                try {
                    // Asks the media scanner to index the new photo file so it appears among the
                    // device's media.
                    MediaScannerConnection.scanFile(this, new String[]{capturePath}, new String[]{null}, null);
                    Logger.debug(logTag, photoSource + ",capturePath>>" + capturePath);
                    String compPath = "";
                    boolean compressOk = false;
                    if (TextUtils.isEmpty(currentFileName)) {
                        currentFileName = buildFileName(null, true);
                    }
                    if (photoSource == 1) {
                        compPath = FileCacheUtils.getAvatarCacheDir().getAbsolutePath() + File.separator
                                + currentFileName;
                        compressOk = ImageCompressor.compressToCacheDir(capturePath,
                                currentFileName,
                                240);
                    } else if (photoSource == 2) {
                        // Camera results get no index suffix because only one file is produced;
                        // for source 2 and the default source the name is rebuilt even when it was
                        // already set above.
                        currentFileName = buildFileName(null, true);
                        String compDirPath = FileCacheUtils.getChatCacheDir().getAbsolutePath();
                        compPath = compDirPath + File.separator + currentFileName;
                        compressOk = ImageCompressor.compressImage(capturePath,
                                compDirPath,
                                currentFileName,
                                240);
                    } else {
                        currentFileName = buildFileName(null, true);
                        String compDirPath = FileCacheUtils.getImgCacheDir().getAbsolutePath();
                        compPath = compDirPath + File.separator + currentFileName;
                        compressOk = ImageCompressor.compressImage(capturePath,
                                compDirPath,
                                currentFileName,
                                240);
                    }
                    if (compressOk) {
                        onPhotoReady(compPath, null);
                    } else {
                        showToast(getResources().getString(R.string.notice_info_get_image_failed));
                    }
                } catch (Exception e) {
                    // A failure while handling the capture ends the screen, so the caller gets a
                    // cancelled result.
                    System.gc();
                    finish();
                }
            } else if (requestCode == 11) {
                // The preclip screen returns its output under "BACK_PATH", which is forwarded as a
                // one-element list.
                String path = data.getStringExtra("BACK_PATH");
                ArrayList<String> list = new ArrayList<>();
                list.add(path);
                onPhotosReady(list);
            }
        } else {
            onPickCancelled();
        }
    }

    /**
     * Builds a name from the current time with Locale.US, appends "_" plus num when num is
     * non-empty, then ".jpg", then ".cache" when addCache is true; num "3" with addCache true
     * gives IMG_<date>_<time>_3.jpg.cache.
     */
    private String buildFileName(String num, boolean addCache) {
        final Date date = new Date(System.currentTimeMillis());
        final SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss",
                Locale.US);
        StringBuilder builder = new StringBuilder(dateFormat.format(date));
        if (!TextUtils.isEmpty(num)) {
            builder.append("_" + num);
        }
        builder.append(".jpg");
        if (addCache) {
            builder.append(".cache");
        }
        return builder.toString();
    }

    /**
     * Stores the pick mode for onActivityResult and starts the album with request code 10, passing
     * selectionCapacity as "pic_number".
     */
    void openAlbum(boolean isSinglePick, int selectionCapacity) {
        this.singlePick = isSinglePick;
        Intent intent = new Intent(this, PhotoAlbumActivity.class);
        intent.putExtra("pic_number", selectionCapacity);
        startActivityForResult(intent, 10);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    void openCamera() {
        // The directory is created before the storage state is checked.
        cameraDir.mkdirs();
        String storageState = Environment.getExternalStorageState();
        if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
            showToast(getString(R.string.sdinexist));
        } else {
            File dir = new File(cameraDir, buildFileName(null, false));
            // Kept in a static field so the request-code-9 handler can read it back, even when
            // that handler runs on another instance.
            capturePath = dir.getAbsolutePath();
            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            // EXTRA_OUTPUT makes the camera write the full image to this URI rather than return it
            // in the result intent.
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.getUriForFile(new File(capturePath)));
            startActivityForResult(getImageByCamera, 9);
        }
    }

    /**
     * Does nothing for an empty path; otherwise starts the preclip screen with request code 11,
     * whose result onActivityResult forwards to onPhotosReady.
     */
    private void openPreclip(String path) {
        if (!TextUtils.isEmpty(path)) {
            Intent i = new Intent(this, PreclipActivity.class);
            i.putExtra("TO_PATH", path);
            startActivityForResult(i, 11);
        }
    }

    @Override
    protected void onDestroy() {
        //取消注册的传感器
        orientationSensor.unregister();
        // Releases the sensor registration made when the listener was constructed in onCreate.
        super.onDestroy();
    }
}
