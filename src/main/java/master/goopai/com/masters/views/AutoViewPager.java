/*
 * Pages forward on a timer by posting one Runnable to the view's own message queue. scheduleNext
 * removes any pending post before adding one, so at most one tick is queued at a time. The
 * autoScroll flag, set only by startAutoScroll, gates every reschedule. Touch events and window
 * attach or detach cancel or restart the pending tick.
 */
package master.goopai.com.masters.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的ViewPager：startAutoScroll后每隔一段时间翻到下一页，
 * 手指按住时暂停，离开窗口时停止，重新显示时继续
 */
public class AutoViewPager extends ViewPager {

    // 翻页间隔(毫秒)
    private static final long INTERVAL = 3000;
    private boolean autoScroll;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // The modulo wraps the last page back to the first: with 5 pages, item 4 goes to
                // item 0.
                int next = (getCurrentItem() + 1) % adapter.getCount();
                // 回到第一页时不做滑动动画
                setCurrentItem(next, next != 0);
            }
            // Reschedules even with 0 or 1 pages, so paging starts once the adapter has more
            // pages.
            scheduleNext();
        }
    };

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始自动轮播，重复调用不会加快速度
     */
    public void startAutoScroll() {
        autoScroll = true;
        scheduleNext();
    }

    private void scheduleNext() {
        // Removing first is what keeps repeated calls from stacking ticks.
        removeCallbacks(scrollTask);
        if (autoScroll) {
            postDelayed(scrollTask, INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the pending tick is cancelled. autoScroll stays true, so lifting the finger
                // restarts a full interval.
                removeCallbacks(scrollTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scheduleNext();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Does nothing until startAutoScroll has been called, because scheduleNext checks
        // autoScroll.
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticks while the view is off the window. Attaching again reschedules them.
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
