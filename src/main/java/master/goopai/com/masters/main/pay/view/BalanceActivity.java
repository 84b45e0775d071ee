/*
 * Shows the logged-in user's balance and total earnings, a paged list of balance records that can
 * be filtered by type, and a withdrawal request. initViews binds the views. initData fills the
 * filter labels and the adapter, shows the cached balance, asks UserInfoPresenter to reload user
 * data (which redraws the balance when it arrives) and loads page 1. Pull-to-refresh resets page
 * to 1 and load-more increments it, then both call loadRecords. The fields page, type and records
 * carry state between these requests and the type dialog. A failed or empty load-more rolls page
 * back, so the next attempt asks for the same page again.
 */
package master.goopai.com.masters.main.pay.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.HashMap;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.base.BaseActivity;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.mine.presenter.UserInfoPresenter;
import master.goopai.com.masters.main.mine.view.UserInfoView;
import master.goopai.com.masters.main.pay.adapter.BalanceDetailAdapter;
import master.goopai.com.masters.main.pay.events.BalanceDetailList;
import master.goopai.com.masters.model.UserInfo;
import master.goopai.com.masters.http.bean.HttpBean;
import master.goopai.com.masters.http.callback.BaseJsonCallback;
import master.goopai.com.masters.transfer.HttpRequester;
import master.goopai.com.masters.util.ResourceUtils;

/**
 * 余额
 *
 */
