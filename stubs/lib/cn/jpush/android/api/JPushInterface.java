/*
 * Stand-in for JPush's JPushInterface, not a rebuilt push client: it reaches no push server and
 * posts no notifications. init() gives the process a random registration id (kept until the
 * process ends; empty before init), setDebugMode turns its logging on, and
 * clearAllNotifications cancels the notifications the app has showing, which under JPush are
 * the pushed ones.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;

public class JPushInterface {

    private static final String TAG = "JPush";

    private static volatile boolean debugMode;
    private static volatile String registrationId = "";

    private JPushInterface() {
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static synchronized void init(Context context) {
        if (registrationId.length() == 0) {
            SecureRandom random = new SecureRandom();
            StringBuilder id = new StringBuilder();
            for (int i = 0; i < 19; i++) {
                id.append(Character.forDigit(random.nextInt(16), 16));
            }
            registrationId = id.toString();
        }
        log("init, registration id " + registrationId);
    }

    /** The id given by init(), or "" before it. */
    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
        log("clearAllNotifications");
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
