package master.goopai.com.masters.main.login;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.StubServer;
import master.goopai.com.masters.main.index.IndexActivity;
import master.goopai.com.masters.main.login.view2.LoginCodeActivity;
import master.goopai.com.masters.main.mine.MineFragment;

/** Steps the account tests share: opening the Mine tab and an SMS login as a user does it. */
final class LoginFlow {
    private LoginFlow() {
    }

    /** Taps the Mine tab of the launcher and returns the tab's view. */
    static View openMineTab(IndexActivity index) throws InterruptedException {
        ((ViewGroup) index.findViewById(R.id.bottomNavigatorView)).getChildAt(3).performClick();
        AppRun.settle();
        for (Fragment fragment : index.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no Mine tab");
    }

    /** On the SMS login screen: types the phone, asks for a code, types the code the server sent, logs in. */
    static void smsLogin(LoginCodeActivity screen, String mobile) throws Exception {
        ((EditText) screen.findViewById(R.id.edt_user)).setText(mobile);
        screen.findViewById(R.id.tv_code).performClick();
        AppRun.settle();
        ((EditText) screen.findViewById(R.id.edt_pwd)).setText(StubServer.smsCode(mobile, "2"));
        screen.findViewById(R.id.tv_go_pay).performClick();
        AppRun.settle();
    }
}
