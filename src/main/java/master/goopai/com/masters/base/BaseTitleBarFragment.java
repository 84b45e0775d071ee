/*
 * Fragment base that builds the same title-bar wrapper as BaseTitleBarActivity. It inflates the
 * wrapper, adds the subclass's getLayoutId() layout to the content container, and wires the left
 * button to onLeftClicked, which does nothing unless overridden. BaseFragment then runs the init
 * hooks from onViewCreated on the returned wrapper.
 */
package master.goopai.com.masters.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import master.goopai.com.masters.R;

/**
 * 带标题栏的Fragment基类
 */
public abstract class BaseTitleBarFragment extends BaseFragment {

    // 上层Activity会处理的savedBundle
    protected Bundle savedBundle;
    // 内部内容View
    protected View contentView;
    // 标题栏
    protected MapCommonTitleBar titleBar;

    /**
     * 初始化View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        savedBundle = savedInstanceState;
        // Called first because it sets mContext, which the content inflation below uses.
        super.onCreateView(inflater, container, savedInstanceState);
        // 填充內容
        View view = inflater.inflate(R.layout.activity_base_titlebar, container, false);
        // 内容布局
        ViewGroup contentGroup = (ViewGroup) view.findViewById(R.id.content_view);
        titleBar = (MapCommonTitleBar) view.findViewById(R.id.title_bar);
        contentView = View.inflate(mContext, getLayoutId(), null);
        contentGroup.addView(contentView);

        initTitleBarListener();
        // Returning the wrapper gives BaseFragment.onViewCreated a non-null view, so initAll runs.
        return view;
    }

    /**
     * 设置左侧点击事件监听器
     */
    public void setLeftClickListener(View.OnClickListener listener) {
        // Like every title bar setter here, this works only after onCreateView has assigned
        // titleBar.
        titleBar.setLeftBtnOnClickListener(listener);
    }

    /**
     * 初始化标题左键点击
     */
    protected void initTitleBarListener() {
        titleBar.setLeftBtnOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                onLeftClicked();
            }
        });
    }

    /**
     * 内容布局Id
     */
    protected abstract int getLayoutId();

    /**
     * 点击返回按钮的处理，默认不做任何事
     */
    public void onLeftClicked() {

    }

    /**
     * 设置右侧点击事件监听器
     */
    public void setRightClickListener(View.OnClickListener listener) {
        titleBar.setRightBtnOnClickListener(listener);
    }

    /**
     * 设置Title
     */
    public void setTitle(String title) {
        titleBar.setTitleStr(title);
    }

    /**
     * 获取内容布局View中的任意一个子View
     */
    public View findContentView(int id) {
        // Searches only the subclass's content layout, not the title bar, and needs onCreateView
        // to have set contentView.
        return contentView.findViewById(id);
    }

    /**
     * 设置右侧图片
     */
    public void setRightImage(int idResource) {
        titleBar.setRightImg(idResource);
    }

    /**
     * 设置左侧图片
     */
    public void setLeftImage(int idResource) {
        titleBar.setLeftImg(idResource);
    }

    public void setRedPointVisible(int visibility) {
        titleBar.setRedPointVisible(visibility);
    }
}
