/*
 * Supplies ViewPager pages from a list of PagerItem entries. Each page's fragment comes from the
 * item's createFragment, its tab title from getTitle, and the page count is the list size.
 * FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment yet for that
 * position, so createFragment is not called on every swipe.
 */
package com.pritazo.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pritazo.news.activity.CommentFavoriteActivity;

import java.util.List;

public class CommentFavoriteFragmentPagerAdapter extends FragmentPagerAdapter{
	List<CommentFavoriteActivity.PagerItem> mPagerItemList;

	public CommentFavoriteFragmentPagerAdapter(FragmentManager fm, List<CommentFavoriteActivity.PagerItem> pagerItems) {
		super(fm);
		mPagerItemList = pagerItems;

	}
	
	@Override
	public Fragment getItem(int position) {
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
