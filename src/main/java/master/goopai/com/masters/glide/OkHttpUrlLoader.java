/*
 * Glide model loader that fetches GlideUrl images as InputStreams over an OkHttp Call.Factory.
 * GlideConfigModule registers the no-argument Factory, which lazily takes OkGo's OkHttpClient once
 * and shares it across every loader it builds. Each load gets its own OkHttpStreamFetcher.
 */
package master.goopai.com.masters.glide;

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.lzy.okgo.OkGo;

import java.io.InputStream;

import okhttp3.Call;

/**
 * <pre>
 * 功能描述 : 使用OkGo的OkHttpClient加载Glide网络图片
 * </pre>
 */

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    private final Call.Factory client;

    public OkHttpUrlLoader(Call.Factory client) {
        this.client = client;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height,
                                     Options options) {

        // The model itself is the cache key, and width, height and options do not affect the
        // fetch.
        return new ModelLoader.LoadData<>(model, new OkHttpStreamFetcher(client, model));
    }

    @Override
    public boolean handles(GlideUrl model) {
        // Accepts every GlideUrl, so with the replace in GlideConfigModule no other loader
        // competes for URLs.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * volatile makes the double-checked lock in getDefaultClient publish the fully built
         * client to other threads.
         */
        private static volatile Call.Factory defaultClient;
        private Call.Factory client;

        /**
         * Constructor for a new Factory that runs requests using a static singleton client.
         */
        public Factory() {
            this(getDefaultClient());
        }

        /**
         * Constructor for a new Factory that runs requests using given client.
         *
         * @param client this is typically an instance of {@code OkHttpClient}.
         */
        public Factory(Call.Factory client) {
            this.client = client;
        }

        private static Call.Factory getDefaultClient() {
            if (defaultClient == null) {
                synchronized (Factory.class) {
                    if (defaultClient == null) {
                        defaultClient = OkGo.getInstance().getOkHttpClient();
                    }
                }
            }
            return defaultClient;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(
                MultiModelLoaderFactory factories) {
            // Every loader built here shares this factory's client.
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() { }
    }
}
