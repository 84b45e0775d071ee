/*
 * Shows one image on a full-screen ImageView under a ClipView frame and lets the user drag and
 * pinch it before cropping the framed area. initData waits for the first layout to learn the
 * ImageView's top, then initClipView decodes the file and, once ClipView is ready, scales the
 * image to cover the frame and centres it there. onTouch edits imageMatrix from a snapshot taken
 * at each gesture start. Confirming grabs the window's drawing cache, cuts out the frame, scales
 * it to a square and writes it as JPEG over the path from "TO_PATH", returning that path as
 * "BACK_PATH".
 */
package master.goopai.com.masters.main.mine.view.album;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.AppConfig;
import master.goopai.com.masters.base.BaseActivity;
import master.goopai.com.masters.util.Logger;
import master.goopai.com.masters.views.TitleBar;

public class PreclipActivity extends BaseActivity implements View.OnTouchListener
{
    private ImageView imageView;
    private Bitmap sourceBitmap;
    private String   filePath;
    private ClipView clipView;
    
    /**
     * 初始化相关属性
     */
    private Matrix     imageMatrix     = new Matrix();
    private Matrix     savedMatrix     = new Matrix();
    /**
     * 0 means no gesture, 1 a one-finger drag and 2 a two-finger pinch, as set in onTouch.
     */
    private int        touchMode       = 0;
    private PointF     startPoint      = new PointF();
    private PointF     midPoint        = new PointF();
    /**
     * Finger spacing when the pinch began; later spacings are divided by it to get the zoom
     * factor.
     */
    private float      oldDistance     = 1.0f;
    
    /**
     * 触碰两点间距离
     */
    private float spacing(MotionEvent event)
    {
        // Reads pointers 0 and 1, so it is only called while two fingers are down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }
    
    /**
     * 取手势中心点
     */
    private void midPoint(PointF point, MotionEvent event)
    {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        // The midpoint is the pivot for pinch scaling, so the spot between the fingers stays put.
        point.set(x / 2, y / 2);
    }

    /**
     * Called once, after layout, with the ImageView's top, which ClipView keeps as its top bar
     * height.
     */
    private void initClipView(int topBarHeight)
    {
        sourceBitmap = BitmapFactory.decodeFile(filePath);
        // A file that will not decode ends the screen with a notice instead of setting up the
        // frame.
        if (sourceBitmap == null)
        {
            showToast(getString(R.string.notice_info_get_image_failed));
            finish();
            return;
        }
        Logger.debug("PreclipActivity", "bitmap " + sourceBitmap.getWidth());
        clipView = new ClipView(PreclipActivity.this);
        clipView.setCustomTopBarHeight(topBarHeight);
        clipView.setOnReadyListener(new ClipView.OnReadyListener() {

            @Override
            public void onReady()
            {
                // Frame size and margins are read only after prepare, inside onReady.
                clipView.prepare();
                
                /**
                 * 取裁剪框宽和高
                 */
                int clipHeight = clipView.getClipHeight();
                int clipWidth = clipView.getClipWidth();
                Logger.debug("PreclipActivity", "clipWidth " + clipWidth);
                /**
                 * 取裁剪中心点x坐标
                 */
                int midX = clipView.getClipLeftMargin() + (clipWidth / 2);
                /**
                 * 取裁剪框中心点y坐标
                 */
                int midY = clipView.getClipTopMargin() + (clipHeight / 2);
                
                /**
                 * 实际图片的宽高
                 */
                int sourceWidth = sourceBitmap.getWidth();
                int sourceHeight = sourceBitmap.getHeight();

                //防止过小
                float scale;
                // The larger of the two ratios makes the image cover the frame in both directions;
                // a 600x600 frame over a 1200x800 image gives 0.5 and 0.75, so 0.75 yields
                // 900x600.
                if ((clipWidth * 1.0F / sourceWidth) > (clipHeight * 1.0F / sourceHeight))
                {
                    scale = (float)(clipWidth * 1.0F / sourceWidth);
                }
                else
                {
                    scale = (float)(clipHeight * 1.0F / sourceHeight);
                }

                /**
                 * 缩放后的图片中点x坐标
                 */
                float scaleMidX = (sourceWidth * scale) / 2;
                /**
                 * 缩放后的图片中点y坐标
                 */
                float scaleMidY = (sourceHeight * scale) / 2;
                
                /**
                 * 计算缩放平移后的图片位置
                 */
                float plusX = scaleMidX;
                // The frame centre is measured from the content top, while the matrix works in
                // ImageView coordinates, which start topBarHeight lower; with midY 800, scaleMidY
                // 300 and a top of 150, the image shifts down by 350.
                float plusY = scaleMidY + clipView.getCustomTopBarHeight();  //宿主有title时需要这样
                
                // An ImageView applies setImageMatrix only with the MATRIX scale type.
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                // Scale first, then translate, so the translation moves the already scaled centre
                // onto the frame centre.
                imageMatrix.postScale(scale, scale);
                imageMatrix.postTranslate(midX - plusX, midY - plusY);
                imageView.setImageMatrix(imageMatrix);

                imageView.setImageBitmap(sourceBitmap);
            }
        });
        addContentView(clipView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
    }

    /**
     * 截取图片
     */
    private Bitmap getClipBitmap()
    {
        // The drawing cache holds the whole window as drawn, including the frame overlay, so the
        // crop takes exactly what the user sees.
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The visible frame's top is the status bar height.
        int statusBarHeight = rect.top; //get the statusbarheight
        // The content view's top is added with the status bar because the frame margins are
        // measured inside the content area, while the cache starts at the window's top.
        int total = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop(); //get the titlebarheight
        Logger.debug("PreclipActivity", "view.getDrawingCache() " + view.getDrawingCache());
        Logger.debug("PreclipActivity", 
                "clipview.getClipLeftMargin() " + clipView.getClipLeftMargin());
        Logger.debug("PreclipActivity","clipview.getClipTopMargin()\n                        + statusBarHeight + titlebarheight "+clipView.getClipTopMargin()
                        + statusBarHeight + total);
        Logger.debug("PreclipActivity", " clipview.getClipWidth()) " + clipView.getClipWidth());
        Logger.debug("PreclipActivity", "clipview.getClipHeight()) " + clipView.getClipHeight());
        // remember to add the statusbarheight and titlebarheight
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), clipView.getClipLeftMargin(),
                clipView.getClipTopMargin() + statusBarHeight + total, clipView.getClipWidth(),
                clipView.getClipHeight());
        // The cache is destroyed once the crop bitmap has been created.
        view.destroyDrawingCache();
        return bmp;
    }

