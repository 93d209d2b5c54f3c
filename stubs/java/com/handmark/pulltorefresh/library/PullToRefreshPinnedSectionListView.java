// Stand-in for the customised pull-to-refresh library's list with pinned section headers: the
// PullToRefreshListView behaviour around a com.hb.views.PinnedSectionListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.hb.views.PinnedSectionListView;

public class PullToRefreshPinnedSectionListView extends PullToRefreshListView {

    public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PinnedSectionListView createRefreshableView(Context context) {
        return new PinnedSectionListView(context, null);
    }
}
