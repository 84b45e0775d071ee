/*
 * Stand-in for SmartRefreshLayout 1.0.x's ClassicsFooter: a spinner and a "loading" text,
 * shown by SmartRefreshLayout at the bottom while more items load.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * Builds a centred row of a small spinner and a fixed text, sized in dp. The text never changes
 * with the pull state, unlike the library's ClassicsFooter, which switches between its pull,
 * release and loading texts.
 */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {

    public ClassicsFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);

        ProgressBar spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(spinner, new LayoutParams(dp(20), dp(20)));

        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(8);
        addView(text, textParams);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    public View getView() {
        return this;
    }
}
