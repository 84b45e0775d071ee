/*
 * Narrows the return type of Glide's chained builder calls, so a chain started from
 * GlideRequestManager stays a GlideRequestBuilder. Each override just calls the superclass and
 * casts the result.
 */
package master.goopai.com.masters.glide;

import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * Package-private, so instances come from GlideRequestManager.as.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> clz) {
        super(glide, requestManager, clz);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // The cast holds because Object.clone keeps the runtime class.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object s) {
        // The casts here and below rely on the superclass returning this same builder.
        return (GlideRequestBuilder<TranscodeType>) super.load(s);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Uri uri) {
        return (GlideRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(RequestOptions d) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(d);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> options) {
        return (GlideRequestBuilder<TranscodeType>) super.transition(options);
    }

}
