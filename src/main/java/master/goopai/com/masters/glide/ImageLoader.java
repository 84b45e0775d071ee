/*
 * Static helpers that start Glide loads into an ImageView, plain or circle-cropped, after checking
 * that the context can still host a load. The short overloads fill in defaults and funnel into
 * loadImage or loadCircleImage. Those two build a RequestOptions from the size, placeholder,
 * error, memory-cache and disk-strategy arguments. BannerImageLoader extends this class.
 */
package master.goopai.com.masters.glide;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {

    /**
     * Defaults are -1 for width and height, 0 for both placeholder and error ids, memory cache in
     * use and the AUTOMATIC disk strategy.
     */
    public static void load(final Context context, final ImageView imageView, final String url) {
        loadImage(context, imageView, url, -1, -1, 0, 0, false, DiskCacheStrategy.AUTOMATIC);
    }

    public static void load(final Context context, final ImageView imageView, final String url, final int placeId, final int errorId) {
        ImageLoader.loadImage(context, imageView, url, -1, -1, placeId, errorId, false, DiskCacheStrategy.AUTOMATIC);
    }

    public static void loadImage(final Context context, final ImageView imageView, final String url, final int mTargetWidth,
                                 final int mTargetHeight, final int placeholder, final int error,
                                 boolean mSkipMemoryCache,
                                 DiskCacheStrategy mStrategy) {
        // Loads only for a live context.
        if (!isInvalidContext(context)) {
            if (imageView != null) {
                // Glide.with on a destroyed Activity throws, which the context check above
                // prevents; a null view is skipped silently.
                Glide.with(context)
                        .load(url)
                        .apply(new RequestOptions().placeholder(placeholder).error(error).skipMemoryCache(mSkipMemoryCache).diskCacheStrategy(mStrategy).override(mTargetWidth, mTargetHeight))
                        .into(imageView);
            }
        }
    }

    /**
     * Same as the full overload, with 0 for the placeholder and error ids.
     */
    public static void loadImage(Context context, ImageView imageView, String url, int mTargetWidth, int mTargetHeight,
            boolean mSkipMemoryCache, DiskCacheStrategy mStrategy) {
        loadImage(context, imageView, url, mTargetWidth, mTargetHeight, 0, 0, mSkipMemoryCache, mStrategy);
    }

    // 返回true表示context不可用：为空，或Activity已销毁/正在结束
    public static boolean isInvalidContext(Context c) {

        if (c == null) {
            return true;
        }

        // Non-Activity contexts such as the Application are always treated as usable.
        if (c instanceof Activity) {
            Activity activity = (Activity) c;

            // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices can
            // only check isFinishing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return activity.isDestroyed() || activity.isFinishing();
            } else {
                return activity.isFinishing();
            }

        }

        return false;

    }

    /**
     * Circle variant of load, using the caller's placeholder and error, -1 for both sizes, memory
     * cache on and the AUTOMATIC disk strategy.
     */
    public static void loadCircle(final Context context, final ImageView imageView, final String avatar, final int placeholder, final int error) {

        loadCircleImage(context, imageView, avatar, -1, -1, placeholder, error, false, DiskCacheStrategy.AUTOMATIC);
    }

    public static void loadCircleImage(final Context context, final ImageView imageView, final String url, final int mTargetWidth, final int mTargetHeight,
                                       final int placeholder, final int error,
                                       final boolean mSkipMemoryCache,
                                       final DiskCacheStrategy mStrategy) {
        if (!isInvalidContext(context)) {
            if (imageView != null) {
                // The second apply merges only the fields it sets and sets no transformation, so
                // the CircleCrop from the first apply is kept.
                Glide.with(context)
                        .load(url)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .apply(new RequestOptions().placeholder(placeholder)
                                .error(error)
                                .skipMemoryCache(mSkipMemoryCache)
                                .diskCacheStrategy(mStrategy)
                                .override(mTargetWidth, mTargetHeight))
                        .into(imageView);
            }
        }
    }
}
