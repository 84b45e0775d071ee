package master.goopai.com.masters.model;

import java.io.Serializable;

/**
 * 登录用户信息：登录接口给出 user_id 和 token，其余资料由 user/get 的回复填入。
 * 通过 SharedPrefUtils 以对象流保存在 "login_info" 下，所以保持 Serializable 且固定 serialVersionUID。
 * 空对象（userId 为空）表示未登录，退出登录时会保存并通过 EventBus 发出一个空对象。
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    // 用户ID
    public String userId;
    // 登录token
    private String loginToken;
    // 昵称
    private String nickName;
    // 头像地址
    private String photo;
    // 性别 "1"男 "2"女，其他为保密
    private String sex;
    // 生日，秒级时间戳字符串
    public String birthday;
    // 手机号
    public String mobile;
    // 余额
    public String amount;
    // 金币
    public String coin;
    // 累计收益
    public String total_amount;
    // 会员等级 "0"普通 "1"白银 "2"黄金 "3"钻石
    public String user_level;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
