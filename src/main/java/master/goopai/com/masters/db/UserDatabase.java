/*
 * Opens the userlist.db database through xUtils' x.getDb on first use and keeps the DbManager in a
 * static field. The private constructor sets that field as a side effect, so getInstance builds a
 * UserDatabase object only to run it. Write-ahead logging is switched on each time the database
 * opens, and a version upgrade adds the UserBean and MessageBean columns.
 */
package master.goopai.com.masters.db;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

import master.goopai.com.masters.main.home.model.MessageBean;
import master.goopai.com.masters.main.master.beans.UserBean;

class UserDatabase {
    private final String TAG = UserDatabase.class.getSimpleName();
    private final String dbName = "userlist.db";
    /**
     * The upgrade listener runs only when this number differs from the version stored in an
     * existing database file.
     */
    private final int dbVersion = 1;

    private static DbManager database;

    private UserDatabase() {
        database = x.getDb(new DbManager.DaoConfig()
                .setDbName(dbName)
                .setDbVersion(dbVersion)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // Write-ahead logging lets reads go on while a write is in progress.
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        // Each upgrade method catches its own DbException, so a failure in the
                        // user table does not stop the message table from being upgraded.
                        upgradeUserTable(db, oldVersion, newVersion);
                        upgradeMessageTable(db, oldVersion, newVersion);
                    }
                })
                .setTableCreateListener(new DbManager.TableCreateListener() {
                    @Override
                    public void onTableCreated(DbManager db, TableEntity<?> col) {

                    }
                })
        );
    }

    public static DbManager getInstance() {
        // Only the first call builds the manager; later calls return the same static instance.
        if (database == null) {
            new UserDatabase();
        }
        return database;
    }

    private void upgradeUserTable(DbManager db, int oldVersion, int newVersion) {
        try {
            // The time column is added only on an upward version change, while every later column
            // is added on each upgrade; within the try block, the first addColumn that throws
            // skips every column after it.
            if (newVersion > oldVersion) {
                db.addColumn(UserBean.class, "time");
            }
            db.addColumn(UserBean.class, "id");
            db.addColumn(UserBean.class, "name");
            db.addColumn(UserBean.class, "sex");
            db.addColumn(UserBean.class, "iscalendar");
            db.addColumn(UserBean.class, "ismonth");
            db.addColumn(UserBean.class, "year");
            db.addColumn(UserBean.class, "month");
            db.addColumn(UserBean.class, "day");
            db.addColumn(UserBean.class, "hour");
            db.addColumn(UserBean.class, "minute");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void upgradeMessageTable(DbManager db, int oldVersion, int newVersion) {
        try {
            // As in upgradeUserTable, an exception from one addColumn skips the rest of these
            // columns.
            db.addColumn(MessageBean.class, "user_id");
            db.addColumn(MessageBean.class, "total");
            db.addColumn(MessageBean.class, "announcement_id");
            db.addColumn(MessageBean.class, "author");
            db.addColumn(MessageBean.class, "subject");
            db.addColumn(MessageBean.class, "type");
            db.addColumn(MessageBean.class, "update_time");
            db.addColumn(MessageBean.class, "message");
            db.addColumn(MessageBean.class, "timestamp");
            db.addColumn(MessageBean.class, "isExpanded");
            db.addColumn(MessageBean.class, "isRead");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
