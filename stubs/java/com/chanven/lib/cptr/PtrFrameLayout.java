// Stand-in for CommonPullToRefresh's PtrFrameLayout (com.chanven.lib.cptr): pull to refresh over
// its content view, and load more when a RecyclerView content is scrolled to its last item.
// Code-only: it reads no custom XML attributes.
package com.chanven.lib.cptr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

/**
 * The first child that is not the header is the content. A downward drag on the content while
 * the handler allows it moves the content down; released past the header's height it starts a
 * refresh (the handler's onRefreshBegin) and stays open until refreshComplete().
 */
public class PtrFrameLayout extends FrameLayout {

    static final int STATE_IDLE = 0;
    static final int STATE_PULLING = 1;
    static final int STATE_RELEASE_TO_REFRESH = 2;
    static final int STATE_REFRESHING = 3;

    /** Height of the header, the pull that starts a refresh and the offset kept while refreshing. */
    private static final int HEADER_HEIGHT_DP = 60;
    /** The content follows the finger at half its speed. */
    private static final float DRAG_RATIO = 0.5f;

    private final int touchSlop;
    private final int headerHeight;

    private PtrHandler ptrHandler;
    private OnLoadMoreListener onLoadMoreListener;
    private View header;
    private View content;

    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private int offset;

    private boolean loadMoreEnable;
    private boolean hasMore = true;
    private boolean loadingMore;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && lastItemShown(recyclerView)) {
                startLoadMore();
            }
        }
    };

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = Math.round(HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /** Enabling load more also allows it again after loadMoreComplete(false). */
    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        if (enable) {
            hasMore = true;
        }
    }

    /** Ends a load more; with hasMore false no further load more starts until it is enabled again. */
    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        this.hasMore = hasMore;
    }

    /** Opens the header and starts a refresh as a pull would; there is no animation to wait for. */
    public void autoRefresh(boolean atOnce) {
        if (refreshing || ptrHandler == null) {
            return;
        }
        beginRefresh();
    }

    public void refreshComplete() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        applyOffset(0);
        onPtrStateChanged(STATE_IDLE);
    }

    /** Called by subclasses to place their header above the content. */
    protected void setHeaderView(View headerView) {
        if (header != null) {
            removeView(header);
        }
        header = headerView;
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        headerView.setTranslationY(offset - headerHeight);
    }

    /** Lets a subclass show the pull state (one of the STATE_ constants). */
    protected void onPtrStateChanged(int state) {
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child != header && content == null) {
            content = child;
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(scrollListener);
            }
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == content) {
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).removeOnScrollListener(scrollListener);
            }
            content = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                    downY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // reached only when no child took the touch: keep it if a pull may follow
                downY = ev.getY();
                dragging = false;
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (ev.getY() - downY > touchSlop && canPull()) {
                        dragging = true;
                        downY = ev.getY();
                    }
                    return true;
                }
                pull(Math.round((ev.getY() - downY) * DRAG_RATIO));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    private boolean canPull() {
        return ptrHandler != null && !refreshing && ptrHandler.checkCanDoRefresh(this, content, header);
    }

    private void pull(int distance) {
        applyOffset(Math.max(0, distance));
        onPtrStateChanged(offset >= headerHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULLING);
    }

    private void release() {
        if (offset >= headerHeight && ptrHandler != null) {
            beginRefresh();
        } else {
            applyOffset(0);
            onPtrStateChanged(STATE_IDLE);
        }
    }

    private void beginRefresh() {
        refreshing = true;
        applyOffset(headerHeight);
        onPtrStateChanged(STATE_REFRESHING);
        ptrHandler.onRefreshBegin(this);
    }

    private void applyOffset(int newOffset) {
        offset = newOffset;
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            header.setTranslationY(offset - headerHeight);
        }
    }

    private void startLoadMore() {
        if (loadMoreEnable && hasMore && !loadingMore && !refreshing && onLoadMoreListener != null) {
            loadingMore = true;
            onLoadMoreListener.loadMore();
        }
    }

    private static boolean lastItemShown(RecyclerView recyclerView) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int childCount = recyclerView.getChildCount();
        if (adapter == null || adapter.getItemCount() == 0 || childCount == 0) {
            return false;
        }
        View last = recyclerView.getChildAt(childCount - 1);
        return recyclerView.getChildAdapterPosition(last) == adapter.getItemCount() - 1;
    }
}
