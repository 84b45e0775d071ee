package master.goopai.com.masters.util;

import master.goopai.com.masters.R;

/**
 * Desc: 生肖及其头像图标
 */
public class ZodiacUtil {

    /**
     * The twelve animals in branch order, 子 (鼠) first.
     */
    private static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    /**
     * The zodiac icons, in the order of ANIMALS.
     */
    private static final int[] ICONS = {
            R.drawable.ico_zodiac_shu, R.drawable.ico_zodiac_niu, R.drawable.ico_zodiac_hu, R.drawable.ico_zodiac_tu,
            R.drawable.ico_zodiac_long, R.drawable.ico_zodiac_she, R.drawable.ico_zodiac_ma, R.drawable.ico_zodiac_yang,
            R.drawable.ico_zodiac_hou, R.drawable.ico_zodiac_ji, R.drawable.ico_zodiac_gou, R.drawable.ico_zodiac_zhu
    };

    private ZodiacUtil() {
    }

    /**
     * 生肖图标的drawable资源id；zodiac是生肖名（如 "龙"、"属龙"），认不出时返回0。
     */
    public static int getZodiacIconRes(String zodiac) {
        // Returns the first animal found in the text, so "属龙" gives 龙; null or no match gives 0.
        for (int i = 0; zodiac != null && i < zodiac.length(); i++) {
            int index = ANIMALS.indexOf(zodiac.charAt(i));
            if (index >= 0) {
                return ICONS[index];
            }
        }
        return 0;
    }
}
