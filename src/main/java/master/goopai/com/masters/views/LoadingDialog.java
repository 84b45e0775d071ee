/*
 * A Dialog whose content is built in code, a spinner over a message on a rounded translucent
 * panel, with a transparent window so only that panel shows. Outside touches never dismiss it, and
 * the back key cancels it only when cancelable is true. A cancel posts this dialog instance to the
 * default EventBus so subscribers can match it against the dialog they showed. show() refuses to
 * open over an Activity that is finishing.
 */
package master.goopai.com.masters.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

/**
 * 加载框：转圈加提示文字。
 * 用户取消(返回键)时把自己作为事件发到EventBus，正在等待的请求据此取消。
 */
public class LoadingDialog extends Dialog {

    /**
     * Dialog.getContext() returns a themed wrapper, so the original Context is kept to test
     * instanceof Activity in show().
     */
    private final Context ownerContext;

    public LoadingDialog(Context context) {
        this(context, null, true);
    }

    public LoadingDialog(Context context, String message) {
        this(context, message, true);
    }

    /**
     * @param cancelable 返回键是否可以关闭
     */
    public LoadingDialog(Context context, String message, boolean cancelable) {
        super(context);
        ownerContext = context;
        // Must come before setContentView, since requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A null or empty message falls back to the default loading text.
        setContentView(buildView(context, TextUtils.isEmpty(message) ? "加载中..." : message));
        Window window = getWindow();
        if (window != null) {
            // Clears the default dialog background so only the rounded panel and its corners show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Runs only on cancel, from the back key or cancel(), not on dismiss(), so closing
                // the dialog from code posts nothing.
                EventBus.getDefault().post(LoadingDialog.this);
            }
        });
    }

    private static LinearLayout buildView(Context context, String message) {
        int padding = dp(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setMinimumWidth(dp(context, 120));
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // An alpha of 0xCC is 204 of 255, about 80 percent opaque black.
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(context, 8));
        layout.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar, new LinearLayout.LayoutParams(dp(context, 36), dp(context, 36)));

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(context, 12);
        layout.addView(messageView, params);
        return layout;
    }

    @Override
    public void show() {
        // 页面已关闭时不再显示，否则会抛出BadTokenException
        if (ownerContext instanceof Activity && ((Activity) ownerContext).isFinishing()) {
            return;
        }
        super.show();
    }

    private static int dp(Context context, float value) {
        // The cast truncates: 36dp at density 2.75 gives 99.0, which becomes 99, and 8dp at
        // density 1.33 gives 10.64, which becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
