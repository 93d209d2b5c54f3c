// Part of the stand-in of the customised pull-to-refresh library: told about pulls from the start (the
// top), so a view of the app can show them in place of the built-in header, which is then hidden.
package com.handmark.pulltorefresh.library;

public interface IPullListener {

    /**
     * The content is pulled down by distance px (0: back at rest). Letting go at refreshDistance or
     * more refreshes. Also called with the parked and rest positions after a release.
     */
    void onPull(int distance, int refreshDistance);

    /** A refresh from the start began (true), or ended with onRefreshComplete (false). */
    void onRefreshing(boolean refreshing);
}
