/*
 * Uses the same row layout and list handling as the balance detail adapter, but reads the
 * preformatted amountText field and sets fixed Chinese titles instead of string resources. It
 * handles only type codes 0 and 1. setItems replaces the list and redraws it, and bindItem fills
 * each holder, including recycled ones.
 */
package master.goopai.com.masters.main.pay.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseActivity;
import master.goopai.com.masters.main.pay.events.BalanceDetailList;

public class BalanceRecordAdapter extends RecyclerView.Adapter<BalanceRecordAdapter.BalanceRecordViewHolder> {

    private final BaseActivity activity;
    private List<BalanceDetailList.BalanceDetailItem> items;

    public BalanceRecordAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setItems supplies a list.
        return items == null ? 0 : items.size();
    }

    @Override
    public BalanceRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BalanceRecordViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void setItems(List<BalanceDetailList.BalanceDetailItem> items) {

        this.items = items;
        // Stores the list by reference and redraws all rows.
        notifyDataSetChanged();
    }

    public void bindItem(BalanceRecordViewHolder holder, int position) {

        BalanceDetailList.BalanceDetailItem item = items.get(position);
        holder.timeView.setText(item.time);
        // Only a sign is prefixed to amountText: type 0 with amountText 8.00 shows -8.00. The
        // string literal comes first, so a null type is safe.
        if("0".equals(item.type)) {
            holder.amountView.setText("-" + item.amountText);
            holder.titleView.setText("支出");
        } else if("1".equals(item.type)) {
            holder.amountView.setText("+" + item.amountText);
            holder.titleView.setText("收益");
        } else {
            // The title is cleared, so a recycled row keeps no stale "支出" or "收益" label.
            holder.titleView.setText("");
            // Any other code, including 2 or a null type, shows amountText unchanged.
            holder.amountView.setText(item.amountText);
        }
    }

    public BalanceRecordViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_balance_detail, parent, false);
        return new BalanceRecordViewHolder(view);
    }

    /**
     * Holds the row's title, amount and time views, looked up once per inflated row.
     */
    static class BalanceRecordViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView amountView;
        private final TextView timeView;

        public BalanceRecordViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_name);
            amountView = (TextView) itemView.findViewById(R.id.tv_num);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
