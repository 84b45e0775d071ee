/*
 * Holds a user's profile as Gson reads it from JSON in UserInfoPresenter. No naming annotations
 * are present, so each field name must equal its JSON key. Every value, amounts and level
 * included, is kept as a string. The whole object is also saved under "mine_info" in shared
 * preferences.
 */
package master.goopai.com.masters.main.mine.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String user_id;
    private String sex;
    private String nick_name;
    private String img;
    private String amount;
    private String birthday;
    private String coin;
    private String user_level;
    private String mobile;
    /**
     * Public, and read both directly and through getTotalAmount and setTotalAmount. The JSON key
     * must match the field name, not the accessor name.
     */
    public String total_amount;

    /**
     * Has no accessor; UserInfoPresenter reads it directly to set the active login's photo.
     */
    public String avatar;


    public String getAmount() {
        return amount;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCoin() {
        return coin;
    }

    public String getImg() {
        return img;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getSex() {
        return sex;
    }

    public String getTotalAmount() {
        return total_amount;
    }


    public String getUser_id() {
        return user_id;
    }

    public String getUser_level() {
        return user_level;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTotalAmount(String total_amount) {
        this.total_amount = total_amount;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }


}
