package master.goopai.com.masters.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Desc: 公历转农历（查表法，支持公历1900年1月31日到2100年12月31日）
 */
public class LunarConverter {

    /**
     * One entry per lunar year from 1900 to 2100. Bits 0-3: the leap month (0 = none); bits 15
     * down to 4: months 1 to 12, set for a 30-day month, clear for 29 days; bit 16: the leap month
     * has 30 days.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900-1909
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910-1919
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920-1929
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930-1939
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940-1949
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950-1959
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960-1969
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970-1979
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980-1989
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990-1999
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000-2009
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010-2019
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020-2029
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030-2039
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040-2049
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050-2059
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060-2069
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070-2079
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080-2089
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090-2099
            0x0d520                                                                                   // 2100
    };
    private static final int FIRST_YEAR = 1900;
    private static final int LAST_YEAR = FIRST_YEAR + LUNAR_INFO.length - 1;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    /**
     * 1900-01-31, the first day of lunar year 1900, as days since 1970-01-01.
     */
    private static final long BASE_EPOCH_DAY = epochDay(1900, 1, 31);
    private static final Pattern SOLAR_DATE = Pattern.compile("^\\s*(\\d{1,4})年(\\d{1,2})月(\\d{1,2})日\\s*$");

    private static volatile LunarConverter instance;

    private LunarConverter() {
    }

    public static LunarConverter getInstance() {
        if (instance == null) {
            synchronized (LunarConverter.class) {
                if (instance == null) {
                    instance = new LunarConverter();
                }
            }
        }
        return instance;
    }

    /**
     * 公历日期 "<年>年<月>月<日>日"（如 "2024年2月9日"）转成所在的农历年，返回年份数字文本：
     * "2024年2月9日" 是农历2023年腊月三十，返回 "2023"；"2024年2月10日" 是正月初一，返回 "2024"。
     * 格式不对、日期不存在或超出1900-01-31至2100-12-31时抛IllegalArgumentException。
     */
    public String toLunar(String solarDate) {
        Matcher m = solarDate == null ? null : SOLAR_DATE.matcher(solarDate);
        if (m == null || !m.matches()) {
            throw new IllegalArgumentException("Expected <year>年<month>月<day>日: " + solarDate);
        }
        int year = Integer.parseInt(m.group(1));
        int month = Integer.parseInt(m.group(2));
        int day = Integer.parseInt(m.group(3));
        return String.valueOf(lunarYearOf(year, month, day));
    }

    /**
     * The lunar year that the Gregorian date falls in.
     */
    private static int lunarYearOf(int year, int month, int day) {
        if (month < 1 || month > 12 || day < 1 || day > daysInSolarMonth(year, month)) {
            throw new IllegalArgumentException("No such date: " + year + "-" + month + "-" + day);
        }
        long offset = epochDay(year, month, day) - BASE_EPOCH_DAY;
        if (offset < 0 || year > LAST_YEAR) {
            throw new IllegalArgumentException("Out of range 1900-01-31..2100-12-31: " + year + "-" + month + "-" + day);
        }
        int lunarYear = FIRST_YEAR;
        int days = yearDays(lunarYear);
        while (offset >= days) {
            offset -= days;
            lunarYear++;
            days = yearDays(lunarYear);
        }
        return lunarYear;
    }

    /**
     * Days in a lunar year: 12 months of 29 or 30 days plus the leap month, if any.
     */
    private static int yearDays(int lunarYear) {
        int info = LUNAR_INFO[lunarYear - FIRST_YEAR];
        int sum = 12 * 29;
        for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
            if ((info & bit) != 0) {
                sum++;
            }
        }
        if ((info & 0xf) != 0) {
            sum += (info & 0x10000) != 0 ? 30 : 29;
        }
        return sum;
    }

    private static int daysInSolarMonth(int year, int month) {
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static long epochDay(int year, int month, int day) {
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month - 1, day);
        // UTC midnights are whole multiples of a day, so the division is exact (also before 1970).
        return calendar.getTimeInMillis() / DAY_MS;
    }
}
