// Stand-in for the pull-to-refresh library's ScrollView: refreshes when pulled past its top or bottom.
// The content given in a layout goes inside the ScrollView, which takes the app's id "scrollview"
// when the app defines one.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        ScrollView scrollView = new ScrollView(context);
        int id = getResources().getIdentifier("scrollview", "id", context.getPackageName());
        if (id != 0) {
            scrollView.setId(id);
        }
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView scrollView = getRefreshableView();
        View content = scrollView.getChildAt(0);
        return content == null || scrollView.getScrollY() >= content.getHeight() - scrollView.getHeight();
    }
}
