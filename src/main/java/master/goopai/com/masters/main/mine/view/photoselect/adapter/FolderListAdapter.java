/*
 * Shows one row per media folder, with the folder's first media file as its cover, the folder name
 * and the file count in parentheses. Rows are inflated from item_photo_folder and bound from the
 * MediaFolder items in the inherited list. A tap on a row's container reports the position that
 * row had at bind time to the inherited item click listener.
 */
package master.goopai.com.masters.main.mine.view.photoselect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import master.goopai.com.masters.R;
import master.goopai.com.masters.glide.ImageLoader;
import master.goopai.com.masters.main.mine.view.photoselect.model.MediaFolder;

/**
 * 存在手机图片的文件夹列表Adapter
 */

public class FolderListAdapter extends BaseListAdapter {

    public FolderListAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateFolderHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        FolderViewHolder holderItem = (FolderViewHolder) holder;
        final MediaFolder item = (MediaFolder) items.get(position);
        // Stores the holder's current adapter position on the folder item.
        item.position = holderItem.getAdapterPosition();

        holderItem.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Reads the first media entry, so each folder must hold at least one file; the cover loads
        // with disk caching turned off.
        ImageLoader.loadImage(context, holderItem.cover, item.medias.get(0).path,
                0, 0, true, DiskCacheStrategy.NONE);

        holderItem.nameText.setText(item.name);
        // For example, a folder of 12 files shows "(12)".
        holderItem.countText.setText("(" + (item.medias.size()) + ")");


        holderItem.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reports the position captured when the row was bound.
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    public FolderViewHolder inflateFolderHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_photo_folder, parent, false);
        return new FolderViewHolder(view);
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public ImageView cover;
        public TextView nameText;
        public TextView countText;

        public FolderViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.rl_photo);
            cover = itemView.findViewById(R.id.iv_pic);
            nameText = itemView.findViewById(R.id.tv_name);
            countText = itemView.findViewById(R.id.tv_num);
        }
    }
}
