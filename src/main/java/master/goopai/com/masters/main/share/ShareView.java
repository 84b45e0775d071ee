/*
 * Callbacks through which the share presenter hands loaded balances, friends, rankings, QR links
 * and messages to the share page.
 */
package master.goopai.com.masters.main.share;

import java.util.List;

public interface ShareView {
    void showQrCode(String qrUrl);

    void showMoney(String amount, String coin);

    void showFriends(List<FriendBean> friends);

    void showToast(String msg);

    void showInvitees(List<RichUserInfo> userInfoList);
}
