// Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout: the side of the layout that refresh and
// load-more listeners get, to end their state.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the refresh after the given delay in milliseconds. */
    void finishRefresh(int delayed);

    void finishLoadmore();
}
