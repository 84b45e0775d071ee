/*
 * Sets Glide's app-wide configuration when Glide initializes. Views hold their requests under a
 * custom tag id, and default requests prefer ARGB_8888 decoding and WEBP encoding. Caches get
 * fixed byte budgets, and network URLs are fetched by OkHttpUrlLoader instead of Glide's default
 * loader.
 */
package master.goopai.com.masters.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.InputStream;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.FileCacheUtils;

/**
 * <pre>
 * 功能描述 : 自定义glide配置
 * </pre>
 */
@GlideModule
public class GlideConfigModule extends AppGlideModule {

    /**
     * Setting the tag id here runs before any view target exists, which Glide requires for a
     * custom id.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Glide使用自定义的tag id保存View上的请求
        ViewTarget.setTagId(R.id.glide_tag_id);
        RequestOptions requestOptions = new RequestOptions();
        // 优选图像格式, ARGB_8888, 使图像最高品质的图像bitmap比特格式
        requestOptions.format(DecodeFormat.PREFER_ARGB_8888);
        // 设置编码格式为WEBP
        requestOptions.encodeFormat(Bitmap.CompressFormat.WEBP);

        // Sizes are in bytes: 5 * 1024 * 1024 = 5,242,880 each for the memory cache and the bitmap
        // pool, and 250 * 1024 * 1024 = 262,144,000 for the disk cache in the network image
        // folder.
        builder.
                setMemoryCache(new LruResourceCache(5 * 1024 * 1024)). // 将缓存对象放入Glide
                setDiskCache(new DiskLruCacheFactory(FileCacheUtils.getNetImageCachePath(), 250 * 1024 * 1024)).
                setDefaultRequestOptions(requestOptions). // 配置requestOptions
                setBitmapPool(new LruBitmapPool(5 * 1024 * 1024));  // 设置BitmapPool大小
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // replace drops the loaders already registered for GlideUrl to InputStream, so network
        // fetches go through the OkGo-backed client.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }

}
