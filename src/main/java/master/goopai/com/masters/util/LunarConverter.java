/*
 * Parses a solar date written as year年month月day日 and returns the lunar year it falls in. It passes
 * the three numbers to LunarCalendar.solarToLunar and keeps only the first element of the array it
 * returns. The single shared instance holds no state.
 */
package master.goopai.com.masters.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import master.goopai.com.masters.selecterview.LunarCalendar;

/**
 * Desc: 公历转农历（查表法，见LunarCalendar，支持公历1900年1月31日到2100年12月31日）
 */
public class LunarConverter {

    /**
     * The digit counts cap each part, for example a year of at most four digits, so the parseInt
     * calls below cannot overflow. matches() needs the whole string to fit, so surrounding spaces
     * or extra text fail.
     */
    private static final Pattern SOLAR_DATE = Pattern.compile("(\\d{1,4})年(\\d{1,2})月(\\d{1,2})日");

    private static final LunarConverter INSTANCE = new LunarConverter();

    private LunarConverter() {
    }

    public static LunarConverter getInstance() {
        return INSTANCE;
    }

    /**
     * 公历日期 "<年>年<月>月<日>日"（如 "2024年2月9日"）转成所在的农历年，返回年份数字文本：
     * "2024年2月9日" 是农历2023年腊月三十，返回 "2023"；"2024年2月10日" 是正月初一，返回 "2024"。
     * 格式不对或超出范围时抛IllegalArgumentException。
     */
    public String toLunar(String solarDate) {
        Matcher m = SOLAR_DATE.matcher(solarDate);
        if (!m.matches()) {
            throw new IllegalArgumentException("Expected <year>年<month>月<day>日: " + solarDate);
        }
        int[] lunar = LunarCalendar.solarToLunar(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3)));
        return String.valueOf(lunar[0]);
    }
}
