/*
 * Settings screen that shows the logged-in user's name, avatar, gender and birthday, along with
 * the app version and the cache size, and sends each row tap to another screen or action. A
 * VersionPresenter runs a silent check when the screen is built and a visible check when the
 * version row is tapped. Its callbacks either mark the row with a badge or open an update dialog.
 * Logout and account switch both go through AccountPresenter.unbindPushId and differ only in what
 * their callbacks do afterwards. Profile fields are reloaded on every resume after the first.
 */
package master.goopai.com.masters.main.mine.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.base.BaseTitleBarActivity;
import master.goopai.com.masters.base.FileCacheUtils;
import master.goopai.com.masters.glide.ImageLoader;
import master.goopai.com.masters.util.DateUtils;
import master.goopai.com.masters.main.login.view.LogoutView;
import master.goopai.com.masters.main.login.presenter.AccountPresenter;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.login.view.LoginCodeActivity;
import master.goopai.com.masters.main.login.view.LoginForgetActivity;
import master.goopai.com.masters.main.mine.model.VersionBean;
import master.goopai.com.masters.main.mine.presenter.VersionPresenter;
import master.goopai.com.masters.model.UserInfo;
import master.goopai.com.masters.util.Logger;
import master.goopai.com.masters.util.PackageInfoHelper;
import master.goopai.com.masters.views.CommonWebView;
import master.goopai.com.masters.views.ToastUtils;
import master.goopai.com.masters.views.dialog.ClearCachePopup;
import master.goopai.com.masters.views.dialog.CommonDialog;

public class SetCenterActivity extends BaseTitleBarActivity implements View.OnClickListener {

    private ImageView avatarView;
    private TextView nameText;
    private ImageView genderIcon;
    private TextView editButton;
    private TextView birthdayText;
    private View addressLayout;
    private View updatePwdLayout;

