/*
 * An Activity subclass holding a Handler, a static map of soft-referenced bitmaps keyed by string,
 * and the empty AdapterListener interface the adapters instantiate.
 */
package master.goopai.com.masters.main.mine.view.album;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.WeakHashMap;

public class  BaseImageActivity extends Activity
{
    
    public interface AdapterListener {
    }
    
    private Handler handler = new Handler();
    
    private static WeakHashMap<String, SoftReference<Bitmap>> bitmapCache = new WeakHashMap<String, SoftReference<Bitmap>>();

    public final String tag = getClass().getSimpleName();
}
