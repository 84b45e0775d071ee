/*
 * Adds a title bar to a page that does not extend the title-bar base class. It builds one
 * MapCommonTitleBar with a back icon, a title, right-hand text and the two click listeners, then
 * attaches it to the page's content container.
 */
package master.goopai.com.masters.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.MapCommonTitleBar;

/**
 * 给没有继承标题栏基类的页面加上标题栏
 */
public class TitleBar {

    private TitleBar() {
    }

    /**
     * 在页面顶部盖上标题栏：返回按钮、标题、右侧文字按钮。须在setContentView之后调用。
     */
    public static void addBasicTitle(Activity activity, String title, View.OnClickListener leftListener,
                                     String rightText, View.OnClickListener rightListener) {
        MapCommonTitleBar titleBar = new MapCommonTitleBar(activity);
        titleBar.setTitleStr(title);
        titleBar.setLeftImg(R.drawable.ico_back);
        titleBar.setLeftBtnOnClickListener(leftListener);
        titleBar.setRightStr(rightText);
        titleBar.setRightBtnOnClickListener(rightListener);

        // The content container is a FrameLayout holding the page's layout. The bar is added as
        // its last child, so it is drawn over that layout at the top and does not push it down.
        // The page has to leave room for the bar itself.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(titleBar, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
