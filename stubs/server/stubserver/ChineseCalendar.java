/*
 * Part of the stand-in server for the app's backend (see StubServer.java). Not the real server.
 *
 * Calendar arithmetic for the stand-in Bazi chart (FortuneApi), worked out here in the plainest
 * way, approximate, and not checked against an almanac:
 *  - Days are counted as Julian day numbers of the Gregorian calendar; all local times are
 *    Beijing time (UTC+8).
 *  - The sun's apparent longitude uses the low-accuracy formula of Meeus ("Astronomical
 *    Algorithms", ch. 25; about 0.01 degree), so a solar term is placed within minutes; ΔT is
 *    ignored.
 *  - New moons are Meeus' mean lunation plus its largest periodic terms (ch. 49), good to a few
 *    minutes; a new moon within minutes of midnight may fall on the wrong day.
 *  - Lunar months: the month holding the winter solstice is month 11; a year (solstice to
 *    solstice) with 13 months gets as leap month the first month holding no principal term.
 */
package stubserver;

final class ChineseCalendar {
    private ChineseCalendar() {
    }

    static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final double SYNODIC = 29.530588861;
    private static final double BEIJING = 8.0 / 24.0;

    // ------------------------------------------------------------------ days

    /** Julian day number of a Gregorian date. */
    static long jdn(int y, int m, int d) {
        int a = (14 - m) / 12;
        long yy = y + 4800L - a;
        int mm = m + 12 * a - 3;
        return d + (153L * mm + 2) / 5 + 365L * yy + yy / 4 - yy / 100 + yy / 400 - 32045;
    }

    /** {year, month, day} of a Julian day number. */
    static int[] ymd(long jdn) {
        long a = jdn + 32044;
        long b = (4 * a + 3) / 146097;
        long c = a - 146097 * b / 4;
        long d = (4 * c + 3) / 1461;
        long e = c - 1461 * d / 4;
        long m = (5 * e + 2) / 153;
        int day = (int) (e - (153 * m + 2) / 5 + 1);
        int month = (int) (m + 3 - 12 * (m / 10));
        int year = (int) (100 * b + d - 4800 + m / 10);
        return new int[]{year, month, day};
    }

    /** The (UT) Julian date of a Beijing local date and time. */
    static double julian(int y, int m, int d, int hour, int minute) {
        return jdn(y, m, d) - 0.5 + (hour + minute / 60.0) / 24.0 - BEIJING;
    }

    /** The Beijing calendar day (Julian day number) of a UT Julian date. */
    static long beijingDay(double jd) {
        return (long) Math.floor(jd + 0.5 + BEIJING);
    }

    // ------------------------------------------------------------------ sun

    private static double norm360(double x) {
        x %= 360;
        return x < 0 ? x + 360 : x;
    }

    private static double norm180(double x) {
        x = norm360(x);
        return x >= 180 ? x - 360 : x;
    }

