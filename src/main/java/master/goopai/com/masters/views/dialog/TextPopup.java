/*
 * Assembles a full-screen PopupWindow in code. A translucent FrameLayout closes the popup when
 * tapped, and it holds a bottom-aligned sheet with two vertical groups. addItem and
 * addItemWithSubtitle send each entry to the upper or lower group and make that group visible.
 * showPopup or showFrom then places the window at the bottom of the page. Within a group, entries
 * keep the order in which they were added.
 */
package master.goopai.com.masters.views.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 底部弹出的文字选项列表：普通选项在上，取消类选项单独一组在最下面；点击半透明背景关闭。
 */
public class TextPopup extends PopupWindow {

    private final Activity activity;
    private final View anchor;
    // 普通选项
    private final LinearLayout itemGroup;
    // 取消类选项
    private final LinearLayout cancelGroup;

    /**
     * @param anchor 所在页面的任一View，用于取得窗口，为null时用页面的根View
     */
    public TextPopup(Activity activity, View anchor) {
        super(activity);
        this.activity = activity;
        this.anchor = anchor;

        FrameLayout root = new FrameLayout(activity);
        // Half-transparent black fills the screen behind the sheet and dims the page. Taps that
        // land on it reach root and close the popup.
        root.setBackgroundColor(0x80000000);
        root.setOnClickListener(v -> dismiss());
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        // 拦下点击，避免点到选项之间的空白时关闭
        sheet.setClickable(true);
        root.addView(sheet, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        itemGroup = addGroup(sheet, 0);
        // The cancel group gets an 8 dp gap above it so it sits apart from the upper group; the
        // upper group has no gap.
        cancelGroup = addGroup(sheet, DialogViews.dp(activity, 8));

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Both dimensions match the parent, so the window covers the page and the sheet's bottom
        // gravity puts it at the screen edge.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The transparent drawable gives the window a background without hiding root's dim colour.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * 添加一个选项
     *
     * @param isCancel    是否放在底部的取消组
     * @param showDivider 是否在选项下面画分隔线
     */
    public void addItem(String text, View.OnClickListener listener, boolean isCancel, boolean showDivider) {
        addItemWithSubtitle(text, null, listener, isCancel, showDivider);
    }

    /**
     * 添加一个带小字说明的选项，说明为空时同addItem
     */
    public void addItemWithSubtitle(String title, String subtitle, View.OnClickListener listener,
                                    boolean isCancel, boolean showDivider) {
        int dp8 = DialogViews.dp(activity, 8);
        int dp16 = DialogViews.dp(activity, 16);
        LinearLayout item = new LinearLayout(activity);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setMinimumHeight(DialogViews.dp(activity, 50));
        item.setPadding(dp16, dp8, dp16, dp8);
        StateListDrawable background = new StateListDrawable();
        // The pressed state is added before the empty state set. A StateListDrawable uses the
        // first matching entry, and the empty set matches every state, so in the other order the
        // entry would never turn grey.
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFFEEEEEE));
        background.addState(new int[]{}, new ColorDrawable(Color.WHITE));
        item.setBackground(background);
        // Clicks go straight to the caller's listener, and nothing here closes the popup, so a
        // listener that should close it must call dismiss itself.
        item.setOnClickListener(listener);
        item.addView(DialogViews.text(activity, title, 0xFF222222, 16));
        if (!TextUtils.isEmpty(subtitle)) {
            item.addView(DialogViews.text(activity, subtitle, 0xFF999999, 12));
        }

        LinearLayout group = isCancel ? cancelGroup : itemGroup;
        // Groups start GONE. The first entry added makes its group visible, so a popup with no
        // cancel entries shows no empty white block and no gap.
        group.setVisibility(View.VISIBLE);
        group.addView(item);
        if (showDivider) {
            // The divider is added after the entry in the same group, so a divider on the last
            // entry ends up as a line at the bottom of the group.
            group.addView(DialogViews.line(activity), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * 从页面底部弹出
     */
    public void showPopup() {
        showFrom(anchor);
    }

    void showFrom(View view) {
        // Nothing is shown once the Activity is finishing.
        if (activity.isFinishing()) {
            return;
        }
        // showAtLocation uses this View only to find the page's window. With Gravity.BOTTOM, zero
        // offsets and a full-size window, the popup lines up with the screen.
        View parent = view != null ? view : activity.getWindow().getDecorView();
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 一组选项：白底，加入第一个选项前不显示
     */
    private LinearLayout addGroup(LinearLayout sheet, int topMargin) {
        LinearLayout group = new LinearLayout(activity);
        group.setOrientation(LinearLayout.VERTICAL);
        group.setBackgroundColor(Color.WHITE);
        group.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        sheet.addView(group, params);
        return group;
    }
}
