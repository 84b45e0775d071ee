/*
 * Shows a list of messages whose rows switch between a short and a full text view when tapped. The
 * expanded and read flags live on each MessageBean, so binding restores them on recycled rows, and
 * each tap writes the bean back through MessageDao.updateMessage. Deletion is handed to a
 * MessageActionListener with the message and its bound position; the adapter itself removes
 * nothing. setMessages swaps the list and refreshes all rows.
 */
package master.goopai.com.masters.main.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.ThrottledClickListener;
import master.goopai.com.masters.db.MessageDao;
import master.goopai.com.masters.util.DateUtils;
import master.goopai.com.masters.util.Logger;
import master.goopai.com.masters.main.home.model.MessageBean;

/**
 * Declared with the raw adapter type, so onBindViewHolder casts; the cast holds because
 * inflateViewHolder returns a MessageViewHolder for every viewType.
 */
public class MessageListAdapter extends RecyclerView.Adapter {

    private List<MessageBean> messages;
    private String tag = MessageListAdapter.class.getSimpleName();
    private Context context;
    private MessageActionListener actionListener;
    /**
     * Called on every expand or collapse tap to persist the bean's flags, so it must be non-null
     * by the first tap.
     */
    private MessageDao messageRepository;

    public MessageListAdapter(Context context, List<MessageBean> messages, MessageDao repository) {
        this.messages = messages;
        this.context = context;
        this.messageRepository = repository;
    }

    public interface MessageActionListener {
        void onDeleteClick(MessageBean message, int position);
    }

    public void setActionListener(MessageActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage(((MessageViewHolder) holder), position);
    }

    public void setMessages(List<MessageBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    /**
     * Public, but it expects position to be a valid index into messages and the holder to come
     * from inflateViewHolder.
     */
    public void bindMessage(final MessageViewHolder holder, final int position) {
        final MessageBean message = messages.get(position);
        //标题
        holder.title.setText(message.getSubject());
        //时间
        if (!TextUtils.isEmpty(message.getTimestamp())) {
            // A non-empty timestamp takes priority and is formatted as epoch seconds.
            String date = DateUtils.formatEpochSecondsShort(message.getTimestamp());
            holder.date.setText(date);
        } else {
            // The fallback takes the 11 characters at indices 5 through 15 of update_time, so it
            // needs at least 16 characters or substring throws.
            String date = message.getUpdate_time().substring(5, 16);
            holder.date.setText(date);
        }
        //缩略内容与完整内容
        holder.contentShort.setText(message.getMessage());
        holder.contentFull.setText(message.getMessage());
        //左边的图片
        if (message.getType().equals("2")) {    //消费消息
            // Types "2" and "1" get their own icons; any other value falls to the system icon.
            holder.leftIcon.setImageResource(R.drawable.ico_consume_msg);
        } else if (message.getType().equals("1")) { //好友消息
            holder.leftIcon.setImageResource(R.drawable.ico_friends_msg);
        } else {    //系统消息
            holder.leftIcon.setImageResource(R.drawable.ico_system_msg);
        }

        //小红点
        if (message.isRead()) {
            holder.readDot.setVisibility(View.GONE);
        } else {
            holder.readDot.setVisibility(View.VISIBLE);
        }
        //展开状态
        holder.forwardIcon.setImageResource(message.isExpanded() ? R.drawable.btn_information_down : R.drawable.btn_forward_msg);
        // Exactly one of the two text views is visible, chosen by the bean's expanded flag.
        holder.contentShort.setVisibility(message.isExpanded() ? View.GONE : View.VISIBLE);
        holder.contentFull.setVisibility(message.isExpanded() ? View.VISIBLE : View.GONE);
        holder.messageLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                Logger.error(tag, "layout_msg onclick");
                // Expanding also marks the message read and hides the dot; collapsing leaves the
                // read flag set, so a message opened once stays read.
                if (!message.isExpanded()) {
                    message.setExpanded(true);
                    message.setRead(true);
                    holder.readDot.setVisibility(View.GONE);
                    holder.forwardIcon.setImageResource(R.drawable.btn_information_down);
                    holder.contentShort.setVisibility(View.GONE);
                    holder.contentFull.setVisibility(View.VISIBLE);
                } else {
                    message.setExpanded(false);
                    holder.forwardIcon.setImageResource(R.drawable.btn_forward_msg);
                    holder.contentShort.setVisibility(View.VISIBLE);
                    holder.contentFull.setVisibility(View.GONE);
                }
                // Runs on both branches, so each tap persists the new state.
                messageRepository.updateMessage(message);
            }
        });

        holder.deleteButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Passes the position captured when this row was bound; the listener decides how
                // to remove the item and notify.
                if (actionListener != null) {
                    actionListener.onDeleteClick(message, position);
                }
            }
        });
    }

    /**
     * viewType is ignored; every row uses the same layout.
     */
    public MessageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_message_list_layout, parent, false);
        return new MessageViewHolder(itemView);
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout messageLayout;
        Button deleteButton;
        ImageView leftIcon;
        ImageView readDot;
        ImageView forwardIcon;

        TextView title;
        TextView contentShort;
        TextView contentFull;
        TextView date;

        public MessageViewHolder(View itemView) {
            super(itemView);
            messageLayout = itemView.findViewById(R.id.layout_msg);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            leftIcon = itemView.findViewById(R.id.iv_left);
            readDot = itemView.findViewById(R.id.iv_read);
            forwardIcon = itemView.findViewById(R.id.iv_forward);

            title = itemView.findViewById(R.id.tv_title);
            contentShort = itemView.findViewById(R.id.tv_content);
            contentFull = itemView.findViewById(R.id.tv_content_all);
            date = itemView.findViewById(R.id.tv_date);
        }
    }
}
