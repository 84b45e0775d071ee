/*
 * Builds the whole dialog layout in code. init creates a white rounded card with a bold title, a
 * hidden content line, a divider and an empty button row, installs the card as the dialog content
 * and returns the row. Each constructor then fills the row with one or two buttons. The card is
 * also what getContentView gives AnimDialog, so it is the View that scales and fades.
 */
package master.goopai.com.masters.views.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用提示框：标题、可选的内容文字，一个或两个按钮。点按钮先回调再关闭。
 */
public class CommonDialog extends AnimDialog {

    /**
     * 确认、取消两个按钮的回调
     */
    public interface CancelListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * 只有确认按钮的回调
     */
    public interface ConfirmListener {
        void onConfirm();
    }

    private static final int COLOR_GRAY = 0xFF666666;
    private static final int COLOR_CONFIRM = 0xFFD4A25C;

    private LinearLayout rootView;
    private TextView contentView;

    /**
     * 两个按钮：左边取消，右边确认
     */
    public CommonDialog(Context context, String title, String cancelText, String confirmText,
                        CancelListener listener) {
        super(context);
        // init must run first, because it assigns rootView and contentView, which getContentView
        // and setContentText rely on.
        LinearLayout buttons = init(context, title);
        addButton(buttons, cancelText, COLOR_GRAY, listener::onCancel);
        // This is a 1 px vertical divider between the two buttons, running the full height of the
        // row.
        buttons.addView(DialogViews.line(context), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        addButton(buttons, confirmText, COLOR_CONFIRM, listener::onConfirm);
    }

    /**
     * 只有一个确认按钮
     */
    public CommonDialog(Context context, String title, String confirmText, ConfirmListener listener) {
        super(context);
        addButton(init(context, title), confirmText, COLOR_CONFIRM, listener::onConfirm);
    }

    /**
     * 设置标题下方的内容文字，为空时不显示
     */
    public void setContentText(String content) {
        contentView.setText(content);
        // Both null and empty text hide the line, so the card shrinks back to just the title and
        // buttons.
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    public void showDialog() {
        show();
    }

    @Override
    protected View getContentView() {
        return rootView;
    }

    /**
     * 建立标题、内容和按钮行，返回按钮行
     */
    private LinearLayout init(Context context, String title) {
        int dp8 = DialogViews.dp(context, 8);
        int dp20 = DialogViews.dp(context, 20);
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // Rounded corners need a drawable. dp8 becomes the radius in pixels, for example 16 px at
        // density 2.
        background.setCornerRadius(dp8);
        rootView.setBackground(background);

        TextView titleView = DialogViews.text(context, title, 0xFF222222, 16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(dp20, DialogViews.dp(context, 24), dp20, dp8);
        rootView.addView(titleView);

        contentView = DialogViews.text(context, null, COLOR_GRAY, 14);
        contentView.setPadding(dp20, 0, dp20, dp8);
        contentView.setVisibility(View.GONE);
        rootView.addView(contentView);

        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lineParams.topMargin = DialogViews.dp(context, 16);
        rootView.addView(DialogViews.line(context), lineParams);

        LinearLayout buttons = new LinearLayout(context);
        rootView.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DialogViews.dp(context, 48)));

        // The card is 280 dp wide and as tall as its rows. The transparent window background set
        // in AnimDialog lets the rounded corners show.
        setContentView(rootView, new ViewGroup.LayoutParams(DialogViews.dp(context, 280),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return buttons;
    }

    /**
     * 平分按钮行宽度的文字按钮，点击时先执行action再关闭
     */
    private void addButton(LinearLayout buttons, String text, int color, Runnable action) {
        TextView button = DialogViews.text(getContext(), text, color, 16);
        button.setOnClickListener(v -> {
            // The action runs before dismiss, so a listener still sees the dialog as showing.
            // dismiss then plays the exit animation.
            action.run();
            dismiss();
        });
        // A width of 0 with weight 1 gives each button an equal share of the space left after
        // fixed-width children. With two buttons and the 1 px divider, each button gets half of
        // the row minus that pixel.
        buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }
}
