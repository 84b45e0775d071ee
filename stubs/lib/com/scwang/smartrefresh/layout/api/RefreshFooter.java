/*
 * Stand-in for SmartRefreshLayout 1.0.x's RefreshFooter: the view shown at the bottom while
 * more items load.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * The library's RefreshFooter also gets pull and finish callbacks; this one only gives its view.
 */
public interface RefreshFooter {

    View getView();
}
