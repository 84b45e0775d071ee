/*
 * Generic RecyclerView adapter base that holds the context, a LayoutInflater built from it, the
 * backing item list and an optional click listener for subclasses to use. It counts items from the
 * list, treating a null list as empty, and leaves creating and binding rows to subclasses; its own
 * onCreateViewHolder returns null. setItems replaces the list and refreshes every row.
 */
package master.goopai.com.masters.main.mine.view.photoselect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView.Adapter 基类
 */

public class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items;
    protected OnItemClickListener itemClickListener;

    /**
     * 创建一个新的RecyclerView.Adapter。
     *
     * @param context 上下文
     * @param items   item集合
     */
    protected BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        // Only the reference is stored, so changes made to the list elsewhere appear after the
        // next notify call.
        this.items = items;

        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * 设置item集合
     *
     * @param items item集合
     */
    public void setItems(List<T> items) {
        this.items = items;

        // Refreshes everything because the new list may differ in size and order.
        notifyDataSetChanged();
    }

    /**
     * 设置item点击回调
     *
     * @param listener 点击回调监听器
     */
    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 获取当前中所有item
     *
     * @return 当前中所有item集合
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * Each subclass decides what the position means; PhotoGridAdapter reports -1 when a selection
     * toggles.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
