/*
 * Scans the device's external image store through a ContentResolver and groups each image with a
 * usable size and readable bounds into ImageBucket objects keyed by bucket id. init must supply a
 * Context before anything else. getBuckets then runs loadImages on the first call, or whenever
 * refresh is true. loadImages first reads the thumbnail table into thumbnailList, then walks the
 * image rows and attaches each image's thumbnail path by matching id. The buckets stay cached in
 * bucketList with the loaded flag, and each getBuckets call returns a new list over those cached
 * bucket objects.
 */
package master.goopai.com.masters.main.mine.view.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 这个类主要是用来进行图片扫描并分类保存扫描的结果 调用init初始化,getBuckets获取图片
 */
public class AlbumHelper
{
    final String tag = getClass().getSimpleName();
    private ContentResolver  cr;
    
    /**
     * Maps an image id, as a string, to its thumbnail file path; loadImages looks thumbnails up
     * here by the image row's id string.
     */
    private HashMap<String, String> thumbnailList      = new HashMap<String, String>();
    private List<HashMap<String, String>> albumList          = new ArrayList<HashMap<String, String>>();
    /**
     * Buckets keyed by bucket id; rebuilt by each loadImages call and read by getBuckets.
     */
    private HashMap<String, ImageBucket>  bucketList         = new HashMap<String, ImageBucket>();
    private static AlbumHelper instance;
    /**
     * Set once loadImages has run, so getBuckets(false) does not query again.
     */
    private boolean loaded;

    private AlbumHelper()
    {
    }

    /**
     * Each call builds and stores a new AlbumHelper, so cached buckets and the loaded flag belong
     * to the returned object only, and init must be called on it.
     */
    public static AlbumHelper getInstance()
    {
        instance = new AlbumHelper();
        return instance;
    }

    /*
     * 得到缩略图
     */
    private void loadThumbnails(Cursor cursor) {
       
        // A null cursor leaves thumbnailList untouched, so images simply get no thumbnail path.
        if (cursor == null) {
 
            return;
        }
 
        // An empty cursor skips the loop and is just closed.
        if (cursor.moveToFirst()) {
 
            int _id;
            int image_id;
            String image_path;
            int _idColumn = cursor.getColumnIndex("");
            int image_idColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

            do {
                _id = cursor.getInt(_idColumn);
                image_id = cursor.getInt(image_idColumn);
                image_path = cursor.getString(dataColumn);

                // The id is stored as a string so it matches the string id read from the image
                // rows; a repeated image id keeps the last path seen.
                thumbnailList.put("" + image_id, image_path);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }
    
    private boolean isInvalidImage(String imagePath){  
        BitmapFactory.Options options = new BitmapFactory.Options();  
        // Decoding only the bounds reads the image header without allocating pixels, so this check
        // stays cheap per image.
        options.inJustDecodeBounds = true;  
        BitmapFactory.decodeFile(imagePath, options);  
        // A file that cannot be decoded leaves the out dimensions non-positive, which marks it
        // invalid.
        if (options.outHeight <= 0 || options.outWidth <= 0) {  
            return true;  
        }
        else {
            return false;
        }
    }

    /*
     * 查询缩略图表
     */
    private void loadThumbnailTable() {
        String[] projection = {"", "", ""};
        Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
        		projection, null, null, null);
        loadThumbnails(cursor);
    }
    
    private void loadImages(){
        // Clearing first makes a refresh rebuild the buckets from scratch instead of adding
        // duplicate images.
        bucketList.clear();
        loadThumbnailTable();
        
        String columns[] = new String[] {"", "", "", "", "", "", "",
                ""};
        // 得到一个游标
        Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        // A null or empty cursor leaves bucketList empty, yet loaded is still set below.
        if (cur != null && cur.moveToFirst()) {
            // 获取指定列的索引
            int photoIDIndex = cur.getColumnIndexOrThrow("");
            int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);
            int photoNameIndex = cur.getColumnIndexOrThrow(Media.DISPLAY_NAME);
            int photoTitleIndex = cur.getColumnIndexOrThrow(Media.TITLE);
            int photoSizeIndex = cur.getColumnIndexOrThrow(Media.SIZE);
            int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
            int bucketIdIndex = cur.getColumnIndexOrThrow(Media.BUCKET_ID);
            int picasaIdIndex = cur.getColumnIndexOrThrow(Media.PICASA_ID);

            do {
                String _id = cur.getString(photoIDIndex);
                String name = cur.getString(photoNameIndex);
                String path = cur.getString(photoPathIndex);
                String title = cur.getString(photoTitleIndex);
                String size = cur.getString(photoSizeIndex);
                String bucketName = cur.getString(bucketDisplayNameIndex);
                String bucketId = cur.getString(bucketIdIndex);
                String picasaId = cur.getString(picasaIdIndex);

                // Rows with a zero, missing or literal "null" size are skipped; calling equals on
                // the literals first keeps a null size from throwing.
                if ("0".equals(size) || "null".equals(size) || size == null)
                {
                    continue;
                }
                
                // Skipping undecodable files keeps them out of both the image list and the bucket
                // count.
                if(isInvalidImage(path))
                {
                    continue;
                }

                // 找到对应id的文件夹
                ImageBucket bucket = bucketList.get(bucketId);
                // A bucket is created the first time its id appears, taking the display name from
                // that first row.
                if (bucket == null) {
                    // 没有对应id的文件夹
                    bucket = new ImageBucket();
                    bucketList.put(bucketId, bucket);
                    bucket.images = new ArrayList<ImageItem>();
                    bucket.name = bucketName;
                }
                // imageCount rises once per image added below, so it always equals images.size().
                bucket.imageCount++;
                ImageItem imageItem = new ImageItem();
                imageItem.imageId = _id;
                imageItem.imagePath = path;
                // Stays null when the thumbnail table had no row for this image id.
                imageItem.thumbnailPath = thumbnailList.get(_id);
                // 增加到对应的文件夹
                bucket.images.add(imageItem);
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        loaded = true;
    }
    

    public List<ImageBucket> getBuckets(boolean refresh)
    {
        // The condition reduces to refresh || !loaded.
        if(refresh||(!refresh&&!loaded))
        {
            loadImages();
        }
        // The returned list is new, but its buckets are the cached objects, and their order
        // follows HashMap iteration, not query order.
        List<ImageBucket> tmpList = new ArrayList<ImageBucket>();
        Iterator<Entry<String, ImageBucket>> itr = bucketList.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, ImageBucket> entry = itr.next();
            tmpList.add(entry.getValue());
        }
        return tmpList;
    }

    public void init(Context context)
    {
        // Must run before getBuckets, since every query goes through cr.
        cr = context.getContentResolver();
    }

}
