/*
 * Hands the given path to Glide, which loads it into the ImageView using a request manager bound
 * to the context.
 */
package master.goopai.com.masters.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class BannerImageLoader extends ImageLoader {
    public void displayImage(Context context, Object path,
                             ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
