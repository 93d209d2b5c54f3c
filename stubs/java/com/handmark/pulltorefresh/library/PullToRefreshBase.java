// Stand-in for the customised pull-to-refresh library's base view (com.handmark.pulltorefresh.library),
// built in code. It holds the refreshable view, a header above it and a footer below it, both out of
// sight until the content is pulled: the whole view scrolls by half the finger's travel. Letting go
// past the header's (footer's) height refreshes; onRefreshComplete scrolls back.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private static final float FRICTION = 2f;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    /** Optional bar between header and content, parked in sight by a short pull (see PullToRefreshListView). */
    View mSearchView;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    /** Direction of the last pull; setMode resets it, setRefreshing follows it. */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private boolean mRefreshingFromStart;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private int mStartScroll;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private IPullListener mPullListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new LoadingLayout(context, "下拉刷新...");
        mFooter = new LoadingLayout(context, "上拉刷新...");
        mRefreshableView = createRefreshableView(context);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Children given in a layout file go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    void addSearchView(View view) {
        mSearchView = view;
        super.addView(view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
        }
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** The listener's view shows pulls from the start instead of the built-in header, which is hidden. */
    public final void setPullListener(IPullListener listener) {
        mPullListener = listener;
        mHeader.setVisibility(listener == null ? VISIBLE : INVISIBLE);
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) mHeader.setPullLabel(label);
                if (includeEnd) mFooter.setPullLabel(label);
            }

            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (includeStart) mHeader.mSubLabel.setText(label);
                if (includeEnd) mFooter.mSubLabel.setText(label);
            }
        };
    }

    public int getHeaderSize() {
        return mHeader.getHeight();
    }

    public int getFooterSize() {
        return mFooter.getHeight();
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Refreshes in the direction of the last pull (from the start after setMode); doScroll shows the header/footer. */
    public final void setRefreshing(boolean doScroll) {
        if (!mRefreshing) {
            startRefreshing(mCurrentMode != Mode.PULL_FROM_END, doScroll);
        }
    }

    public final void onRefreshComplete() {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        mHeader.show(false, false);
        mFooter.show(false, false);
        // This jumps back to rest at once, whereas the handmark library's view scrolls back
        // smoothly on onRefreshComplete.
        scrollTo(0, 0);
        if (mRefreshingFromStart && mPullListener != null) {
            mPullListener.onRefreshing(false);
        }
    }

    private int startRefreshDistance() {
        return mHeader.getHeight() + (mSearchView == null ? 0 : mSearchView.getHeight());
    }

    private void startRefreshing(boolean fromStart, boolean doScroll) {
        mRefreshing = true;
        mRefreshingFromStart = fromStart;
        (fromStart ? mHeader : mFooter).show(false, true);
        if (doScroll) {
            scrollTo(0, fromStart ? -startRefreshDistance() : mFooter.getHeight());
        }
        if (fromStart && mPullListener != null) {
            mPullListener.onRefreshing(true);
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /** Scrolls back to rest, or to where the search bar shows. */
    void settle(int startDistance) {
        scrollTo(0, -startDistance);
        mHeader.show(false, false);
        mFooter.show(false, false);
        if (mPullListener != null) {
            mPullListener.onPull(startDistance, startRefreshDistance());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(mRefreshableView, widthMeasureSpec, heightMeasureSpec);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (View view : new View[]{mHeader, mFooter, mSearchView}) {
            if (view != null) {
                measureChild(view, widthMeasureSpec, unspecified);
            }
        }
        setMeasuredDimension(resolveSize(mRefreshableView.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(mRefreshableView.getMeasuredHeight(), heightMeasureSpec));
    }

    /** Content fills the view; search bar, header and footer lie outside it until scrolled into sight. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        mRefreshableView.layout(0, 0, width, height);
        int top = 0;
        if (mSearchView != null) {
            top = -mSearchView.getMeasuredHeight();
            mSearchView.layout(0, top, width, 0);
        }
        mHeader.layout(0, top - mHeader.getMeasuredHeight(), width, top);
        mFooter.layout(0, height, width, height + mFooter.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfPulled(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDragging = false;
                return isReadyForPullStart() || isReadyForPullEnd() || getScrollY() != 0;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfPulled(event);
                }
                if (mDragging) {
                    pullTo(event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    pullTo(event.getY());
                    release();
                }
                return true;
        }
        return false;
    }

    private void startDragIfPulled(MotionEvent event) {
        float dy = event.getY() - mDownY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(event.getX() - mDownX)) {
            return;
        }
        if (getScrollY() < 0 || dy > 0 && mMode.permitsStart() && isReadyForPullStart()) {
            mCurrentMode = Mode.PULL_FROM_START;
        } else if (dy < 0 && mMode.permitsEnd() && isReadyForPullEnd()) {
            mCurrentMode = Mode.PULL_FROM_END;
        } else {
            return;
        }
        mDragging = true;
        mStartScroll = getScrollY();
    }

    private void pullTo(float y) {
        int scroll = mStartScroll - Math.round((y - mDownY) / FRICTION);
        if (mCurrentMode == Mode.PULL_FROM_START) {
            scroll = Math.min(scroll, 0);
            mHeader.show(-scroll >= startRefreshDistance(), false);
            if (mPullListener != null) {
                mPullListener.onPull(-scroll, startRefreshDistance());
            }
        } else {
            scroll = Math.max(scroll, 0);
            mFooter.show(scroll >= mFooter.getHeight(), false);
        }
        scrollTo(0, scroll);
    }

    private void release() {
        boolean fromStart = mCurrentMode == Mode.PULL_FROM_START;
        int pulled = fromStart ? -getScrollY() : getScrollY();
        // Here a release past the threshold starts a refresh even when no refresh listener is set.
        // The handmark library's view only refreshes on release when one of its refresh listeners
        // is set, and otherwise scrolls back.
        if (pulled > 0 && pulled >= (fromStart ? startRefreshDistance() : mFooter.getHeight())) {
            startRefreshing(fromStart, true);
        } else if (fromStart && mSearchView != null && pulled >= mSearchView.getHeight() / 2) {
            settle(mSearchView.getHeight());
        } else {
            settle(0);
        }
    }

    private static class LoadingLayout extends LinearLayout {
        private final TextView mLabel;
        final TextView mSubLabel;
        private CharSequence mPullLabel;

        LoadingLayout(Context context, CharSequence pullLabel) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            int padding = Math.round(10 * getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
            mLabel = new TextView(context);
            mSubLabel = new TextView(context);
            addView(mLabel);
            addView(mSubLabel);
            setPullLabel(pullLabel);
        }

        void setPullLabel(CharSequence label) {
            mPullLabel = label;
            mLabel.setText(label);
        }

        void show(boolean releaseToRefresh, boolean refreshing) {
            mLabel.setText(refreshing ? "正在刷新..." : releaseToRefresh ? "松开刷新..." : mPullLabel);
        }
    }
}
