// Stand-in for CommonPullToRefresh's OnLoadMoreListener (com.chanven.lib.cptr.loadmore): told when
// the list is scrolled to its last item while load more is enabled.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {

    void loadMore();
}
