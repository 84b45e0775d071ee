/*
 * Shows the profile tab. A logged-out user sees a layout inviting login; a logged-in user sees
 * nickname, avatar, gender, balance, coins and membership level, filled in by UserInfoPresenter.
 * initView finds the views; initListener registers with EventBus, sets the title bar and creates
 * the presenter before calling updateLoginState; initData wires the clicks. The state is refreshed
 * when the tab is unhidden, on each resume after the first, and on any posted UserInfo event. Most
 * entries send a logged-out user to LoginCodeActivity instead of their screen, and the fragment
 * leaves EventBus in onDestroy.
 */
package master.goopai.com.masters.main.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.base.BaseFragment;
import master.goopai.com.masters.base.BaseTitleBarFragment;
import master.goopai.com.masters.base.ThrottledClickListener;
import master.goopai.com.masters.glide.ImageLoader;
import master.goopai.com.masters.main.event.HomeEvent;
import master.goopai.com.masters.main.home.MessageListActivity;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.login.view.LoginCodeActivity;
import master.goopai.com.masters.main.mine.model.UserInfo;
import master.goopai.com.masters.main.mine.presenter.UserInfoPresenter;
import master.goopai.com.masters.main.mine.view.EditUserInfoActivity;
import master.goopai.com.masters.main.mine.view.SetCenterActivity;
import master.goopai.com.masters.main.mine.view.UserInfoView;
import master.goopai.com.masters.main.pay.view.BalanceActivity;
import master.goopai.com.masters.main.pay.view.CoinActivity;
import master.goopai.com.masters.main.share.ShareGiftActivity;
import master.goopai.com.masters.util.Logger;
import master.goopai.com.masters.views.CommonWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseTitleBarFragment implements View.OnClickListener {

    private TextView tvName;
    private TextView tvEdit;
    private TextView tvBalance;
    private TextView tvMoney;
    private TextView tvVip;
    private ImageView ivGender;
    private ImageView ivVip;
    private ImageView ivHead;
    /**
     * Row containers whose clicks are sent to onClick and dispatched there by view id.
     */
    private View llBalance;
    private View llMoney;
    private View llVip;
    private View llOrder;
    private View llActivity;
    private View llShare;

    /**
     * Exactly one of these two is visible at a time, as set by updateLoginState.
     */
    private View notLoginLayout;
    private View loginLayout;

    private UserInfoPresenter presenter;
    /**
     * Makes the first onResume skip updateLoginState, leaving the initial load to the call at the
     * end of initListener; later resumes, such as returning from EditUserInfoActivity, reload the
     * profile.
     */
    private boolean resumedOnce;

    /**
     * Hiding and showing a fragment through transactions does not call onResume, so tab switches
     * are caught here instead.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes when the tab is shown again.
        if (hidden == false) {
            updateLoginState();
        }
    }

    @Override
    public void initView() {
        // These lookups must run before updateLoginState toggles the two layouts and before
        // initData sets click listeners on the rows.
        tvName = (TextView) contentView.findViewById(R.id.tv_name);
        tvEdit = (TextView) contentView.findViewById(R.id.tv_edit);
        tvBalance = (TextView) contentView.findViewById(R.id.tv_balance);
        tvMoney = (TextView) contentView.findViewById(R.id.tv_money);
        tvVip = (TextView) contentView.findViewById(R.id.tv_vip);
        ivGender = (ImageView) contentView.findViewById(R.id.iv_gender);
        ivVip = (ImageView) contentView.findViewById(R.id.iv_vip);
        ivHead = (ImageView) contentView.findViewById(R.id.iv_head);
        llBalance = contentView.findViewById(R.id.ll_balance);
        llMoney = contentView.findViewById(R.id.ll_money);
        llVip = contentView.findViewById(R.id.ll_vip);
        llOrder = contentView.findViewById(R.id.ll_order);
        llActivity = contentView.findViewById(R.id.ll_activity);
        llShare = contentView.findViewById(R.id.ll_share);

        notLoginLayout = contentView.findViewById(R.id.not_login_layout);
        loginLayout = contentView.findViewById(R.id.login_layout);
    }

    @Override
    public void initListener() {


        // Registration is guarded here and again in initData because EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setTitle(getString(R.string.person_index));


        setLeftImage(R.drawable.ico_information);
        setRightImage(R.drawable.btn_person_set);

        // The presenter reports through this anonymous view; a failed load leaves the last shown
        // values on screen.
        presenter = new UserInfoPresenter(getActivity(), new UserInfoView() {
            @Override
            public void showUserInfo(UserInfo info) {
                MineFragment.this.showUserInfo(info);
            }

            @Override
            public void onLoadFailed() {
            }
        });

        // presenter must already be assigned here, because updateLoginState calls loadUserInfo on
        // it when a user is logged in.
        updateLoginState();
    }

    @Override
    public void initData() {
        llBalance.setOnClickListener(this);
        llMoney.setOnClickListener(this);
        llVip.setOnClickListener(this);
        llOrder.setOnClickListener(this);
        llActivity.setOnClickListener(this);
        llShare.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        // The whole logged-out layout is clickable and opens LoginCodeActivity directly.
        notLoginLayout.setOnClickListener(this);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The right title-bar button opens settings for a logged-in user and the login screen
        // otherwise; the left one does the same for the message list.
        setRightClickListener(v -> {
            if (!LoginManager.isLoggedIn()) {
                LoginCodeActivity.launch(mContext, false);
            } else {
                Intent intent = new Intent(getContext(), SetCenterActivity.class);
                startActivity(intent);
            }
        });

        setLeftClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (!LoginManager.isLoggedIn()) {
                    LoginCodeActivity.launch(mContext, false);
                } else {
                    MessageListActivity.start(mContext);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    ///////////////////////////////////////////////////////////////////////////
    // public methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 获取用户信息
     */
    public void updateLoginState() {
        // Only the logged-in branch starts a network load; the text and image views keep their old
        // values until showUserInfo runs with the result.
        if (LoginManager.isLoggedIn()) {
            notLoginLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);

            presenter.loadUserInfo();
        } else {
            notLoginLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // core methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onResume() {
        if (resumedOnce) {
            updateLoginState();
        }
        resumedOnce = true;
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Most cases check login first and launch LoginCodeActivity instead of the target; tv_edit
        // and not_login_layout open their screens without that check.
        switch (v.getId()) {
            case R.id.ll_share:
                if (!LoginManager.isLoggedIn()) {
                    LoginCodeActivity.launch(mContext, false);
                } else {
                    ShareGiftActivity.start(mContext);
                }
                break;
            case R.id.tv_edit:
                Intent intent = new Intent(mContext, EditUserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.not_login_layout:
                startActivity(new Intent(getContext(), LoginCodeActivity.class));
                break;
            case R.id.ll_balance: {
                if (!LoginManager.isLoggedIn()) {
                    LoginCodeActivity.launch(mContext, false);
                } else {
                    startActivity(new Intent(getContext(), BalanceActivity.class));
                }
                break;
            }
            case R.id.ll_money: {
                if (!LoginManager.isLoggedIn()) {
                    LoginCodeActivity.launch(mContext, false);
                } else {
                    startActivity(new Intent(getContext(), CoinActivity.class));
                }

                break;
            }
            case R.id.ll_vip: {
                if (!LoginManager.isLoggedIn()) {
                    LoginCodeActivity.launch(mContext, false);
                } else {
                    // The page depends on the stored login's user_level: "1" opens silverPage, "2"
                    // goldPage, "3" diamondsPage, and any other level opens nothing.
                    master.goopai.com.masters.model.UserInfo userInfo = LoginManager.getCurrentLogin();
                    if (TextUtils.equals(userInfo.user_level, "1")) {
                        CommonWebView.launch(mContext, ApiUrls.silverPage, false, true, false, "", "");
                    } else if (TextUtils.equals(userInfo.user_level, "2")) {
                        CommonWebView.launch(mContext, ApiUrls.goldPage, false, true, false, "", "");
                    } else if (TextUtils.equals(userInfo.user_level, "3")) {
                        CommonWebView.launch(mContext, ApiUrls.diamondsPage, false, true, false, "", "");
                    }
                }
                break;
            }
            case R.id.ll_order: {
                if (!LoginManager.isLoggedIn()) {
                    LoginCodeActivity.launch(mContext, false);
                } else {
                    CommonWebView.launch(mContext,
                            ApiUrls.ordersPage, false, true, false, "", "");
                }
                break;
            }
            case R.id.ll_activity: {
                if (!LoginManager.isLoggedIn()) {
                    LoginCodeActivity.launch(mContext, false);
                }
                break;
            }
            default:
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // EventBus methods
    ///////////////////////////////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(master.goopai.com.masters.model.UserInfo event) {
        // Any UserInfo posted on the bus, whatever its contents, triggers a fresh load; the
        // presenter check covers events delivered between registration and presenter creation in
        // initListener.
        if (presenter != null && LoginManager.isLoggedIn())
            presenter.loadUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeEvent(HomeEvent event) {
        // Types other than 5 and 6 are only logged.
        Logger.error(TAG, "onHomeEvent: " + event.getType());
        if (event.getType() == 5) {
            // 5为显示小红点，6为隐藏
            setRedPointVisible(View.VISIBLE);
        } else if (event.getType() == 6) {
            setRedPointVisible(View.GONE);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 生命周期
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onDestroy() {
        // Unregistering stops the bus from holding the destroyed fragment and delivering events to
        // it.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);//反注册
        }
    }

    private void showUserInfo(UserInfo info) {
        tvName.setText(info.getNick_name());
        ImageLoader.load(getContext(), ivHead, info.avatar, R.drawable.image_user_header, R.drawable.image_user_header);
        // Sex "1" shows the male icon and "2" the female icon; any other value clears the icon by
        // setting resource 0.
        if (TextUtils.equals(info.getSex(), "1")) {
            ivGender.setImageResource(R.drawable.ico_male);
        } else if (TextUtils.equals(info.getSex(), "2")) {
            ivGender.setImageResource(R.drawable.ico_female);
        } else {
            ivGender.setImageResource(0);
        }
        tvBalance.setText(info.getAmount());
        String coin = info.getCoin();
        // Drops the .00 so whole coin amounts show without decimals, for example "12.00" becomes
        // "12"; a null or empty coin is shown unchanged.
        if(!TextUtils.isEmpty(coin) && coin.contains(".00")){
            coin = coin.replace(".00","");
        }
        tvMoney.setText(coin);

        // Levels "0" to "3" set both icon and label; any other value leaves whatever the previous
        // load displayed.
        if (TextUtils.equals(info.getUser_level(), "0")) {
            ivVip.setImageResource(0);
            tvVip.setText("");
        } else if (TextUtils.equals(info.getUser_level(), "1")) {
            ivVip.setImageResource(R.drawable.ico_silver_card);
            tvVip.setText(getString(R.string.vip_silver));
        } else if (TextUtils.equals(info.getUser_level(), "2")) {
            ivVip.setImageResource(R.drawable.ico_golden_card);
            tvVip.setText(getString(R.string.vip_gold));
        } else if (TextUtils.equals(info.getUser_level(), "3")) {
            ivVip.setImageResource(R.drawable.ico_diamond_card);
            tvVip.setText(getString(R.string.vip_diamond));
        }
    }

    /**
     * The text is stored under extra_text in the arguments bundle, which is kept when the fragment
     * is recreated.
     */
    public static BaseFragment newInstance(String text) {
        MineFragment fragment = new MineFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_text", text);
        fragment.setArguments(bundle);
        return fragment;
    }

}
