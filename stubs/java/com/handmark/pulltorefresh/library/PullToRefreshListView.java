// Stand-in for the customised pull-to-refresh library's list: a ListView that refreshes when pulled
// past its first or last row. The fork's search bar sits just above the list: a short pull from the
// top parks it in sight, hideSearchView puts it away, a click on it tells the ISearchListener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        // This stub builds the list from the context alone, so it gets none of the layout's
        // attributes and no id, unlike the library, which passes the layout's attributes to its
        // list and gives it the id android.R.id.list.
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getLastVisiblePosition() == adapter.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    public void setSearchListener(final ISearchListener listener) {
        if (mSearchView == null) {
            TextView bar = new TextView(getContext());
            bar.setText("搜索");
            bar.setGravity(Gravity.CENTER);
            bar.setTextColor(Color.DKGRAY);
            bar.setBackgroundColor(Color.LTGRAY);
            int padding = Math.round(12 * getResources().getDisplayMetrics().density);
            bar.setPadding(padding, padding, padding, padding);
            addSearchView(bar);
        }
        mSearchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSearchViewClicked();
            }
        });
    }

    /** Scrolls a parked search bar back out of sight. */
    public void hideSearchView() {
        if (!isRefreshing() && getScrollY() < 0) {
            settle(0);
        }
    }
}
