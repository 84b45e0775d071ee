/*
 * Activity base that wraps every screen in a shared layout: a MapCommonTitleBar above a container
 * that receives the subclass's getLayoutId() layout. It empties BaseActivity's early initAll.
 * After the content is in place it runs initViews, the back-button wiring, initListeners and
 * initData. The setters forward to the title bar and work only after onCreate has assigned it. The
 * left button finishes the activity unless onLeftClicked is overridden.
 */
package master.goopai.com.masters.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import master.goopai.com.masters.R;

/**
 * 此类,只集成title业务逻辑,可以根据getLayoutId()方法指定的布局ID进行数据以及业务逻辑的绑定
 */
public abstract class BaseTitleBarActivity extends BaseActivity {
    /**
     * 保存每次进入页面的savedBundle
     */
    protected Bundle savedBundle;

    /**
     * 上下文
     */
    protected Context context;
    /**
     * 标题栏
     */
    protected MapCommonTitleBar titleBar;
    // 内容View布局
    private View contentView;

    // 根布局
    private View rootView;

    /**
     * 设置左侧点击事件监听器
     */
    public void setLeftClickListener(View.OnClickListener listener) {
        titleBar.setLeftBtnOnClickListener(listener);
    }

    /**
     * 设置左侧文字--当左侧没有箭头的时候
     */
    public void setLeftText(String text) {
        titleBar.setLeftTextStr(text);
    }

    /**
     * 设置右侧点击事件监听器
     */
    public void setRightClickListener(View.OnClickListener listener) {
        titleBar.setRightBtnOnClickListener(listener);
    }

    public void setRightClickable(boolean clickable) {
        titleBar.setRightClickable(clickable);
    }

    /**
     * 设置Title
     */
    public void setTitle(String title) {
        // This overloads Activity.setTitle(CharSequence) rather than overriding it, so only String
        // arguments reach the title bar.
        titleBar.setTitleStr(title);
    }

    /**
     * 设置右侧图片
     */
    public void setRightImage(int idResource) {
        titleBar.setRightImg(idResource);
    }

    public void setRightText(String sRight) {
        titleBar.setRightStr(sRight);
    }

    public void setLeftImage(int idResource) {
        titleBar.setLeftImg(idResource);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Before the content view is inflated, the lookup goes straight to the activity.
        // Afterwards the returned view still comes from the activity-wide lookup, which also finds
        // content children because the content view sits inside content_view.
        View view = null;
        if (contentView == null) {
            return super.findViewById(id);
        } else {
            contentView.findViewById(id);
            if (view == null) {
                view = super.findViewById(id);
            }
            return (T) view;
        }
    }

    /**
     * 获取内容布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 去掉父类多余调用
     */
    @Override
    protected void initAll() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.savedBundle = savedInstanceState;
        // 设置上下文
        context = this;
        // BaseActivity.onCreate calls initAll, which is empty here, so no subclass hook runs
        // before the layout below exists.
        super.onCreate(savedInstanceState);
        // 设置内容布局
        setContentView(R.layout.activity_base_titlebar);
        // 内容布局
        ViewGroup contentGroup = (ViewGroup) findViewById(R.id.content_view);
        titleBar = (MapCommonTitleBar) findViewById(R.id.title_bar);
        // Inflated without a parent and then added, so the container's default layout params apply
        // instead of those declared on the layout's root.
        contentView = View.inflate(context, getLayoutId(), null);
        contentGroup.addView(contentView);
        rootView = findViewById(R.id.base_root_view);
        // 设置根布局背景色
        rootView.getRootView().setBackgroundColor(Color.parseColor("#ffffff"));
        // 设置左侧图片
        setLeftImage(R.drawable.ico_back);
        // 初始化控件
        initViews();
        // 初始化标题栏---返回点击事件处理
        initTitleBarListener();
        // 初始化监听器
        initListeners();
        // 初始化数据
        initData();
    }

    /**
     * 初始化标题栏---返回点击事件处理
     */
    protected void initTitleBarListener() {
        setLeftClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                onLeftClicked();
            }
        });
    }

    /**
     * 隐藏标题栏
     */
    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    public void showTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
    }

    /**
     * 点击返回按钮finish当前Activity
     */
    public void onLeftClicked() {
        finish();
    }

    /**
     * 获取TitleBar的TextView
     */
    public TextView getTitleView() {
        return titleBar.getTitle();
    }
}
