package master.goopai.com.masters.main.share;

import java.io.Serializable;

/**
 * 已邀请的好友，字段名与接口返回的 JSON 键一致；
 * 以 Serializable 列表通过 Intent 传给 HaveInvitedActivity。
 */
public class FriendBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String user_id;
    private String user_file_id;
    private String nick_name;
    private String phone;
    private String sex;
    private String user_type;
    private String user_level;
    private String birthday;
    private String superior_id;
    private String avatar;
    private String user_name;
    private String mobile;

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_file_id(String user_file_id) {
        this.user_file_id = user_file_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setSuperior_id(String superior_id) {
        this.superior_id = superior_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String toString() {
        return "FriendBean{" +
                "id='" + id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", user_file_id='" + user_file_id + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", phone='" + phone + '\'' +
                ", sex='" + sex + '\'' +
                ", user_type='" + user_type + '\'' +
                ", user_level='" + user_level + '\'' +
                ", birthday='" + birthday + '\'' +
                ", superior_id='" + superior_id + '\'' +
                ", avatar='" + avatar + '\'' +
                ", user_name='" + user_name + '\'' +
                ", mobile='" + mobile + '\'' +
                '}';
    }
}
