package master.goopai.com.masters.db;

import org.b.b.d.d_2;
import org.b.c.b_2;

import master.goopai.com.masters.main.home.model.MessageBean;
import master.goopai.com.masters.main.master.beans.UserBean;

/**
 * Holds one static database for userlist.db that both DAOs share.
 */
class UserDatabase {
    private final String TAG = UserDatabase.class.getSimpleName();
    private final String dbName = "userlist.db";
    private final int dbVersion = 1;

    private static org.b.a_2 database;

    private UserDatabase() {
        // The builder sets the name, version 1, an open hook, an upgrade hook and a table hook,
        // which is left empty.
        database = org.b.b_2.a(new org.b.a_2.a_3()
                .a(dbName)
                .a(dbVersion)
                .a(new org.b.a_2.b_2() {
                    @Override
                    public void a(org.b.a_2 db) {
                        // Write-ahead logging is enabled each time the database is opened.
                        db.b().enableWriteAheadLogging();
                    }
                })
                .a(new org.b.a_2.c_2() {
                    @Override
                    public void a(org.b.a_2 db, int oldVersion, int newVersion) {
                        // The user table is upgraded before the message table; each method catches
                        // its own errors, so a failure in one does not stop the other.
                        upgradeUserTable(db, oldVersion, newVersion);
                        upgradeMessageTable(db, oldVersion, newVersion);
                    }
                })
                .a(new org.b.a_2.d_2() {
                    @Override
                    public void a(org.b.a_2 db, d_2<?> col) {

                    }
                })
        );
    }

    public static org.b.a_2 getInstance() {
        // The constructor assigns the static field, so the new instance itself is thrown away; the
        // check is not synchronized.
        if (database == null) {
            new UserDatabase();
        }
        return database;
    }

    private void upgradeUserTable(org.b.a_2 db, int oldVersion, int newVersion) {
        try {
            // "time" is added only when the version rises; the other columns are added on every
            // upgrade call.
            if (newVersion > oldVersion) {
                db.a(UserBean.class, "time");
            }
            // The first failure in this list skips all the columns after it.
            db.a(UserBean.class, "id");
            db.a(UserBean.class, "name");
            db.a(UserBean.class, "sex");
            db.a(UserBean.class, "iscalendar");
            db.a(UserBean.class, "ismonth");
            db.a(UserBean.class, "year");
            db.a(UserBean.class, "month");
            db.a(UserBean.class, "day");
            db.a(UserBean.class, "hour");
            db.a(UserBean.class, "minute");
        } catch (b_2 e) {
            e.printStackTrace();
        }
    }

    private void upgradeMessageTable(org.b.a_2 db, int oldVersion, int newVersion) {
        try {
            db.a(MessageBean.class, "user_id");
            db.a(MessageBean.class, "total");
            db.a(MessageBean.class, "announcement_id");
            db.a(MessageBean.class, "author");
            db.a(MessageBean.class, "subject");
            db.a(MessageBean.class, "type");
            db.a(MessageBean.class, "update_time");
            db.a(MessageBean.class, "message");
            db.a(MessageBean.class, "timestamp");
            db.a(MessageBean.class, "isExpanded");
            db.a(MessageBean.class, "isRead");
        } catch (b_2 e) {
            e.printStackTrace();
        }
    }
}
