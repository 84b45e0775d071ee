/*
 * Stand-in for SmartRefreshLayout 1.0.x's OnRefreshListener: called on the main thread when a
 * refresh starts (pull down or autoRefresh()).
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshlayout);
}
