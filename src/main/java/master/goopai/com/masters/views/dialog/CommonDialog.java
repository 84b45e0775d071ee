package master.goopai.com.masters.views.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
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

    private LinearLayout rootView;
    private TextView contentView;

    /**
     * 两个按钮：左边取消，右边确认
     */
    public CommonDialog(Context context, String title, String cancelText, String confirmText,
                        final CancelListener listener) {
        super(context);
        LinearLayout buttons = init(context, title);
        addButton(buttons, cancelText, Color.parseColor("#666666"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
        addDivider(buttons);
        addButton(buttons, confirmText, Color.parseColor("#D4A25C"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
    }

    /**
     * 只有一个确认按钮
     */
    public CommonDialog(Context context, String title, String confirmText, final ConfirmListener listener) {
        super(context);
        LinearLayout buttons = init(context, title);
        addButton(buttons, confirmText, Color.parseColor("#D4A25C"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
    }

    /**
     * 设置标题下方的内容文字，为空时不显示
     */
    public void setContentText(String content) {
        contentView.setText(content);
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
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        rootView.setBackground(background);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(dp(20), dp(24), dp(20), dp(8));
        rootView.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentView = new TextView(context);
        contentView.setTextColor(Color.parseColor("#666666"));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(dp(20), 0, dp(20), dp(8));
        contentView.setVisibility(View.GONE);
        rootView.addView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lineParams.topMargin = dp(16);
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        rootView.addView(line, lineParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        rootView.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        setContentView(rootView, new ViewGroup.LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT));
        return buttons;
    }

    private void addButton(LinearLayout buttons, String text, int color, View.OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }

    private void addDivider(LinearLayout buttons) {
        View line = new View(getContext());
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        buttons.addView(line, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
