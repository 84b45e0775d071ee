/*
 * Static helpers the dialog classes call to build their views in code, so text, divider and size
 * values are created the same way everywhere.
 */
package master.goopai.com.masters.views.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 本包弹框共用的小部件：居中的文字、分隔线，以及dp换算
 */
final class DialogViews {

    private DialogViews() {
    }

    /**
     * 居中显示的文字，字号单位sp
     */
    static TextView text(Context context, String text, int color, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * 浅灰色分隔线，粗细由加入时的LayoutParams决定
     */
    static View line(Context context) {
        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        return line;
    }

    static int dp(Context context, float value) {
        // Converts dp to pixels using the screen density and truncates toward zero. At density
        // 2.75, 8 dp gives 22 px and 1 dp gives 2 px, because the .75 is dropped, so small sizes
        // can lose part of a pixel.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
