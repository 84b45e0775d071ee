/*
 * Fetches the logged-in user's profile, copies it onto the active login record and saves both to
 * shared preferences before showing it. The request carries only the current login's user id. When
 * a successful reply has status "1", its data is parsed into UserInfo and the fields are written
 * onto LoginManager.getActiveLogin(). That login is then stored under "login_info" and the profile
 * under "mine_info", and only after that is showUserInfo called.
 */
package master.goopai.com.masters.main.mine.presenter;

import android.app.Activity;

import com.google.gson.Gson;

import java.util.HashMap;

import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.base.BaseObject;
import master.goopai.com.masters.base.SharedPrefUtils;
import master.goopai.com.masters.http.bean.HttpBean;
import master.goopai.com.masters.http.callback.BaseJsonCallback;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.mine.model.UserInfo;
import master.goopai.com.masters.main.mine.view.UserInfoView;
import master.goopai.com.masters.transfer.HttpRequester;

public class UserInfoPresenter extends BaseObject {
    private UserInfoView view;
    private HttpRequester request;
    private Activity activity;

    public UserInfoPresenter(Activity activity, UserInfoView view) {
        this.view = view;
        this.activity = activity;
        request = new HttpRequester(TAG);
    }

    public void loadUserInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id",LoginManager.getCurrentLogin().getUserId());
        request.get(ApiUrls.userGet, params, new BaseJsonCallback() {
            @Override
            public void onDataSuccess(Object o) {
                HttpBean httpBean = (HttpBean) o;
                handleSuccess(httpBean);
            }

            @Override
            public void onFailure(Object o, String s) {
                HttpBean httpBean = (HttpBean) o;
                handleFailure(httpBean, s);
            }

            // Only failed requests reach onLoadFailed. A reply with another status, or a parse
            // error in handleSuccess, ends with no view callback.
            public void handleFailure(HttpBean httpBean, String error) {
                view.onLoadFailed();
            }

            public void handleSuccess(HttpBean httpBean) {

                try {
                    if ("1".equals(httpBean.getStatus())) {
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(httpBean.getDataStr(), UserInfo.class);
                        // The active login takes the avatar field as its photo, and the other
                        // strings are copied as they are, so a key missing from the reply sets
                        // that login field to null.
                        LoginManager.getActiveLogin().setSex(userInfo.getSex());
                        LoginManager.getActiveLogin().setNickName(userInfo.getNick_name());
                        LoginManager.getActiveLogin().setPhoto(userInfo.avatar);
                        LoginManager.getActiveLogin().birthday = userInfo.getBirthday();
                        LoginManager.getActiveLogin().mobile = userInfo.getMobile();
                        LoginManager.getActiveLogin().amount = userInfo.getAmount();
                        LoginManager.getActiveLogin().coin = userInfo.getCoin();
                        LoginManager.getActiveLogin().total_amount = userInfo.getTotalAmount();
                        LoginManager.getActiveLogin().user_level = userInfo.getUser_level();
                        // Saved only after all fields are copied, so the stored login matches the
                        // profile about to be shown.
                        SharedPrefUtils.putObject("login_info", LoginManager.getActiveLogin());
                        SharedPrefUtils.putObject("mine_info",userInfo);
                        view.showUserInfo(userInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
