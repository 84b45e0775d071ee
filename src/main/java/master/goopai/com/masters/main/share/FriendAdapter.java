/*
 * Adapter that shows invited friends in one of two fixed modes, chosen at construction. In mode 1
 * each item shows only an avatar, and at most five items appear. In any other mode each row shows
 * the avatar, the nickname and a masked phone number. getItemViewType hands the mode to every
 * position, createFriendHolder picks the layout and the holder constructor from it, and bindFriend
 * fills only the views that this holder found.
 */
package master.goopai.com.masters.main.share;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import master.goopai.com.masters.R;
import master.goopai.com.masters.glide.ImageLoader;
import master.goopai.com.masters.util.Logger;

public class FriendAdapter extends RecyclerView.Adapter {
    private String logTag = FriendAdapter.class.getSimpleName(); // 获取简单类名
    private int viewType;
    private Context context;
    /**
     * Public and replaceable through setFriends. The adapter reads it live, so changes made to the
     * same list show up after a notify.
     */
    public List<FriendBean> friends;

    public FriendAdapter(Context context, int viewType, List<FriendBean> friends) {
        this.friends = friends;
        this.context = context;
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        if (friends == null) {
            return 0;
        } else {
            if (viewType == 1) {
                // Example: eight friends in mode 1 give 5 items. In mode 2 all eight show.
                return friends.size() > 5 ? 5 : friends.size();
            } else {
                return friends.size();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The same type for every position. 1 maps to 1, and any other mode maps to 2.
        if (viewType == 1) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Here viewType is the value from getItemViewType, not the field, although for every
        // position they hold the same mode.
        return createFriendHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createFriendHolder.
        bindFriend((FriendViewHolder) holder, position);
    }

    public void setFriends(List<FriendBean> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    public void bindFriend(final FriendViewHolder holder, final int position) {
        // position is below getItemCount, so it is within the list even when mode 1 caps the count
        // at 5.
        FriendBean friendBean = friends.get(position);
        Logger.error(logTag, "onBindViewHolder friendBean: " + friendBean.toString());
        int type = getItemViewType(position);
        // Type 1 holders found only the avatar view, so nickname and phone must not be touched on
        // this branch.
        if (type == 1) {
            ImageLoader.loadCircle(context, holder.avatarImage, friendBean.getAvatar(),
                    R.drawable.image_user_header, R.drawable.image_user_header);
        } else {
            ImageLoader.loadCircle(context, holder.avatarImage, friendBean.getAvatar(),
                    R.drawable.image_user_header, R.drawable.image_user_header);
            holder.nickNameText.setText(friendBean.getNick_name());
            // An empty mobile clears the text, so a recycled row keeps no earlier number.
            if (!TextUtils.isEmpty(friendBean.getMobile())) {
                // Masks the middle four digits of the first run of eleven digits. For example,
                // "12345678901" becomes "123****8901", and strings with fewer digits stay
                // unchanged.
                String replacePhone = friendBean.getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                holder.phoneText.setText(replacePhone);
            } else {
                holder.phoneText.setText("");
            }
        }
    }

    public FriendViewHolder createFriendHolder(ViewGroup parent, int viewType) {
        FriendViewHolder holder;
        if (viewType == 1) {
            // Layout for the compact avatar-only mode. The one-argument holder looks up only the
            // avatar.
            View view = LayoutInflater.from(context).inflate(R.layout.item_share_friend_list_layout, parent,
                    false);
            holder = new FriendViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_share_friend_list_v_layout, parent,
                    false);
            holder = new FriendViewHolder(view, viewType);
        }
        return holder;
    }

    static class FriendViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarImage;
        TextView nickNameText;
        TextView phoneText;

        /**
         * nickNameText and phoneText stay null with this constructor.
         */
        public FriendViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.iv_header);
        }

        public FriendViewHolder(View itemView, int viewType) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.iv_header);
            nickNameText = (TextView) itemView.findViewById(R.id.tv_nick_name);
            phoneText = (TextView) itemView.findViewById(R.id.tv_phone);
        }
    }
}
