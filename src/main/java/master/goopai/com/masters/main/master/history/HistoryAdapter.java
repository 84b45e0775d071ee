/*
 * Feeds a RecyclerView with one row per UserBean plus a trailing footer row. getItemCount adds a
 * slot for the footer, getItemViewType gives the last slot the footer type, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder then fills the row text and wires clicks to the
 * HistoryListener set through setListener. The records list is shared state that is read at bind
 * time and again inside click handlers; updateRecords replaces it and redraws every row.
 */
package master.goopai.com.masters.main.master.history;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import master.goopai.com.masters.R;
import master.goopai.com.masters.main.master.beans.UserBean;

public class HistoryAdapter extends RecyclerView.Adapter {
    /**
     * Differs from the default view type 0 returned by the base getItemViewType, which is the type
     * item rows get.
     */
    private int footerViewType = 2;
    private Context context;
    private List<UserBean> records;
    private HistoryListener listener;

    public HistoryAdapter(Context context, List<UserBean> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getItemCount() {
        // A null list still yields one row for the footer; three records give four rows.
        return records == null ? 1 : records.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // the last position is the footer
        int size = records == null ? 0 : records.size();
        // The test reduces to position == size, so with three records position 3 is the footer and
        // positions 0 to 2 are items.
        return position + 1 == size + 1 ? footerViewType : super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // The id follows the position, so a record's id changes when records before it are
        // removed.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == footerViewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.footer_view, parent, false);
            holder = new FooterHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_master_history_layout, parent, false);
            holder = new ItemHolder(itemView);
        }

        return holder;
    }

    /**
     * 更新数据
     */
    public void updateRecords(List<UserBean> records) {
        // Keeps the caller's list without copying; a full refresh is used because the footer text
        // also depends on whether the list is empty.
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = ((ItemHolder) holder);

            // Item holders are only bound at positions below the list size, so records is non-null
            // here.
            final UserBean user = records.get(position);
            itemHolder.nameView.setText(String.format("姓名：%s", user.getName()));
            itemHolder.genderView.setText(String.format("性别：%s", user.getSex()));
            StringBuilder builder = new StringBuilder();
            // A flag of "0" selects the solar calendar label and any other value the lunar one;
            // the flag must not be null, since equals is called on it.
            String calendarType = user.getIscalendar().equals("0") ? "公历" : "农历";
            builder.append("生辰：").append(calendarType).append(" ");
            // For 1990, 5, 3, 8, 30 with the flag "0", the rows below produce 生辰：公历
            // 1990年5月3日8时30分.
            builder.append(user.getYear()).append("年");
            builder.append(user.getMonth()).append("月");
            builder.append(user.getDay()).append("日");
            builder.append(user.getHour()).append("时");
            builder.append(user.getMinute()).append("分");
            itemHolder.birthdayView.setText(builder.toString());

            itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks the record up again at click time, using the position captured at bind
                    // time against whichever list is current then.
                    UserBean user = records.get(position);
                    if (listener != null) {
                        listener.onItemClick(user);
                    }
                }
            });

            itemHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserBean user = records.get(position);
                    // Unlike the item click, a null record is not passed on to onDeleteClick.
                    if (listener != null && user != null) {
                        listener.onDeleteClick(user);
                    }
                }
            });
        } else if (holder instanceof FooterHolder) {
            FooterHolder footerHolder = ((FooterHolder) holder);
            // An empty or null list shows history_tv2, otherwise history_tv.
            if (records == null || records.size() == 0) {
                footerHolder.titleView.setText(context.getResources().getString(R.string.history_tv2));
            } else {
                footerHolder.titleView.setText(context.getResources().getString(R.string.history_tv));
            }
            footerHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so a listener set after binding still
                    // receives the click.
                    if (listener != null) {
                        listener.onFooterClick();
                    }
                }
            });
        }
    }

    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }

    public interface HistoryListener {
        void onItemClick(UserBean bean);

        void onFooterClick();

        void onDeleteClick(UserBean user);
    }

    /**
     * Looks up its views once on creation, so rebinding a recycled holder only sets text and
     * listeners.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView genderView;
        TextView birthdayView;
        Button deleteButton;
        RelativeLayout itemLayout;

        public ItemHolder(View view) {
            super(view);
            deleteButton = (Button) view.findViewById(R.id.btn_delete);
            nameView = ((TextView) view.findViewById(R.id.mas_itme_name));
            genderView = ((TextView) view.findViewById(R.id.mas_itme_gender));
            birthdayView = ((TextView) view.findViewById(R.id.mas_itme_birthday));
            itemLayout = (RelativeLayout) view.findViewById(R.id.mas_itme_rl);
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public FooterHolder(View view) {
            super(view);
            titleView = ((TextView) view.findViewById(R.id.tv_history));
        }
    }

}
