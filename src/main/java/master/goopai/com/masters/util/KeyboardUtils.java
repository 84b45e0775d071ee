/*
 * Hides the soft keyboard for the window a view belongs to, through the system InputMethodManager.
 */
package master.goopai.com.masters.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Desc: 软键盘
 */
public class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * 收起view所在窗口的软键盘
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hides the keyboard whether it was shown implicitly or explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
