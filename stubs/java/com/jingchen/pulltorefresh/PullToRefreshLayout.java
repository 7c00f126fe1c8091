// Stand-in for jingchen's PullToRefreshLayout (com.jingchen.pulltorefresh, not served): a
// container around one scrolling child. Pulled down at the child's top, or up at its end while
// pull-up is enabled, past a threshold and released, it calls the refresh or load-more listener's
// onStart and onHandling; refreshFinish/loadmoreFinish close it and call onFinish.
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PullToRefreshLayout extends FrameLayout {
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /** The "which" argument of the listener calls: the refresh (top) or load-more (bottom) end. */
    public static final int REFRESH = 0;
    public static final int LOADMORE = 1;

    private static final float PULL_RATIO = 2f;

    private OnPullProcessListener refreshListener;
    private OnPullProcessListener loadmoreListener;
    private boolean pullUpEnable = true;
    private final int threshold;

    private float lastY;
    private float pullDistance; // > 0 pulled down, < 0 pulled up
    private boolean pulling;
    private boolean refreshing;
    private boolean loading;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setPullUpEnable(boolean enable) {
        pullUpEnable = enable;
    }

    public void setOnRefreshProcessListener(OnPullProcessListener l) {
        refreshListener = l;
    }

    public void setOnLoadmoreProcessListener(OnPullProcessListener l) {
        loadmoreListener = l;
    }

    public void refreshFinish(int refreshResult) {
        if (refreshing) {
            refreshing = false;
            settle();
            if (refreshListener != null) {
                refreshListener.onFinish(this, REFRESH);
            }
        }
    }

    public void loadmoreFinish(int refreshResult) {
        if (loading) {
            loading = false;
            settle();
            if (loadmoreListener != null) {
                loadmoreListener.onFinish(this, LOADMORE);
            }
        }
    }

    private View child() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean atTop() {
        View c = child();
        return c == null || !c.canScrollVertically(-1);
    }

    private boolean atBottom() {
        View c = child();
        return c == null || !c.canScrollVertically(1);
    }

    private void settle() {
        pullDistance = 0;
        View c = child();
        if (c != null) {
            c.setTranslationY(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (!refreshing && !loading
                        && ((dy > 0 && atTop()) || (dy < 0 && pullUpEnable && atBottom()))) {
                    pulling = true;
                    lastY = ev.getY();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (refreshing || loading) {
                    return true;
                }
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                float before = pullDistance;
                pullDistance += dy / PULL_RATIO;
                if (pullDistance < 0 && !pullUpEnable) {
                    pullDistance = 0;
                }
                OnPullProcessListener l = pullDistance >= 0 ? refreshListener : loadmoreListener;
                int which = pullDistance >= 0 ? REFRESH : LOADMORE;
                if (before == 0 && pullDistance != 0 && l != null) {
                    l.onPrepare(this, which);
                }
                if (child() != null) {
                    child().setTranslationY(pullDistance);
                }
                if (l != null) {
                    l.onPull(this, Math.abs(pullDistance), which);
                }
                pulling = true;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling && pullDistance > threshold) {
                    refreshing = true;
                    start(refreshListener, REFRESH);
                } else if (pulling && -pullDistance > threshold && pullUpEnable) {
                    loading = true;
                    start(loadmoreListener, LOADMORE);
                } else {
                    settle();
                }
                pulling = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void start(OnPullProcessListener l, int which) {
        if (l != null) {
            l.onStart(this, which);
            l.onHandling(this, which);
        }
    }

    /**
     * Told of each stage of a pull at one end.
     */
    public interface OnPullProcessListener {
        /** A pull has begun. */
        void onPrepare(View v, int which);

        /** Released past the threshold: the refresh or load begins. */
        void onStart(View v, int which);

        /** The refresh or load is under way: fetch the data here. */
        void onHandling(View v, int which);

        /** refreshFinish or loadmoreFinish was called. */
        void onFinish(View v, int which);

        /** The pull moved to pullDistance. */
        void onPull(View v, float pullDistance, int which);
    }
}
