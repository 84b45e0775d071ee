/*
 * Holds one user's profile and balance fields as strings, as filled from the user list reply by
 * Gson in ShareApi.loadRichList, and orders users by wealth so that the richest come first when a
 * list of them is sorted.
 */
package master.goopai.com.masters.main.share;

import java.io.Serializable;

/**
 * Every field is a String and keeps the JSON key spelling, because Gson by default matches fields
 * to keys by exact name; renaming a field breaks that mapping.
 */
public class RichUserInfo implements Serializable, Comparable<RichUserInfo> {
     private String id;
     private String avatar;
     private String user_name;
     private String nick_name;
     private String mobile;
     private String amount;
    private String freeze_amount;
    private String coin;
     private String experience;
     /**
      * Numeric text that compareTo parses, so any sort needs it to hold a number.
      */
     private String wealth;
     private String create_time;
     private String relation_id;
     private String relation_type;
    
    public String getId() {
        return id;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public String getAvatar() {
        return avatar;
    }
    
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    
    public String getUser_name() {
        return user_name;
    }
    
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
    
    public String getNick_name() {
        return nick_name;
    }
    
    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
    
    public String getMobile() {
        return mobile;
    }
    
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    
    public String getAmount() {
        return amount;
    }
    
    public void setAmount(String amount) {
        this.amount = amount;
    }
    
    public String getFreeze_amount() {
        return freeze_amount;
    }
    
    public void setFreeze_amount(String freeze_amount) {
        this.freeze_amount = freeze_amount;
    }
    
    public String getExperience() {
        return experience;
    }
    
    public void setExperience(String experience) {
        this.experience = experience;
    }
    
    public String getWealth() {
        return wealth;
    }
    
    public void setWealth(String wealth) {
        this.wealth = wealth;
    }
    
    public String getCreate_time() {
        return create_time;
    }
    
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
    
    public String getRelation_id() {
        return relation_id;
    }
    
    public void setRelation_id(String relation_id) {
        this.relation_id = relation_id;
    }
    
    public String getRelation_type() {
        return relation_type;
    }
    
    public void setRelation_type(String relation_type) {
        this.relation_type = relation_type;
    }
    
    public String getCoin() {
        return coin;
    }
    
    public void setCoin(String coin) {
        this.coin = coin;
    }
    
    
    // Descending by wealth
    @Override
    public int compareTo(RichUserInfo o) {
        
        // The argument is parsed first, which reverses natural order: with this.wealth "5.0" and
        // o.wealth "3.0", Double.compare(3.0, 5.0) is -1, so this user sorts ahead. A null wealth
        // throws NullPointerException and non-numeric text throws NumberFormatException, which
        // aborts the sort.
        return Double.compare(Double.parseDouble(o.getWealth()), Double.parseDouble(wealth));
    }
}