    private View updateVersionLayout;
    private View copyrightLayout;
    private View feedbackLayout;
    private View clearCacheLayout;
    private View exitButton;
    private View switchButton;
    private View updateBadge; //红点
    private TextView versionText;
    private TextView cacheSizeText;
    /**
     * False until the first onResume, so that onResume can skip the reload that initListeners has
     * already done.
     */
    private boolean hasResumed;
    private CommonDialog updateDialog; //更新提示框
    /**
     * Size text read again after a clear; an empty string is the only value that triggers the
     * success toast.
     */
    private String cacheResult;
    /**
     * Kept so onDestroy can dismiss a popup that is still showing; every tap on the clear-cache
     * row replaces it with a new instance.
     */
    private ClearCachePopup clearCacheDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_center;
    }

    @Override
    public void initViews() {
        avatarView = (ImageView) findViewById(R.id.iv_head);
        nameText = (TextView) findViewById(R.id.tv_name);
        genderIcon = (ImageView) findViewById(R.id.iv_gender);
        editButton = (TextView) findViewById(R.id.tv_edit);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        addressLayout = findViewById(R.id.rl_address);
        updatePwdLayout = findViewById(R.id.rl_update_pwd);
        updateVersionLayout = findViewById(R.id.rl_update_version);
        copyrightLayout = findViewById(R.id.rl_copyright_information);
        feedbackLayout = findViewById(R.id.rl_feedback);
        clearCacheLayout = findViewById(R.id.rl_clear_cache);
        exitButton = findViewById(R.id.tv_exit);
        switchButton = findViewById(R.id.tv_switch);
        updateBadge = findViewById(R.id.iv_update);
        versionText = (TextView) findViewById(R.id.tv_version);
        cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
    }

    @Override
    public void initListeners() {

        // Shows the installed version first; the silent check below may replace it with the
        // version the server returns.
        versionText.setText("V" + PackageInfoHelper.getInstance().getVersionName(this));
        // Both callbacks receive the isShowToast flag that was passed to checkVersion, so this one
        // listener serves the silent check made in this method and the user-triggered check made
        // in onClick.
        versionPresenter = new VersionPresenter(this, new VersionPresenter.VersionView() {
            @Override
            public void onCheckFailed(boolean isShowToast, String error) {
                //检测失败
                if (isShowToast) {
                    showToast(error);
                } else {
                    // A silent failure resets the row to no badge and the installed version, which
                    // undoes any earlier silent success.
                    updateBadge.setVisibility(View.GONE);
                    versionText.setText("V" + PackageInfoHelper.getInstance().getVersionName(SetCenterActivity.this));
                }
            }

            @Override
            public void onCheckSuccess(final boolean isShowToast, final VersionBean bean) {
                //返回版本信息
                if (isShowToast) {
                    // The dialog is kept in a field so that both buttons can dismiss it; confirm
                    // hands the server's url, version and intro to AppUpdateActivity.
                    updateDialog = new CommonDialog(SetCenterActivity.this, "版本更新", "取消", "更新", new CommonDialog.CancelListener() {
                        @Override
                        public void onConfirm() {
                            AppUpdateActivity.start(SetCenterActivity.this, bean.url, bean.version, bean.intro);
                            updateDialog.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            updateDialog.dismiss();
                        }
                    });
                    updateDialog.setContentText(bean.intro);
                    updateDialog.showDialog();

                } else {
                    //update
                    updateBadge.setVisibility(View.VISIBLE);
                    // A silent success only flags the row: for example, a bean.version of "2.1.0"
                    // turns the label into "V2.1.0" beside the red dot, and no dialog opens.
                    versionText.setText("V" + bean.version);

                }

            }
        });
        setTitle(getString(R.string.set));
        // Relies on initViews having bound the views, and the presenter must exist before the
        // check on the next line runs.
        refreshUserInfo();
        versionPresenter.checkVersion(false);
        // The cache size is read once here and is refreshed only by clearCache.
        String cacheSize = FileCacheUtils.getCacheSizeText();
        cacheSizeText.setText(cacheSize);
    }

    /**
     * Created in initListeners; onClick relies on that having happened before any tap on the
     * version row.
     */
    private VersionPresenter versionPresenter;

    @Override
    public void initData() {
        // Every clickable row shares onClick, which dispatches on the view id; a row not wired
        // here never reaches it.
        editButton.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        updatePwdLayout.setOnClickListener(this);
        updateVersionLayout.setOnClickListener(this);
        copyrightLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
    }

    /**
     * Reads the current login on each call, so profile edits made elsewhere appear when onResume
     * calls this again.
     */
    private void refreshUserInfo() {
        UserInfo user = LoginManager.getCurrentLogin();
        nameText.setText(user.getNickName());
        ImageLoader.load(this, avatarView, user.getPhoto(), R.drawable.image_user_header, R.drawable.image_user_header);
        // Sex is compared as a string: "1" shows the male icon, "2" the female icon, and any other
        // value, null included, clears the image with resource 0.
        if (TextUtils.equals(user.getSex(), "1")) {
            genderIcon.setImageResource(R.drawable.ico_male);
        } else if (TextUtils.equals(user.getSex(), "2")) {
            genderIcon.setImageResource(R.drawable.ico_female);
        } else {
            genderIcon.setImageResource(0);
        }

        // A non-empty birthday is passed as stored to DateUtils.formatEpochSeconds; an empty or
        // null value shows the default text instead.
        if (TextUtils.isEmpty(user.birthday)) {
            birthdayText.setText(getString(R.string.default_birthday));
        } else {
            birthdayText.setText(DateUtils.formatEpochSeconds(user.birthday));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_clear_cache:
                //弹出清除缓存提示框,确认后清理
                clearCacheDialog = new ClearCachePopup(this);
                // The clear listener is attached after the popup is shown; pressing it runs
                // clearCache, which updates the size label.
                clearCacheDialog.showAt(findViewById(R.id.rl));
                clearCacheDialog.setClearListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearCache();
                    }
                });
                break;

            case R.id.rl_feedback:
                //意见反馈
                startActivity(new Intent(this, FeedbackActivity.class));
                break;

            case R.id.rl_copyright_information:
                startActivity(new Intent(this, CopyrightActivity.class));
                break;

            // With true, a failure shows the error as a toast and a success opens the update
            // dialog, where the silent check would only badge the row.
            case R.id.rl_update_version:
                //检测新版本
                versionPresenter.checkVersion(true);

                break;

            case R.id.tv_edit:
                startActivity(new Intent(this, EditUserInfoActivity.class));
                break;

            case R.id.rl_update_pwd:
                startActivity(new Intent(this, LoginForgetActivity.class));
                break;

            case R.id.tv_exit:
                // Exit finishes the screen whether the unbind succeeds or fails; both outcomes are
                // only logged.
                new AccountPresenter(this, new LogoutView() {
                    @Override
                    public void onLogoutSuccess() {
                        Logger.error(TAG, "退出 onLoginOutSuccess");
                        finish();
                    }

                    @Override
                    public void onLogoutFail(String error) {
                        Logger.error(TAG, "退出 onLoginOutError");
                        finish();
                    }
                }).unbindPushId();
                break;

            case R.id.tv_switch:
                // Switching account opens the code login only after a successful unbind; on
                // failure the user stays on this screen and is shown the error.
                new AccountPresenter(this, new LogoutView() {
                    @Override
                    public void onLogoutSuccess() {
                        Logger.error(TAG, "切换 onLoginOutSuccess");
                        // Opens the code login screen, then finishes this one so that back does
                        // not return to settings.
                        Intent i = new Intent(SetCenterActivity.this, LoginCodeActivity.class);
                        startActivity(i);
                        finish();
                    }

                    @Override
                    public void onLogoutFail(String error) {
                        Logger.error(TAG, "切换 onLoginOutError");
                        showToast(error);
                    }
                }).unbindPushId();
                break;

            case R.id.rl_address:
                // The address row needs a session: when logged in it opens the address web page
                // from ApiUrls, otherwise it opens the code login screen.
                if (LoginManager.isLoggedIn()) {
                    CommonWebView.launch(context, ApiUrls.doneeAddress, false, true, false, "", "");
                } else {
                    LoginCodeActivity.launch(context, false);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a popup that is still showing so it is not left attached to the destroyed
        // window.
        if (clearCacheDialog!=null){
            clearCacheDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        // The first resume comes right after initListeners has already loaded the profile, so only
        // later resumes reload it, such as a return from EditUserInfoActivity.
        if (hasResumed) {
            refreshUserInfo();
        }
        hasResumed = true;
        super.onResume();
    }

    /**
     * Handles only message 2, sent by clearCache, and turns it into a success toast; other message
     * codes are ignored.
     */
    private Handler cacheHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                ToastUtils.showMessage("缓存清除成功");
            }
        }
    };

    /**
     * 清除缓存
     */
    private void clearCache() {
        // The work runs on the main thread after 100 ms, in one pass; the label then shows the
        // size of whatever could not be removed, and is blank once the cache is empty.
        cacheHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FileCacheUtils.clearAllCache();
                cacheResult = FileCacheUtils.getCacheSizeText();
                cacheSizeText.setText(cacheResult);
                // Success is judged by the size text being exactly empty; any leftover size still
                // appears on the label but gives no toast, while an empty result shows the toast
                // one second later.
                if (cacheResult.equals("")) {
                    cacheHandler.sendEmptyMessageDelayed(2, 1000);
                }
            }
        }, 100);
    }
}
