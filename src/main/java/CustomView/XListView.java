/*
 * Adds pull-to-refresh and load-more to a ListView by driving two extra rows from touch and scroll
 * events. The header's layout height is the pull distance, and setAdapter inserts the footer.
 * onTouchEvent widens the header by a fraction of each downward move while the list is at its
 * first row. On release it either starts a refresh or collapses the header. onScrollStateChanged
 * and the footer's click both go through startLoadMore. mPullRefreshing and mPullLoading stay set
 * until the caller's stopRefresh or stopLoadMore, and they block repeat callbacks until then.
 */
package CustomView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header row and a load-more footer row. The header is the
 * list's first row, so item positions start at 1. Pulling the list down past the header's
 * height and releasing calls onRefresh; the footer, shown while loading more is enabled, calls
 * onLoadMore when tapped or when the list is scrolled to its end.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Raw finger travel is divided by this before it widens the header, so a 90 px drag opens it
     * by 50 px.
     */
    private static final float PULL_RATIO = 1.8f;

    /**
     * The caller's scroll listener. This view registers itself with the superclass and forwards
     * each scroll event here.
     */
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    private LinearLayout mHeaderView;
    private TextView mHeaderText;
    /**
     * 60 dp in pixels: the release threshold and the height held while refreshing. At density 2.0
     * it is 120 px, so a refresh needs a little over 216 px of downward drag.
     */
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    /**
     * Set from release until stopRefresh; while it is set, pulls are ignored and the header stays
     * open.
     */
    private boolean mPullRefreshing = false;

    private TextView mFooterView;
    private boolean mEnablePullLoad;
    /**
     * Set from startLoadMore until stopLoadMore or until loading is disabled, so one load runs at
     * a time.
     */
    private boolean mPullLoading;
    private boolean mFooterAdded = false;

    private float mLastY = -1;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // The superclass gets this view as its listener, while the overridden setOnScrollListener
        // only stores the caller's listener. The load-more check therefore runs before anything is
        // forwarded.
        super.setOnScrollListener(this);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderText = new TextView(context);
        mHeaderText.setTextColor(Color.DKGRAY);
        mHeaderText.setText("下拉刷新");
        mHeaderView.addView(mHeaderText);
        // A list row asked for height 0 is measured as wrap_content, so the text goes while hidden.
        mHeaderText.setVisibility(GONE);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextColor(Color.DKGRAY);
        mFooterView.setHeight(mHeaderHeight * 2 / 3);
        mFooterView.setText("查看更多");
        mFooterView.setVisibility(GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, as the last row.
        if (!mFooterAdded) {
            mFooterAdded = true;
            // The footer is added before super.setAdapter so the list wraps the adapter with it in
            // place. The flag keeps a second setAdapter from adding the footer twice.
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Turning refresh off closes any open header. A refresh already running keeps its flag
            // until stopRefresh.
            setHeaderVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            // Clearing the flag here lets a later re-enable start a new load even if stopLoadMore
            // never came.
            mPullLoading = false;
        }
        mFooterView.setText("查看更多");
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderText.setText("下拉刷新");
            setHeaderVisibleHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setText("查看更多");
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private int getHeaderVisibleHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        // Negative heights are clamped to 0. Setting the params again makes the list lay out the
        // row again.
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeaderText.setVisibility(lp.height > 0 ? VISIBLE : GONE);
        mHeaderView.setLayoutParams(lp);
    }

    private void startLoadMore() {
        // Drops the call while disabled or while a load is pending, so reaching the end twice
        // yields one onLoadMore.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down. An upward move while the header is open
                // shrinks it, stopping at 0.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Acts only at the first row, and only when the header is already open or the
                // finger moves down, so ordinary scrolling is left alone.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / PULL_RATIO));
                    mHeaderText.setText(getHeaderVisibleHeight() > mHeaderHeight ? "松开刷新" : "下拉刷新");
                    // Keeps the header row at the top while it grows. Returning true keeps the
                    // list from also scrolling by the same move.
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > 0) {
                    // a pull is no tap: the list must not take its release as a click on the header
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    if (getHeaderVisibleHeight() > mHeaderHeight) {
                        // Released past the header's height: refresh, keeping the header open.
                        mPullRefreshing = true;
                        mHeaderText.setText("正在刷新...");
                        setHeaderVisibleHeight(mHeaderHeight);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        // Released short of the threshold: the header closes and no callback is
                        // made.
                        setHeaderVisibleHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scrolled by the user to the footer: load more.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Told of a pull-down refresh and of a load-more request.
     */
    public interface IXListViewListener {
        void onRefresh();

        /**
         * Called once per load; it cannot fire again until stopLoadMore clears the pending flag.
         */
        void onLoadMore();
    }
}
