/*
 * Supplies the shared request values: the platform name, a fixed version string, the app version
 * name, the device model, the OS version, and the user id and login token of the user chosen when
 * the object is built. The user is captured once in the constructor, so a later login or logout is
 * not seen by an existing instance. clearUser drops that user, after which the id reads "0" and
 * the token reads "".
 */
package master.goopai.com.masters.http;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import master.goopai.com.masters.base.AppConfig;
import master.goopai.com.masters.base.BaseApplication;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.model.UserInfo;
import master.goopai.com.masters.util.PackageInfoHelper;

public class CommonParams {
    private static final String TAG = CommonParams.class.getSimpleName();
    private UserInfo user = null;

    /**
     * Takes AppConfig.currentLogin when LoginManager reports a login, else AppConfig.defaultLogin;
     * the two user getters fall back to "0" and "" if the chosen value is null.
     */
    public CommonParams() {
        if (LoginManager.isLoggedIn()) {
            user = AppConfig.currentLogin;
        } else {
            user = AppConfig.defaultLogin;
        }
    }


    public String getPlatform() {
        return "android";
    }

    /**
     * Returns the MD5 of the UTF-8 bytes of s as 32 lowercase hex characters; a null s throws
     * NullPointerException. Both checked exceptions are rethrown unchecked because every Java
     * platform must provide MD5 and UTF-8.
     */
    public String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance(MD5);
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
            for (byte aMessageDigest : messageDigest) {
                // Masking maps the signed byte to 0..255. toHexString gives a single digit below
                // 0x10, so the padding keeps every byte two characters wide, e.g. byte 0x0A
                // becomes "0a" rather than "a".
                int i = (aMessageDigest & 0xFF);
                if (i < 0x10) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(i));
            }

            return hexString.toString();

        } catch (final NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }


    public String getVersion() {
        return "1";
    }

    /**
     * Despite the getter's name, the value returned is the application's version name.
     */
    public String getChannel() {
        return BaseApplication.getInstance().getVersionName();
    }

    public String getUserId() {
        return null == user ? "0" : user.getUserId();
    }

    public String getLoginToken() {
        return user != null ? user.getLoginToken() : "";
    }

    public String getDeviceModel() {
        String model = PackageInfoHelper.getDeviceModel();

        // Turns a null or empty model into "" so that callers never receive null.
        return TextUtils.isEmpty(model) ? "" : model;
    }

    public String getOsVersion() {
        String version = PackageInfoHelper.getOsVersion();

        return TextUtils.isEmpty(version) ? "" : version;
    }

    public void clearUser() {
        user = null;
    }
}