public class BalanceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Maps each filter code held in type to its label. It is filled in initData and read after
     * every successful load to label the filter button, so a code with no entry would give a null
     * label.
     */
    HashMap<String, String> typeNames = new HashMap<>();//选择类型的筛选条件名

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HttpRequester httpRequester;
    private BalanceDetailAdapter adapter;
    private TextView tvEarnings;
    private View ivBack;
    private UserInfoPresenter userInfoPresenter;
    private TextView tvNum;
    private View llNotWithdraw;
    private View tvWithdraw;
    private View rlWithdraw; //提现的按钮
    private View llAll;
    /**
     * An empty value means no filter, and loadRecords then leaves the type parameter out of the
     * request.
     */
    public String type = "";// 0：消费, 1:收益, 2：提现
    /**
     * 1-based page number sent with each request. Load-more increments it before the request and
     * refresh resets it to 1.
     */
    private int page = 1; // 页码
    /**
     * Holds every loaded page in order. Only a page-1 response clears it, and the whole list is
     * handed to the adapter after each successful load.
     */
    public ArrayList<BalanceDetailList.BalanceDetailItem> records = new ArrayList<>();
    private Dialog typeDialog; //选择类型的 dialog
    private TextView tvAll;
    private Dialog knowDialog; //提现成功我知道了 dialog

    /**
     * Reads the cached login user, not the presenter's result, so it shows whatever LoginManager
     * holds at the time of the call. It does nothing when no user is logged in.
     */
    private void showBalance() {
        UserInfo info = LoginManager.getCurrentLogin();
        if (info != null) {
            tvNum.setText(info.amount);
            tvEarnings.setText(String.format(getString(R.string.balance_earnings), info.total_amount));

            // An empty amount counts as 0, while a non-numeric one would throw
            // NumberFormatException here.
            float amount = !TextUtils.isEmpty(info.amount) ? Float.parseFloat(info.amount) : 0;
            // The threshold is checked on the absolute value. For example "150" or "100.00"
            // enables the withdraw row, while "99.99" disables it and shows the not-withdrawable
            // hint instead.
            if (Math.abs(amount - 0f) >= 100) { // 大于等于100元
                rlWithdraw.setEnabled(true);
                tvWithdraw.setVisibility(View.VISIBLE);
                llNotWithdraw.setVisibility(View.GONE);
            } else { // 小于100元
                rlWithdraw.setEnabled(false);
                tvWithdraw.setVisibility(View.GONE);
                llNotWithdraw.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Requests the current page of records for the current filter, sending user_id, type only when
     * it is set, and page. Both callback paths finish the refresh and the load-more animations,
     * whichever of them started the request.
     */
    private void loadRecords() {
        HashMap<String, String> map = new HashMap<>();
        UserInfo userInfo = LoginManager.getCurrentLogin();
        map.put("user_id", userInfo.getUserId());
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }
        map.put("page", "" + page);
        httpRequester.get(ApiUrls.billGet, map, new BaseJsonCallback() {
            @Override
            public void onDataSuccess(Object data) {
                handleResult((HttpBean) data);
            }

            @Override
            public void onFailure(Object data, String reason) {
                handleError((HttpBean) data, reason);
            }

            public void handleError(HttpBean data, String reason) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                // Undoes the increment made by the load-more listener so the failed page is
                // requested again next time. Page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
            }

            public void handleResult(HttpBean resultObj) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                try {
                    if ("1".equals(resultObj.getStatus())) {
                        Gson gson = new Gson();
                        BalanceDetailList balanceList = gson.fromJson(resultObj.getDataStr(), BalanceDetailList.class);
                        // A page-1 response replaces the list, so a refresh or a filter change
                        // drops the old records even when the new list is empty.
                        if (page == 1) {
                            records.clear();
                        } else {
                            // An empty or missing later page means there is no more data. Page
                            // goes back to the last page that had data, and the list and label
                            // stay as they were.
                            if (balanceList.list == null || balanceList.list.size() == 0) {
                                page--;
                                return;
                            }
                        }
                        if (balanceList.list != null) {
                            records.addAll(balanceList.list);
                        }
                        // The label and list are updated only on a status "1" response. Any other
                        // status leaves the screen unchanged.
                        tvAll.setText(typeNames.get(type));
                        adapter.setItems(records);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts user_id with an amount of "0" to the withdraw endpoint. On status "1" it shows a
     * centred dialog whose single button only dismisses it. On failure it shows the reason only
     * when the status is "0".
     */
    private void requestWithdraw() {
        HashMap<String, String> map = new HashMap<>();
        UserInfo userInfo = LoginManager.getCurrentLogin();
        map.put("user_id", userInfo.getUserId());
        map.put("amount", "0"); // 金额
        httpRequester.post(ApiUrls.withdrawPost, map, new BaseJsonCallback(this, true) {
            @Override
            public void onDataSuccess(Object data) {
                handleResult((HttpBean) data);
            }

            @Override
            public void onFailure(Object data, String reason) {
                handleError((HttpBean) data, reason);
            }

            public void handleError(HttpBean data, String reason) {
                if ("0".equals(data.getStatus())) {
                    showToast(reason);
                }
            }

            public void handleResult(HttpBean resultObj) {
                try {
                    if ("1".equals(resultObj.getStatus())) {
                        // A new dialog is built on every success and replaces the previous
                        // knowDialog reference.
                        knowDialog = new Dialog(BalanceActivity.this, R.style.dialog);
                        @SuppressLint("InflateParams") View dialogView = View.inflate(BalanceActivity.this,
                                R.layout.layout_balance_know_dialog, null);
                        dialogView.findViewById(R.id.tv_know).setOnClickListener(view -> {
                            if (knowDialog != null && knowDialog.isShowing()) {
                                knowDialog.dismiss();
                            }
                        });
                        Window window = knowDialog.getWindow();
                        if (window != null) {
                            window.setGravity(Gravity.CENTER);
                        }
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The width stays WRAP_CONTENT while the height is fixed from the y440
                        // dimension resource.
                        lp.height = (int) ResourceUtils.getDimension(R.dimen.y440);
                        knowDialog.setContentView(dialogView, lp);
                        knowDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Closes any open filter dialog first so only one is shown. It then builds a display-wide
     * dialog at the bottom with the row for the current type marked selected.
     */
    private void showTypeDialog() {
        dismissTypeDialog();

        typeDialog = new Dialog(this, R.style.dialog);
        @SuppressLint("InflateParams") View dialogView = View.inflate(this, R.layout.layout_select_balance_type_dialog, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any row tap closes the dialog and calls autoRefresh, whose refresh listener
                // resets page to 1 and reloads with the new type. A tap on an id not handled in
                // the switch keeps the old type but still refreshes.
                dismissTypeDialog();
                switch (view.getId()) {
                    case R.id.ll_all:
                        type = "";
                        break;
                    case R.id.ll_earnings:
                        type = "1";
                        break;
                    case R.id.ll_expend:
                        type = "0";
                        break;
                    case R.id.ll_withdraw:
                        type = "2";
                        break;
                }
                refreshLayout.autoRefresh();
            }
        };
        dialogView.findViewById(R.id.ll_all).setOnClickListener(listener);
        dialogView.findViewById(R.id.ll_earnings).setOnClickListener(listener);
        dialogView.findViewById(R.id.ll_expend).setOnClickListener(listener);
        dialogView.findViewById(R.id.ll_withdraw).setOnClickListener(listener);
        // The selection state mirrors type. For example, type "2" selects only the withdraw row.
        dialogView.findViewById(R.id.ll_all).setSelected(TextUtils.equals(type, ""));
        dialogView.findViewById(R.id.ll_earnings).setSelected(TextUtils.equals(type, "1"));
        dialogView.findViewById(R.id.ll_expend).setSelected(TextUtils.equals(type, "0"));
        dialogView.findViewById(R.id.ll_withdraw).setSelected(TextUtils.equals(type, "2"));

        Window window = typeDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                window.getWindowManager().getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        typeDialog.setContentView(dialogView, lp);
        typeDialog.show();
    }

    private void dismissTypeDialog() {
        if (typeDialog != null && typeDialog.isShowing()) {
            typeDialog.dismiss();
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_mine_balance);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        tvEarnings = (TextView) findViewById(R.id.tv_earnings);
        tvNum = (TextView) findViewById(R.id.tv_num);
        ivBack = findViewById(R.id.iv_left);
        llNotWithdraw = findViewById(R.id.ll_not_withdraw);
        tvWithdraw = findViewById(R.id.tv_withdraw);
        rlWithdraw = findViewById(R.id.rl_withdraw);
        llAll = findViewById(R.id.ll_all);
        tvAll = (TextView) findViewById(R.id.tv_all);
    }

    /**
     * The labels are filled before any load is started, so a result never finds the map empty.
     * showBalance runs first with cached data, then loadUserInfo refreshes it through
     * showUserInfo.
     */
    @Override
    public void initData() {
        typeNames.put("", getString(R.string.all));
        typeNames.put("0", getString(R.string.expend));
        typeNames.put("1", getString(R.string.earnings));
        typeNames.put("2", getString(R.string.withdraw));
        httpRequester = new HttpRequester(TAG);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BalanceDetailAdapter(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        // The callback ignores the loaded user object and redraws from LoginManager. A failed load
        // leaves the cached values on screen.
        userInfoPresenter = new UserInfoPresenter(this, new UserInfoView() {
            @Override
            public void showUserInfo(master.goopai.com.masters.main.mine.model.UserInfo userInfo) {
                showBalance();
            }

            @Override
            public void onLoadFailed() {
            }

        });
        showBalance();
        userInfoPresenter.loadUserInfo();
        loadRecords();
    }

    @Override
    public void initListeners() {
        ivBack.setOnClickListener(this);
        rlWithdraw.setOnClickListener(this);
        llAll.setOnClickListener(this);
        // Refresh and load-more both end in loadRecords. They differ only in how they set page
        // before the call.
        refreshLayout.setOnRefreshListener(layout -> {
            page = 1;
            loadRecords();
        });
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnLoadmoreListener(layout -> {
            page++;
            loadRecords();
        });
    }

    @Override
    public void onClick(View view) {
        // Back closes the screen, the filter button opens the type dialog, and the withdraw row
        // posts a withdrawal. showBalance disables that row below the threshold, so taps on it do
        // not reach this handler then.
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.ll_all:
                showTypeDialog();
                break;
            case R.id.rl_withdraw:
                requestWithdraw();
                break;
        }
    }
}
