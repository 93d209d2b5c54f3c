/*
 * Shows the user's comments in two swipeable tabs: comments the user wrote, and replies to them.
 * initView sets up the title bar, then builds the tabs. Each tab is a PagerItem holding a page URL
 * and colors, and the pager adapter and the tab colorizer read the same mTabs list. The page URLs
 * carry the logged-in user's id and the app version, so without a user id no tabs are built.
 */
package com.pritazo.news.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.adapter.CommentFavoriteFragmentPagerAdapter;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Config;
import com.pritazo.news.fragment.CommentFavoriteFragment;
import com.pritazo.news.support.utils.AppUtils;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.support.utils.UIHelper;
import com.pritazo.news.widget.HackyViewPager;
import com.pritazo.news.widget.slidingtabs.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class CommentFavoriteActivity extends BaseNewsActivity {
	private static final String TAG = "CommentFavoriteActivity";

	private HackyViewPager mViewPager;
	private SlidingTabLayout mTabLayout;
	private List<PagerItem> mTabs = new ArrayList<PagerItem>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_favorite);
		UIHelper.initWindowByDrawble(this);
		// Any exception thrown while building the views is printed and swallowed, so the activity
		// stays open even if the tabs were not built.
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
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		findViewById(R.id.favorite_layout).setVisibility(View.GONE);
		findViewById(R.id.share).setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText("我的评论");
	}

	/**
	 * 初始化评论tab
	 */
	private void initViewPager() {
		User user = Config.getInstance().getUser(this);
		// Also rejects an empty user id. The early return leaves mTabs empty and the pager without
		// an adapter.
		if (user == null || user.getUserId() == null
				|| TextUtils.isEmpty(user.getUserId())) {
			T.showShort(this, getResources().getString(R.string.retry_tip),
					2);
			return;
		}
		String verName = AppUtils.getVersionName(AppContext.getInstance());
		// The query string passes the OS type, the user id and the version name read from the
		// installed app.
		String myCommentUrl = "http://app.news.example/news-http/comment/myComment.html" + "?ostype=" + "android"
				+ "&userid=" + user.getUserId() + "&appversion=" + verName;
		
		String replyMyCommentUrl = "http://app.news.example/news-http/comment/replyMycomment.html" + "?ostype=" + "android"
				+ "&userid=" + user.getUserId() + "&appversion=" + verName;
		
		// Tab order is fixed: index 0 is "my comments", index 1 is "replies to me", each with a
		// transparent divider.
		mTabs.add(new PagerItem(myCommentUrl, "我评论的", Color.rgb(6, 115, 248),
				Color.TRANSPARENT));
		mTabs.add(new PagerItem(replyMyCommentUrl, "评论我的", Color.rgb(6, 115, 248),
				Color.TRANSPARENT));

		mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(new CommentFavoriteFragmentPagerAdapter(
				getSupportFragmentManager(), mTabs));

		mTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		mTabLayout.setCustomTabView(R.layout.sliding_tab_item, R.id.item_title,
				R.color.voice_favorite_tab_indicator);
		mTabLayout.setViewPager(mViewPager);
		// Colors are looked up by tab position in mTabs; this matches because the pager adapter
		// was built from the same list.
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
	 * One PagerItem represents a comment tab
	 */
	public static class PagerItem {
		public static final int MY_PUBLISH_VOICE_TYPE = 1;
		public static final int MY_COLLECTED_VOICE_TYPE = 2;
		/**
		 * The page URL passed to each new fragment that createFragment builds.
		 */
		private String mCommentUrl;
		private final CharSequence mTitle;
		private final int mIndicatorColor;
		private final int mDividerColor;

		PagerItem(String commentUrl, CharSequence title, int indicatorColor,
				int dividerColor) {
			mCommentUrl = commentUrl;
			mTitle = title;
			mIndicatorColor = indicatorColor;
			mDividerColor = dividerColor;
		}

		/**
		 * Returns a new fragment for this tab's URL on each call.
		 */
		public Fragment createFragment() {
			return CommentFavoriteFragment.newInstance(mCommentUrl);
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
