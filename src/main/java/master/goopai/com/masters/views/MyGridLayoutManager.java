/*
 * Wraps GridLayoutManager with a flag that, when false, makes both directions report no scrolling,
 * so the RecyclerView neither scrolls nor consumes drags.
 */
package master.goopai.com.masters.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 可禁止滚动的GridLayoutManager，列表放在可滚动的父布局里时由父布局滚动
 */
public class MyGridLayoutManager extends GridLayoutManager {

    private boolean scrollEnabled = true;

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Still defers to the superclass, so enabling never allows a direction the grid's
        // orientation does not support.
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
