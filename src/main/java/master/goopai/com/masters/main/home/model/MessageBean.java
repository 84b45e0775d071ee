/*
 * Stores one announcement both as a parsed model and as a row of the xUtils table message_list,
 * with announcement_id as the primary key. MessagePresenter.loadMessages fills the server fields
 * from each list entry and stamps each item with the logged-in user id and the page-level total.
 * The two boolean columns are client-side state: parsing never sets them, so each new bean starts
 * with both false until setExpanded or setRead changes them. toString leaves out user_id.
 */
package master.goopai.com.masters.main.home.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * Maps the class to the xUtils table message_list, with each annotated field as a column.
 */
@Table(name = "message_list")
public class MessageBean implements Serializable {

    /**
     * Same value on every item of one response, because loadMessages reads total once and copies
     * it onto each bean.
     */
    @Column(name = "total")
    private String total;
    /**
     * Not in the message JSON; loadMessages fills it from LoginManager when it parses the
     * response.
     */
    @Column(name = "user_id")
    private String user_id;
    /**
     * Marked isId, so this column is the table's primary key and each announcement_id identifies
     * one row.
     */
    @Column(name = "announcement_id", isId = true)
    private String announcement_id;
    @Column(name = "author")
    private String author;
    @Column(name = "subject")
    private String subject;
    @Column(name = "type")
    private String type;
    @Column(name = "update_time")
    private String update_time;
    @Column(name = "message")
    private String message;
    @Column(name = "timestamp")
    private String timestamp;

    /**
     * UI state kept in the table; no server field sets it, and a Java boolean defaults to false.
     */
    @Column(name = "isExpanded")
    private boolean isExpanded;
    /**
     * Also local only; MessagePresenter.markAsRead reports a position through the callback but
     * never sets this flag itself.
     */
    @Column(name = "isRead")
    private boolean isRead;

    public String getAnnouncement_id() {
        return announcement_id;
    }

    public String getAuthor() {
        return author;
    }

    public String getMessage() {
        return message;
    }

    public String getSubject() {
        return subject;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTotal() {
        return total;
    }

    public String getType() {
        return type;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setAnnouncement_id(String announcement_id) {
        this.announcement_id = announcement_id;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Omits user_id, so two beans that differ only in user show the same text.
     */
    @Override
    public String toString() {
        return "MessageBean{" +
                "total='" + total + '\'' +
                ", announcement_id='" + announcement_id + '\'' +
                ", author='" + author + '\'' +
                ", subject='" + subject + '\'' +
                ", type='" + type + '\'' +
                ", update_time='" + update_time + '\'' +
                ", message='" + message + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", isExpanded=" + isExpanded +
                ", isRead=" + isRead +
                '}';
    }
}
