// Stand-in for the pull-to-refresh library's header/footer text settings.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /** Shown while pulling, before the pull is far enough to refresh on release. */
    void setPullLabel(CharSequence label);

    /** Second line, e.g. the time of the last refresh. */
    void setLastUpdatedLabel(CharSequence label);
}
