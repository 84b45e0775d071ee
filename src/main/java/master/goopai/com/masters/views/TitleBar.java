package master.goopai.com.masters.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.MapCommonTitleBar;

/**
 * 给没有继承标题栏基类的页面加上标题栏
 */
public class TitleBar {

    private TitleBar() {
    }

    /**
     * 在页面布局顶部加上标题栏：返回按钮、标题、右侧文字按钮。须在setContentView之后调用。
     * 布局根是竖直LinearLayout时标题栏排在最前面，其他布局时盖在顶部。
     */
    public static void addBasicTitle(Activity activity, String title, View.OnClickListener leftListener,
                                     String rightText, View.OnClickListener rightListener) {
        MapCommonTitleBar titleBar = new MapCommonTitleBar(activity);
        titleBar.setTitleStr(title);
        titleBar.setLeftImg(R.drawable.ico_back);
        titleBar.setLeftBtnOnClickListener(leftListener);
        titleBar.setRightStr(rightText);
        titleBar.setRightBtnOnClickListener(rightListener);

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View root = content.getChildCount() > 0 ? content.getChildAt(0) : null;
        if (root instanceof LinearLayout && ((LinearLayout) root).getOrientation() == LinearLayout.VERTICAL) {
            ((LinearLayout) root).addView(titleBar, 0, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(titleBar, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            content.addView(titleBar, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
