package master.goopai.com.masters.selecterview;

/**
 * 农历工具：年的天干地支、生肖，农历闰月、月份天数，以及公历和农历日期的互换。
 * 数据为 1900~2100 年的农历年信息表，可换算的公历范围是 1900-01-31（农历1900年正月初一）到 2100 年底。
 */
public class LunarCalendar {
    // 天干
    private static final String[] year_tiangans = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    // 地支，下标与生肖一一对应
    public static final String[] year_dizhis = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    // 生肖
    public static final String[] animals = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    /** 信息表覆盖的第一年 */
    private static final int MIN_YEAR = 1900;
    /** 信息表覆盖的最后一年 */
    private static final int MAX_YEAR = 2100;

    /**
     * 1900~2100 年农历年信息，每年一项：
     * 低 4 位为闰月月份（0 表示无闰月）；
     * 0x8000 到 0x10 这 12 位依次为正月到十二月的大小（1 为大月 30 天，0 为小月 29 天）；
     * 0x10000 位为闰月的大小。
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
            0x0d520                                                                                     // 2100
    };

    // 农历1900年正月初一 = 公历1900-01-31
    private static final long BASE_EPOCH_DAY = epochDay(1900, 1, 31);

    /**
     * 年的天干地支，如 1984 -> {"甲", "子"}
     *
     * @return [0] 天干，[1] 地支
     */
    public static String[] getYearTGDZ(int year) {
        // Year 4 is a 甲子 year, so both cycles count from it: 1984 gives offset 1980, and 1980 % 10
        // = 0, 1980 % 12 = 0 pick 甲 and 子.
        int offset = year - 4;
        return new String[]{
                year_tiangans[floorMod(offset, 10)],
                year_dizhis[floorMod(offset, 12)]};
    }

    /**
     * 农历某年的闰月：有闰月时返回闰月月份的负数（如闰四月返回 -4），没有闰月或超出范围时返回 0
     */
    public static int getMonthLeapByYear(int year) {
        // Negating the stored leap month gives the sign rule above; 0 stays 0.
        return -leapMonth(year);
    }

    /**
     * 农历某月的天数（29 或 30）
     *
     * @param month 1~12
     * @param leap  是否为该年的闰月（此时month须是该年的闰月）
     */
    public static int daysInMonth(int year, int month, boolean leap) {
        // Month m sits at 0x10000 >> m, so month 1 reads 0x8000 and month 12 reads 0x10. The leap
        // bit is 0x10000 itself. Years outside 1900~2100 index past the table.
        int bit = leap ? 0x10000 : 0x10000 >> month;
        return (LUNAR_INFO[year - MIN_YEAR] & bit) != 0 ? 30 : 29;
    }

    /**
     * 公历转农历
     *
     * @param month 1~12
     * @return {农历年, 月, 日, 是否闰月(1 是 0 否)}
     */
    public static int[] solarToLunar(int year, int month, int day) {
        // Day 0 is 农历1900年正月初一.
        long offset = epochDay(year, month, day) - BASE_EPOCH_DAY;
        if (offset < 0) {
            throw new IllegalArgumentException("date before 1900-01-31");
        }
        int lunarYear = MIN_YEAR;
        // Whole lunar years are taken off first; the bound keeps yearDays inside the table.
        while (lunarYear <= MAX_YEAR && offset >= yearDays(lunarYear)) {
            offset -= yearDays(lunarYear);
            lunarYear++;
        }
        if (lunarYear > MAX_YEAR) {
            throw new IllegalArgumentException("date after lunar year " + MAX_YEAR);
        }
        int leap = leapMonth(lunarYear);
        // A leap month follows the ordinary month of the same number, so it is tried right after
        // it. offset counts from 0, hence day offset + 1.
        for (int m = 1; m <= 12; m++) {
            int days = daysInMonth(lunarYear, m, false);
            if (offset < days) {
                return new int[]{lunarYear, m, (int) offset + 1, 0};
            }
            offset -= days;
            if (m == leap) {
                days = daysInMonth(lunarYear, m, true);
                if (offset < days) {
                    return new int[]{lunarYear, m, (int) offset + 1, 1};
                }
                offset -= days;
            }
        }
        // yearDays 已保证不会走到这里
        throw new IllegalStateException();
    }

