/*
 * Callbacks through which UserInfoPresenter reports a loaded profile or failure.
 */
package master.goopai.com.masters.main.mine.view;

import master.goopai.com.masters.main.mine.model.UserInfo;

public interface UserInfoView {
    void onLoadFailed();
    void showUserInfo(UserInfo userInfo);
}
