/*
 * Wraps one vertical LinearLayout holding the header, a content holder and the footer, because a
 * ScrollView takes a single child. Touch moves at scroll position 0 widen the header's layout
 * height. A release past mHeaderHeight sets mPullRefreshing and calls onRefresh, and the header
 * stays open until stopRefresh closes it. Scroll changes that reach the bottom, and footer taps,
 * go through loadMore, which calls onLoadMore whenever loading more is enabled.
 */
package CustomView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A ScrollView over one content view (setView) with a pull-to-refresh header above it and a
 * load-more footer below it. Pulling down at the top past the header's height and releasing calls
 * onRefresh; the footer, shown while loading more is enabled, calls onLoadMore when tapped or when
 * the view is scrolled to its end.
 */
public class XScrollView extends ScrollView {

    /**
     * A 90 px drag widens the header by 50 px.
     */
    private static final float PULL_RATIO = 1.8f;

    private LinearLayout mLayout;
    private LinearLayout mContentLayout;
    private LinearLayout mHeaderView;
    private TextView mHeaderText;
    private TextView mFooterView;
    /**
     * 60 dp in pixels: the release threshold and the height held while refreshing. The footer is
     * two thirds of it, which is 80 px when this is 120.
     */
    private int mHeaderHeight;

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;

    private IXScrollViewListener mListener;
    /**
     * Raw y of the previous touch point; -1 means there is none yet.
     */
    private float mLastY = -1;

    public XScrollView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density);
        // Stretches the column to at least the viewport's height, so short content still fills the
        // view.
        setFillViewport(true);

        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderText = new TextView(context);
        mHeaderText.setTextColor(Color.DKGRAY);
        mHeaderText.setText("下拉刷新");
        mHeaderView.addView(mHeaderText);
        // The header starts at height 0. Its params are the LinearLayout.LayoutParams that
        // setHeaderVisibleHeight casts to.
        mLayout.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));

        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.addView(mContentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextColor(Color.DKGRAY);
        mFooterView.setHeight(mHeaderHeight * 2 / 3);
        mFooterView.setText("查看更多");
        mFooterView.setVisibility(GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        mLayout.addView(mFooterView);

        addView(mLayout);
    }

    /** Puts the content view under the header. */
    public void setView(View content) {
        // Any earlier content is removed first, so the holder keeps a single child.
        mContentLayout.removeAllViews();
        mContentLayout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setIXScrollViewListener(IXScrollViewListener l) {
        mListener = l;
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderText.setText("下拉刷新");
            setHeaderVisibleHeight(0);
        }
    }

    private int getHeaderVisibleHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private void loadMore() {
        // No pending state is kept here, so each call made while loading is enabled reaches the
        // listener.
        if (mEnablePullLoad && mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Covers a gesture whose DOWN did not reach this method.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Acts only at the top, and only when the header is open or the finger moves down.
                // Returning true consumes the move so the view does not scroll with it.
                if (mEnablePullRefresh && !mPullRefreshing && getScrollY() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // Each move adds deltaY / 1.8, truncated. A 9 px move down adds 5 px, and a 9
                    // px move up takes 5 px back, stopping at 0.
                    setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / PULL_RATIO));
                    mHeaderText.setText(getHeaderVisibleHeight() > mHeaderHeight ? "松开刷新" : "下拉刷新");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends tracking; the next gesture seeds the point again from its DOWN or its first
                // MOVE.
                mLastY = -1;
                if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > 0) {
                    if (getHeaderVisibleHeight() > mHeaderHeight) {
                        mPullRefreshing = true;
                        mHeaderText.setText("正在刷新...");
                        // The header stays open at its threshold height until the caller's
                        // stopRefresh.
                        setHeaderVisibleHeight(mHeaderHeight);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        // Short of the threshold, the header closes without a refresh.
                        setHeaderVisibleHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolled to the end: load more.
        if (t > oldt && t + getHeight() >= mLayout.getHeight()) {
            loadMore();
        }
    }

    /**
     * Told of a pull-down refresh and of a load-more request.
     */
    public interface IXScrollViewListener {
        /**
         * Called once for each released pull that passed the threshold.
         */
        void onRefresh();

        /**
         * Called on each footer tap and on each downward scroll change at the bottom while loading
         * more is enabled.
         */
        void onLoadMore();
    }
}
