/*
 * Strip of media thumbnails, loaded with Glide from each item's path, in which one item can be
 * marked by showing its thumbnail in the pressed state. setSelectedPosition stores that index and
 * redraws every row. Taps report the bound position to the inherited click listener.
 */
package master.goopai.com.masters.main.mine.view.photoselect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import master.goopai.com.masters.R;
import master.goopai.com.masters.main.mine.view.photoselect.model.MediaItem;

/**
 * 预览的Adapter
 */
public class PreviewAdapter extends BaseListAdapter {
    /**
     * -1 marks no item, since no row has a negative position.
     */
    private int selectedPosition = -1;

    public PreviewAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflatePreviewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        final PreviewViewHolder holderItem = (PreviewViewHolder) holder;
        MediaItem item = (MediaItem) items.get(position);

        Glide
                .with(context)
                .load(item.path)
                .into(holderItem.thumbnail);

        // Both branches set the state so a recycled holder never keeps an earlier pressed look.
        if (position == selectedPosition) {
            holderItem.thumbnail.setPressed(true);
        } else {
            holderItem.thumbnail.setPressed(false);
        }

        holderItem.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(v, position);
            }
        });
    }

    public PreviewViewHolder inflatePreviewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_preview_list, parent, false);
        return new PreviewViewHolder(view);
    }

    /**
     * 设置选中的item下标
     *
     * @param position 点击时item的下标
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws every row because both the previously marked row and the newly marked row need
        // rebinding.
        notifyDataSetChanged();
    }

    /**
     * Static, unlike the other holders, so it holds no reference to the adapter.
     */
    public static class PreviewViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public PreviewViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.iv_preview);
        }
    }
}
