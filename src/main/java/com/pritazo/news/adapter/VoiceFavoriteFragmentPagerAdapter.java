/*
 * Supplies the pages of a favorites pager from a list of VoiceFavoriteActivity.PagerItem, one page
 * per item, taking each page's title from the item and its fragment from createFragment.
 */
package com.pritazo.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pritazo.news.activity.VoiceFavoriteActivity;

import java.util.List;

public class VoiceFavoriteFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept by reference, so the caller's list sets the page count.
     */
    List<VoiceFavoriteActivity.PagerItem> mPagerItemList;

    public VoiceFavoriteFragmentPagerAdapter(FragmentManager fm, List<VoiceFavoriteActivity.PagerItem> pagerItems) {
        super(fm);
        mPagerItemList = pagerItems;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
        // position yet, so createFragment normally runs once per page.
        return mPagerItemList.get(position).createFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPagerItemList.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return mPagerItemList.size();
    }
}
