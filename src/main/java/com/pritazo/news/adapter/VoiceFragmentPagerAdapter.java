/*
 * Builds the pages of a pager from a list of VoiceFragment.PagerItem, one page per item, with the
 * title and the fragment taken from each item.
 */
package com.pritazo.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pritazo.news.fragment.VoiceFragment;

import java.util.List;

public class VoiceFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * The list is held by reference, and its size is the page count.
     */
    private List<VoiceFragment.PagerItem> mPagerItemList;

    public VoiceFragmentPagerAdapter(FragmentManager fm, List<VoiceFragment.PagerItem> pagerItems) {
        super(fm);
        mPagerItemList = pagerItems;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a fragment only when none exists yet for the position, so
        // createFragment usually runs once per page.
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
