/*
 * Presenter for account actions: password login, mobile code login, logout, and reporting or
 * withdrawing the push registration id. Each action sends a parameter map through one
 * HttpRequester and passes the result to a LoginView or a LogoutView. Which view is set depends on
 * the constructor used, and the other stays null, so the login methods need the LoginView
 * constructor and logout needs the LogoutView one. A successful login saves the parsed UserInfo,
 * posts it on EventBus and reports the push id. unbindPushId calls logout whether the unbind
 * request succeeds or fails.
 */
package master.goopai.com.masters.main.login.presenter;

import cn.jpush.android.api.JPushInterface;

import java.util.HashMap;

import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.base.BaseActivity;
import master.goopai.com.masters.base.BaseApplication;
import master.goopai.com.masters.base.BaseObject;
import master.goopai.com.masters.base.SharedPrefUtils;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.login.view.LoginView;
import master.goopai.com.masters.main.login.view.LogoutView;
import master.goopai.com.masters.model.UserInfo;
import master.goopai.com.masters.http.CommonParams;
import master.goopai.com.masters.http.bean.HttpBean;
import master.goopai.com.masters.http.callback.BaseJsonCallback;
import master.goopai.com.masters.transfer.HttpRequester;
import master.goopai.com.masters.util.ImeiUtils;
import master.goopai.com.masters.util.Logger;

import org.greenrobot.eventbus.EventBus;

public class AccountPresenter extends BaseObject {

    private LoginView loginView;
    private final BaseActivity baseView;
    private final HttpRequester client;
    private LogoutView logoutView;

    public AccountPresenter(BaseActivity baseView, LoginView loginView) {
        this.loginView = loginView;
        this.baseView = baseView;
        client = new HttpRequester(TAG);
    }

    public AccountPresenter(BaseActivity baseView, LogoutView logoutView) {
        this.logoutView = logoutView;
        this.baseView = baseView;
        client = new HttpRequester(TAG);
    }

