/*
 * Keeps the app's login state in AppConfig and in SharedPrefUtils under the key "login_info". A
 * login counts as valid only when it is non-null and has a non-empty user ID. The current login is
 * preferred, and AppConfig.defaultLogin serves as the fallback.
 */
package master.goopai.com.masters.main.login.user;

import android.text.TextUtils;

import master.goopai.com.masters.base.AppConfig;
import master.goopai.com.masters.base.SharedPrefUtils;
import master.goopai.com.masters.model.UserInfo;

// ============================================
// 登录管理工具类
// ============================================
public class LoginManager {
    // 登录状态标记
    public static boolean loggedIn = false;

    // 读取本地保存的登录信息
    public static void restoreLoginInfo() {
        UserInfo saved = loadSavedLogin();
        // An invalid stored record leaves AppConfig.currentLogin as it was rather than clearing
        // it.
        if (isValidLogin(saved)) {
            AppConfig.currentLogin = saved;
        }
    }

    // 判断登录是否有效
    public static boolean isValidLogin(UserInfo loginInfo) {
        return loginInfo != null && !TextUtils.isEmpty(loginInfo.getUserId());
    }

    // 保存登录信息
    public static void saveLoginInfo(UserInfo loginInfo) {
        // The record is assigned without a validity check, so any record, even one with an empty
        // ID, replaces the current login.
        AppConfig.currentLogin = loginInfo;
        SharedPrefUtils.putObject("login_info", loginInfo);
    }

    // 判断用户是否可用（已登录或有默认账号）
    public static boolean isAvailable() {
        if (isValidLogin(AppConfig.currentLogin)) {
            return isValidLogin(AppConfig.currentLogin);
        }
        return hasDefaultLogin();
    }

    // 是否已登录
    public static boolean isLoggedIn() {
        return isValidLogin(AppConfig.currentLogin);
    }

    // 是否有默认登录
    public static boolean hasDefaultLogin() {
        return isValidLogin(AppConfig.defaultLogin);
    }

    // 获取当前生效的登录信息（已登录优先，否则默认）
    public static UserInfo getActiveLogin() {
        if (isLoggedIn()) {
            return AppConfig.currentLogin;
        } else {
            return AppConfig.defaultLogin;
        }
    }

    // 获取当前登录信息
    public static UserInfo getCurrentLogin() {
        return AppConfig.currentLogin;
    }

    // 获取当前生效登录的用户ID（无可用登录时返回空）
    public static String getUserId() {
        // Example: a current login with an empty ID and a default with ID "42" make isAvailable
        // true through the default; getActiveLogin then returns the default, giving "42".
        return isAvailable() ? getActiveLogin().getUserId() : "";
    }

    // 从本地读取登录信息
    private static UserInfo loadSavedLogin() {
        Object info = SharedPrefUtils.getObject("login_info");
        // A missing value, or one of another type, yields a fresh UserInfo, never null.
        return info != null && info instanceof UserInfo ? (UserInfo) info : new UserInfo();
    }
}
