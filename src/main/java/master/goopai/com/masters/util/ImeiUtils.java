/*
 * Produces a fixed-length digit string that stands in for a device id, cached in SharedPreferences
 * per requested length. getImei returns the stored value when its length matches. Otherwise it
 * builds one from SHA-256 hashes of ANDROID_ID, or from random digits when that id is empty or the
 * known shared value.
 */
package master.goopai.com.masters.util;

import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import master.goopai.com.masters.base.BaseApplication;
import master.goopai.com.masters.base.SharedPrefUtils;

/**
 * Desc: 设备标识。没有READ_PHONE_STATE权限，读不到真IMEI，
 * 因此用ANDROID_ID推出一串数字（取不到时随机生成），存进SharedPreferences，之后每次都返回同一个值。
 */
public class ImeiUtils {

    private static final String KEY_PREFIX = "device_imei_";
    /**
     * The value many devices of one old Android release share, so it identifies nothing.
     */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    private ImeiUtils() {
    }

    /**
     * 返回length位纯数字的设备标识，同一安装内稳定不变
     */
    public static synchronized String getImei(int length) {
        // The length is part of the key, so getImei(15) and getImei(20) are stored separately.
        String key = KEY_PREFIX + length;
        String saved = SharedPrefUtils.getString(key, "");
        if (saved != null && saved.length() == length) {
            return saved;
        }
        // Because the method is synchronized, only one caller builds and stores an id for a key. A
        // stored value of the wrong length is overwritten.
        String id = buildId(length);
        SharedPrefUtils.putString(key, id);
        return id;
    }

    private static String buildId(int length) {
        String androidId = Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        StringBuilder digits = new StringBuilder(length);
        if (!TextUtils.isEmpty(androidId) && !BROKEN_ANDROID_ID.equals(androidId)) {
            // Digits from repeated SHA-256 rounds of the ANDROID_ID, so the same device yields the
            // same id.
            byte[] seed = androidId.getBytes(Charset.forName("UTF-8"));
            int round = 0;
            while (digits.length() < length) {
                byte[] hash = sha256(seed, round++);
                for (int i = 0; i < hash.length && digits.length() < length; i++) {
                    // Each hash byte, read as 0..255 through & 0xFF so it is never negative, gives
                    // one digit. A round yields 32 digits, so length 40 takes 32 from round 0 and
                    // 8 from round 1.
                    digits.append((hash[i] & 0xFF) % 10);
                }
            }
        } else {
            SecureRandom random = new SecureRandom();
            while (digits.length() < length) {
                digits.append(random.nextInt(10));
            }
        }
        return digits.toString();
    }

    private static byte[] sha256(byte[] seed, int round) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(seed);
            // Mixing in the round number makes each round's hash differ while staying the same for
            // the same ANDROID_ID.
            digest.update((byte) round);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("SHA-256 should be supported", e);
        }
    }
}
