/*
 * Tests for blank strings by walking the characters and stopping at the first one that is not
 * whitespace.
 */
package master.goopai.com.masters.util;

/**
 * Desc: 字符串工具
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * null、空串或只含空白字符时返回true，例如 "  " 为true，" a " 为false
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isWhitespace counts tabs and line breaks as blank but not the no-break
            // space U+00A0.
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
