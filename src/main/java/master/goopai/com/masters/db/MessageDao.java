/*
 * Reads and writes MessageBean rows in the shared database returned by UserDatabase.getInstance().
 * The announcement lookup is limited to the logged-in user through LoginManager.getUserId(), and
 * removal depends on that lookup. Database errors are printed and swallowed, so callers get an
 * empty list, null, or no change.
 */
package master.goopai.com.masters.db;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.List;

import master.goopai.com.masters.main.home.model.MessageBean;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.util.Logger;

public class MessageDao {
    private final String TAG = MessageDao.class.getSimpleName();
    /**
     * getMessageList clears and refills this same list and returns it on every call, so a list
     * from an earlier call changes on the next one.
     */
    private List<MessageBean> messages = new ArrayList<>();
    private DbManager database;

    public MessageDao() {
        database = UserDatabase.getInstance();
    }

    public List<MessageBean> getMessageList() {
        messages.clear();
        try {
            // findAll applies no user filter, so rows for every user id are returned.
            List<MessageBean> datas = database.findAll(MessageBean.class);
            if (datas != null) {
                messages.addAll(datas);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        Logger.error(TAG, "getMessageList: " + messages.size());
        return messages;
    }

    public MessageBean getMessageByAnnouncementId(String announcementId) {
        try {
            List<MessageBean> datas = database.selector(MessageBean
                    .class).where("announcement_id", "=", announcementId)
                    .and("user_id", "=", LoginManager.getUserId())
                    .findAll();
            Logger.error(TAG, "getMessageBean list: " + (datas == null ? "null" : datas.size()));
            if (datas != null && datas.size() > 0)
                return datas.get(0);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveMessage(MessageBean message) {
        try {
            // Finds a row by id using the announcement id and inserts only when none exists; an
            // existing row is never overwritten here, while updateMessage uses saveOrUpdate.
            MessageBean bean = database.findById(MessageBean.class, message.getAnnouncement_id());
            if (bean == null) {
                database.save(message);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateMessage(MessageBean data) {
        try {
            database.saveOrUpdate(data);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void removeMessage(MessageBean messageBean) {
        // Matches on announcement id and the current user id, so a row saved under another user is
        // not deleted.
        MessageBean data = getMessageByAnnouncementId(messageBean.getAnnouncement_id());
        if (data != null) {
            try {
                database.delete(data);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

}
