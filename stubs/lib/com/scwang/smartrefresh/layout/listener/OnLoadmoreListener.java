/*
 * Stand-in for SmartRefreshLayout 1.0.x's OnLoadmoreListener: called on the main thread when
 * loading more starts (pull up at the end of the content or autoLoadmore()).
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {

    void onLoadmore(RefreshLayout refreshlayout);
}
