/*
 * Serializable data holder for one person's computed profile: name, sex and birth text, a block of
 * summary strings, four parallel groups of eight fields for year, month, day and hour, a matching
 * group for the current year, month, day and hour, and two lists of nested records. Nothing here
 * computes a value. Values arrive through setters, are read back through getters, and toString
 * flattens the whole graph, nested lists included, into one line. ItemResult owns a list of
 * YearBean, while FleetingYearBean stands alone, so serializing a MasterInfo walks all three
 * nested types.
 */
package master.goopai.com.masters.main.master.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable with no declared serialVersionUID, so the JVM derives one from the class
 * shape. Adding, removing or retyping a field changes that value, and instances serialized before
 * the change then fail to deserialize. The same rule holds for the three nested classes.
 */
public class MasterInfo implements Serializable {

    /**
     * Identity and birth fields are free text. The class does no parsing or validation, so
     * whatever format the producer supplies is kept as is.
     */
    private String name;                    // 姓名
    private String sex;                     // 性别
    private String birthday;                // 出生时间
    private String gongli;                  // 阳历
    private String nongli;                  // 阴历
    //---------------------------------------- base info -------------------------------------------------------------
    private String sanyunming;              // 命理概述
    private String wuxing;                  // 五行
    private String bazism;
    private String agemonth;
    private String nayin;                   // 纳音
    private String taiyuan;                 // 胎元
    private String minggong;                // 命宫
    private String shengong;                // 身宫
    private String xingxiu;                 // 星宿
    private String lastgz;
    /**
     * liuqin_1 and liuqin_2 are declared here, but toString prints them after the hour group, so
     * output order does not follow declaration order.
     */
    private String liuqin_1;
    private String liuqin_2;
    //---------------------------------------- base pillar -----------------------------------------------------------
    private String year_yesno;              // 年
    private String year_liuqin;             // 年
    private String year_tiangan;            // 年
    private String year_dizhi;              // 年
    private String year_nayin;              // 年
    private String year_dizhianc;           // 年
    private String year_shiergong;          // 年
    /**
     * This is the only int in the group, so it reads 0, not null, when the producer never set it.
     * A reader cannot tell an unset value from an explicit 0.
     */
    private int year_dzcolor;               // 年

    /**
     * Month group, with the same eight-field layout as the year group.
     */
    private String month_yesno;             // 月
    private String month_liuqin;            // 月
    private String month_tiangan;           // 月
    private String month_dizhi;             // 月
    private String month_nayin;             // 月
    private String month_dizhianc;          // 月
    private String month_shiergong;         // 月
    private int month_dzcolor;              // 月

    /**
     * Day group, with the same eight-field layout as the year group.
     */
    private String day_yesno;               // 日
    private String day_liuqin;              // 日
    private String day_tiangan;             // 日
    private String day_dizhi;               // 日
    private String day_nayin;               // 日
    private String day_dizhianc;            // 日
    private String day_shiergong;           // 日
    private int day_dzcolor;               // 日

    /**
     * Hour group, with the same eight-field layout as the year group. These fields print before
     * liuqin_1 and liuqin_2 in toString.
     */
    private String hour_yesno;              // 时
    private String hour_liuqin;             // 时
    private String hour_tiangan;            // 时
    private String hour_dizhi;              // 时
    private String hour_nayin;              // 时
    private String hour_dizhianc;           // 时
    private String hour_shiergong;          // 时
    private int hour_dzcolor;              // 时

    /**
     * Free-text fields filled from outside. They print right after liuqin_2 in toString.
     */
    private String bazifenxi;
    private String kongwang;
    /**
     * Stored as an int and not derived here from birthday. It stays 0 until setCurrent_age is
     * called and is not recalculated when other fields change.
     */
    private int current_age;                // 当前年龄

