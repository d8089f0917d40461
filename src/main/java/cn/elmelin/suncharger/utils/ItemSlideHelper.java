package cn.elmelin.suncharger.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * Lets a list row slide left to show the view laid out past its right edge (a delete button).
 * A horizontal drag on a row scrolls its content left, up to the row's horizontal range; on
 * release the row snaps open when more than half of the range shows, else closed. One row is
 * open at a time: a touch anywhere but its button closes it and does nothing else.
 */
public class ItemSlideHelper implements RecyclerView.OnItemTouchListener {

    /** The helper asks the adapter for the rows under a touch and how far each slides. */
    public interface Callback {
        /** How far the row slides, in pixels; 0 means it does not slide. */
        int getHorizontalRange(RecyclerView.ViewHolder holder);

        RecyclerView.ViewHolder getChildViewHolder(View childView);

        /** The row under the point (RecyclerView coordinates), or null. */
        View findTargetView(float x, float y);
    }

    /** No gesture of ours: the touch goes to the rows and the list as usual. */
    private static final int MODE_NONE = 0;
    /** Down on a closed row that slides: a leftward drag may still start. */
    private static final int MODE_TRACKING = 1;
    /** The target row follows the finger. */
    private static final int MODE_DRAGGING = 2;
    /** Down on the button of the open row: the tap goes to the button, then the row closes. */
    private static final int MODE_BUTTON = 3;
    /** Down on the rest of the open row: a drag moves it, a tap closes it. */
    private static final int MODE_OPEN_ROW = 4;
    /** Down away from the open row: the row closes and the gesture is eaten. */
    private static final int MODE_SWALLOW = 5;

    private static final long MAX_ANIMATION_DURATION = 200;

    private final Callback mCallback;
    private final int mTouchSlop;

    private int mMode = MODE_NONE;
    /** The row being tracked, dragged or left open (scrollX > 0), or null. */
    private View mTargetView;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private ValueAnimator mAnimator;

    public ItemSlideHelper(Context context, Callback callback) {
        this.mCallback = callback;
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Sees every event until it returns true; after that RecyclerView sends the rest of the
     * gesture to onTouchEvent. RecyclerView forgets a listener that took the down event, so the
     * modes that own the whole gesture also answer true for the later events.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mLastX = x;
                stopAnimation();
                View under = mCallback.findTargetView(x, y);
                if (isOpen(rv)) {
                    if (under == mTargetView) {
                        // The button shows in the rightmost scrollX pixels of the row.
                        if (x >= mTargetView.getRight() - mTargetView.getScrollX()) {
                            mMode = MODE_BUTTON;
                            return false;
                        }
                        mMode = MODE_OPEN_ROW;
                        return true;
                    }
                    smoothScrollTo(mTargetView, 0);
                    mMode = MODE_SWALLOW;
                    return true;
                }
                if (under != null && getRange(under) > 0) {
                    mTargetView = under;
                    mMode = MODE_TRACKING;
                } else {
                    mTargetView = null;
                    mMode = MODE_NONE;
                }
                return false;

            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_TRACKING) {
                    float dx = x - mDownX;
                    float dy = y - mDownY;
                    if (rv.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
                            || Math.abs(dy) > mTouchSlop && Math.abs(dy) >= Math.abs(dx)) {
                        // The list scrolls: this gesture is not a slide.
                        mMode = MODE_NONE;
                        return false;
                    }
                    if (-dx > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        startDragging(rv, x);
                        return true;
                    }
                    return false;
                }
                return mMode == MODE_DRAGGING || mMode == MODE_OPEN_ROW || mMode == MODE_SWALLOW;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reached here only when the gesture had no move of ours: a tap.
                boolean ours = mMode == MODE_OPEN_ROW || mMode == MODE_SWALLOW;
                if (mMode == MODE_OPEN_ROW || mMode == MODE_BUTTON) {
                    smoothScrollTo(mTargetView, 0);
                }
                mMode = MODE_NONE;
                return ours;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_OPEN_ROW) {
                    float dx = x - mDownX;
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(y - mDownY)) {
                        startDragging(rv, x);
                    }
                } else if (mMode == MODE_DRAGGING && mTargetView != null) {
                    int range = getRange(mTargetView);
                    int scrollX = mTargetView.getScrollX() + (int) (mLastX - x);
                    mTargetView.scrollTo(Math.max(0, Math.min(range, scrollX)), 0);
                    mLastX = x;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mMode == MODE_DRAGGING && mTargetView != null) {
                    int range = getRange(mTargetView);
                    smoothScrollTo(mTargetView, mTargetView.getScrollX() > range / 2 ? range : 0);
                } else if (mMode == MODE_OPEN_ROW) {
                    smoothScrollTo(mTargetView, 0);
                }
                mMode = MODE_NONE;
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    private void startDragging(RecyclerView rv, float x) {
        mMode = MODE_DRAGGING;
        mLastX = x;
        // Keeps the list's parents from taking the horizontal drag.
        ViewParent parent = rv.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Whether a row is (partly) open. A row that has left the list meanwhile is closed at once.
     */
    private boolean isOpen(RecyclerView rv) {
        if (mTargetView == null || mTargetView.getScrollX() == 0) {
            return false;
        }
        if (mTargetView.getParent() != rv) {
            mTargetView.scrollTo(0, 0);
            mTargetView = null;
            return false;
        }
        return true;
    }

    private int getRange(View row) {
        RecyclerView.ViewHolder holder = mCallback.getChildViewHolder(row);
        return holder == null ? 0 : Math.max(0, mCallback.getHorizontalRange(holder));
    }

    private void smoothScrollTo(final View row, int scrollX) {
        stopAnimation();
        int from = row.getScrollX();
        if (from == scrollX) {
            return;
        }
        int range = getRange(row);
        long duration = range > 0
                ? MAX_ANIMATION_DURATION * Math.abs(scrollX - from) / range
                : MAX_ANIMATION_DURATION;
        mAnimator = ValueAnimator.ofInt(from, scrollX);
        mAnimator.setDuration(Math.min(MAX_ANIMATION_DURATION, duration));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                row.scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mAnimator.start();
    }

    /** Stops a running snap where it is. */
    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
