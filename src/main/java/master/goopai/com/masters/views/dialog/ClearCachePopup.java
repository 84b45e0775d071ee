/*
 * Builds a fixed two-entry TextPopup. The upper group holds a clear entry with a subtitle, and the
 * bottom group holds a cancel entry; neither entry draws a divider.
 */
package master.goopai.com.masters.views.dialog;

import android.app.Activity;
import android.view.View;

/**
 * 清除缓存确认框：从底部弹出，点"清除缓存"后关闭并回调
 */
public class ClearCachePopup extends TextPopup {

    private View.OnClickListener clearListener;

    public ClearCachePopup(Activity activity) {
        super(activity, null);
        addItemWithSubtitle("清除缓存", "确定清除本地缓存吗？", v -> {
            // The popup closes before the callback runs. If no listener was set, tapping only
            // closes it.
            dismiss();
            if (clearListener != null) {
                clearListener.onClick(v);
            }
        }, false, false);
        addItem("取消", v -> dismiss(), true, false);
    }

    /**
     * @param anchor 所在页面的任一View，为null时用页面的根View
     */
    public void showAt(View anchor) {
        showFrom(anchor);
    }

    /**
     * 确认清除时的回调
     */
    public void setClearListener(View.OnClickListener listener) {
        this.clearListener = listener;
    }
}
