/*
 * Horizontal tab bar that inflates layout_bottom_navigator into itself and treats each direct
 * child as one item, its index being its tab position. A click on an item passes that index to the
 * single registered listener. selectItem sets the selected state on one item's whole subtree and
 * clears it on every other item, so state-based drawables and colours inside each item follow the
 * selection.
 */
package master.goopai.com.masters.main.index.tab;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import master.goopai.com.masters.R;
import master.goopai.com.masters.util.Logger;

public class BottomNavigatorView extends LinearLayoutCompat {

    public BottomNavigatorView(Context context) {
        this(context, null);
    }

    public BottomNavigatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BottomNavigatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.layout_bottom_navigator, this);
        Logger.error("BottomNavigatorView","getChildCount: " + getChildCount());
        // Only the children present after inflation get listeners. position is a final copy of i
        // so that each anonymous listener keeps its own index.
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks made before a listener is set are dropped.
                    if (itemClickListener != null){
                        itemClickListener.onItemClick(position, v);
                    }
                }
            });
        }
    }

    OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Marks the group and every descendant, so an icon and a label nested in an item switch state
     * together rather than only the outer container.
     */
    private void setSelectedRecursive(View view, boolean selected) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            viewGroup.setSelected(selected);
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                setSelectedRecursive(child, selected);
            }
        } else {
            view.setSelected(selected);
        }
    }

    /**
     * Walks every child, so a position outside 0..count-1 leaves all items unselected. For
     * example, with 4 items, position 1 selects item 1 and clears 0, 2 and 3.
     */
    public void selectItem(int position) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (i == position) {
                setSelectedRecursive(child, true);
            } else {
                setSelectedRecursive(child, false);
            }
        }
    }

    public void setOnBottomNavigatorViewItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
