/*
 * Grid of images and videos with a camera tile in front, where each media tile shows a thumbnail,
 * a selection badge and, for videos, a duration. Selection changes are made on the list returned
 * by SelectionManager. Each selected item's selectPosition holds its 1-based order in that list
 * and picks its badge icon from SelectConfig.iconIds. Tapping a tile's overlay toggles selection;
 * tapping a media tile's container opens the preview screen at that item's list index.
 */
package master.goopai.com.masters.main.mine.view.photoselect.adapter;

import android.app.Activity;
import android.content.Context;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import master.goopai.com.masters.R;
import master.goopai.com.masters.glide.ImageLoader;
import master.goopai.com.masters.main.mine.view.photoselect.model.MediaItem;
import master.goopai.com.masters.main.mine.view.photoselect.util.MediaLoader;
import master.goopai.com.masters.main.mine.view.photoselect.util.SelectConfig;
import master.goopai.com.masters.main.mine.view.photoselect.util.SelectionManager;
import master.goopai.com.masters.main.mine.view.photoselect.view.PreviewImageActivity;

/**
 * 展示和选择图片和视频的列表的Adapter
 */

public class PhotoGridAdapter extends BaseListAdapter {
    private List<MediaItem> selectedItems;

    public PhotoGridAdapter(Context context, List items) {
        super(context, items);

        // Selection changes below are made in place on whatever list getSelectedMedias returns.
        selectedItems = SelectionManager.getInstance().getSelectedMedias();
    }


    @Override
    public int getItemCount() {
        // One extra slot for the camera tile at position 0, so adapter position p shows items[p -
        // 1]; a null list gives no slots, not even the camera tile.
        return items == null ? 0 : items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateGridHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        GridViewHolder holderItem = (GridViewHolder) holder;

        if (position == 0) {
            //相机
            String path = "android.resource://" + this.context.getPackageName() + "/drawable/" + R.drawable.photo_cameral;
            ImageLoader.loadImage(this.context, holderItem.image, path, 0, 0, false,
                    DiskCacheStrategy.NONE);

            // Clearing the listener and hiding the badge is needed because a recycled holder may
            // still carry a media tile's state.
            holderItem.selectOverlay.setOnClickListener(null);
            holderItem.selectBadge.setVisibility(View.GONE);
            holderItem.durationText.setText("");
        } else {
            holderItem.selectBadge.setVisibility(View.VISIBLE);
            final MediaItem item = (MediaItem) items.get(position - 1);
            // Stores the adapter position, one more than the list index, so renumberSelection can
            // refresh this tile later.
            item.position = position;

            holderItem.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadImage(this.context, holderItem.image, item.path, 0, 0, false,
                    DiskCacheStrategy.NONE);

            if (selectedItems.contains(item)) {
                // selectPosition is 1-based, so the first selected item uses iconIds[0].
                holderItem.selectBadge.setBackgroundResource(SelectConfig.iconIds[item.selectPosition -
                        1]);
            } else {
                holderItem.selectBadge.setBackgroundResource(R.drawable.photo_nor);
            }

            // Only videos show a duration.
            if (item.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                if (TextUtils.isEmpty(item.duration)) {
                    holderItem.durationText.setText("");
                } else {
                    holderItem.durationText.setText(item.duration);
                }
            } else {
                holderItem.durationText.setText("");
            }

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deselecting removes the item and renumbers the rest; selecting appends it
                    // only when MediaLoader.canSelect allows and gives it the next number.
                    if (selectedItems.contains(item)) {
                        selectedItems.remove(item);
                        // For example, with items numbered 1, 2 and 3, removing number 2 turns the
                        // old 3 into 2.
                        renumberSelection();
                    } else {
                        if (!MediaLoader.canSelect(item)) {
                            return;
                        }
                        selectedItems.add(item);
                        // The number is the list size after the add, for example 3 when two items
                        // were already selected.
                        item.selectPosition = selectedItems.size();
                    }

                    // Refreshes this tile; on removal renumberSelection has already refreshed the
                    // remaining selected tiles.
                    notifyItemChanged(position);

                    if (itemClickListener != null) {
                        // Reports -1 rather than the tile position.
                        itemClickListener.onItemClick(v, -1);
                    }
                }
            };

            holderItem.selectOverlay.setOnClickListener(onClickListener);
        }

        holderItem.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera tile's branch reads the first media item, when there is one, but does
                // nothing else with it: the camera screen it would open is not part of the app.
                if (position == 0) {
                    if (!items.isEmpty()) {
                        MediaItem item = (MediaItem) items.get(0);
                    }
                } else {
                    // Passes the list index, one less than the adapter position.
                    PreviewImageActivity.start((Activity) PhotoGridAdapter.this.context,
                            true,
                            position - 1);
                }
            }
        });
    }

    public GridViewHolder inflateGridHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_photo_grid, parent, false);
        return new GridViewHolder(view);
    }

    /**
     * Sets each selected item's number to its 1-based index in the selection and refreshes its
     * tile through the position stored during binding.
     */
    private void renumberSelection() {
        int count = selectedItems.size();
        for (int i = 0; i < count; i++) {
            MediaItem item = selectedItems.get(i);
            item.selectPosition = i + 1;
            notifyItemChanged(item.position);
        }
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        public View container;

        public ImageView image;

        public TextView selectBadge;
        public TextView selectOverlay;
        public TextView durationText;

        public GridViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.rl_photo);

            image = itemView.findViewById(R.id.iv_pic);

            selectBadge = itemView.findViewById(R.id.tv_select);
            selectOverlay = itemView.findViewById(R.id.tv_select_v);
            durationText = itemView.findViewById(R.id.tv_size);
        }
    }
}
