/*
 * Scans the device MediaStore Files table on a new thread, groups each row into folders and posts
 * the folder list to the caller's Handler. The list starts with fixed-label folders: the all-media
 * folder at index 0, plus a video folder at index 1 when videos are loaded. Per-directory folders
 * follow in the order first seen, and rows arrive newest first. The message carries the caller's
 * code and the list, on success and on exception alike. canSelect checks a candidate item against
 * the shared selection in SelectionManager and the limit in SelectConfig.maxCount.
 */
package master.goopai.com.masters.main.mine.view.photoselect.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseApplication;
import master.goopai.com.masters.main.mine.view.photoselect.model.MediaFolder;
import master.goopai.com.masters.main.mine.view.photoselect.model.MediaItem;
import master.goopai.com.masters.util.ResourceUtils;
import master.goopai.com.masters.views.ToastUtils;

/**
 * 获取图片 包括按文件夹获取
 */

public class MediaLoader {
    /**
     * 根据文件夹名称，获取需要插入item的位置
     */
    public static int indexOfFolder(ArrayList<MediaFolder> data, String folderName) {
        // Linear scan that returns the first folder whose name matches, so each row costs one pass
        // over the folders found so far.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).name.equals(folderName)) {
                return i;
            }
        }
        // No folder has that name; the loaders then create one and append it.
        return -1;
    }


    /**
     * 根据图片path截取文件夹名称
     */
    public static String parentFolderName(String path) {
        // Takes the second-to-last path segment, e.g. "/storage/emulated/0/DCIM/Camera/a.jpg"
        // splits into [..., "DCIM", "Camera", "a.jpg"] and gives "Camera".
        String[] split = path.split("/");
        // A path with no slash yields a one-element array, so index -1 throws
        // ArrayIndexOutOfBoundsException; inside the loaders that lands in their catch block.
        return split[split.length - 2];
    }

    /**
     * 获取所有媒体的地址和视频地址
     */
    public static void loadMediaAndVideos(final Context context, Handler handler, final int msg_loaded) {
        //图片需要查询的字段值
        String[] IMAGE_PROJECTION = {
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.PARENT,
        };

        // The anonymous Runnable can only capture a final local, and the handler parameter is not
        // final.
        final Handler finalHandler = handler;

        // The query runs off the calling thread; results reach the caller only through the
        // handler, on the thread that owns the handler's Looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<MediaFolder> mediaFolders = new ArrayList<>();
                // The two fixed folders are added first so they keep indexes 0 and 1 ahead of any
                // directory folder.
                MediaFolder allMediaFolder = new MediaFolder(context.getString(R.string.photo_all));
                mediaFolders.add(allMediaFolder);

                MediaFolder videoFolder = new MediaFolder(context.getString(R.string.photo_all_video));
                mediaFolders.add(videoFolder);

                Cursor cursor = null;

                // Selects rows whose media type is image or video, sorted by date added
                // descending, so every folder's list ends up newest first.
                try {
                    //查询数据库图片地址
                    cursor = context.getContentResolver().query(
                            MediaStore.Files.getContentUri("external"),//路径
                            IMAGE_PROJECTION, //需要查询的字段
                            MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                                    + " OR "
                                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                            , //查询条件
                            null, //参数占位符
                            IMAGE_PROJECTION[2] + " DESC"); //排序条件

                    // With a null cursor or no rows, the loop is skipped and the list holding only
                    // the fixed folders is still sent.
                    if (cursor != null && cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {

                            do {
                                //地址
                                String path = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                                //名称
                                String name = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                                //时间
                                long date = cursor.getLong(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                                //类型
                                int mediaType = cursor.getInt(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[3]));

                                //大小
                                long size = cursor.getLong(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[4]));

                                int id = cursor.getInt(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[5]));


                                // Rows with a size under one byte or no path are dropped; continue
                                // inside do-while still evaluates moveToNext, so the scan goes on
                                // with the next row.
                                if (size < 1 || path == null || path.equals("")) continue;

                                //father name
                                String fname = parentFolderName(path);

                                MediaItem mediaItem = new MediaItem(path, name, date, mediaType, size, id, fname);

                                // The same MediaItem object is put in the all folder, in the video
                                // folder if it is a video, and in its directory folder, so it sits
                                // in two or three lists.
                                allMediaFolder.addMedias(mediaItem);

                                if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                                    //视频
                                    videoFolder.addMedias(mediaItem);
                                }


                                //根据当前循环到的值，去所有集合中查找对应的文件夹
                                int indexOf = indexOfFolder(mediaFolders, fname);
                                // Example: the first row from "Camera" creates a folder at index
                                // 2; later "Camera" rows are found by the scan and appended to it.
                                if (indexOf != -1) {
                                    mediaFolders.get(indexOf).addMedias(mediaItem);
                                } else {
                                    MediaFolder newMediaFolder = new MediaFolder(fname);
                                    newMediaFolder.addMedias(mediaItem);

                                    mediaFolders.add(newMediaFolder);
                                }
                            } while (cursor.moveToNext());
                        }
                    }

                    // On an exception the catch below sends the folders gathered so far instead.
                    Message message = new Message();
                    // The message object is the folder list itself, which the receiving side reads
                    // from msg.obj.
                    message.what = msg_loaded;
                    message.obj = mediaFolders;


                    finalHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure path uses the same what code, so the receiver cannot tell a
                    // partial list from a complete one.
                    finalHandler.sendMessage(Message.obtain(finalHandler, msg_loaded, mediaFolders));
                } finally {
                    // The cursor is closed in both paths, after the message has been sent.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }).start();

    }

    /**
     * 视频大小不能超过50M，视频和图片不能同时选
     */
    public static boolean canSelect(MediaItem item) {
        //需要判断当前选中集合
        List<MediaItem> selectMedias = SelectionManager.getInstance().getSelectedMedias();
        // Only the first selected item's type is checked, because these rules keep a selection
        // either all images or a single video.
        if (selectMedias.size() > 0) {
            //如果已选中的是视频
            if (selectMedias.get(0).mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                // A video already selected blocks every further item; the toast differs only by
                // whether the new item is a video or an image.
                if (item.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    ToastUtils.showMessage(ResourceUtils.getString(R.string.photo_select_video_one));
                } else {
                    ToastUtils.showMessage(ResourceUtils.getString(R.string.photo_select_image_video));
                }
                return false;
            } else {
                // With images selected, a video is refused; an image falls through to the count
                // and size checks.
                if (item.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    ToastUtils.showMessage(ResourceUtils.getString(R.string.photo_select_image_video));
                    return false;
                }
            }
        }

        // With maxCount 9 and nine items selected, size 9 is at the limit and the item is refused;
        // the toast receives maxCount as a string.
        if (selectMedias.size() >= SelectConfig.maxCount) {
            ToastUtils.showMessage(BaseApplication.getInstance().getString(R.string.photo_select_image_nine,SelectConfig.maxCount+""));
            return false;
        } else {
            if (item.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                // 5 * 1024 * 1024 = 5,242,880 bytes; an image of exactly that size passes, one
                // byte more is refused.
                if (item.size > 5 * 1024 * 1024) {
                    ToastUtils.showMessage(ResourceUtils.getString(R.string.photo_select_big));
                    return false;
                }
            } else if (item.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                // 52,428,800 bytes; this is reached only when nothing is selected yet, since any
                // existing selection refuses videos above.
                if (item.size > 50 * 1024 * 1024) {
                    ToastUtils.showMessage(ResourceUtils.getString(R.string.photo_select_video_big));
                    return false;
                }
            }
            // Returns true without changing the selection, including for media types that are
            // neither image nor video.
            return true;
        }
    }

    /**
     * Same flow as loadMediaAndVideos, but the query matches images only and there is no video
     * folder, so directory folders start at index 1.
     */
    public static void loadImages(final Context context, Handler handler, final int msg_loaded) {
        //图片需要查询的字段值
        String[] IMAGE_PROJECTION = {
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.PARENT,
        };

        final Handler finalHandler = handler;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the all-images folder is fixed here; every other folder is keyed by parent
                // directory name.
                ArrayList<MediaFolder> mediaFolders = new ArrayList<>();
                MediaFolder allMediaFolder = new MediaFolder(context.getString(R.string.photo_all));
                mediaFolders.add(allMediaFolder);

                Cursor cursor = null;

                try {
                    //查询数据库图片地址
                    cursor = context.getContentResolver().query(
                            MediaStore.Files.getContentUri("external"),//路径
                            IMAGE_PROJECTION, //需要查询的字段
                            MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                            null, //参数占位符
                            IMAGE_PROJECTION[2] + " DESC"); //排序条件
                    if (cursor != null && cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            do {
                                //地址
                                String path = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                                //名称
                                String name = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                                //时间
                                long date = cursor.getLong(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                                //类型
                                int mediaType = cursor.getInt(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[3]));
                                //大小
                                long size = cursor.getLong(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[4]));

                                int id = cursor.getInt(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[5]));


                                // Same filter as the combined loader: empty or pathless rows are
                                // skipped and the scan continues.
                                if (size < 1 || path == null || path.equals("")) continue;

                                //father name
                                String fname = parentFolderName(path);

                                MediaItem mediaItem = new MediaItem(path, name, date, mediaType, size, id, fname);

                                allMediaFolder.addMedias(mediaItem);


                                //根据当前循环到的值，去所有集合中查找对应的文件夹
                                int indexOf = indexOfFolder(mediaFolders, fname);
                                if (indexOf != -1) {
                                    mediaFolders.get(indexOf).addMedias(mediaItem);
                                } else {
                                    MediaFolder newMediaFolder = new MediaFolder(fname);
                                    newMediaFolder.addMedias(mediaItem);

                                    mediaFolders.add(newMediaFolder);
                                }
                            } while (cursor.moveToNext());
                        }
                    }

                    Message message = new Message();
                    message.what = msg_loaded;
                    message.obj = mediaFolders;


                    finalHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The folders gathered before the exception are still delivered under the same
                    // what code.
                    finalHandler.sendMessage(Message.obtain(finalHandler, msg_loaded, mediaFolders));
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }).start();

    }

}
