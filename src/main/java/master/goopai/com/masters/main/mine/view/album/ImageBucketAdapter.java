/*
 * Feeds a list of albums to an AdapterView, one row per ImageBucket in the list passed to the
 * constructor. getView recycles rows through BucketViewHolder and fills each with the album name,
 * its imageCount and a cover loaded from the first image's full path. The list is held by
 * reference, so changes to it show after the adapter is notified. onScrollStateChanged only
 * records a state in a field that no other code shown here reads.
 */
package master.goopai.com.masters.main.mine.view.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import master.goopai.com.masters.R;
import master.goopai.com.masters.glide.ImageLoader;

/**
 * 显示相册列表时用的适配器
 */
class ImageBucketAdapter extends BaseAdapter implements OnScrollListener
{
    
    final String tag = getClass().getSimpleName();

    // 显示分类列表时用的适配器
    private Context context;
    private List<ImageBucket> buckets;
    private int scrollState;
    BaseImageActivity.AdapterListener listener = new BaseImageActivity.AdapterListener() {
    };

    private BaseImageActivity activity;
    

    public void release()
    {
        
    }

    public ImageBucketAdapter(Context context, List<ImageBucket> buckets)
    {

        this.context = context;
        // The list is kept by reference, not copied; positions index straight into it.
        this.buckets = buckets;
        activity = new BaseImageActivity();
    }

    @Override
    public int getCount()
    {
        // A null list shows as no rows instead of throwing.
        return (buckets != null) ? buckets.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // Always null, so callers must read buckets by position from their own list.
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

        BucketViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new BucketViewHolder();
            // Inflated with no parent; the holder is stored as the tag so recycled rows skip the
            // findViewById lookups.
            convertView = View.inflate(context, R.layout.item_image_bucket,null);
            viewHolder.cover = (ImageView)convertView.findViewById(R.id.image);
            viewHolder.selectedIcon=(ImageView)convertView.findViewById(R.id.isselected);
            viewHolder.nameText = (TextView)convertView.findViewById(R.id.name);
            viewHolder.countText = (TextView)convertView.findViewById(R.id.count);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (BucketViewHolder)convertView.getTag();
        }
        ImageBucket bucket = buckets.get(position);

        // Uses imageCount, which AlbumHelper keeps equal to the number of images in the bucket.
        viewHolder.countText.setText("" + bucket.imageCount);
        viewHolder.nameText.setText(bucket.name);         //设置文件夹名
        // The selection mark is always hidden in the album list.
        viewHolder.selectedIcon.setVisibility(View.GONE);
        
        if (bucket.images != null && bucket.images.size() > 0)
        {
            
            String thumbnailPath = bucket.images.get(0).thumbnailPath;
            String imagePath = bucket.images.get(0).imagePath;
            // The cover comes from the first image's full path, not its thumbnail path, and the
            // path is also stored on the view as its tag.
            viewHolder.cover.setTag(imagePath);    //取第一张图片作为相册缩略图
            ImageLoader.load(context,viewHolder.cover,imagePath);
        }
        else
        {
            // Clearing the image stops a recycled row from still showing a previous album's cover.
            viewHolder.cover.setImageBitmap(null);
        }
        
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
            // 当不滚动时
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

    class BucketViewHolder
    {
        private ImageView cover;
        private ImageView selectedIcon;
        private TextView nameText;
        private TextView countText;
    }
}
