/*
 * Maps one row of the xUtils table user_list to a Serializable object, with annotations telling
 * the library which column backs each field. The birth date and time are kept as separate String
 * parts. The library builds instances through the no-arg constructor, and app code can use either
 * the full constructor or the setters.
 */
package master.goopai.com.masters.main.master.beans;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "user_list")
public class UserBean implements Serializable {
    /**
     * isId marks this field as the key, and autoGen asks the library to generate it when a row is
     * saved. db_id is a separate String column with no key role here.
     */
    @Column(name = "id",isId = true,autoGen = true)
    private long id;
    @Column(name = "db_id")
    private String db_id;

    @Column(name = "name")
    private String name;
    @Column(name = "sex")
    private String sex;
    @Column(name = "iscalendar")
    private String iscalendar;      //公历
    @Column(name = "ismonth")
    private String ismonth;         //闰月
    /**
     * Date and time parts are Strings, so the table stores text and no range or numeric check
     * happens here.
     */
    @Column(name = "year")
    private String year;
    @Column(name = "month")
    private String month;
    @Column(name = "day")
    private String day;
    @Column(name = "hour")
    private String hour;
    @Column(name = "minute")
    private String minute;
    /**
     * The library needs this no-arg constructor to create instances when it reads rows.
     */
    public UserBean() {
    }

    /**
     * Sets all eleven fields, including id and db_id, storing each argument as given without
     * checks.
     */
    public UserBean(long id, String db_id, String name, String sex, String iscalendar,
                    String ismonth, String year, String month, String day, String hour, String minute) {
        this.id = id;
        this.db_id = db_id;
        this.name = name;
        this.sex = sex;
        this.iscalendar = iscalendar;
        this.ismonth = ismonth;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    public String getDay() {
        return day;
    }

    public String getDb_id() {
        return db_id;
    }

    public String getHour() {
        return hour;
    }

    public long getId() {
        return id;
    }

    public String getIscalendar() {
        return iscalendar;
    }

    public String getIsmonth() {
        return ismonth;
    }

    public String getMinute() {
        return minute;
    }

    public String getMonth() {
        return month;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getYear() {
        return year;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDb_id(String db_id) {
        this.db_id = db_id;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIscalendar(String iscalendar) {
        this.iscalendar = iscalendar;
    }

    public void setIsmonth(String ismonth) {
        this.ismonth = ismonth;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public String toString() {
        // Omits db_id, so two beans that differ only in db_id print the same string.
        return "UserBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", iscalendar='" + iscalendar + '\'' +
                ", ismonth='" + ismonth + '\'' +
                ", year='" + year + '\'' +
                ", month='" + month + '\'' +
                ", day='" + day + '\'' +
                ", hour='" + hour + '\'' +
                ", minute='" + minute + '\'' +
                '}';
    }
}
