/*
 * Stores values in the private SharedPreferences file "shareMJ", which is opened once when the
 * class loads; that requires BaseApplication.getInstance() to be ready at that moment. Objects are
 * written with Java serialization, turned into an uppercase hex string by bytesToHex, and saved as
 * a plain string. readObject reverses this with hexToBytes and ObjectInputStream. Every write goes
 * through one shared Editor and commits at once.
 */
package master.goopai.com.masters.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

import master.goopai.com.masters.util.Logger;

/**
 * Desc: sharedPreference数据存取
 */
public class SharedPrefUtils {
    private static final String TAG = SharedPrefUtils.class.getSimpleName();

    /**
     * 初始化SharedPreferences
     */
    private static SharedPreferences sharedPrefs =
            BaseApplication.getInstance().getApplicationContext().getSharedPreferences("shareMJ", Context.MODE_PRIVATE);
    /**
     * Each put method commits through this editor before it returns, and commit writes
     * synchronously, so the value is stored by the time the call ends.
     */
    private static SharedPreferences.Editor editor = sharedPrefs.edit();

    /**
     * Returns null when the key is absent, the stored string is empty, or decoding fails.
     */
    public static Object getObject(String key) {
        Object object = readObject(key);
        if (object instanceof Serializable) {
            return object;
        } else {
            return null;
        }
    }

    /**
     * 二进制数组转十六进制
     *
     * @param bytes byte[] nbytes
     * @return String
     */
    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else if (bytes.length == 0) {
            return "";
        }
        // The given capacity is only a starting size; the result is two characters per byte, so
        // the buffer grows to twice this.
        final StringBuffer hexBuffer = new StringBuffer(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF removes sign extension: byte -1 becomes 255, giving "ff" and then
            // "FF"; byte 10 gives "a", which is padded below to "0A".
            String strHex = Integer.toHexString(bytes[i] & 0xFF);
            if (strHex.length() < 2) {
                //if need to append "0"
                hexBuffer.append(0);
            }
            hexBuffer.append(strHex.toUpperCase());
        }
        return hexBuffer.toString();
    }

    /**
     * 保存对象
     *
     * @param Serializable key，obj
     * @return void
     */
    public static void putSerializable(String key, final Serializable obj) {
        putObject(key, obj);
    }

    /**
     * 保存对象
     *
     * @param Serializable key，obj
     * @return void
     */
    public static void putObject(String key, final Object obj) {
        // If obj or anything it references is not Serializable, writeObject throws
        // NotSerializableException, an IOException; it is logged here and nothing is stored.
        try {
            // Object转成byte[]
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            // 二进制数组转成16进制
            String value = bytesToHex(baos.toByteArray());
            // toByteArray never returns null, so value is always a hex string of even length.
            editor.putString(key, value);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error(TAG, "保存obj失败");
        }
    }

    /**
     * 写入int数据
     *
     * @param String key,integer value
     * @return boolean
     */
    public static boolean putInt(String key, int value) {
        // Returns commit's result, which is true when the value was written.
        return editor.putInt(key, value).commit();
    }

    /**
     * 写入String数据
     *
     * @param String key,String value
     * @return boolean
     */
    public static boolean putString(String key, String value) {
        return editor.putString(key, value).commit();
    }

    /**
     * 读取对象
     *
     * @param String key
     * @return Object
     */
    private static Object readObject(String key) {
        Object obj = null;
        try {
            // A missing key or an empty stored string returns null without any decoding.
            if (sharedPrefs.contains(key)) {
                String value = sharedPrefs.getString(key, "");
                if (TextUtils.isEmpty(value)) {
                    return null;
                } else {
                    byte[] buf = hexToBytes(value);
                    ByteArrayInputStream bais = new ByteArrayInputStream(buf);
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    obj = ois.readObject();
                    return obj;
                }
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 读取String数据
     *
     * @param String key,defValue
     * @return String
     */
    public static String getString(String key, String defValue) {
        // Returns defValue when the key is absent.
        return sharedPrefs.getString(key, defValue);
    }

    /**
     * 十六进制字符串转二进制数组
     *
     * @param src String
     * @return byte[]
     */
    private static byte[] hexToBytes(final String src) {
        byte[] result;
        // Upper-casing and trimming let lowercase hex and surrounding spaces decode the same as
        // bytesToHex output.
        String value = src.toUpperCase();
        value = value.trim();
        // An odd length cannot split into byte pairs, so the whole input is rejected with null.
        if (value.length() % 2 != 0) {
            //奇数
            result = null;
        } else {
            //偶数
            result = new byte[value.length() / 2];
            for (int i = 0; i < value.length(); ) {
                int n1, n2;
                char src1 = value.charAt(i);
                // Each pair gives high*16 + low, e.g. "0A" is 0*16 + 10 = 10, and "FF" is 15*16 +
                // 15 = 255, which casts to byte -1.
                if (src1 >= '0' && src1 <= '9') {
                    //数字
                    n1 = (src1 - '0') * 16;
                } else if (src1 >= 'A' && src1 <= 'F') {
                    //字母
                    n1 = (src1 - 'A' + 0xa) * 16;
                } else {
                    // Any character outside 0-9 and A-F rejects the whole input and discards the
                    // bytes already decoded.
                    result = null;
                    return result;
                }
                char src2 = value.charAt(i + 1);
                if (src2 >= '0' && src2 <= '9') {
                    //数字
                    n2 = src2 - '0';
                } else if (src2 >= 'A' && src2 <= 'F') {
                    //字母
                    n2 = src2 - 'A' + 0xa;
                } else {
                    result = null;
                    return result;
                }
                result[i / 2] = (byte) (n1 + n2);
                i += 2;
            }
        }
        return result;
    }
}
