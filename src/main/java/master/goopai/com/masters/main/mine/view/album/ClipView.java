package master.goopai.com.masters.main.mine.view.album;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 裁剪框：盖在图片上方的半透明遮罩，中间留出一个透明的正方形裁剪区域并画白色边框。
 * 裁剪区域位于标题栏（customTopBarHeight）以下部分的正中，坐标都相对本 View。
 * 第一次得到尺寸后回调 OnReadyListener，宿主在回调里 prepare() 并读取裁剪区域摆放图片。
 */
public class ClipView extends View {
    /**
     * 裁剪框边长占可用区域短边的比例；0 表示未设置，prepare 时取默认值。宿主退出时重置为 0。
     */
    public static float scale = 0;
    private static final float DEFAULT_SCALE = 0.8f;
    // 遮罩颜色
    private static final int MASK_COLOR = 0xAA000000;

    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final float borderWidth;

    // 宿主标题栏高度，裁剪框在其下方居中
    private int customTopBarHeight = 0;
    private int clipWidth;
    private int clipHeight;
    private int clipLeftMargin;
    private int clipTopMargin;
    private boolean readyNotified = false;
    private OnReadyListener onReadyListener;

    public interface OnReadyListener {
        /**
         * 视图已有尺寸，可以计算裁剪区域
         */
        void onReady();
    }

    public ClipView(Context context) {
        super(context);
        maskPaint.setColor(MASK_COLOR);
        maskPaint.setStyle(Paint.Style.FILL);
        borderWidth = 2 * context.getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);
    }

    /**
     * 须在加入布局之前设置
     */
    public void setOnReadyListener(OnReadyListener listener) {
        this.onReadyListener = listener;
    }

    public void setCustomTopBarHeight(int customTopBarHeight) {
        this.customTopBarHeight = customTopBarHeight;
    }

    public int getCustomTopBarHeight() {
        return customTopBarHeight;
    }

    /**
     * 按当前尺寸计算裁剪区域（正方形，在标题栏以下区域居中）
     */
    public void prepare() {
        if (scale <= 0) {
            scale = DEFAULT_SCALE;
        }
        int width = getWidth();
        int availableHeight = Math.max(0, getHeight() - customTopBarHeight);
        int side = (int) (Math.min(width, availableHeight) * Math.min(scale, 1f));
        clipWidth = side;
        clipHeight = side;
        clipLeftMargin = (width - side) / 2;
        clipTopMargin = customTopBarHeight + (availableHeight - side) / 2;
    }

    public int getClipWidth() {
        return clipWidth;
    }

    public int getClipHeight() {
        return clipHeight;
    }

    public int getClipLeftMargin() {
        return clipLeftMargin;
    }

    public int getClipTopMargin() {
        return clipTopMargin;
    }

    /**
     * 有尺寸后只通知一次；放到消息队列里，避免在布局过程中改动宿主的视图
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!readyNotified && onReadyListener != null && w > 0 && h > 0) {
            readyNotified = true;
            post(onReadyListener::onReady);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 按当前尺寸重新计算，尺寸变化后裁剪框仍然居中
        prepare();
        int width = getWidth();
        int height = getHeight();
        int left = clipLeftMargin;
        int top = clipTopMargin;
        int right = clipLeftMargin + clipWidth;
        int bottom = clipTopMargin + clipHeight;

        // 裁剪框外的四块遮罩：上、下、左、右
        canvas.drawRect(0, 0, width, top, maskPaint);
        canvas.drawRect(0, bottom, width, height, maskPaint);
        canvas.drawRect(0, top, left, bottom, maskPaint);
        canvas.drawRect(right, top, width, bottom, maskPaint);

        // 边框画在裁剪区域外侧，不会被截进图片
        float half = borderWidth / 2;
        canvas.drawRect(left - half, top - half, right + half, bottom + half, borderPaint);
    }
}
