package master.goopai.com.masters.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Desc: 与同行文字垂直居中对齐的ImageSpan（drawable需先setBounds）
 */
public class VerticalCenterImageSpan extends ImageSpan {

    public VerticalCenterImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Empty bounds give a zero-width span with no room reserved.
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            // Grow the line only when the image is taller than the text, spreading the extra
            // height evenly above and below so the text's centre stays the image's centre.
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int imageHeight = rect.height();
            if (imageHeight > fontHeight) {
                // E.g. ascent -28, descent 8: fontHeight 36, centerY -10; a 48px image gets ascent
                // -34 and descent 14.
                int centerY = pfm.ascent + fontHeight / 2;
                fm.ascent = centerY - imageHeight / 2;
                fm.descent = fm.ascent + imageHeight;
            } else {
                fm.ascent = pfm.ascent;
                fm.descent = pfm.descent;
            }
            // top and bottom never shrink below the font's own, so tall glyphs keep their room.
            fm.top = Math.min(pfm.top, fm.ascent);
            fm.bottom = Math.max(pfm.bottom, fm.descent);
        }
        // bounds.right is the width only when the left bound is 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centre of the text on this baseline, then shift the image so its centre matches.
        Rect rect = drawable.getBounds();
        // Same rounding as in getSize, so the image lands in the room reserved there.
        int textCenter = y + fm.ascent + (fm.descent - fm.ascent) / 2;
        // Subtracting rect.top keeps bounds that don't start at 0 centred.
        int transY = textCenter - rect.top - rect.height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
