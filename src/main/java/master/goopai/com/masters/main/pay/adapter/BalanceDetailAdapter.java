/*
 * Shows balance history rows in a RecyclerView. setItems replaces the list and redraws it. Each
 * row gets a time, a localized title and a signed amount, chosen by the item's type code. The
 * RecyclerView callbacks delegate to createHolder, which builds holders, and to bindItem, which
 * fills them.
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
import master.goopai.com.masters.util.ResourceUtils;

public class BalanceDetailAdapter extends RecyclerView.Adapter<BalanceDetailAdapter.BalanceDetailViewHolder> {

    /**
     * Used only as the context for inflating rows.
     */
    private final BaseActivity activity;
    private List<BalanceDetailList.BalanceDetailItem> items;

    public BalanceDetailAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // A null list, before setItems is first called, shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public BalanceDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BalanceDetailViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void setItems(List<BalanceDetailList.BalanceDetailItem> items) {

        // Keeps the caller's list by reference and redraws every row instead of animating changes.
        this.items = items;
        notifyDataSetChanged();
    }

    public void bindItem(BalanceDetailViewHolder holder, int position) {

        BalanceDetailList.BalanceDetailItem item = items.get(position);
        holder.timeView.setText(item.time);
        // Type codes are compared as strings with the literal first, so a null type falls through
        // to the last branch instead of throwing.
        if("0".equals(item.type)) {
            //支出
            holder.titleView.setText(ResourceUtils.getString(R.string.expend));
            // The amount is shown as given, with only a sign and ¥ prefixed: type 0 with amount
            // 12.50 reads -¥12.50, and type 1 reads +¥12.50.
            holder.amountView.setText("-¥" + item.amount);
        } else if("1".equals(item.type)) {
            //收益
            holder.titleView.setText(ResourceUtils.getString(R.string.earnings));
            holder.amountView.setText("+¥" + item.amount);
        } else if("2".equals(item.type)) {
            //提现
            holder.titleView.setText(ResourceUtils.getString(R.string.withdraw));
            holder.amountView.setText("-¥" + item.amount);
        } else {
            // Unknown codes clear the title so a recycled row keeps no old label, and they show
            // the amount with no sign or currency.
            holder.titleView.setText("");
            holder.amountView.setText(item.amount);
        }
    }

    public BalanceDetailViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_balance_detail, parent, false);
        return new BalanceDetailViewHolder(view);
    }

    /**
     * Caches the three text views of item_balance_detail so binding skips repeated lookups.
     */
    static class BalanceDetailViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView amountView;
        private final TextView timeView;

        public BalanceDetailViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_name);
            amountView = (TextView) itemView.findViewById(R.id.tv_num);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
