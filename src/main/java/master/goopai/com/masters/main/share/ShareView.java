package master.goopai.com.masters.main.share;

import java.util.List;

/**
 * Callbacks from ShareApi into the share screen.
 */
public interface ShareView {
    void showQrCode(String qrUrl);

    void showMoney(String cash, String money);

    void showFriends(List<FriendBean> friends);

    void showToast2(String msg);

    void showInvitees(List<RichUserInfo> userInfoList);
}
