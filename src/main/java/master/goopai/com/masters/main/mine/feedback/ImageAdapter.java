/*
 * Shows a grid of image URIs in a RecyclerView, with one inflated item per list entry holding an
 * image and a delete icon. A tap on an image goes to an optional OnImageClickListener along with
 * the whole list and the tapped index. A tap on the delete icon is posted on the default EventBus
 * as an EventMessage tagged "delete_img", for a subscriber to act on. The adapter reads the
 * caller's list directly, so the caller changes that list and notifies the adapter itself.
 */
package master.goopai.com.masters.main.mine.feedback;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import master.goopai.com.masters.R;
import master.goopai.com.masters.glide.ImageLoader;
import master.goopai.com.masters.main.mine.model.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * This is the same list object the caller passed in, and getItemCount and binding read it
     * live, so any change to it needs a matching notify call.
     */
    private ArrayList<String> images;
    private OnImageClickListener listener;

    /**
     * Keeps the image and delete views of one item, so binding does not search the layout again.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView deleteButton;

        ImageViewHolder(View rootView) {
            super(rootView);
            imageView = (ImageView) rootView.findViewById(R.id.iv_img);
            deleteButton = (ImageView) rootView.findViewById(R.id.iv_delete);
        }
    }

    public ImageAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        images = list;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        bindImage(holder, position);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Loads the URI at this position and skips the loader when the URI is empty. Both click
     * handlers are set again because a recycled holder still has the listeners of its previous
     * item.
     */
    public void bindImage(ImageViewHolder holder, final int position) {
        String url = images.get(position);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.load(context, holder.imageView, url);
        }
        holder.imageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(images, position);
            }
        });

        // Images bundled as app resources get no delete button
        if (url.contains("android.resource://")) {
            // Both branches set visibility, because a recycled holder may still show the state of
            // another item.
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries the position bound at this moment rather than the URI, so the
                // subscriber must look the entry up in the same list.
                EventBus.getDefault().post(new EventMessage(position, "delete_img"));
            }
        });
    }

    public ImageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = inflater.inflate(R.layout.item_gridview_layout_feedback, parent, false);
        return new ImageViewHolder(view);
    }

    public interface OnImageClickListener {
        void onItemClick(ArrayList<String> images, int position);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }
}