    // 当前年 , 月 ,日 , 时, 干支
    private String current_year_tiangan;
    /**
     * The current-period fields mirror the pillar groups but keep only tiangan, dizhi and the int
     * dzcolor for each of year, month, day and hour. They add one current_kongwang string
     * alongside the birth-side kongwang.
     */
    private String current_year_dizhi;
    private int current_year_dzcolor;
    private String current_month_tiangan;
    private String current_month_dizhi;
    private int current_month_dzcolor;
    private String current_day_tiangan;
    private String current_day_dizhi;
    private int current_day_dzcolor;
    private String current_hour_tiangan;
    private String current_hour_dizhi;
    private int current_hour_dzcolor;
    private String current_kongwang;
    /**
     * Null until setItemResults is called. The list is held by reference, so the caller that set
     * it and every caller of getItemResults share, and can change, the same list. Its elements
     * must stay Serializable, and the list must be a serializable implementation such as
     * ArrayList, or serializing this object throws NotSerializableException.
     */
    private List<ItemResult> itemResults;

    /**
     * Follows the same sharing and serialization rules as itemResults. The field name says ten,
     * but nothing here checks the size, so the list may hold any number of entries, none at all,
     * or be null.
     */
    private List<FleetingYearBean> tenFleetingYearBeans;

    /**
     * The getters below return fields directly with no copy and no null check. String fields may
     * come back null, and int fields 0.
     */
    public String getAgemonth() {
        return agemonth;
    }

    public String getBazifenxi() {
        return bazifenxi;
    }