    /**
     * 农历转公历；日超过该月天数时按该月最后一天计算
     *
     * @param year  1900~2100
     * @param month 1~12
     * @param leap  是否闰月，该年该月没有闰月时按普通月份计算
     * @return {公历年, 月(1~12), 日}
     */
    public static int[] lunarToSolar(int year, int month, int day, boolean leap) {
        int leapMonth = leapMonth(year);
        // A leap request is honoured only when this month is the year's leap month; otherwise the
        // ordinary month is used.
        boolean isLeap = leap && leapMonth == month;
        long offset = 0;
        for (int y = MIN_YEAR; y < year; y++) {
            offset += yearDays(y);
        }
        // Every earlier month counts, plus the leap month when it comes before month. leapMonth 0
        // never equals m, since m starts at 1.
        for (int m = 1; m < month; m++) {
            offset += daysInMonth(year, m, false);
            if (m == leapMonth) {
                offset += daysInMonth(year, m, true);
            }
        }
        if (isLeap) {
            // 闰月排在同名的普通月之后
            offset += daysInMonth(year, month, false);
        }
        int maxDay = daysInMonth(year, month, isLeap);
        // Day is clamped to 1..maxDay, so 0 gives the first day and 30 in a 29-day month gives the
        // 29th.
        offset += Math.max(1, Math.min(day, maxDay)) - 1;
        return civilFromEpochDay(BASE_EPOCH_DAY + offset);
    }

    // 农历某年的闰月月份，没有为 0
    static int leapMonth(int year) {
        // Years outside the table report no leap month instead of failing.
        if (year < MIN_YEAR || year > MAX_YEAR) {
            return 0;
        }
        return LUNAR_INFO[year - MIN_YEAR] & 0xf;
    }

    // 农历某年的总天数
    private static int yearDays(int year) {
        int leap = leapMonth(year);
        // Twelve ordinary months plus the leap month when there is one, so a year has 348 to 390
        // days.
        int sum = leap != 0 ? daysInMonth(year, leap, true) : 0;
        for (int m = 1; m <= 12; m++) {
            sum += daysInMonth(year, m, false);
        }
        return sum;
    }

    /**
     * Java's % keeps the sign of x. Adding y maps floorMod(-1, 10) to 9, so year 3 gives 癸 and 亥.
     */
    private static int floorMod(int x, int y) {
        int r = x % y;
        return r < 0 ? r + y : r;
    }

    // 公历日期距 1970-01-01 的天数
    private static long epochDay(int year, int month, int day) {
        // Years count from March so the leap day ends the year; January and February belong to the
        // year before. An era of 400 years has 146097 days, and 719468 is the day count from
        // 0000-03-01 to 1970-01-01.
        long y = month <= 2 ? year - 1 : year;
        long era = (y >= 0 ? y : y - 399) / 400;
        long yoe = y - era * 400;
        // Month index from March = 0; (153 * index + 2) / 5 is the days before that month, e.g.
        // April (index 1) gives 31.
        long doy = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        return era * 146097 + doe - 719468;
    }

    // 距 1970-01-01 的天数转公历 {年, 月, 日}
    private static int[] civilFromEpochDay(long epochDay) {
        long z = epochDay + 719468;
        long era = (z >= 0 ? z : z - 146096) / 146097;
        long doe = z - era * 146097;
        long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
        long y = yoe + era * 400;
        long doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
        long mp = (5 * doy + 2) / 153;
        long d = doy - (153 * mp + 2) / 5 + 1;
        long m = mp < 10 ? mp + 3 : mp - 9;
        // Months 1 and 2 belong to the following civil year, undoing the March-based count.
        return new int[]{(int) (m <= 2 ? y + 1 : y), (int) m, (int) d};
    }
}
