/*
 * Shrinks a single image file into a JPEG for upload. decodeScaled first reads only the bounds. It
 * then decodes at a power-of-two sample size, scales down to the side limit and rotates by EXIF.
 * compress then re-encodes at falling quality and hands the bytes to writeAtomically, which goes
 * through a temp file. The public entry points differ only in target folder, side limit and size
 * limit, and all run through compressInto, which makes the folder first.
 */
package master.goopai.com.masters.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import master.goopai.com.masters.base.FileCacheUtils;

/**
 * Desc: 上传前压缩图片：按inSampleSize解码、按EXIF方向摆正、缩小后以JPEG写入目标目录。
 * 源文件和目标文件可以是同一个（先整张读入内存再写临时文件替换）。
 */
public class ImageCompressor {

    private static final String TAG = ImageCompressor.class.getSimpleName();
    /**
     * Longest side, in pixels, of an image compressed for upload.
     */
    static final int MAX_SIDE = 1280;
    /**
     * Quality steps of 10 run 90, 80, down to 10, so at most nine encodings happen.
     */
    private static final int START_QUALITY = 90;
    private static final int MIN_QUALITY = 10;

    private ImageCompressor() {
    }

    /**
     * 压缩srcPath到 dirPath/fileName：长边不超过1280像素，JPEG质量从90起逐级降低直到不超过maxSizeKb（最低10）。
     * 成功返回true；源文件读不出、目录建不了或写失败返回false。
     */
    public static boolean compressImage(String srcPath, String dirPath, String fileName, int maxSizeKb) {
        return compressInto(srcPath, new File(dirPath), fileName, MAX_SIDE, maxSizeKb);
    }

    /**
     * 同compressImage，目标目录为头像缓存目录 FileCacheUtils.getAvatarCacheDir()
     */
    public static boolean compressToCacheDir(String srcPath, String fileName, int maxSizeKb) {
        return compressInto(srcPath, FileCacheUtils.getAvatarCacheDir(), fileName, MAX_SIDE, maxSizeKb);
    }

    /**
     * 生成缩略图到头像缓存目录下的fileName：长边缩到不超过maxSide像素，JPEG质量90
     */
    public static boolean compressThumbnailToCacheDir(String srcPath, String fileName, int maxSide) {
        // Passing 0 as maxSizeKb turns off the shrinking loop in compress, so the file size is not
        // bounded.
        return compressInto(srcPath, FileCacheUtils.getAvatarCacheDir(), fileName, maxSide, 0);
    }

    private static boolean compressInto(String srcPath, File dir, String fileName, int maxSide, int maxSizeKb) {
        // The avatar cache directory is null when there is no external storage.
        if (dir == null || !DirUtils.createDir(dir.getAbsolutePath())) {
            Logger.error(TAG, "compress: no directory " + dir);
            return false;
        }
        return compress(srcPath, new File(dir, fileName), maxSide, maxSizeKb);
    }

    /**
     * maxSizeKb <= 0 keeps the starting quality.
     */
    static boolean compress(String srcPath, File target, int maxSide, int maxSizeKb) {
        // Null, a directory or a missing file fails here before any decoding.
        if (srcPath == null || !new File(srcPath).isFile()) {
            Logger.error(TAG, "compress: not a file " + srcPath);
            return false;
        }
        Bitmap bitmap = null;
        try {
            bitmap = decodeScaled(srcPath, maxSide);
            if (bitmap == null) {
                Logger.error(TAG, "compress: cannot decode " + srcPath);
                return false;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = START_QUALITY;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Example with maxSizeKb 240: a 500 KB encoding at 90 is redone at 80, 70 and so on
            // until it is at most 245760 bytes. If it is still larger at 10, the loop stops and
            // that encoding is written anyway.
            while (maxSizeKb > 0 && out.size() > maxSizeKb * 1024 && quality > MIN_QUALITY) {
                quality -= 10;
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            return writeAtomically(out.toByteArray(), target);
        } catch (OutOfMemoryError e) {
            // Catching OutOfMemoryError turns an image too large to decode or encode into a false
            // return.
            Logger.error(TAG, "compress: out of memory for " + srcPath);
            return false;
        } finally {
            if (bitmap != null) {
                // The encoded bytes are already in out, so the pixels can be freed now rather than
                // at garbage collection.
                bitmap.recycle();
            }
        }
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps the longest side at or above
     * maxSide, then scales down to maxSide exactly and applies the EXIF rotation.
     */
    private static Bitmap decodeScaled(String srcPath, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels. Undecodable
        // files leave them at or below 0.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        int longest = Math.max(width, height);
        int sampleSize = 1;
        // Example with maxSide 1280 and a 4000x3000 photo: 4000/2 = 2000 qualifies and 4000/4 =
        // 1000 does not. So sampleSize is 2 and the decode is about 2000x1500.
        while (longest / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        // RGB_565 uses two bytes per pixel instead of four, and the JPEG output carries no alpha
        // anyway.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap decoded = BitmapFactory.decodeFile(srcPath, options);
        if (decoded == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        boolean transform = false;
        int decodedLongest = Math.max(decoded.getWidth(), decoded.getHeight());
        if (decodedLongest > maxSide) {
            // Continuing the example, 1280/2000 = 0.64 brings 2000x1500 to 1280x960. Rotating
            // afterwards leaves the longest side unchanged.
            float scale = (float) maxSide / decodedLongest;
            matrix.postScale(scale, scale);
            transform = true;
        }
        int degrees = readRotation(srcPath);
        if (degrees != 0) {
            matrix.postRotate(degrees);
            transform = true;
        }
        if (!transform) {
            return decoded;
        }
        Bitmap result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        // createBitmap may hand back the same object, and recycling it then would destroy the
        // result.
        if (result != decoded) {
            decoded.recycle();
        }
        return result;
    }

    private static int readRotation(String srcPath) {
        try {
            ExifInterface exif = new ExifInterface(srcPath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations also land here and are left unrotated.
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            // Unreadable or malformed EXIF data: keep the image as stored.
            return 0;
        }
    }

    /**
     * Writes to a temp file beside the target and renames it over the target, so a failed write
     * never leaves a half-written image (and the source may be the target itself).
     */
    private static boolean writeAtomically(byte[] data, File target) {
        // The temp name sits in the target's own folder, so the rename stays on one filesystem.
        File temp = new File(target.getAbsolutePath() + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            out.write(data);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            temp.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // the rename below fails if the data did not reach the file
                }
            }
        }
        // renameTo replaces an existing target
        if (!temp.renameTo(target)) {
            // A failed rename leaves the target as it was and removes the temp copy.
            temp.delete();
            return false;
        }
        return true;
    }
}
