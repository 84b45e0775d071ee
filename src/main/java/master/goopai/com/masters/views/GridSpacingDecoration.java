/*
 * Computes each item's offsets from its adapter position and the grid's span count. Gaps between
 * columns and rows equal spacing, and the outer edges get none. Every item is taken to fill one
 * span, and the layout manager must be a GridLayoutManager for the cast to succeed.
 */
package master.goopai.com.masters.views;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表(GridLayoutManager)的间距：列与列、行与行之间留出相同的间距，外边缘不留
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items with no adapter position, such as ones being removed, keep the offsets
        // RecyclerView cleared before this call, which are zero.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int column = position % spanCount;
        // 每列分到的左右间距之和相同，保证各列宽度一致
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // Only the first row has no top offset, and every later row gets the full spacing above
        // it.
        outRect.top = position >= spanCount ? spacing : 0;
    }
}
