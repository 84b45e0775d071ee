/*
 * Adds a fixed left gap of spacing pixels to every item when column is 0 and no offset otherwise;
 * the other sides are never set here.
 */
package master.goopai.com.masters.main.mine.view.photoselect.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 图片预览列表的item间隔设置
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    /**
     * 为0时给item左侧设置间距
     */
    private int column;

    /**
     * 创建一个新的ItemOffsetDecoration
     *
     * @param spacing     item间距,单位为px
     * @param column 为0时给item左侧设置间距
     */
    public ItemOffsetDecoration(int spacing, int column) {
        this.spacing = spacing;
        this.column = column;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The check reads only the constructor value, not the item's position, so all items get
        // the same offset.
        if (column == 0) {
            outRect.left = spacing;
        }
    }
}