    public String getBazism() {
        return bazism;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Returns the value last passed to setCurrent_age, or 0 if it was never called.
     */
    public int getCurrent_age() {
        return current_age;
    }

    public String getCurrent_day_dizhi() {
        return current_day_dizhi;
    }

    public int getCurrent_day_dzcolor() {
        return current_day_dzcolor;
    }

    public String getCurrent_day_tiangan() {
        return current_day_tiangan;
    }

    public String getCurrent_hour_dizhi() {
        return current_hour_dizhi;
    }

    public int getCurrent_hour_dzcolor() {
        return current_hour_dzcolor;
    }

    public String getCurrent_hour_tiangan() {
        return current_hour_tiangan;
    }

    public String getCurrent_kongwang() {
        return current_kongwang;
    }

    public String getCurrent_month_dizhi() {
        return current_month_dizhi;
    }

    public int getCurrent_month_dzcolor() {
        return current_month_dzcolor;
    }

    public String getCurrent_month_tiangan() {
        return current_month_tiangan;
    }

    public String getCurrent_year_dizhi() {
        return current_year_dizhi;
    }

    public int getCurrent_year_dzcolor() {
        return current_year_dzcolor;
    }

    public String getCurrent_year_tiangan() {
        return current_year_tiangan;
    }

    public String getDay_dizhi() {
        return day_dizhi;
    }

    public String getDay_dizhianc() {
        return day_dizhianc;
    }

    public int getDay_dzcolor() {
        return day_dzcolor;
    }

    public String getDay_liuqin() {
        return day_liuqin;
    }

    public String getDay_nayin() {
        return day_nayin;
    }

    public String getDay_shiergong() {
        return day_shiergong;
    }

    public String getDay_tiangan() {
        return day_tiangan;
    }

    public String getDay_yesno() {
        return day_yesno;
    }

    public String getGongli() {
        return gongli;
    }

    public String getHour_dizhi() {
        return hour_dizhi;
    }

    public String getHour_dizhianc() {
        return hour_dizhianc;
    }

    public int getHour_dzcolor() {
        return hour_dzcolor;
    }

    public String getHour_liuqin() {
        return hour_liuqin;
    }

    public String getHour_nayin() {
        return hour_nayin;
    }

    public String getHour_shiergong() {
        return hour_shiergong;
    }

    public String getHour_tiangan() {
        return hour_tiangan;
    }

    public String getHour_yesno() {
        return hour_yesno;
    }

    /**
     * Returns the live list, not a copy. Adding to it or clearing it changes this object and every
     * printed or serialized form produced afterwards.
     */
    public List<ItemResult> getItemResults() {
        return itemResults;
    }

    public String getKongwang() {
        return kongwang;
    }

    public String getLastgz() {
        return lastgz;
    }

    public String getLiuqin_1() {
        return liuqin_1;
    }

    public String getLiuqin_2() {
        return liuqin_2;
    }

    public String getMinggong() {
        return minggong;
    }

    public String getMonth_dizhi() {
        return month_dizhi;
    }

    public String getMonth_dizhianc() {
        return month_dizhianc;
    }

    public int getMonth_dzcolor() {
        return month_dzcolor;
    }

    public String getMonth_liuqin() {
        return month_liuqin;
    }

    public String getMonth_nayin() {
        return month_nayin;
    }

    public String getMonth_shiergong() {
        return month_shiergong;
    }

    public String getMonth_tiangan() {
        return month_tiangan;
    }

    public String getMonth_yesno() {
        return month_yesno;
    }

    public String getName() {
        return name;
    }

    public String getNayin() {
        return nayin;
    }

    public String getNongli() {
        return nongli;
    }

    public String getSanyunming() {
        return sanyunming;
    }

    public String getSex() {
        return sex;
    }

    public String getShengong() {
        return shengong;
    }

    public String getTaiyuan() {
        return taiyuan;
    }

    /**
     * Returns the live list, not a copy, and may return null. Mutations made by the caller show
     * through this object.
     */
    public List<FleetingYearBean> getTenFleetingYearBeans() {
        return tenFleetingYearBeans;
    }

    public String getWuxing() {
        return wuxing;
    }

    public String getXingxiu() {
        return xingxiu;
    }

    public String getYear_dizhi() {
        return year_dizhi;
    }

    public String getYear_dizhianc() {
        return year_dizhianc;
    }

    public int getYear_dzcolor() {
        return year_dzcolor;
    }

    public String getYear_liuqin() {
        return year_liuqin;
    }

    public String getYear_nayin() {
        return year_nayin;
    }

    public String getYear_shiergong() {
        return year_shiergong;
    }

    public String getYear_tiangan() {
        return year_tiangan;
    }

    public String getYear_yesno() {
        return year_yesno;
    }

    /**
     * The setters below store the argument as given, with no trimming, validation or null
     * rejection. A later call overwrites the earlier value.
     */
    public void setAgemonth(String agemonth) {
        this.agemonth = agemonth;
    }

    public void setBazifenxi(String bazifenxi) {
        this.bazifenxi = bazifenxi;
    }

    public void setBazism(String bazism) {
        this.bazism = bazism;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Accepts any int, including negative values. No range is enforced.
     */
    public void setCurrent_age(int current_age) {
        this.current_age = current_age;
    }

    public void setCurrent_day_dizhi(String current_day_dizhi) {
        this.current_day_dizhi = current_day_dizhi;
    }

    public void setCurrent_day_dzcolor(int current_day_dzcolor) {
        this.current_day_dzcolor = current_day_dzcolor;
    }

    public void setCurrent_day_tiangan(String current_day_tiangan) {
        this.current_day_tiangan = current_day_tiangan;
    }

    public void setCurrent_hour_dizhi(String current_hour_dizhi) {
        this.current_hour_dizhi = current_hour_dizhi;
    }

    public void setCurrent_hour_dzcolor(int current_hour_dzcolor) {
        this.current_hour_dzcolor = current_hour_dzcolor;
    }

    public void setCurrent_hour_tiangan(String current_hour_tiangan) {
        this.current_hour_tiangan = current_hour_tiangan;
    }

    public void setCurrent_kongwang(String current_kongwang) {
        this.current_kongwang = current_kongwang;
    }

    public void setCurrent_month_dizhi(String current_month_dizhi) {
        this.current_month_dizhi = current_month_dizhi;
    }

    public void setCurrent_month_dzcolor(int current_month_dzcolor) {
        this.current_month_dzcolor = current_month_dzcolor;
    }

    public void setCurrent_month_tiangan(String current_month_tiangan) {
        this.current_month_tiangan = current_month_tiangan;
    }

    public void setCurrent_year_dizhi(String current_year_dizhi) {
        this.current_year_dizhi = current_year_dizhi;
    }

    public void setCurrent_year_dzcolor(int current_year_dzcolor) {
        this.current_year_dzcolor = current_year_dzcolor;
    }

    public void setCurrent_year_tiangan(String current_year_tiangan) {
        this.current_year_tiangan = current_year_tiangan;
    }

    public void setDay_dizhi(String day_dizhi) {
        this.day_dizhi = day_dizhi;
    }

    public void setDay_dizhianc(String day_dizhianc) {
        this.day_dizhianc = day_dizhianc;
    }

    public void setDay_dzcolor(int day_dzcolor) {
        this.day_dzcolor = day_dzcolor;
    }

    public void setDay_liuqin(String day_liuqin) {
        this.day_liuqin = day_liuqin;
    }

    public void setDay_nayin(String day_nayin) {
        this.day_nayin = day_nayin;
    }

    public void setDay_shiergong(String day_shiergong) {
        this.day_shiergong = day_shiergong;
    }

    public void setDay_tiangan(String day_tiangan) {
        this.day_tiangan = day_tiangan;
    }

    public void setDay_yesno(String day_yesno) {
        this.day_yesno = day_yesno;
    }

    public void setGongli(String gongli) {
        this.gongli = gongli;
    }

    public void setHour_dizhi(String hour_dizhi) {
        this.hour_dizhi = hour_dizhi;
    }

    public void setHour_dizhianc(String hour_dizhianc) {
        this.hour_dizhianc = hour_dizhianc;
    }

    public void setHour_dzcolor(int hour_dzcolor) {
        this.hour_dzcolor = hour_dzcolor;
    }

    public void setHour_liuqin(String hour_liuqin) {
        this.hour_liuqin = hour_liuqin;
    }

    public void setHour_nayin(String hour_nayin) {
        this.hour_nayin = hour_nayin;
    }

    public void setHour_shiergong(String hour_shiergong) {
        this.hour_shiergong = hour_shiergong;
    }

    public void setHour_tiangan(String hour_tiangan) {
        this.hour_tiangan = hour_tiangan;
    }

    public void setHour_yesno(String hour_yesno) {
        this.hour_yesno = hour_yesno;
    }

    /**
     * Stores the caller's list reference rather than a copy. Passing null clears the field, and
     * later changes the caller makes to the list are visible through this object.
     */
    public void setItemResults(List<ItemResult> itemResults) {
        this.itemResults = itemResults;
    }

    public void setKongwang(String kongwang) {
        this.kongwang = kongwang;
    }

    public void setLastgz(String lastgz) {
        this.lastgz = lastgz;
    }

    public void setLiuqin_1(String liuqin_1) {
        this.liuqin_1 = liuqin_1;
    }

    public void setLiuqin_2(String liuqin_2) {
        this.liuqin_2 = liuqin_2;
    }

    public void setMinggong(String minggong) {
        this.minggong = minggong;
    }

    public void setMonth_dizhi(String month_dizhi) {
        this.month_dizhi = month_dizhi;
    }

    public void setMonth_dizhianc(String month_dizhianc) {
        this.month_dizhianc = month_dizhianc;
    }

    public void setMonth_dzcolor(int month_dzcolor) {
        this.month_dzcolor = month_dzcolor;
    }

    public void setMonth_liuqin(String month_liuqin) {
        this.month_liuqin = month_liuqin;
    }

    public void setMonth_nayin(String month_nayin) {
        this.month_nayin = month_nayin;
    }

    public void setMonth_shiergong(String month_shiergong) {
        this.month_shiergong = month_shiergong;
    }

    public void setMonth_tiangan(String month_tiangan) {
        this.month_tiangan = month_tiangan;
    }

    public void setMonth_yesno(String month_yesno) {
        this.month_yesno = month_yesno;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNayin(String nayin) {
        this.nayin = nayin;
    }

    public void setNongli(String nongli) {
        this.nongli = nongli;
    }

    public void setSanyunming(String sanyunming) {
        this.sanyunming = sanyunming;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setShengong(String shengong) {
        this.shengong = shengong;
    }

    public void setTaiyuan(String taiyuan) {
        this.taiyuan = taiyuan;
    }

    /**
     * Stores the reference as given, so the caller and this object share one list. Null is
     * accepted.
     */
    public void setTenFleetingYearBeans(List<FleetingYearBean> tenFleetingYearBeans) {
        this.tenFleetingYearBeans = tenFleetingYearBeans;
    }

    public void setWuxing(String wuxing) {
        this.wuxing = wuxing;
    }

    public void setXingxiu(String xingxiu) {
        this.xingxiu = xingxiu;
    }

    public void setYear_dizhi(String year_dizhi) {
        this.year_dizhi = year_dizhi;
    }

    public void setYear_dizhianc(String year_dizhianc) {
        this.year_dizhianc = year_dizhianc;
    }

    public void setYear_dzcolor(int year_dzcolor) {
        this.year_dzcolor = year_dzcolor;
    }

    public void setYear_liuqin(String year_liuqin) {
        this.year_liuqin = year_liuqin;
    }

    public void setYear_nayin(String year_nayin) {
        this.year_nayin = year_nayin;
    }

    public void setYear_shiergong(String year_shiergong) {
        this.year_shiergong = year_shiergong;
    }

    public void setYear_tiangan(String year_tiangan) {
        this.year_tiangan = year_tiangan;
    }

    public void setYear_yesno(String year_yesno) {
        this.year_yesno = year_yesno;
    }

    @Override
    public String toString() {
        // Builds one string by concatenation: String fields are wrapped in single quotes, ints are
        // printed bare, and a null String appears as null inside the quotes. The two lists go
        // through List.toString, which calls each element's toString. For example, if itemResults
        // holds one ItemResult with two YearBean entries, all three records print inline. The
        // output can be long and includes the name and birth fields.
        return "MasterInfo{" +
                "name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", birthday='" + birthday + '\'' +
                ", gongli='" + gongli + '\'' +
                ", nongli='" + nongli + '\'' +
                ", sanyunming='" + sanyunming + '\'' +
                ", wuxing='" + wuxing + '\'' +
                ", bazism='" + bazism + '\'' +
                ", agemonth='" + agemonth + '\'' +
                ", nayin='" + nayin + '\'' +
                ", taiyuan='" + taiyuan + '\'' +
                ", minggong='" + minggong + '\'' +
                ", shengong='" + shengong + '\'' +
                ", xingxiu='" + xingxiu + '\'' +
                ", lastgz='" + lastgz + '\'' +
                ", year_yesno='" + year_yesno + '\'' +
                ", year_liuqin='" + year_liuqin + '\'' +
                ", year_tiangan='" + year_tiangan + '\'' +
                ", year_dizhi='" + year_dizhi + '\'' +
                ", year_nayin='" + year_nayin + '\'' +
                ", year_dizhianc='" + year_dizhianc + '\'' +
                ", year_shiergong='" + year_shiergong + '\'' +
                ", year_dzcolor=" + year_dzcolor +
                ", month_yesno='" + month_yesno + '\'' +
                ", month_liuqin='" + month_liuqin + '\'' +
                ", month_tiangan='" + month_tiangan + '\'' +
                ", month_dizhi='" + month_dizhi + '\'' +
                ", month_nayin='" + month_nayin + '\'' +
                ", month_dizhianc='" + month_dizhianc + '\'' +
                ", month_shiergong='" + month_shiergong + '\'' +
                ", month_dzcolor=" + month_dzcolor +
                ", day_yesno='" + day_yesno + '\'' +
                ", day_liuqin='" + day_liuqin + '\'' +
                ", day_tiangan='" + day_tiangan + '\'' +
                ", day_dizhi='" + day_dizhi + '\'' +
                ", day_nayin='" + day_nayin + '\'' +
                ", day_dizhianc='" + day_dizhianc + '\'' +
                ", day_shiergong='" + day_shiergong + '\'' +
                ", day_dzcolor=" + day_dzcolor +
                ", hour_yesno='" + hour_yesno + '\'' +
                ", hour_liuqin='" + hour_liuqin + '\'' +
                ", hour_tiangan='" + hour_tiangan + '\'' +
                ", hour_dizhi='" + hour_dizhi + '\'' +
                ", hour_nayin='" + hour_nayin + '\'' +
                ", hour_dizhianc='" + hour_dizhianc + '\'' +
                ", hour_shiergong='" + hour_shiergong + '\'' +
                ", hour_dzcolor=" + hour_dzcolor +
                ", liuqin_1='" + liuqin_1 + '\'' +
                ", liuqin_2='" + liuqin_2 + '\'' +
                ", bazifenxi='" + bazifenxi + '\'' +
                ", kongwang='" + kongwang + '\'' +
                ", current_age=" + current_age +
                ", current_year_tiangan='" + current_year_tiangan + '\'' +
                ", current_year_dizhi='" + current_year_dizhi + '\'' +
                ", current_year_dzcolor=" + current_year_dzcolor +
                ", current_month_tiangan='" + current_month_tiangan + '\'' +
                ", current_month_dizhi='" + current_month_dizhi + '\'' +
                ", current_month_dzcolor=" + current_month_dzcolor +
                ", current_day_tiangan='" + current_day_tiangan + '\'' +
                ", current_day_dizhi='" + current_day_dizhi + '\'' +
                ", current_day_dzcolor=" + current_day_dzcolor +
                ", current_hour_tiangan='" + current_hour_tiangan + '\'' +
                ", current_hour_dizhi='" + current_hour_dizhi + '\'' +
                ", current_hour_dzcolor=" + current_hour_dzcolor +
                ", current_kongwang='" + current_kongwang + '\'' +
                ", itemResults=" + itemResults +
                ", tenFleetingYearBeans=" + tenFleetingYearBeans +
                '}';
    }

    /**
     * One entry of itemResults. It keeps age and year as Strings, while YearBean and
     * FleetingYearBean store age as an int, so code comparing ages across these types must
     * convert.
     */
    public static class ItemResult implements Serializable {
        private String liuqin;
        private String tiangan;
        private String dizhi;
        private String age;
        private String shiergong;
        private String year;
        private String nayin;
        /**
         * Defaults to 0 when unset, like the other dzcolor fields.
         */
        private int dzcolor;

        /**
         * Each ItemResult owns its own nested list. It is null until setYearBeans is called, held
         * by reference, and must stay serializable for the parent to serialize.
         */
        private List<YearBean> yearBeans;

        public String getAge() {
            return age;
        }

        public String getDizhi() {
            return dizhi;
        }

        public int getDzcolor() {
            return dzcolor;
        }

        public String getLiuqin() {
            return liuqin;
        }

        public String getNayin() {
            return nayin;
        }

        public String getShiergong() {
            return shiergong;
        }

        public String getTiangan() {
            return tiangan;
        }

        public String getYear() {
            return year;
        }

        /**
         * Returns the live list, which is null if setYearBeans was never called.
         */
        public List<YearBean> getYearBeans() {
            return yearBeans;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setDizhi(String dizhi) {
            this.dizhi = dizhi;
        }

        public void setDzcolor(int dzcolor) {
            this.dzcolor = dzcolor;
        }

        public void setLiuqin(String liuqin) {
            this.liuqin = liuqin;
        }

        public void setNayin(String nayin) {
            this.nayin = nayin;
        }

        public void setShiergong(String shiergong) {
            this.shiergong = shiergong;
        }

        public void setTiangan(String tiangan) {
            this.tiangan = tiangan;
        }

        public void setYear(String year) {
            this.year = year;
        }

        /**
         * Keeps the caller's reference, so later changes to that list appear here and in the
         * parent's toString.
         */
        public void setYearBeans(List<YearBean> yearBeans) {
            this.yearBeans = yearBeans;
        }

        @Override
        public String toString() {
            // Prints the label ItemResultsBean rather than the class name, so log searches should
            // use that label. yearBeans is rendered through its elements' toString.
            return "ItemResultsBean{" +
                    "liuqin='" + liuqin + '\'' +
                    ", tiangan='" + tiangan + '\'' +
                    ", dizhi='" + dizhi + '\'' +
                    ", age='" + age + '\'' +
                    ", shiergong='" + shiergong + '\'' +
                    ", year='" + year + '\'' +
                    ", nayin='" + nayin + '\'' +
                    ", dzcolor=" + dzcolor +
                    ", yearBeans=" + yearBeans +
                    '}';
        }

        /**
         * A static nested class, so instances need no enclosing ItemResult and can be built on
         * their own. The link to a parent exists only through the parent's yearBeans list.
         */
        public static class YearBean implements Serializable {
            /**
             * An int age, unlike ItemResult.age, which is a String. It reads 0 when unset.
             */
            private int age;
            private String tiangan;
            private String dizhi;
            private int dzcolor;

            public int getAge() {
                return age;
            }

            public String getDizhi() {
                return dizhi;
            }

            public int getDzcolor() {
                return dzcolor;
            }

            public String getTiangan() {
                return tiangan;
            }

            public void setAge(int age) {
                this.age = age;
            }

            public void setDizhi(String dizhi) {
                this.dizhi = dizhi;
            }

            public void setDzcolor(int dzcolor) {
                this.dzcolor = dzcolor;
            }

            public void setTiangan(String tiangan) {
                this.tiangan = tiangan;
            }

            @Override
            public String toString() {
                // The printed label is YearBeansBean, not the class name.
                return "YearBeansBean{" +
                        "age=" + age +
                        ", tiangan='" + tiangan + '\'' +
                        ", dizhi='" + dizhi + '\'' +
                        ", dzcolor=" + dzcolor +
                        '}';
            }
        }
    }

    /**
     * Element type of tenFleetingYearBeans. Unlike ItemResult, it carries xingxiu, has no nested
     * list, and stores age as an int.
     */
    public static class FleetingYearBean implements Serializable {
        private String liuqin;
        private String tiangan;
        private String dizhi;
        private int age;
        private String xingxiu;
        private int dzcolor;

        public int getAge() {
            return age;
        }

        public String getDizhi() {
            return dizhi;
        }

        public int getDzcolor() {
            return dzcolor;
        }

        public String getLiuqin() {
            return liuqin;
        }

        public String getTiangan() {
            return tiangan;
        }

        public String getXingxiu() {
            return xingxiu;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setDizhi(String dizhi) {
            this.dizhi = dizhi;
        }

        public void setDzcolor(int dzcolor) {
            this.dzcolor = dzcolor;
        }

        public void setLiuqin(String liuqin) {
            this.liuqin = liuqin;
        }

        public void setTiangan(String tiangan) {
            this.tiangan = tiangan;
        }

        public void setXingxiu(String xingxiu) {
            this.xingxiu = xingxiu;
        }

        @Override
        public String toString() {
            // The printed label is TenFleetingYearBeansBean. age and dzcolor are printed unquoted
            // as ints.
            return "TenFleetingYearBeansBean{" +
                    "liuqin='" + liuqin + '\'' +
                    ", tiangan='" + tiangan + '\'' +
                    ", dizhi='" + dizhi + '\'' +
                    ", age=" + age +
                    ", xingxiu='" + xingxiu + '\'' +
                    ", dzcolor=" + dzcolor +
                    '}';
        }
    }
}
