/*
 * Stand-in for PhotoView 2's PhotoView: an ImageView that can be zoomed with two fingers, from
 * 1x up to the maximum scale (3x unless setMaximumScale says otherwise). The whole view is
 * scaled around the fingers' focus; zooming back below 1x snaps to 1x.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final float MIN_SCALE = 1.0f;

    private float maximumScale = 3.0f;
    private float scale = MIN_SCALE;
    private final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float next = scale * detector.getScaleFactor();
                        next = Math.max(MIN_SCALE, Math.min(maximumScale, next));
                        setPivotX(detector.getFocusX());
                        setPivotY(detector.getFocusY());
                        applyScale(next);
                        return true;
                    }
                });
    }

    /** The largest zoom; must not be below 1. */
    public void setMaximumScale(float maximumScale) {
        if (maximumScale < MIN_SCALE) {
            throw new IllegalArgumentException("maximumScale must be >= " + MIN_SCALE);
        }
        this.maximumScale = maximumScale;
        if (scale > maximumScale) {
            applyScale(maximumScale);
        }
    }

    private void applyScale(float value) {
        scale = value;
        setScaleX(value);
        setScaleY(value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (scale > MIN_SCALE && getParent() != null) {
            // While zoomed in, a pager around the view must not take the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Clicks still reach super; the gesture is kept even when the view is not clickable.
        super.onTouchEvent(event);
        return true;
    }
}
