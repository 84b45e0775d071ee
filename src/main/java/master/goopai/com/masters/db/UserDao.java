/*
 * Manages UserBean rows in the database returned by UserDatabase.getInstance(). Each successful
 * save or delete posts the String "update" on EventBus so that subscribers can reload. Database
 * errors are printed and swallowed, and in that case no event is posted.
 */
package master.goopai.com.masters.db;

import android.util.Log;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.greenrobot.eventbus.EventBus;

import java.util.List;

import master.goopai.com.masters.main.master.beans.UserBean;
import master.goopai.com.masters.util.Logger;

public class UserDao {
    private final String TAG = UserDao.class.getSimpleName();
    /**
     * Holds the last getAllUsers result; it is null before the first call, and if findAll throws,
     * the previous value is returned again.
     */
    private List<UserBean> users;
    private DbManager database;

    public UserDao() {
        users = null;
        database = UserDatabase.getInstance();
    }

    public List<UserBean> getAllUsers() {
        try {
            users = database.findAll(UserBean.class);
            Log.e(TAG, "getUserAll list: " + (users == null ? "null" : users.size()));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return users;
    }

    /**
     * Returns the first row whose db_id matches, or null when there is none or the query fails.
     */
    public UserBean getUserByDbId(String dbId) {
        try {
            List<UserBean> datas = database.selector(UserBean.class).where("db_id", "=", dbId).findAll();
            Logger.error(TAG, "getUserBean list: " + (datas == null ? "null" : datas.size()));
            if (datas != null && datas.size() > 0)
                return datas.get(0);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveUser(UserBean data) {
        try {
            // The "update" event is posted only after a successful save.
            database.saveOrUpdate(data);
            EventBus.getDefault().post("update");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every UserBean row at once.
     */
    public void deleteAllUsers() {
        try {
            database.delete(UserBean.class);
            EventBus.getDefault().post("update");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteUser(UserBean data) {
        // Looks the row up again by db_id; when nothing matches, nothing is deleted and no event
        // is posted.
        UserBean bean = getUserByDbId(data.getDb_id());
        if (bean != null) {
            try {
                database.delete(bean);
                EventBus.getDefault().post("update");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

}
