/*
 * Turns the current time or epoch-second strings into formatted text. Each formatter is built
 * fresh per call and uses the device's default time zone, and unusable input becomes an empty
 * string.
 */
package master.goopai.com.masters.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Desc: 日期格式化
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * 以当前时间生成的文件名种子，如 "20240101120000"
     */
    public static String getTimeSeed() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /**
     * 秒级时间戳按本机时区转 "yyyy-MM-dd HH:mm"，如 "946782245" 在UTC下得 "2000-01-02 03:04"；
     * 空或不是数字时返回""
     */
    public static String formatEpochSeconds(String seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm");
    }

    /**
     * 秒级时间戳转 "MM-dd HH:mm"，与 update_time 截取出的样子一致；空或不是数字时返回""
     */
    public static String formatEpochSecondsShort(String seconds) {
        return format(seconds, "MM-dd HH:mm");
    }

    private static String format(String seconds, String pattern) {
        if (seconds == null || seconds.trim().isEmpty()) {
            return "";
        }
        try {
            // Input is whole seconds and Date wants milliseconds, so " 90 " trims to 90 and
            // becomes 90000. A value like "1.5" throws here and yields "".
            long millis = Long.parseLong(seconds.trim()) * 1000L;
            return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
