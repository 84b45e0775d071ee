/*
 * Shows one album's images in a grid and lets the user tick them, up to a cap shared with earlier
 * picks. Each tap toggles ImageItem.isSelected, updates selectedCount and the selectedPaths map,
 * and reports the new count to the optional ItemSelectListener. The cap compares
 * AlbumSelection.selectedPaths.size() plus selectedCount with ImageGridActivity.NUM. A tap on an
 * unselected image at the cap sends message 0 to the Handler from the constructor instead of
 * selecting.
 */
package master.goopai.com.masters.main.mine.view.album;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import master.goopai.com.masters.R;
import master.goopai.com.masters.glide.ImageLoader;

/**
 * 显示所有照片时的适配
 */

class ImageGridAdapter extends BaseAdapter implements OnScrollListener
{

    final String tag = getClass().getSimpleName();

    private Context context;
    /**
     * Keyed by position + 1; the LinkedHashMap keeps paths in the order they were ticked, and a
     * deselect removes the same key.
     */
    Map<Integer, String> selectedPaths = new LinkedHashMap<Integer, String>();  //记录所选择的每个图片的绝对路径
    private List<ImageItem> items;
    private int scrollState = 0;

    /**
     * Counts ticks made in this grid only; earlier picks are counted through
     * AlbumSelection.selectedPaths.
     */
    private int selectedCount = 0;
    /**
     * Optional; when null, count changes are simply not reported.
     */
    private ItemSelectListener countListener = null;

    public interface ItemSelectListener
    {
        public void onCountChanged(int count);
    }

    public void setCountListener(ItemSelectListener listener)
    {
        this.countListener = listener;
    }

    BaseImageActivity.AdapterListener listener = new BaseImageActivity.AdapterListener() {};

    private BaseImageActivity activity;

    private Handler handler;

    public ImageGridAdapter(Context context, List<ImageItem> items, Handler handler)
    {

        this.context = context;
        this.items = items;
        // The items outlive an earlier grid of the same album; this grid starts with none selected.
        for (ImageItem item : items)
        {
            item.isSelected = false;
        }
        activity = new BaseImageActivity();
        // Receives message 0 when the user taps a new image at the cap.
        this.handler = handler;
    }

    @Override
    public int getCount()
    {
        // A null list shows an empty grid.
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    
    /** 
     * 得到每一个位置记录的数据
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ImageViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new ImageViewHolder();
            convertView = View.inflate(context,R.layout.item_image_grid,null);
            viewHolder.cover = (ImageView)convertView.findViewById(R.id.image);
            viewHolder.selectedIcon=(ImageView)convertView.findViewById(R.id.isselected);
            viewHolder.textView=(TextView)convertView.findViewById(R.id.item_image_grid_text);
            convertView.setTag(viewHolder);
        }
        
        else
        {
            viewHolder = (ImageViewHolder)convertView.getTag();
        }
        
        final ImageItem item = items.get(position);

        viewHolder.cover.setTag(item.imagePath);  //为每个封面记录路径 
        
        // The default picture is set before loading so a recycled cell never shows the previous
        // image while the new one loads.
        viewHolder.cover.setImageResource(R.drawable.image_browse_default_img); //给每个封面设置默认图片
        
        ImageLoader.load(context,viewHolder.cover,item.imagePath);  //加载图片
        
        // Redrawing from isSelected on every bind keeps recycled cells showing the right state for
        // their current item.
        if (item.isSelected)   //显示是否选择
        {
            viewHolder.selectedIcon.setImageResource(R.drawable.guolen);
            viewHolder.textView.setBackgroundResource(R.drawable.bgd_relatly_line);
        }
        else
        {
            viewHolder.selectedIcon.setImageResource(0);
            viewHolder.textView.setBackgroundColor(0);
        }
        
        // A final copy of the holder so the click listener can restyle this cell.
        final ImageViewHolder selectedHolder = viewHolder;
       
        //为每一个封面设置对应的点击事件
        viewHolder.cover.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                String path=items.get(position).imagePath;
               
                // With NUM 9, 3 earlier picks and 5 here, 8 < 9 lets a tap toggle; selecting makes
                // 6, a total of 9, so the next tap on an unselected image falls to the cap branch.
                if (AlbumSelection.selectedPaths.size()+selectedCount< ImageGridActivity.NUM)   //当已添加的数量和选中的数量小于最大数量时
                {
                    item.isSelected = !item.isSelected;   //对选择状态取反
                    
                    if (item.isSelected)   //如果被选中就显示选中的图片
                    {
                        selectedHolder.selectedIcon.setImageResource(R.drawable.guolen);
                        selectedHolder.textView.setBackgroundResource(R.drawable.bgd_relatly_line);
                        selectedCount++;     //每选中一个个数加一
                        if(countListener != null) {
                            countListener.onCountChanged(selectedCount);
                        }
                        // Adding the path only on select and removing it only on deselect keeps
                        // the map size equal to selectedCount.
                        selectedPaths.put(position+1, path);   //同时添加选中的路径
                    }
                    else if (!item.isSelected)      //如果没有被取中
                    {
                        selectedHolder.selectedIcon.setImageResource(0);
                        selectedHolder.textView.setBackgroundResource(0);
                        selectedCount--;  //已选中减一
                        if(countListener != null) {
                            countListener.onCountChanged(selectedCount);
                        }
                        selectedPaths.remove(position+1);   //同时为这个地方的路径移除
                    }
                    
                }
                else if (AlbumSelection.selectedPaths.size()+selectedCount>= ImageGridActivity.NUM)
                {
                    if (item.isSelected)   //已选中则取消选择
                    {
                        item.isSelected = !item.isSelected;
                        selectedHolder.selectedIcon.setImageResource(0);
                        selectedHolder.textView.setBackgroundResource(0);
                        selectedCount--;
                        if(countListener != null) {
                            countListener.onCountChanged(selectedCount);
                        }
                        selectedPaths.remove(position+1);   //同时移除选中的路径
                    }
                    else     //没有则提示
                    {
                      // Message what 0 on the given Handler, which the owner handles to tell the
                      // user the cap is reached.
                      Message.obtain(handler, 0).sendToTarget();
                    }
                }
            }
        });
        
        return convertView;
    }

    @Override
    public void onScroll(AbsListView views, int firstVisibleItem, int visibleItemCount,
            int totalItemCount)
    {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        switch (scrollState)
        {
            case OnScrollListener.SCROLL_STATE_IDLE:
                this.scrollState = OnScrollListener.SCROLL_STATE_IDLE;
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                this.scrollState = OnScrollListener.SCROLL_STATE_FLING;
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                this.scrollState = OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
                break;
        }
    }

    class ImageViewHolder
    {
        private ImageView cover;
        private ImageView selectedIcon;
        private TextView textView;
    }
}
