/*
 * Part of the stand-in server for the app's backend (see StubServer.java). Not the real server.
 *
 * THE CHART AND THE ANALYSIS ARE THE REAL SERVER'S COMPUTATION. This stand-in derives them from
 * the request in the plainest way, with textbook rules and no claim to match the real service or
 * an almanac. What it does:
 *
 * GET /v2/fortune_telling/get  name, sex ("男"/"女", also "1"/"2"), is_lunar_calendar ("0" solar,
 *     "1" lunar), birthday "yyyyMMddHHmm" (lunar leap month: "yyyy闰MMddHHmm"), Beijing time.
 *     Success has code "000000" (MasterInfoPresenter checks the code); data = MasterInfo's fields.
 *   - A lunar birth date is first turned into the Gregorian date (ChineseCalendar, approximate).
 *   - Year pillar: the year's stem/branch ((year-4) mod 10 / mod 12), taken from the previous
 *     year when the birth moment lies before the start of spring (sun at 315°) of that year.
 *   - Month pillar: branch from the sun's longitude at birth (寅 from 315°, 卯 from 345°, ...,
 *     i.e. by the "jie" solar terms), stem from the year stem by the five-tigers rule.
 *   - Day pillar: days since 1900-01-01 (a 甲戌 day) mod 60; the day changes at midnight.
 *   - Hour pillar: branch from the clock hour (23-01 子, 01-03 丑, ...), stem from the day stem by
 *     the five-rats rule (23:xx uses the same day's stem).
 *   - Per pillar: ten god (liuqin) of its stem against the day stem (the day pillar's own is left
 *     empty, the app shows <日元>), hidden stems, nayin, the day stem's twelve-stage at the branch,
 *     yes/no = whether the stem's element helps the day master (helping elements = same/producing
 *     when the day master is weak, the other three when it is strong; strong = 4 or more of the
 *     other seven characters are of the same or the producing element), dzcolor 1 = the branch
 *     clashes (opposite branch) with the day branch.
 *   - liuqin_1/liuqin_2: six relations, "√" when their ten god shows among the year, month and hour
 *     stems or the main hidden stems of the four branches: 父 偏财, 母 正印, 兄 比肩, 弟 劫财;
 *     male 妻 正财, 子 七杀, 女 正官; female 夫 正官, 子 伤官, 女 食神.
 *   - birthday = the zodiac animal of the year branch (MasterInfoActivity shows it as 属相).
 *   - kongwang: the two branches left out of the day pillar's decade (旬空); taiyuan: month stem +1,
 *     branch +3; minggong/shengong: simplified rules from the month and hour branches (see code);
 *     xingxiu: the 28 mansions counted by day from 1900-01-01 = 角 (not checked).
 *   - Decades (大运, 8): forward for a yang year stem of a man or a yin one of a woman, else
 *     backward, from the month pillar; they start (days to the next/previous jie term) / 3 years
 *     after birth. Each shows its start year, its nominal age (虚岁, year - birth year + 1) and its
 *     ten years with their stem/branch.
 *   - Ten fleeting years (流年): the current year and the nine after it, with age, ten god, and a
 *     28-mansion name counted by year.
 *   - current_*: the four pillars of the server's current Beijing time by the same rules.
 *
 * GET /v2/fortune_telling/analysis  user_id, year_dz (the branch of the year looked at, the
 *     "tai sui"), mb_birthday ({"year","month","day","hour"} branches of the chart) -> data {num,
 *     fan_tai_sui, content, goods}:
 *   - each pillar whose branch is the same as (值), opposite to (冲), punishes (刑), harms (害) or
 *     breaks (破) the year branch gives one entry "年柱冲太岁" (5 characters, the relation at index
 *     2, as MasterGoodsActivity cuts it); num = the number of such pillars;
 *   - content: five sections (事业, 婚姻, 财运, 健康, 学业) of lines chosen by num and the relations;
 *   - goods: the shown goods of the sample data, picked by the year branch's index modulo their
 *     count.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

import static stubserver.ChineseCalendar.ANIMALS;
import static stubserver.ChineseCalendar.BRANCHES;
import static stubserver.ChineseCalendar.STEMS;

final class FortuneApi {
    private FortuneApi() {
    }

    static void register(Map<String, Handler> routes, State s) {
        routes.put("/v2/fortune_telling/get", r -> chart(r));
        routes.put("/v2/fortune_telling/analysis", r -> analysis(s, r));
    }

    // ------------------------------------------------------------------ tables

    static final String[] ELEMENTS = {"木", "火", "土", "金", "水"};
    /** Element of each branch: 子水 丑土 寅木 卯木 辰土 巳火 午火 未土 申金 酉金 戌土 亥水. */
    static final int[] BRANCH_ELEMENT = {4, 2, 0, 0, 2, 1, 1, 2, 3, 3, 2, 4};
    /** Hidden stems of each branch, main one first. */
    static final int[][] HIDDEN = {
            {9}, {5, 9, 7}, {0, 2, 4}, {1}, {4, 1, 9}, {2, 6, 4},
            {3, 5}, {5, 3, 1}, {6, 8, 4}, {7}, {4, 7, 3}, {8, 0}};
    static final String[] NAYIN = {
            "海中金", "炉中火", "大林木", "路旁土", "剑锋金", "山头火", "涧下水", "城头土", "白蜡金", "杨柳木",
            "泉中水", "屋上土", "霹雳火", "松柏木", "长流水", "沙中金", "山下火", "平地木", "壁上土", "金箔金",
            "覆灯火", "天河水", "大驿土", "钗钏金", "桑柘木", "大溪水", "沙中土", "天上火", "石榴木", "大海水"};
    static final String[] STAGES = {"长生", "沐浴", "冠带", "临官", "帝旺", "衰", "病", "死", "墓", "绝", "胎", "养"};
    /** Branch where each stem's twelve stages begin (长生). */
    static final int[] STAGE_START = {11, 6, 2, 9, 2, 9, 5, 0, 8, 3};
    static final String[] XIU = {
            "角", "亢", "氐", "房", "心", "尾", "箕", "斗", "牛", "女", "虚", "危", "室", "壁",
            "奎", "娄", "胃", "昴", "毕", "觜", "参", "井", "鬼", "柳", "星", "张", "翼", "轸"};

    static int stemElement(int stem) {
        return stem / 2;
    }

    static String tenGod(int dayStem, int stem) {
        int rel = Math.floorMod(stemElement(stem) - stemElement(dayStem), 5);
        boolean same = dayStem % 2 == stem % 2;
        switch (rel) {
            case 0:
                return same ? "比肩" : "劫财";
            case 1:
                return same ? "食神" : "伤官";
            case 2:
                return same ? "偏财" : "正财";
            case 3:
                return same ? "七杀" : "正官";
            default:
                return same ? "偏印" : "正印";
        }
    }

    static String stage(int dayStem, int branch) {
        int start = STAGE_START[dayStem];
        int i = dayStem % 2 == 0 ? Math.floorMod(branch - start, 12) : Math.floorMod(start - branch, 12);
        return STAGES[i];
    }

    static String hidden(int branch) {
        StringBuilder sb = new StringBuilder();
        for (int st : HIDDEN[branch]) {
            sb.append(STEMS[st]);
        }
        return sb.toString();
    }

    static String nayin(int cycle) {
        return NAYIN[cycle / 2];
    }

    static boolean clash(int b1, int b2) {
        return Math.floorMod(b1 - b2, 12) == 6;
    }

    static String kongwang(int cycle) {
        int xunBranch = (cycle - cycle % 10) % 12;
        return BRANCHES[(xunBranch + 10) % 12] + BRANCHES[(xunBranch + 11) % 12];
    }

    // ------------------------------------------------------------------ the four pillars

    /** The four pillars (sexagenary indexes) of a Beijing date and time, plus the Julian date. */
    static final class Pillars {
        int year;
        int month;
        int day;
        int hour;
        double jd;
    }

    static Pillars pillars(int y, int m, int d, int hour, int minute) {
        Pillars p = new Pillars();
        p.jd = ChineseCalendar.julian(y, m, d, hour, minute);
        int pillarYear = p.jd < ChineseCalendar.termInYear(y, 315) ? y - 1 : y;
        p.year = ChineseCalendar.yearCycle(pillarYear);
        p.month = ChineseCalendar.monthCycle(p.year % 10, ChineseCalendar.monthBranchAt(p.jd));
        p.day = ChineseCalendar.dayCycle(ChineseCalendar.jdn(y, m, d));
        p.hour = ChineseCalendar.hourCycle(p.day % 10, ChineseCalendar.hourBranch(hour));
        return p;
    }

    // ------------------------------------------------------------------ chart

    private static Resp chart(Req r) {
        String name = r.p("name");
        if (name.isEmpty()) {
            return StubServer.fail("请输入姓名");
        }
        String sexParam = r.p("sex");
        boolean male;
        if ("男".equals(sexParam) || "1".equals(sexParam)) {
            male = true;
        } else if ("女".equals(sexParam) || "2".equals(sexParam)) {
            male = false;
        } else {
            return StubServer.fail("性别有误");
        }
        boolean lunar = "1".equals(r.p("is_lunar_calendar"));
        String birthday = r.p("birthday");
        boolean leap = birthday.contains("闰");
        String digits = birthday.replace("闰", "");
        if (!digits.matches("\\d{12}") || (leap && !lunar)) {
            return StubServer.fail("出生日期格式有误");
        }
        int by = Integer.parseInt(digits.substring(0, 4));
        int bm = Integer.parseInt(digits.substring(4, 6));
        int bd = Integer.parseInt(digits.substring(6, 8));
        int bh = Integer.parseInt(digits.substring(8, 10));
        int bmin = Integer.parseInt(digits.substring(10, 12));
        if (by < 1901 || by > 2099 || bm < 1 || bm > 12 || bh > 23 || bmin > 59 || bd < 1 || bd > (lunar ? 30 : 31)) {
            return StubServer.fail("出生日期有误");
        }
        int[] solar;
        int[] lunarDate;
        if (lunar) {
            long day = ChineseCalendar.fromLunar(by, bm, bd, leap);
            solar = ChineseCalendar.ymd(day);
            lunarDate = ChineseCalendar.toLunar(solar[0], solar[1], solar[2]);
        } else {
            long day = ChineseCalendar.jdn(by, bm, bd);
            solar = ChineseCalendar.ymd(day);
            if (solar[0] != by || solar[1] != bm || solar[2] != bd) {
                return StubServer.fail("出生日期有误");
            }
            lunarDate = ChineseCalendar.toLunar(by, bm, bd);
        }
        Pillars p = pillars(solar[0], solar[1], solar[2], bh, bmin);
        Calendar now = Calendar.getInstance(StubServer.BEIJING);
        Pillars c = pillars(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        return StubServer.ok(masterInfo(name, male, p, solar, bh, bmin, lunarDate, c, now.get(Calendar.YEAR)));
    }

    static JsonObject masterInfo(String name, boolean male, Pillars p, int[] solar, int hour, int minute,
                                 int[] lunarDate, Pillars current, int currentYear) {
        int ds = p.day % 10;
        int db = p.day % 12;
        int[] cycles = {p.year, p.month, p.day, p.hour};
        String[] keys = {"year", "month", "day", "hour"};

        // strength of the day master: same or producing element among the other seven characters
        int support = 0;
        for (int i = 0; i < 4; i++) {
            if (i != 2) {
                support += helps(stemElement(cycles[i] % 10), stemElement(ds)) ? 1 : 0;
            }
            support += helps(BRANCH_ELEMENT[cycles[i] % 12], stemElement(ds)) ? 1 : 0;
        }
        boolean strong = support >= 4;

        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("sex", male ? "男" : "女");
        o.addProperty("birthday", ANIMALS[p.year % 12]);
        o.addProperty("gongli", solar[0] + "年" + solar[1] + "月" + solar[2] + "日 " + hour + "时" + minute + "分");
        o.addProperty("nongli", ChineseCalendar.name(ChineseCalendar.yearCycle(lunarDate[0])) + "年"
                + ChineseCalendar.lunarMonthName(lunarDate[1], lunarDate[3] == 1)
                + ChineseCalendar.lunarDayName(lunarDate[2]) + " " + BRANCHES[p.hour % 12] + "时");

        int[] count = new int[5];
        for (int cy : cycles) {
            count[stemElement(cy % 10)]++;
            count[BRANCH_ELEMENT[cy % 12]]++;
        }
        StringBuilder wx = new StringBuilder();
        for (int e : new int[]{3, 0, 4, 1, 2}) {
            wx.append(wx.length() == 0 ? "" : " ").append(ELEMENTS[e]).append(count[e]);
        }
        o.addProperty("wuxing", wx.toString());
        o.addProperty("bazism", ChineseCalendar.name(p.year) + " " + ChineseCalendar.name(p.month) + " "
                + ChineseCalendar.name(p.day) + " " + ChineseCalendar.name(p.hour));
        o.addProperty("sanyunming", "日主" + STEMS[ds] + ELEMENTS[stemElement(ds)] + "，生于" + BRANCHES[p.month % 12]
                + "月，" + (strong ? "身旺，宜泄宜克" : "身弱，宜生宜扶") + "。");
        o.addProperty("nayin", nayin(p.year));

        int monthBranch = p.month % 12;
        int monthOrd = Math.floorMod(monthBranch - 2, 12); // 寅 = 0
        int hourBranch = p.hour % 12;
        int mgBranch = Math.floorMod(2 - monthOrd - hourBranch, 12);
        int sgBranch = Math.floorMod(2 + monthOrd + hourBranch, 12);
        o.addProperty("taiyuan", ChineseCalendar.name(ChineseCalendar.cycle((p.month % 10 + 1) % 10, (monthBranch + 3) % 12)));
        o.addProperty("minggong", ChineseCalendar.name(ChineseCalendar.monthCycle(p.year % 10, mgBranch)));
        o.addProperty("shengong", ChineseCalendar.name(ChineseCalendar.monthCycle(p.year % 10, sgBranch)));
        long birthDay = ChineseCalendar.jdn(solar[0], solar[1], solar[2]);
        o.addProperty("xingxiu", XIU[(int) Math.floorMod(birthDay - ChineseCalendar.jdn(1900, 1, 1), 28L)] + "宿");
        o.addProperty("lastgz", "");

        for (int i = 0; i < 4; i++) {
            int st = cycles[i] % 10;
            int br = cycles[i] % 12;
            String k = keys[i];
            boolean good = strong != helps(stemElement(st), stemElement(ds));
            o.addProperty(k + "_yesno", i == 2 ? "" : (good ? "√" : "×"));
            o.addProperty(k + "_liuqin", i == 2 ? "" : tenGod(ds, st));
            o.addProperty(k + "_tiangan", STEMS[st]);
            o.addProperty(k + "_dizhi", BRANCHES[br]);
            o.addProperty(k + "_nayin", nayin(cycles[i]));
            o.addProperty(k + "_dizhianc", hidden(br));
            o.addProperty(k + "_shiergong", stage(ds, br));
            o.addProperty(k + "_dzcolor", i != 2 && clash(br, db) ? 1 : 0);
        }

        List<String> gods = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            if (i != 2) {
                gods.add(tenGod(ds, cycles[i] % 10));
            }
            gods.add(tenGod(ds, HIDDEN[cycles[i] % 12][0]));
        }
        Map<String, String> l1 = new LinkedHashMap<>();
        l1.put("父", "偏财");
        l1.put("母", "正印");
        l1.put("兄", "比肩");
        l1.put("弟", "劫财");
        Map<String, String> l2 = new LinkedHashMap<>();
        if (male) {
            l2.put("妻", "正财");
            l2.put("子", "七杀");
            l2.put("女", "正官");
        } else {
            l2.put("夫", "正官");
            l2.put("子", "伤官");
            l2.put("女", "食神");
        }
        o.addProperty("liuqin_1", relations(l1, gods));
        o.addProperty("liuqin_2", relations(l2, gods));
        o.addProperty("bazifenxi", tenGod(ds, HIDDEN[monthBranch][0]) + "格");
        o.addProperty("kongwang", kongwang(p.day));

        int birthYear = solar[0];
        o.addProperty("current_age", currentYear - birthYear + 1);
        int[] cur = {current.year, current.month, current.day, current.hour};
        for (int i = 0; i < 4; i++) {
            o.addProperty("current_" + keys[i] + "_tiangan", STEMS[cur[i] % 10]);
            o.addProperty("current_" + keys[i] + "_dizhi", BRANCHES[cur[i] % 12]);
            o.addProperty("current_" + keys[i] + "_dzcolor", clash(cur[i] % 12, db) ? 1 : 0);
        }
        o.addProperty("current_kongwang", kongwang(current.day));

        // decades
        boolean yangYear = (p.year % 10) % 2 == 0;
        boolean forward = yangYear == male;
        double jie = ChineseCalendar.nearestJie(p.jd, forward);
        double days = Math.abs(jie - p.jd);
        int startYears = (int) Math.floor(days / 3.0);
        int startMonths = (int) Math.floor((days - startYears * 3.0) * 4.0);
        o.addProperty("agemonth", "出生后" + startYears + "年" + startMonths + "个月起运，" + (forward ? "顺排" : "逆排"));
        JsonArray decades = new JsonArray();
        for (int i = 0; i < 8; i++) {
            int cy = Math.floorMod(p.month + (forward ? i + 1 : -(i + 1)), 60);
            int startYear = birthYear + startYears + 10 * i;
            JsonObject item = new JsonObject();
            item.addProperty("liuqin", tenGod(ds, cy % 10));
            item.addProperty("tiangan", STEMS[cy % 10]);
            item.addProperty("dizhi", BRANCHES[cy % 12]);
            item.addProperty("age", String.valueOf(startYear - birthYear + 1));
            item.addProperty("shiergong", stage(ds, cy % 12));
            item.addProperty("year", String.valueOf(startYear));
            item.addProperty("nayin", nayin(cy));
            item.addProperty("dzcolor", clash(cy % 12, db) ? 1 : 0);
            JsonArray years = new JsonArray();
            for (int j = 0; j < 10; j++) {
                int y = startYear + j;
                int ycy = ChineseCalendar.yearCycle(y);
                JsonObject yb = new JsonObject();
                yb.addProperty("age", y - birthYear + 1);
                yb.addProperty("tiangan", STEMS[ycy % 10]);
                yb.addProperty("dizhi", BRANCHES[ycy % 12]);
                yb.addProperty("dzcolor", clash(ycy % 12, db) ? 1 : 0);
                years.add(yb);
            }
            item.add("yearBeans", years);
            decades.add(item);
        }
        o.add("itemResults", decades);

        JsonArray fleeting = new JsonArray();
        for (int j = 0; j < 10; j++) {
            int y = currentYear + j;
            int ycy = ChineseCalendar.yearCycle(y);
            JsonObject fy = new JsonObject();
            fy.addProperty("liuqin", tenGod(ds, ycy % 10));
            fy.addProperty("tiangan", STEMS[ycy % 10]);
            fy.addProperty("dizhi", BRANCHES[ycy % 12]);
            fy.addProperty("age", y - birthYear + 1);
            fy.addProperty("xingxiu", XIU[Math.floorMod(y - 1900, 28)]);
            fy.addProperty("dzcolor", clash(ycy % 12, db) ? 1 : 0);
            fleeting.add(fy);
        }
        o.add("tenFleetingYearBeans", fleeting);
        return o;
    }

    /** Whether an element is the same as or produces the target element. */
    private static boolean helps(int element, int target) {
        return element == target || Math.floorMod(target - element, 5) == 1;
    }

    private static String relations(Map<String, String> relations, List<String> gods) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : relations.entrySet()) {
            sb.append(e.getKey()).append(gods.contains(e.getValue()) ? "√" : "×");
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ tai sui analysis

    private static final int[][] PUNISH = {{0, 3}, {2, 5}, {5, 8}, {8, 2}, {1, 10}, {10, 7}, {7, 1}};
    private static final int[][] HARM = {{0, 7}, {1, 6}, {2, 5}, {3, 4}, {8, 11}, {9, 10}};
    private static final int[][] BREAK = {{0, 9}, {6, 3}, {8, 5}, {2, 11}, {4, 1}, {10, 7}};

    private static boolean pair(int[][] pairs, int a, int b) {
        for (int[] p : pairs) {
            if ((p[0] == a && p[1] == b) || (p[0] == b && p[1] == a)) {
                return true;
            }
        }
        return false;
    }

    /** The relation of a pillar branch to the year branch: 值, 冲, 刑, 害, 破 or null. */
    static String relation(int branch, int taiSui) {
        if (branch == taiSui) {
            return "值";
        }
        if (clash(branch, taiSui)) {
            return "冲";
        }
        if (pair(PUNISH, branch, taiSui)) {
            return "刑";
        }
        if (pair(HARM, branch, taiSui)) {
            return "害";
        }
        if (pair(BREAK, branch, taiSui)) {
            return "破";
        }
        return null;
    }

    static int branchIndex(String s) {
        for (int i = 0; i < BRANCHES.length; i++) {
            if (BRANCHES[i].equals(s)) {
                return i;
            }
        }
        return -1;
    }

    private static Resp analysis(State s, Req r) {
        int taiSui = branchIndex(r.p("year_dz"));
        if (taiSui < 0) {
            return StubServer.fail("年份地支有误");
        }
        JsonObject birth;
        try {
            birth = JsonParser.parseString(r.p("mb_birthday")).getAsJsonObject();
        } catch (RuntimeException e) {
            return StubServer.fail("八字信息有误");
        }
        String[] keys = {"year", "month", "day", "hour"};
        String[] labels = {"年柱", "月柱", "日柱", "时柱"};
        JsonArray entries = new JsonArray();
        List<String> found = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            int b = branchIndex(birth.has(keys[i]) && !birth.get(keys[i]).isJsonNull() ? birth.get(keys[i]).getAsString() : "");
            if (b < 0) {
                return StubServer.fail("八字信息有误");
            }
            String rel = relation(b, taiSui);
            if (rel != null) {
                entries.add(labels[i] + rel + "太岁");
                found.add(rel);
            }
        }
        int num = entries.size();

        JsonObject data = new JsonObject();
        data.addProperty("num", num);
        data.add("fan_tai_sui", entries);
        data.add("content", content(num, found, BRANCHES[taiSui]));

        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject g : s.goods.values()) {
            if ("1".equals(g.get("is_show").getAsString())) {
                shown.add(g);
            }
        }
        JsonObject goods = new JsonObject();
        if (!shown.isEmpty()) {
            JsonObject g = shown.get(taiSui % shown.size());
            for (String k : new String[]{"goods_id", "name", "price", "vip_price", "market_price", "coin",
                    "summary", "max_coin", "postage", "stock", "is_show"}) {
                goods.addProperty(k, g.get(k).getAsString());
            }
            goods.addProperty("image_file_id", String.valueOf(6000 + Integer.parseInt(g.get("goods_id").getAsString())));
            goods.addProperty("img", State.url(g.get("img").getAsString()));
        }
        data.add("goods", goods);
        return StubServer.ok(data);
    }

    private static JsonArray content(int num, List<String> relations, String taiSuiBranch) {
        String[] titles = {"事业", "婚姻", "财运", "健康", "学业"};
        String[] calm = {
                "今年与" + taiSuiBranch + "年太岁相安，事业按部就班，可稳中求进。",
                "感情平顺，多些陪伴即可。",
                "正财稳定，偏财随缘，量入为出。",
                "身体无大碍，作息规律为要。",
                "学习专注，循序渐进，易有收获。"};
        String[] troubled = {
                "本年犯太岁" + num + "处，事业多变动，宜守不宜攻，谨慎决策。",
                "感情易起波折，遇事多沟通，少争执。",
                "财来财去，忌冒进投资，防破财。",
                "注意休息，出行小心，防意外损伤。",
                "心浮气躁，宜定下心来，勤能补拙。"};
        Map<String, String> extra = new LinkedHashMap<>();
        extra.put("值", "值太岁之年，凡事宜低调。");
        extra.put("冲", "冲太岁主动荡，宜以静制动。");
        extra.put("刑", "刑太岁主是非，言行宜谨慎。");
        extra.put("害", "害太岁防小人，交友宜择善。");
        extra.put("破", "破太岁主耗损，钱物宜看紧。");
        JsonArray list = new JsonArray();
        for (int i = 0; i < titles.length; i++) {
            JsonObject section = new JsonObject();
            section.addProperty("title", titles[i]);
            JsonArray lines = new JsonArray();
            lines.add(num == 0 ? calm[i] : troubled[i]);
            if (i == 0) {
                for (String rel : extra.keySet()) {
                    if (relations.contains(rel)) {
                        lines.add(extra.get(rel));
                    }
                }
            }
            section.add("content", lines);
            list.add(section);
        }
        return list;
    }
}