    @Override
    public void initViews()
    {
        setContentView(R.layout.activity_preclipview);
        imageView = (ImageView)findViewById(R.id.grapseimage);
        // The same path is both the image read and the file the crop is written to.
        filePath = getIntent().getStringExtra("TO_PATH");
        Logger.debug("PreclipActivity", "path " + filePath);

        TitleBar.addBasicTitle(this, "", new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Back clears the shared selection and returns RESULT_CANCELED with the path
                // unchanged.
                AlbumSelection.selectedPaths.clear();
                Intent intent=new Intent();
                intent.putExtra("BACK_PATH",filePath);
                setResult(BaseActivity.RESULT_CANCELED, intent);
                onBackPressed();
            }
        }, "", new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Bitmap bitmap = getClipBitmap();

                File temp = new File(filePath);
                if (!temp.exists())
                {
                    temp.mkdir();
                }
                try
                {
                    Matrix matrix = new Matrix();
                    int w_bitmap = bitmap.getWidth();
                    int h_bitmap = bitmap.getHeight();
                    // Both sides are scaled to AppConfig.minWidthDp, so the output is square
                    // whatever the frame's shape; a 600x450 crop with 300 uses 0.5 and about 0.667
                    // to give 300x300.
                    float scaleWidth = (float)(AppConfig.minWidthDp) / w_bitmap;
                    float scaleHeight = (float)(AppConfig.minWidthDp) / h_bitmap;
                    matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
                    Bitmap bitmapTT = Bitmap.createBitmap(bitmap, 0, 0, w_bitmap, h_bitmap, matrix,
                            true);
                    // try-with-resources closes the stream even when writing fails.
                    try (FileOutputStream out = new FileOutputStream(temp))
                    {
                        // JPEG at quality 100, written over the file at filePath.
                        bitmapTT.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                    }
                    bitmapTT.recycle();
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                    showToast(getString(R.string.notice_info_get_image_failed));
                    // On failure the screen stays open with a notice and no result is set.
                    return;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    showToast(getString(R.string.notice_info_get_image_failed));
                    return;
                }
                Intent intent=new Intent();
                intent.putExtra("BACK_PATH",filePath);
                // RESULT_OK carries the same path back, now holding the cropped image.
                setResult(BaseActivity.RESULT_OK, intent);
                finish();
                bitmap.recycle();
                AlbumSelection.selectedPaths.clear();
            }
        });
    }

    @Override
    public void initListeners()
    {

    }

    @Override
    public void initData()
    {
        imageView.setOnTouchListener(this);

        // The ImageView's top is only known after layout, so setup waits for the first layout
        // pass.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout()
            {
                // Removing the listener first keeps later layout passes from building another
                // ClipView.
                imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Logger.debug("PreclipActivity", "srcPic.getTop() " + imageView.getTop());
                initClipView(imageView.getTop());
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Only a successfully decoded bitmap is recycled.
        if (sourceBitmap != null)
        {
            sourceBitmap.recycle();
        }
        sourceBitmap=null;
        ClipView.scale=0;
        System.gc();
    }
    
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        ImageView view = (ImageView)v;
        
        /**
         * 处理缩放、平移
         */
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts from a snapshot of the current matrix, so moves stay
                // relative to where the finger went down.
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = spacing(event);
                // Pinch starts only when the fingers are more than 10 px apart, which keeps the
                // zoom factor from dividing by a tiny distance.
                if (oldDistance > 10f)
                {
                    savedMatrix.set(imageMatrix);
                    midPoint(midPoint, event);
                    touchMode = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1)
                {
                    // Resetting to the snapshot each move makes the translation the total offset
                    // from the start point, not a running sum.
                    imageMatrix.set(savedMatrix);
                    imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY()
                            - startPoint.y);
                }
                else if (touchMode == 2)
                {
                    float newDistance = spacing(event);
                    if (newDistance > 10f)
                    {
                        imageMatrix.set(savedMatrix);
                        // The ratio is measured against the start spacing; fingers going from 100
                        // px to 150 px apart give 1.5 about the midpoint.
                        float scale = (newDistance / oldDistance);
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; the remaining finger does nothing until the
                // next ACTION_DOWN takes a new snapshot.
                touchMode = 0;
                break;
            default:
                break;
        }
        
        view.setImageMatrix(imageMatrix);
        // Returning true consumes the event so the view keeps receiving the move and up events of
        // the gesture.
        return true;
    }

}
