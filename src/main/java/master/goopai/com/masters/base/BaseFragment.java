/*
 * Base fragment that keeps the hosting activity as mContext. Once the fragment's view exists, it
 * calls initView, initListener and initData in that order. Subclasses supply the view by
 * overriding onCreateView.
 */
package master.goopai.com.masters.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import master.goopai.com.masters.util.Logger;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;

    /**
     * 初始化(封装方法)
     */
    protected void initAll() {
        // 初始化控件
        this.initView();
        // 初始化监听器
        this.initListener();
        // 初始化数据
        this.initData();
    }

    /**
     * 初始化View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        mContext = getActivity();
        // The base Fragment returns no view here, so a subclass must return one. onViewCreated,
        // and with it initAll, runs only for a non-null view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set again because a subclass may build its view without calling this class's
        // onCreateView.
        mContext = getActivity();
        this.initAll();
    }

    /**
     * 初始化布局控件
     */
    public abstract void initView();

    /**
     * 初始化监听
     */
    public abstract void initListener();

    /**
     * 初始化数据
     */
    public abstract void initData();

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