    /** Apparent ecliptic longitude of the sun in degrees. */
    static double sunLongitude(double jd) {
        double t = (jd - 2451545.0) / 36525.0;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m)
                + 0.000289 * Math.sin(3 * m);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        return norm360(l0 + c - 0.00569 - 0.00478 * Math.sin(omega));
    }

    /** The moment (UT Julian date) near jdGuess at which the sun reaches the longitude. */
    static double sunReaches(double longitude, double jdGuess) {
        double jd = jdGuess;
        for (int i = 0; i < 60; i++) {
            double diff = norm180(longitude - sunLongitude(jd));
            jd += diff * 365.2422 / 360.0;
            if (Math.abs(diff) < 1e-7) {
                break;
            }
        }
        return jd;
    }

    /** The moment of a solar term (sun longitude, degrees) within Gregorian year y. */
    static double termInYear(int y, double longitude) {
        double guess = jdn(y, 3, 20) + norm360(longitude) / 360.0 * 365.2422;
        if (guess > jdn(y, 12, 31) + 0.5) {
            guess -= 365.2422;
        }
        return sunReaches(longitude, guess);
    }

    /** The next (forward) or previous "jie" term (longitudes 15, 45, ... 345) from a moment. */
    static double nearestJie(double jd, boolean forward) {
        double lon = sunLongitude(jd);
        double k = Math.floor((lon - 15) / 30.0);
        double target = forward ? 15 + 30 * (k + 1) : 15 + 30 * k;
        double diff = forward ? norm360(target - lon) : -norm360(lon - target);
        return sunReaches(norm360(target), jd + diff * 365.2422 / 360.0);
    }

    // ------------------------------------------------------------------ moon

    /** Moment (UT Julian date) of new moon number k (k = 0 is the new moon of 2000-01-06). */
    static double newMoon(long k) {
        double t = k / 1236.85;
        double jde = 2451550.09766 + SYNODIC * k + 0.00015437 * t * t;
        double e = 1 - 0.002516 * t;
        double m = Math.toRadians(2.5534 + 29.10535670 * k);
        double mp = Math.toRadians(201.5643 + 385.81693528 * k);
        double f = Math.toRadians(160.7108 + 390.67050284 * k);
        double om = Math.toRadians(124.7746 - 1.56375588 * k);
        jde += -0.40720 * Math.sin(mp)
                + 0.17241 * e * Math.sin(m)
                + 0.01608 * Math.sin(2 * mp)
                + 0.01039 * Math.sin(2 * f)
                + 0.00739 * e * Math.sin(mp - m)
                - 0.00514 * e * Math.sin(mp + m)
                + 0.00208 * e * e * Math.sin(2 * m)
                - 0.00111 * Math.sin(mp - 2 * f)
                - 0.00057 * Math.sin(mp + 2 * f)
                + 0.00056 * e * Math.sin(2 * mp + m)
                - 0.00042 * Math.sin(3 * mp)
                + 0.00042 * e * Math.sin(m + 2 * f)
                + 0.00038 * e * Math.sin(m - 2 * f)
                - 0.00024 * e * Math.sin(2 * mp - m)
                - 0.00017 * Math.sin(om);
        return jde;
    }

    static long newMoonDay(long k) {
        return beijingDay(newMoon(k));
    }

    /** Number of the lunation whose first (Beijing) day is on or before the given day. */
    static long lunationOf(long day) {
        long k = (long) Math.floor((day - 2451550.1) / SYNODIC);
        while (newMoonDay(k) > day) {
            k--;
        }
        while (newMoonDay(k + 1) <= day) {
            k++;
        }
        return k;
    }

    /** One lunar month of a solstice-to-solstice year. */
    static final class LunarMonth {
        long start; // first day (JDN)
        int length;
        int number; // 1..12
        boolean leap;
        int lunarYear;
    }

    /** The months from the month 11 holding the winter solstice of y-1 up to (not incl.) the next one. */
    static LunarMonth[] suiMonths(int y) {
        long k0 = lunationOf(beijingDay(termInYear(y - 1, 270)));
        long k1 = lunationOf(beijingDay(termInYear(y, 270)));
        int n = (int) (k1 - k0);
        LunarMonth[] months = new LunarMonth[n];
        boolean leapDone = n == 12;
        int number = 11;
        boolean seenFirst = false;
        for (int i = 0; i < n; i++) {
            LunarMonth lm = new LunarMonth();
            lm.start = newMoonDay(k0 + i);
            lm.length = (int) (newMoonDay(k0 + i + 1) - lm.start);
            if (i > 0) {
                if (!leapDone && !hasPrincipalTerm(lm.start, lm.start + lm.length)) {
                    lm.leap = true;
                    leapDone = true;
                } else {
                    number = number % 12 + 1;
                }
            }
            lm.number = number;
            if (number == 1 && !lm.leap) {
                seenFirst = true;
            }
            lm.lunarYear = seenFirst ? y : y - 1;
            months[i] = lm;
        }
        return months;
    }

    /** Whether a principal term (sun longitude a multiple of 30) falls on a day in [start, end). */
    private static boolean hasPrincipalTerm(long start, long end) {
        double jd = start - 0.5 - BEIJING;
        double lon = sunLongitude(jd);
        double target = Math.ceil(lon / 30.0) * 30.0;
        double t = sunReaches(norm360(target), jd + (target - lon) * 365.2422 / 360.0);
        return beijingDay(t) < end;
    }

    /** {lunarYear, month, day, leap(0/1)} of a Gregorian date. */
    static int[] toLunar(int y, int m, int d) {
        long day = jdn(y, m, d);
        int sui = y;
        LunarMonth[] months = suiMonths(sui);
        if (day >= months[months.length - 1].start + months[months.length - 1].length) {
            months = suiMonths(++sui);
        } else if (day < months[0].start) {
            months = suiMonths(--sui);
        }
        for (LunarMonth lm : months) {
            if (day >= lm.start && day < lm.start + lm.length) {
                return new int[]{lm.lunarYear, lm.number, (int) (day - lm.start + 1), lm.leap ? 1 : 0};
            }
        }
        throw new IllegalStateException("no lunar month for " + y + "-" + m + "-" + d);
    }

    /**
     * The Gregorian day (JDN) of a lunar date. A leap month that year does not have is read as
     * the ordinary month; a day past the month's end is taken as its last day.
     */
    static long fromLunar(int lunarYear, int month, int day, boolean leap) {
        LunarMonth found = null;
        for (int sui : new int[]{lunarYear, lunarYear + 1}) {
            for (LunarMonth lm : suiMonths(sui)) {
                if (lm.lunarYear == lunarYear && lm.number == month) {
                    if (lm.leap == leap) {
                        found = lm;
                        break;
                    }
                    if (found == null && !lm.leap) {
                        found = lm;
                    }
                }
            }
            if (found != null && found.leap == leap) {
                break;
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("no lunar month " + lunarYear + "/" + month);
        }
        return found.start + Math.min(Math.max(day, 1), found.length) - 1;
    }

    static String lunarMonthName(int month, boolean leap) {
        return (leap ? "闰" : "") + MONTH_NAMES[month - 1] + "月";
    }

    static String lunarDayName(int day) {
        String[] digits = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
        if (day <= 10) {
            return "初" + digits[day];
        }
        if (day < 20) {
            return "十" + digits[day - 10];
        }
        if (day == 20) {
            return "二十";
        }
        if (day < 30) {
            return "廿" + digits[day - 20];
        }
        return "三十";
    }

    // ------------------------------------------------------------------ stems and branches

    /** Index 0..59 of the sexagenary pair (stem, branch); the two must have the same parity. */
    static int cycle(int stem, int branch) {
        return Math.floorMod(6 * stem - 5 * branch, 60);
    }

    static String name(int cycleIndex) {
        return STEMS[cycleIndex % 10] + BRANCHES[cycleIndex % 12];
    }

    /** Sexagenary index of a calendar year (the year itself, without regard to the start of spring). */
    static int yearCycle(int year) {
        return Math.floorMod(year - 4, 60);
    }

    /** Sexagenary index of a day: 1900-01-01 was 甲戌 (index 10). */
    static int dayCycle(long jdn) {
        return (int) Math.floorMod(jdn - jdn(1900, 1, 1) + 10, 60L);
    }

    /** Month pillar from the year stem and the month branch (the "five tigers" rule). */
    static int monthCycle(int yearStem, int monthBranch) {
        int stem = (yearStem % 5 * 2 + 2 + Math.floorMod(monthBranch - 2, 12)) % 10;
        return cycle(stem, monthBranch);
    }

    /** Hour branch of a clock hour: 23-01 子, 01-03 丑, ... */
    static int hourBranch(int hour) {
        return ((hour + 1) / 2) % 12;
    }

    /** Hour pillar from the day stem and the hour branch (the "five rats" rule). */
    static int hourCycle(int dayStem, int hourBranch) {
        int stem = (dayStem % 5 * 2 + hourBranch) % 10;
        return cycle(stem, hourBranch);
    }

    /** Month branch from the sun's longitude: 寅 from 315 (start of spring), 卯 from 345, ... */
    static int monthBranchAt(double jd) {
        double lon = sunLongitude(jd);
        int k = (int) Math.floor(norm360(lon - 315) / 30.0);
        return (2 + k) % 12;
    }
}
