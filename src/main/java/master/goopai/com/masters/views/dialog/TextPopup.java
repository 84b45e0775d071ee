package master.goopai.com.masters.views.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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
        root.setBackgroundColor(0x80000000);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        // 拦下点击，避免点到选项之间的空白时关闭
        sheet.setClickable(true);
        root.addView(sheet, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        itemGroup = new LinearLayout(activity);
        itemGroup.setOrientation(LinearLayout.VERTICAL);
        itemGroup.setBackgroundColor(Color.WHITE);
        sheet.addView(itemGroup, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelGroup = new LinearLayout(activity);
        cancelGroup.setOrientation(LinearLayout.VERTICAL);
        cancelGroup.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = dp(8);
        sheet.addView(cancelGroup, cancelParams);
        cancelGroup.setVisibility(View.GONE);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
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
        LinearLayout item = new LinearLayout(activity);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setMinimumHeight(dp(50));
        item.setPadding(dp(16), dp(8), dp(16), dp(8));
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFFEEEEEE));
        background.addState(new int[]{}, new ColorDrawable(Color.WHITE));
        item.setBackground(background);
        item.setOnClickListener(listener);

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setGravity(Gravity.CENTER);
        item.addView(titleView);
        if (!TextUtils.isEmpty(subtitle)) {
            TextView subtitleView = new TextView(activity);
            subtitleView.setText(subtitle);
            subtitleView.setTextColor(Color.parseColor("#999999"));
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            subtitleView.setGravity(Gravity.CENTER);
            item.addView(subtitleView);
        }

        LinearLayout group = isCancel ? cancelGroup : itemGroup;
        group.setVisibility(View.VISIBLE);
        group.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (showDivider) {
            View line = new View(activity);
            line.setBackgroundColor(Color.parseColor("#E5E5E5"));
            group.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * 从页面底部弹出
     */
    public void showPopup() {
        showFrom(anchor);
    }

    void showFrom(View view) {
        if (activity.isFinishing()) {
            return;
        }
        View parent = view != null ? view : activity.getWindow().getDecorView();
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
