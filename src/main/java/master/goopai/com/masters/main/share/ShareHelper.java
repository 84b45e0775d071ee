/*
 * Keeps at most one reference to a share popup: it creates and shows one after a login check, and
 * dismisses it on request.
 */
package master.goopai.com.masters.main.share;

import android.content.Context;
import android.view.View;

import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.login.view.LoginCodeActivity;

public class ShareHelper {
    /**
     * Each showShare replaces this reference without dismissing the previous popup; dismissShare
     * clears it only while it is showing.
     */
    private static SharePopupWindow currentPopup;
    
    public static void dismissShare() {
        if (currentPopup != null && currentPopup.isShowing()){
            currentPopup.dismiss();
            currentPopup = null;
        }
    }
    
    public static void showShare(Context context, View anchor, String url, String title, String text, String imageUrl) {
        // Logged-out users are sent to login instead of the popup.
        if (!LoginManager.isAvailable()) {
            LoginCodeActivity.launch(context, false);
            return;
        }
        // Errors while creating or showing the popup are printed and swallowed.
        try {
            currentPopup = new SharePopupWindow(context, url, title, text, imageUrl);
            currentPopup.show(anchor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
