/*
 * Hosts two tabs, published voices and collected voices, in a view pager driven by a sliding tab
 * strip. Each tab is a PagerItem holding a type, a title and two colors. The pager adapter
 * receives the list, and the colorizer reads each tab's colors from it by position, so both use
 * the same mTabs. onCreate sets the content view and window, then builds the title bar before the
 * pager.
 */
package com.pritazo.news.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.pritazo.activity.R;
import com.pritazo.news.adapter.VoiceFavoriteFragmentPagerAdapter;
import com.pritazo.news.fragment.VoiceFavoriteFragment;
import com.pritazo.news.support.utils.UIHelper;
import com.pritazo.news.widget.HackyViewPager;
import com.pritazo.news.widget.slidingtabs.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class VoiceFavoriteActivity extends BaseNewsActivity {
	private static final String TAG = "VoiceFavoriteActivity";

	/**
	 * Tab descriptors shared by the pager adapter and the colorizer. Their order is the tab order.
	 */
	private List<PagerItem> mTabs = new ArrayList<PagerItem>();
	private HackyViewPager mViewPager;
	private SlidingTabLayout mTabLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_favorite);
		UIHelper.initWindowByDrawble(this);
		try {
			initView();
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initData() {
		super.initData();
	}

	protected void initTitleBar() {
		super.initTitleBar();
		// The favorite and share controls from the shared title bar are hidden on this screen.
		this.findViewById(R.id.favorite_layout).setVisibility(View.GONE);
		this.findViewById(R.id.share).setVisibility(View.GONE);
		TextView titleTv = (TextView) this.findViewById(org.eclipse.mat.R.id.title);
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText("我的呼声");
	}

	private void initViewPager() {
		// Both tabs share the same red indicator and a transparent divider.
		mTabs.add(new PagerItem(PagerItem.MY_PUBLISH_VOICE_TYPE, "我发表的",
				Color.rgb(215, 32, 7), Color.TRANSPARENT));
		mTabs.add(new PagerItem(PagerItem.MY_COLLECTED_VOICE_TYPE, "我收藏的",
				Color.rgb(215, 32, 7), Color.TRANSPARENT));
		mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(new VoiceFavoriteFragmentPagerAdapter(
				getSupportFragmentManager(), mTabs));

		mTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		mTabLayout.setCustomTabView(R.layout.sliding_tab_item, R.id.item_title,
				R.color.voice_favorite_tab_indicator);
		mTabLayout.setViewPager(mViewPager);
		mTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {
				return mTabs.get(position).getIndicatorColor();
			}

			@Override
			public int getDividerColor(int position) {
				return mTabs.get(position).getDividerColor();
			}
		});
	}

	@Override
	protected void initView() {
		initTitleBar();
		initViewPager();
	}

	/**
	 * Describes one tab. createFragment passes the tab's type to
	 * VoiceFavoriteFragment.newInstance, so each page is built for its own type.
	 */
	public static class PagerItem {
		public static final int MY_PUBLISH_VOICE_TYPE = 0x00001;
		public static final int MY_COLLECTED_VOICE_TYPE = 0x00002;
		/**
		 * Holds -1 only until the constructor stores one of the two type constants above.
		 */
		private int mType = -1;
		private final CharSequence mTitle;
		private final int mIndicatorColor;
		private final int mDividerColor;

		PagerItem(int type, CharSequence title, int indicatorColor,
				int dividerColor) {
			mType = type;
			mTitle = title;
			mIndicatorColor = indicatorColor;
			mDividerColor = dividerColor;
		}

		public Fragment createFragment() {
			return VoiceFavoriteFragment.newInstance(mType);
		}

		public CharSequence getTitle() {
			return mTitle;
		}

		public int getIndicatorColor() {
			return mIndicatorColor;
		}

		public int getDividerColor() {
			return mDividerColor;
		}

	}

}
