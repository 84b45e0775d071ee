package master.goopai.com.masters.util;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import master.goopai.com.masters.base.BaseApplication;

/**
 * Desc: 生肖及其头像图标
 */
public class ZodiacUtil {

    /**
     * The twelve animals in branch order, 子 (鼠) first.
     */
    private static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    /**
     * Drawable names of the zodiac icons, in the order of ANIMALS.
     */
    private static final String[] ICON_NAMES = {
            "ico_shengxiao_shu", "ico_shengxiao_niu", "ico_shengxiao_hu", "ico_shengxiao_tu",
            "ico_shengxiao_long", "ico_shengxiao_she", "ico_shengxiao_ma", "ico_shengxiao_yang",
            "ico_shengxiao_hou", "ico_shengxiao_ji", "ico_shengxiao_gou", "ico_shengxiao_zhu"
    };
    private static final Pattern DATE = Pattern.compile("(\\d{4})\\D{1,3}(\\d{1,2})\\D{1,3}(\\d{1,2})");
    private static final Pattern YEAR = Pattern.compile("(?<!\\d)(\\d{4})(?!\\d)");

    private ZodiacUtil() {
    }

    /**
     * 生肖图标的drawable资源id。value可以是生肖名（如 "龙"、"属龙"），
     * 也可以是公历日期（如 "1988-02-17 08:00"、"1988年2月17日"，按农历年定生肖）或年份（"1988"，按年份定生肖）。
     * 认不出生肖或应用里没有对应图标时返回0。
     */
    public static int getZodiacIconRes(String value) {
        int index = zodiacIndex(value);
        Context context = BaseApplication.getInstance();
        if (index < 0 || context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(ICON_NAMES[index], "drawable", context.getPackageName());
    }

    /**
     * Index into ANIMALS, or -1.
     */
    private static int zodiacIndex(String value) {
        if (value == null) {
            return -1;
        }
        for (int i = 0; i < value.length(); i++) {
            int index = ANIMALS.indexOf(value.charAt(i));
            if (index >= 0) {
                return index;
            }
        }
        int lunarYear = -1;
        Matcher date = DATE.matcher(value);
        if (date.find()) {
            try {
                lunarYear = Integer.parseInt(LunarConverter.getInstance()
                        .toLunar(date.group(1) + "年" + Integer.parseInt(date.group(2)) + "月" + Integer.parseInt(date.group(3)) + "日"));
            } catch (IllegalArgumentException e) {
                // not a convertible date: fall back to its plain year below
                lunarYear = -1;
            }
        }
        if (lunarYear < 0) {
            Matcher year = YEAR.matcher(value);
            if (!year.find()) {
                return -1;
            }
            lunarYear = Integer.parseInt(year.group(1));
        }
        // 1900 was a year of the rat (庚子).
        return ((lunarYear - 1900) % 12 + 12) % 12;
    }
}
