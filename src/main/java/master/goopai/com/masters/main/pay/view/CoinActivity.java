/*
 * Shows the logged-in user's coin count and a paged list of coin records, filtered to all, gained
 * or spent, with a shortcut to the shop. initData shows the cached count, asks UserInfoPresenter
 * to reload user data and loads page 1. Refresh resets page to 1 and load-more increments it, then
 * both call loadRecords. Its callback updates the shared records list and rolls page back after a
 * failure or an empty later page. Tapping the shop row finishes the other screens and posts an
 * event for the main screen.
 */
package master.goopai.com.masters.main.pay.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.base.AppManager;
import master.goopai.com.masters.base.BaseActivity;
import master.goopai.com.masters.main.event.HomeEvent;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.mine.presenter.UserInfoPresenter;
import master.goopai.com.masters.main.mine.view.UserInfoView;
import master.goopai.com.masters.main.pay.adapter.BalanceRecordAdapter;
import master.goopai.com.masters.main.pay.events.BalanceDetailList;
import master.goopai.com.masters.model.UserInfo;
import master.goopai.com.masters.http.bean.HttpBean;
import master.goopai.com.masters.http.callback.BaseJsonCallback;
import master.goopai.com.masters.transfer.HttpRequester;

import org.greenrobot.eventbus.EventBus;

/**
 * 原点币
 *
 */
public class CoinActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Labels for each filter code. Only "", "0" and "1" are filled, matching the three rows of the
     * type dialog.
     */
    HashMap<String, String> typeNames = new HashMap<>();//选择类型的筛选条件名

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HttpRequester httpRequester;
    private BalanceRecordAdapter adapter;
    private View ivBack;
    private UserInfoPresenter userInfoPresenter; //获取用户信息 presenter
    private TextView tvNum; //原点币num
    private View rlShop; //去商城
    private View llAll; //选择类型
    /**
     * An empty value means no filter, and the type parameter is then left out of the request.
     */
    public String type = "";// 0：支出, 1:获取
    private int page = 1; // 页码
    /**
     * Holds every loaded page in order. Only a page-1 response clears it.
     */
    public ArrayList<BalanceDetailList.BalanceDetailItem> records = new ArrayList<>();
    private Dialog typeDialog; //选择类型的 dialog
    private TextView tvAll;

    /**
     * Requires a logged-in user, since the count is read straight from the cached LoginManager
     * user.
     */
    private void showCoin() {
        UserInfo info = LoginManager.getCurrentLogin();
        tvNum.setText(info.coin);
    }

    /**
     * Sends user_id, type only when it is set, and page, all taken from the shared fields, to the
     * coin records endpoint. Both callback paths finish the refresh and the load-more animations.
     */
    private void loadRecords() {
        HashMap<String, String> map = new HashMap<>();
        UserInfo userInfo = LoginManager.getCurrentLogin();
        map.put("user_id", userInfo.getUserId());
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }
        map.put("page", "" + page);
        httpRequester.get(ApiUrls.coinGet, map, new BaseJsonCallback() {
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
                // Rolls back the load-more increment so the same page is requested again. Page
                // never drops below 1.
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
                        BalanceDetailList listResult = gson.fromJson(resultObj.getDataStr(), BalanceDetailList.class);
                        // Page 1 replaces the list and later pages append to it. An empty or
                        // missing later page decrements page and leaves the screen untouched.
                        if (page == 1) {
                            records.clear();
                        } else {
                            if (listResult.list == null || listResult.list.size() == 0) {
                                page--;
                                return;
                            }
                        }
                        if (listResult.list != null) {
                            records.addAll(listResult.list);
                        }
                        // For example, after the gained row is chosen, type is "1" and the button
                        // shows the ydb_get string.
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
     * Replaces any open filter dialog with a display-wide one at the bottom whose rows reflect the
     * current type. A row tap sets type and calls autoRefresh, which goes through the refresh
     * listener with page reset to 1.
     */
    private void showTypeDialog() {
        dismissTypeDialog();

        typeDialog = new Dialog(this, R.style.dialog);
        @SuppressLint("InflateParams") View dialogView = View.inflate(this, R.layout.layout_select_coin_type_dialog, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                }
                refreshLayout.autoRefresh();
            }
        };
        dialogView.findViewById(R.id.ll_all).setOnClickListener(listener);
        dialogView.findViewById(R.id.ll_earnings).setOnClickListener(listener);
        dialogView.findViewById(R.id.ll_expend).setOnClickListener(listener);
        dialogView.findViewById(R.id.ll_all).setSelected(TextUtils.equals(type, ""));
        dialogView.findViewById(R.id.ll_earnings).setSelected(TextUtils.equals(type, "1"));
        dialogView.findViewById(R.id.ll_expend).setSelected(TextUtils.equals(type, "0"));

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
        setContentView(R.layout.activity_mine_ydb);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        tvNum = (TextView) findViewById(R.id.tv_num);
        ivBack = findViewById(R.id.iv_left);
        rlShop = findViewById(R.id.rl_shop);
        llAll = findViewById(R.id.ll_all);
        tvAll = (TextView) findViewById(R.id.tv_all);
    }

    @Override
    public void initData() {
        typeNames.put("", getString(R.string.all));
        typeNames.put("0", getString(R.string.expend));
        typeNames.put("1", getString(R.string.ydb_get));
        httpRequester = new HttpRequester(TAG);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        // A one-column grid lays the records out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new BalanceRecordAdapter(this);
        recyclerView.setAdapter(adapter);

        // The callback ignores the passed user and redraws from LoginManager. A failed load keeps
        // the cached count.
        userInfoPresenter = new UserInfoPresenter(this, new UserInfoView() {
            @Override
            public void showUserInfo(master.goopai.com.masters.main.mine.model.UserInfo userInfo) {
                showCoin();
            }

            @Override
            public void onLoadFailed() {
            }

        });
        showCoin();
        userInfoPresenter.loadUserInfo();
        loadRecords();
    }

    @Override
    public void initListeners() {
        ivBack.setOnClickListener(this);
        rlShop.setOnClickListener(this);
        llAll.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(layout -> {
            page = 1;
            loadRecords();
        });
        refreshLayout.setOnLoadmoreListener(layout -> {
            page++;
            loadRecords();
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.ll_all:
                showTypeDialog();
                break;
            // Finishes every screen except the main one, then posts a HomeEvent carrying 4 on the
            // default EventBus for its subscribers.
            case R.id.rl_shop:
                AppManager.finishAllExceptMain();
                EventBus.getDefault().post(new HomeEvent(4));
                break;
        }
    }
}
