/*
 * Accepts only strings made of the digit 1 followed by exactly ten more digits.
 */
package master.goopai.com.masters.util;

import java.util.regex.Pattern;

/**
 * Desc: 手机号校验（中国大陆手机号：1开头的11位数字）
 */
public class PhoneValidator {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private PhoneValidator() {
    }

    /**
     * 例如 "13800138000" 为true；null、带空格或位数不对为false
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