    public void logout() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_id", LoginManager.getUserId());
        // Only logout passes the activity and a flag to BaseJsonCallback; every other request here
        // uses the no-argument callback.
        client.post(ApiUrls.userLogout, paramsMap, new BaseJsonCallback(baseView, true) {
            @Override
            public void onDataSuccess(Object data) {
                HttpBean httpBean = (HttpBean) data;
                onHttpBean(httpBean);
            }

            @Override
            public void onFailure(Object data, String error) {
                HttpBean httpBean = (HttpBean) data;
                onHttpFailure(httpBean, error);
            }

            public void onHttpFailure(HttpBean result, String msg) {
                logoutView.onLogoutFail(msg);
            }

            public void onHttpBean(HttpBean result) {
                try {
                    // Only status "1" clears the session. Any other status that arrives here gives
                    // no callback to logoutView.
                    if ("1".equals(result.getStatus())) {
                        // Clears the token on the current login, drops the saved login, overwrites
                        // both stored user objects with empty ones, and posts an empty UserInfo so
                        // EventBus subscribers see the logged-out state.
                        LoginManager.getCurrentLogin().setLoginToken("");
                        LoginManager.saveLoginInfo(null);
                        SharedPrefUtils.putObject("login_info", new UserInfo());
                        SharedPrefUtils.putObject("mine_info", new master.goopai.com.masters.main.mine.model.UserInfo());
                        EventBus.getDefault().post(new UserInfo());
                        //退出清空通知
                        JPushInterface.clearAllNotifications(BaseApplication.getInstance().getApplicationContext());
                        logoutView.onLogoutSuccess();
                    }
                } catch (Exception e) {
                    // An exception is only printed; logoutView gets neither success nor failure.
                    e.printStackTrace();
                }
            }
        });
    }

    public void login(String userName, String password) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_name", userName);
        paramsMap.put("password", password);
        paramsMap.put("imei", ImeiUtils.getImei(14));
        client.post(ApiUrls.userLogin, paramsMap, new BaseJsonCallback() {
            @Override
            public void onDataSuccess(Object data) {
                HttpBean httpBean = (HttpBean) data;
                onHttpBean(httpBean);
            }

            @Override
            public void onFailure(Object data, String error) {
                HttpBean httpBean = (HttpBean) data;
                onHttpFailure(httpBean, error);
            }

            public void onHttpFailure(HttpBean responseBean, String msg) {
                // Status "0" passes the server's message through; any other status gets a fixed
                // fallback message.
                if ("0".equals(responseBean.getStatus())) {
                    loginView.onLoginFail(msg);
                } else {
                    loginView.onLoginFail("登录错误");
                }
            }

            public void onHttpBean(HttpBean responseBean) {
                try {
                    if ("1".equals(responseBean.getStatus())) {
                        // Parsing, saving and posting all run inside the try, so any exception
                        // among them ends in onLoginFail instead of success.
                        UserInfo userInfo = UserInfoParser.parseUserInfo(responseBean.getJsonStr());
                        LoginManager.saveLoginInfo(userInfo);
                        EventBus.getDefault().post(userInfo);
                        // The push id report only logs its own result; it never changes the login
                        // outcome reported to the view.
                        reportPushId();
                        loginView.onLoginSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loginView.onLoginFail("登录错误");
                }
            }
        });

    }

    //解绑定的时候需要一个主动的退出
    public void unbindPushId() {
        // Builds the same parameters as reportPushId; the registration id comes from shared
        // preferences under "register_id" and is empty when none is stored.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_id", LoginManager.getCurrentLogin().getUserId());
        paramsMap.put("registration_id", SharedPrefUtils.getString("register_id", ""));
        paramsMap.put("platform", "1");
        paramsMap.put("app_name", "TS");
        paramsMap.put("imei", ImeiUtils.getImei(14));
        client.get(ApiUrls.announcementUnregistration, paramsMap, new BaseJsonCallback() {
            @Override
            public void onDataSuccess(Object data) {
                HttpBean httpBean = (HttpBean) data;
                onHttpBean(httpBean);
            }

            @Override
            public void onFailure(Object data, String error) {
                HttpBean httpBean = (HttpBean) data;
                onHttpFailure(httpBean, error);
            }

            public void onHttpFailure(HttpBean result, String msg) {
                Logger.error(AccountPresenter.this.TAG, "unbindRegisterId onFail: " + msg);
                // Logout runs on failure as well, which needs this presenter to have been built
                // with a LogoutView.
                logout();
            }

            public void onHttpBean(HttpBean result) {
                Logger.error(AccountPresenter.this.TAG, "解绑极光id onSuccess: " + result.getStatus());
                logout();
            }
        });
    }

    /**
     * Sends to the same userLogin endpoint as login, with device platform, model and OS version
     * from CommonParams and the city stored under "location_city" (empty if none). Success and
     * failure are handled the same way as in login.
     */
    public void loginByMobile(String mobile, String code) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mobile", mobile);
        paramsMap.put("code", code);
        CommonParams commonParams = new CommonParams();
        paramsMap.put("platform", commonParams.getPlatform());
        paramsMap.put("mobile_model", commonParams.getDeviceModel());
        paramsMap.put("mobile_version", commonParams.getOsVersion());
        paramsMap.put("city", SharedPrefUtils.getString("location_city", ""));
        paramsMap.put("imei", ImeiUtils.getImei(14));
        client.post(ApiUrls.userLogin, paramsMap, new BaseJsonCallback() {
            @Override
            public void onDataSuccess(Object data) {
                HttpBean httpBean = (HttpBean) data;
                onHttpBean(httpBean);
            }

            @Override
            public void onFailure(Object data, String error) {
                HttpBean httpBean = (HttpBean) data;
                onHttpFailure(httpBean, error);
            }

            public void onHttpFailure(HttpBean responseBean, String msg) {
                if ("0".equals(responseBean.getStatus())) {
                    loginView.onLoginFail(msg);
                } else {
                    loginView.onLoginFail("登录错误");
                }
            }

            public void onHttpBean(HttpBean responseBean) {
                try {
                    if ("1".equals(responseBean.getStatus())) {
                        UserInfo userInfo = UserInfoParser.parseUserInfo(responseBean.getJsonStr());
                        LoginManager.saveLoginInfo(userInfo);
                        EventBus.getDefault().post(userInfo);
                        reportPushId();
                        loginView.onLoginSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loginView.onLoginFail("登录错误");
                }
            }
        });
    }

    /**
     * Registers this device's push id for the active user through a GET request. Failure and
     * success are only logged.
     */
    public void reportPushId() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_id", LoginManager.getActiveLogin().getUserId());
        paramsMap.put("registration_id", SharedPrefUtils.getString("register_id", ""));
        paramsMap.put("platform", "1");
        paramsMap.put("app_name", "TS");
        paramsMap.put("imei", ImeiUtils.getImei(14));
        client.get(ApiUrls.announcementRegistration, paramsMap, new BaseJsonCallback() {
            @Override
            public void onDataSuccess(Object data) {
                HttpBean httpBean = (HttpBean) data;
                onHttpBean(httpBean);
            }

            @Override
            public void onFailure(Object data, String error) {
                HttpBean httpBean = (HttpBean) data;
                onHttpFailure(httpBean, error);
            }

            public void onHttpFailure(HttpBean result, String msg) {
                Logger.error(AccountPresenter.this.TAG, "reportJPushId onFail: " + msg);
            }

            public void onHttpBean(HttpBean result) {
                Logger.error(AccountPresenter.this.TAG, "极光id上报 onSuccess: " + result.getStatus());
            }
        });
    }

}
