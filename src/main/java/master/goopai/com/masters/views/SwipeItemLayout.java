/*
 * Row container where child 0 is the content, sized like a normal child, and later children sit in
 * a row to its right as a menu. Opening means scrolling the layout's own content horizontally by
 * up to the menu's total width, with a Scroller animating open and close. The nested
 * SwipeItemDecoration registers itself on a RecyclerView as a touch listener on first draw. It
 * drives rows through setOffset, open, close and closeNow and tracks a single opened row. Its
 * gesture flags are cleared on every DOWN and again on UP or CANCEL.
 */
package master.goopai.com.masters.views;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

/**
 * 侧滑菜单条目：第一个子View是条目内容，铺满宽度；其余子View(如删除按钮)是菜单，
 * 排在内容右边，左滑时露出。滑动由RecyclerView上的SwipeItemDecoration处理。
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * Length of the open and close animation in milliseconds, passed to Scroller.startScroll.
     */
    private static final int ANIM_DURATION = 250;
    private final Scroller scroller;

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        int width = 0;
        int height = 0;
        View main = getMainView();
        if (main != null) {
            // Accounts for this layout's padding and the content's margins, and the content's size
            // plus margins sets the row's size.
            measureChildWithMargins(main, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) main.getLayoutParams();
            width = main.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = main.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        // 菜单和内容一样高，宽度按自身
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
            // A fixed lp.width is used exactly, while MATCH_PARENT or WRAP_CONTENT both measure
            // unconstrained, so such a menu sizes to its own content.
            int widthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Clamped at 0 so large margins cannot produce a negative height spec.
            int menuHeight = Math.max(0, height - lp.topMargin - lp.bottomMargin);
            // The menu is forced to the content's outer height minus its own margins. Content 80
            // px tall with no margins and menu margins 5 and 5 give a 70 px menu.
            menu.measure(widthSpec, MeasureSpec.makeMeasureSpec(menuHeight, MeasureSpec.EXACTLY));
        }
        // Menus add no width, so the row's measured width comes from the content alone. The menus
        // lie past its right edge and are reachable only by scrolling.
        setMeasuredDimension(resolveSize(width + paddingH, widthMeasureSpec),
                resolveSize(height + paddingV, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Children are placed left to right with their margins, so the first menu starts just
            // past the content's right margin, outside the visible width.
            left += lp.leftMargin;
            child.layout(left, top + lp.topMargin, left + child.getMeasuredWidth(),
                    top + lp.topMargin + child.getMeasuredHeight());
            left += child.getMeasuredWidth() + lp.rightMargin;
        }
        // 菜单宽度变化后保持在合法范围内
        if (getScrollX() > getMenuWidth()) {
            scrollTo(getMenuWidth(), 0);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame copies the Scroller's current x into scrollX and requests another frame until
        // the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 被回收复用时恢复成关闭状态
        closeNow();
        super.onDetachedFromWindow();
    }

    private View getMainView() {
        // Null for an empty layout; measure, layout and hit testing all treat that as no content.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * The sum of visible menu widths plus margins is the largest allowed scrollX. It uses the
     * sizes from the last measure pass.
     */
    int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() != GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
                width += menu.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
        }
        return width;
    }

    boolean isOpened() {
        // Counts as open while scrolled at all, or while an animation is heading to a non-zero x.
        // A row that has just started opening from 0 therefore already reports open.
        return getScrollX() != 0 || (!scroller.isFinished() && scroller.getFinalX() != 0);
    }

    /**
     * 触点(本控件坐标)是否在内容区域上
     */
    boolean isOverMain(float x, float y) {
        View main = getMainView();
        // Adds scrollX because children keep their layout coordinates while the content is
        // shifted: with scrollX 100, a touch at x 20 hits content x 120.
        float contentX = x + getScrollX();
        return main != null && contentX >= main.getLeft() && contentX < main.getRight()
                && y >= main.getTop() && y < main.getBottom();
    }

    /**
     * 拖动：设置菜单露出的宽度
     */
    void setOffset(int offset) {
        // Stops any running animation so computeScroll does not overwrite the dragged position.
        scroller.forceFinished(true);
        // Clamped to the range 0 to the menu width, so dragging right past closed stays at 0 and
        // dragging left past fully open stays at the menu width.
        scrollTo(Math.max(0, Math.min(offset, getMenuWidth())), 0);
    }

    void open() {
        smoothScrollTo(getMenuWidth());
    }

    void close() {
        smoothScrollTo(0);
    }

    void closeNow() {
        // Stops any animation first, otherwise the next computeScroll would move the row away from
        // 0 again.
        scroller.forceFinished(true);
        scrollTo(0, 0);
    }

    private void smoothScrollTo(int x) {
        scroller.forceFinished(true);
        // Starts from the current scrollX, so an open or close during a drag or an animation
        // continues from where the row is. The delta is negative when closing.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, ANIM_DURATION);
        // Asks for a frame so that computeScroll runs and advances the animation.
        postInvalidateOnAnimation();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Only margin params are accepted, and others are converted by generateLayoutParams,
        // because measure and layout cast every child's params to MarginLayoutParams.
        return p instanceof MarginLayoutParams;
    }

    /**
     * 加到RecyclerView上处理条目侧滑：横向拖动打开/关闭菜单，同一时间只有一个条目展开，
     * 点击其他位置先收起展开的条目。
     * 作为ItemDecoration添加，首次绘制时自行注册为列表的触摸监听。
     */
    public static class SwipeItemDecoration extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

        /**
         * Platform thresholds scaled to the screen density. The slop tells taps from drags, and
         * the two fling velocities steer settle().
         */
        private final int touchSlop;
        private final int minFlingVelocity;
        private final int maxFlingVelocity;
        /**
         * Obtained on each DOWN and recycled in reset(), so it is null between gestures, hence the
         * null checks.
         */
        private VelocityTracker velocityTracker;
        // 当前展开的条目
        private SwipeItemLayout openedItem;
        // 本次手势按下的条目
        private SwipeItemLayout target;
        private float downX, downY, lastX;
        // 正在拖动条目
        private boolean dragging;
        // 收起了别的条目，本次手势不再传递
        private boolean blocking;
        // 按在展开条目的内容上，抬起时收起
        private boolean tapToClose;
        // 按在展开条目的菜单上，抬起后收起
        private boolean menuTouched;
        // 已注册触摸监听的列表
        private RecyclerView listenedView;

        public SwipeItemDecoration(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // 在这里注册一次触摸监听
            if (listenedView != parent) {
                // Checking against the stored list means drawing every frame registers the
                // listener only once per RecyclerView.
                listenedView = parent;
                parent.addOnItemTouchListener(this);
            }
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // Clears any flags and tracker left from the previous gesture before a new one
                // starts.
                reset();
                downX = lastX = e.getX();
                downY = e.getY();
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(e);
                target = findItem(rv, e.getX(), e.getY());
                // A touch anywhere except on the opened row closes that row and claims the whole
                // gesture, so the touch does not also reach the touched row.
                if (openedItem != null && openedItem != target && openedItem.isOpened()) {
                    openedItem.close();
                    openedItem = null;
                    blocking = true;
                    return true;
                }
                // For an already open row, a touch on its content is intercepted so the tap only
                // closes the row. A touch on its menu lets the tap reach the menu's buttons and
                // closes the row afterwards.
                if (target != null && target.isOpened()) {
                    openedItem = target;
                    // Subtracting the row's position turns list coordinates into the row's own
                    // coordinates.
                    if (target.isOverMain(e.getX() - target.getLeft(), e.getY() - target.getTop())) {
                        tapToClose = true;
                        return true;
                    }
                    menuTouched = true;
                }
                // Not intercepting on DOWN lets child views receive the press until a drag is
                // recognised.
                return false;
            }
            if (velocityTracker != null) {
                velocityTracker.addMovement(e);
            }
            // In these two states the gesture stays claimed, whatever the movement.
            if (blocking || tapToClose) {
                return true;
            }
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    if (target != null && !dragging) {
                        float dx = e.getX() - downX;
                        float dy = e.getY() - downY;
                        // A horizontal drag starts only past the slop and only if dx beats dy.
                        // With slop 8, dx 20 and dy 5 start a drag, while dx 5 and dy 20 release
                        // the row to list scrolling.
                        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                            startDrag(rv, e.getX());
                        } else if (Math.abs(dy) > touchSlop) {
                            // 竖向滑动交给列表
                            target = null;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // startDrag clears menuTouched, so a drag that began on the menu does not end
                    // up here.
                    if (menuTouched && target != null) {
                        // 点了菜单(如删除)后收起，条目复用时不会带着展开状态
                        target.closeNow();
                        openedItem = null;
                    }
                    reset();
                    break;
            }
            // Becomes true once a drag starts, handing the rest of the gesture to onTouchEvent.
            return dragging;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (velocityTracker != null) {
                velocityTracker.addMovement(e);
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        // Moving the finger left increases scrollX: going from lastX 300 to 280
                        // adds 20 to the offset, and setOffset clamps the result.
                        target.setOffset(target.getScrollX() + (int) (lastX - e.getX()));
                        lastX = e.getX();
                    } else if (tapToClose && Math.abs(e.getX() - downX) > touchSlop) {
                        startDrag(rv, e.getX());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        settle();
                    } else if (tapToClose) {
                        target.close();
                        openedItem = null;
                    }
                    reset();
                    break;
                // Cancel settles an active drag but does not treat a pending tap as a close.
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        settle();
                    }
                    reset();
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        private void startDrag(RecyclerView rv, float x) {
            dragging = true;
            tapToClose = false;
            menuTouched = false;
            lastX = x;
            ViewParent parent = rv.getParent();
            if (parent != null) {
                // Stops the list's parents from taking over the horizontal drag.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }

        /**
         * 松手后按速度或位置决定打开还是关闭
         */
        private void settle() {
            // A unit of 1000 gives pixels per second, capped at the maximum fling velocity.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            float velocity = velocityTracker.getXVelocity();
            boolean open;
            // A leftward fling (negative x velocity) opens and a rightward one closes. Otherwise
            // the row opens only if more than half the menu shows: 61 of 120 px opens, 60 closes.
            if (velocity < -minFlingVelocity) {
                open = true;
            } else if (velocity > minFlingVelocity) {
                open = false;
            } else {
                open = target.getScrollX() > target.getMenuWidth() / 2;
            }
            if (open) {
                target.open();
                openedItem = target;
            } else {
                target.close();
                // openedItem is cleared only when it was this row, so another tracked row stays
                // tracked.
                if (openedItem == target) {
                    openedItem = null;
                }
            }
        }

        private void reset() {
            dragging = false;
            blocking = false;
            tapToClose = false;
            menuTouched = false;
            if (velocityTracker != null) {
                // VelocityTracker instances are pooled. recycle returns this one, and null marks
                // that no gesture is in progress.
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }

        private static SwipeItemLayout findItem(RecyclerView rv, float x, float y) {
            View child = rv.findChildViewUnder(x, y);
            // Only direct list children that are SwipeItemLayout count, so a row wrapped in
            // another view is not found and a touch on it swipes nothing.
            return child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
        }
    }
}
