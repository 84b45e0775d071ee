/*
 * Title bar view that inflates layout_title_bar into itself and keeps references to its title, its
 * left and right button groups with their image and text children, its root and a message tip.
 * Callers change it only through setters. Click listeners go on a whole side's group, and the text
 * and image setters switch which child of a side is visible.
 */
package master.goopai.com.masters.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import master.goopai.com.masters.R;

/**
 * 标题栏自定义控件
 */
public class MapCommonTitleBar extends LinearLayout {

    private ImageView leftImage, rightImage;
    private TextView leftText, rightText;
    private Context context;
    // 标题
    private TextView titleView;
    // 左边布局(点击事件)
    private ViewGroup leftBtn;
    // 右边布局(点击事件)
    private ViewGroup rightBtn;
    // 根布局View
    private View rootView;
    private View msgTip;

    /**
     * The one- and two-argument constructors delegate to the three-argument one, so inflation
     * happens once whichever is used.
     */
    public MapCommonTitleBar(Context context) {
        this(context, null);
    }

    public MapCommonTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapCommonTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // The layout is attached to this view, so its children become this bar's children and the
        // lookups below find them.
        View.inflate(this.context, R.layout.layout_title_bar, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        leftBtn = (ViewGroup) findViewById(R.id.Left_btn);
        rightBtn = (ViewGroup) findViewById(R.id.right_btn);
        rightText = (TextView) findViewById(R.id.tv_right);
        rightImage = (ImageView) findViewById(R.id.iv_right);
        rootView = findViewById(R.id.root_view);
        msgTip = findViewById(R.id.msg_tip);
        leftImage = (ImageView) findViewById(R.id.iv_left);
        leftText = (TextView) findViewById(R.id.tv_left);
    }

    public TextView getTitle() {
        return titleView;
    }

    public void setLeftBtnColor(int color) {
        // Always tints the back arrow drawable, replacing any image set through setLeftImg.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.ico_back));
        DrawableCompat.setTint(drawable, color);
        leftImage.setImageDrawable(drawable);
    }

    /**
     * 为左边布局设置点击事件
     */
    public void setLeftBtnOnClickListener(View.OnClickListener listener) {
        // The listener covers the whole left group, so a tap on either its image or its text
        // triggers it.
        leftBtn.setOnClickListener(listener);
    }

    public void setLeftImg(int res) {
        // Makes the left image visible even if setLeftTextStr had hidden it.
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setImageResource(res);
    }

    public void setLeftTextColor(int color) {
        leftText.setTextColor(color);
    }

    public void setLeftTextStr(String str) {
        // Null or empty text shows the left image instead. Any other text hides the image and
        // shows the text.
        if (TextUtils.isEmpty(str)) {
            leftImage.setVisibility(View.VISIBLE);
            leftText.setVisibility(View.GONE);
        } else {
            leftImage.setVisibility(View.GONE);
            leftText.setVisibility(View.VISIBLE);
            leftText.setText(str);
        }
    }

    /**
     * 设置左边View显示和隐藏
     */
    public void setLeftViewVisibility(int visibility) {
        leftBtn.setVisibility(visibility);
    }

    public void setRedPointVisible(int visibility) {
        msgTip.setVisibility(visibility);
    }

    /**
     * 为右边布局设置点击事件
     */
    public void setRightBtnOnClickListener(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }

    /**
     * setOnClickListener makes a view clickable, so setting a listener after
     * setRightClickable(false) turns clicking back on.
     */
    public void setRightClickable(boolean clickable) {
        rightBtn.setClickable(clickable);
    }

    public void setRightColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRightImg(int res) {
        // Shows the image without hiding the right text. setRightStr hides the image again.
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(res);
    }

    public void setRightStr(String str) {
        rightText.setText(str);
        rightText.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.GONE);
    }

    public void setRightView(View view) {
        // Removes everything the layout placed in right_btn before adding view.
        rightBtn.removeAllViews();
        rightBtn.addView(view);
    }

    /**
     * 设置右边View显示和隐藏
     */
    public void setRightViewVisibility(int visibility) {
        // Has the same effect as setVisibleRightView.
        rightBtn.setVisibility(visibility);
    }

    /**
     * 修改背景色
     *
     * @param color 颜色值
     */
    public void setTitleBgColor(int color) {
        rootView.setBackgroundColor(color);
    }

    public void setTitleBottomLineColor(int res) {
    }

    /**
     * 设置标题栏的文字
     */
    public void setTitleStr(String text) {
        titleView.setText(text);
    }

    public void setTitleStrColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * 隐藏或显示右边布局
     */
    public void setVisibleRightView(int visibility) {
        rightBtn.setVisibility(visibility);
    }

}
