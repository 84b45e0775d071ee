/*
 * Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout: the refresh layout as its listeners
 * see it. SmartRefreshLayout implements it; the app's listeners call nothing on it, so it
 * declares nothing.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
