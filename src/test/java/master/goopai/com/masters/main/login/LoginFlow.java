package master.goopai.com.masters.main.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.StubServer;
import master.goopai.com.masters.main.index.IndexActivity;
import master.goopai.com.masters.main.login.view.LoginCodeActivity;

import org.robolectric.android.controller.ActivityController;

/** Steps the account tests share: a Mine tab entry's screen and an SMS login as a user does it. */
final class LoginFlow {
    private LoginFlow() {
    }

    /** Taps a view of the Mine tab and builds the screen it starts, the app stopping behind it. */
    static <T extends Activity> T open(ActivityController<IndexActivity> index, View mine, int id, Class<T> type) throws Exception {
        mine.findViewById(id).performClick();
        // The index is paused and stopped before the new screen is built, as when a started screen
        // covers it. Callers bring it back with restart().resume().
        index.pause().stop();
        return AppRun.next(index.get(), type).get();
    }

    /** On the SMS login screen: types the phone, asks for a code, types the code the server sent, logs in. */
    static void smsLogin(LoginCodeActivity screen, String mobile) throws Exception {
        ((EditText) screen.findViewById(R.id.edt_user)).setText(mobile);
        screen.findViewById(R.id.tv_code).performClick();
        // Settled before the code is read, so the code request has been handled by then.
        AppRun.settle();
        ((EditText) screen.findViewById(R.id.edt_pwd)).setText(StubServer.smsCode(mobile, "2"));
        screen.findViewById(R.id.tv_go_pay).performClick();
        // Settled so the login reply is handled before callers check the session.
        AppRun.settle();
    }
}
