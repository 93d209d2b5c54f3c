// Part of the stand-in of the customised pull-to-refresh library: a click on the list's search bar.
package com.handmark.pulltorefresh.library;

public interface ISearchListener {

    void onSearchViewClicked();
}
