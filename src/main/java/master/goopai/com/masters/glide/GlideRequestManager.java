/*
 * Request manager that hands out GlideRequestBuilder instances and stores its default options as
 * GlideRequestOptions. Typed chains begun here keep the custom builder and options types.
 */
package master.goopai.com.masters.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode) {
        super(glide, lifecycle, treeNode);
    }

    @Override
    protected void setRequestOptions(RequestOptions d) {
        // Plain RequestOptions are copied into a fresh GlideRequestOptions via apply, so their
        // settings are kept while the stored type changes.
        if (d instanceof GlideRequestOptions) {
            super.setRequestOptions(d);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(d));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // This is a raw constructor call, hence the unchecked suppression. asBitmap, asDrawable
        // and load below cast the superclass result, relying on it being built through this
        // method.
        return new GlideRequestBuilder(glide, this, resourceClass);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Object o) {
        return (GlideRequestBuilder<Drawable>) super.load(o);
    }
}
