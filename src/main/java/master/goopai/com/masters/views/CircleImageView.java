/*
 * Replaces ImageView drawing only for bitmap drawables. It maps the bitmap into the padded content
 * box with a shader matrix and paints one circle with that shader. Any other drawable, or a
 * content box of zero size, falls back to super.onDraw. The paint and matrix are reused across
 * draws, while a new shader is built on each draw.
 */
package master.goopai.com.masters.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：把位图图片按centerCrop缩放后裁成圆形绘制；其他Drawable按ImageView原样绘制
 */
public class CircleImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A BitmapDrawable with no bitmap yields null here and also takes the fallback.
        Bitmap source = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        if (source == null || width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        // centerCrop：按较大的缩放比铺满，居中
        float scale = Math.max(width / (float) source.getWidth(), height / (float) source.getHeight());
        float dx = getPaddingLeft() + (width - source.getWidth() * scale) / 2f;
        float dy = getPaddingTop() + (height - source.getHeight() * scale) / 2f;
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(dx, dy);
        // CLAMP repeats the edge pixels outside the bitmap. After centerCrop the circle lies
        // inside the scaled bitmap anyway.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        paint.setShader(shader);
        // Half the shorter side, so a box that is not square gets a circle centred in it rather
        // than an oval.
        float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, paint);
    }
}
