package com.pritazo.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pritazo.news.activity.AddSubscribeActivity;

import java.util.List;

/**
 * Pages come from the PagerItem list, which is held by reference. After changing that list, call
 * notifyDataSetChanged.
 */
public class SubscribeFragmentPagerAdapter extends FragmentPagerAdapter {
	List<AddSubscribeActivity.PagerItem> mPagerItemList;

	public SubscribeFragmentPagerAdapter(FragmentManager fm, List<AddSubscribeActivity.PagerItem> pagerItemList) {
		super(fm);
		mPagerItemList = pagerItemList;
	}

	@Override
	public Fragment getItem(int position) {
		// Called only when the FragmentManager holds no fragment for this item yet.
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

	/** Each item keeps its own fragment wherever it moves in the list. */
	@Override
	public long getItemId(int position) {
		return System.identityHashCode(mPagerItemList.get(position));
	}

	/** Every page is looked up again on notifyDataSetChanged, so the pages follow the list. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
