/*
 * Static selection state shared across the album screens; ImageGridAdapter reads selectedPaths to
 * cap new selections, and PreclipActivity clears it when it leaves.
 */
package master.goopai.com.masters.main.mine.view.album;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class AlbumSelection
{

    public static boolean enabled = true;
    public static List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    public static int mode=1;
    public static ArrayList<String> selectedPaths=new ArrayList<String>();//选择的图片的路径集合
    public static int count=0;
}
