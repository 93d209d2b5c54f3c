/*
 * Holds a TabStrip, a LinearLayout of equally weighted tab views, inside a horizontal scroll view.
 * setViewPager registers a page listener and builds one tab per adapter page. onPageScrolled feeds
 * the position and offset to the strip, which draws the indicator between two tabs, and
 * onPageSelected marks the selected child. setCustomTabView takes effect only if called before
 * setViewPager, since tabs are built only then.
 */
package com.pritazo.news.widget.slidingtabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritazo.news.support.utils.DensityUtils;

/**
 * A tab bar for a ViewPager: one tab per page, sharing the width; the indicator under the tabs
 * follows the pager's scroll, the current tab is selected, a tap on a tab shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/** Colours of the indicator and of the divider after the tab at a position. */
	public interface TabColorizer {
		int getIndicatorColor(int position);

		int getDividerColor(int position);
	}

	/**
	 * A value of 0 means no custom layout, so plain padded TextViews are built instead.
	 */
	private int mTabViewLayoutId;
	private int mTabViewTextViewId;
	private ColorStateList mTabTextColor;
	private ViewPager mViewPager;
	private final TabStrip mTabStrip;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// The strip is made at least as wide as the bar, so the equal weights share the bar's full
		// width.
		setFillViewport(true);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/** Tabs from layoutResId, their title in textViewId, coloured by the colour (list) colorResId. */
	public void setCustomTabView(int layoutResId, int textViewId, int colorResId) {
		mTabViewLayoutId = layoutResId;
		mTabViewTextViewId = textViewId;
		mTabTextColor = getResources().getColorStateList(colorResId);
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		mTabStrip.mColorizer = tabColorizer;
		mTabStrip.invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		// Old tabs are removed first, so calling again rebuilds the bar; a null pager leaves it
		// empty.
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// position is the page at the left edge and positionOffset is the 0 to 1
					// fraction scrolled toward the next page.
					mTabStrip.mSelectedPosition = position;
					mTabStrip.mSelectionOffset = positionOffset;
					mTabStrip.invalidate();
				}

				@Override
				public void onPageSelected(int position) {
					selectTab(position);
				}
			});
			populateTabStrip();
		}
	}

	private void populateTabStrip() {
		PagerAdapter adapter = mViewPager.getAdapter();
		// A pager without an adapter fails here. The tab count is read only at this point, so a
		// later adapter change needs another setViewPager.
		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView;
			TextView title;
			if (mTabViewLayoutId != 0) {
				tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
				title = (TextView) tabView.findViewById(mTabViewTextViewId);
			} else {
				title = new TextView(getContext());
				int padding = DensityUtils.dp2px(getContext(), 12);
				title.setPadding(padding, padding, padding, padding);
				title.setGravity(Gravity.CENTER);
				tabView = title;
			}
			title.setText(adapter.getPageTitle(i));
			if (mTabTextColor != null) {
				title.setTextColor(mTabTextColor);
			}
			// Copied into a final variable so each listener keeps its own index.
			final int position = i;
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share: four tabs on a 400px strip get
			// 100px each.
			mTabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// No page event fires for the initial page, so the current page is marked here.
		selectTab(mViewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			mTabStrip.getChildAt(i).setSelected(i == position);
		}
		mTabStrip.mSelectedPosition = position;
		// The offset is reset so the indicator sits exactly under the selected tab.
		mTabStrip.mSelectionOffset = 0;
		mTabStrip.invalidate();
	}

	private static class TabStrip extends LinearLayout {
		private static final int DEFAULT_COLOR = 0xFF33B5E5;
		private final Paint mPaint = new Paint();
		private final int mIndicatorHeight;
		private final int mDividerInset;
		TabColorizer mColorizer;
		int mSelectedPosition;
		float mSelectionOffset;

		TabStrip(Context context) {
			super(context);
			// LinearLayout skips onDraw by default; clearing that flag lets the strip draw its
			// dividers and indicator.
			setWillNotDraw(false);
			mIndicatorHeight = DensityUtils.dp2px(context, 3);
			mDividerInset = DensityUtils.dp2px(context, 10);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int count = getChildCount();
			int height = getHeight();
			// There are count - 1 dividers, one 1px line at the right edge of every tab but the
			// last, inset by mDividerInset at top and bottom.
			for (int i = 0; i < count - 1; i++) {
				View child = getChildAt(i);
				mPaint.setColor(mColorizer == null ? 0x1F000000 : mColorizer.getDividerColor(i));
				canvas.drawRect(child.getRight() - 1, mDividerInset, child.getRight(), height - mDividerInset, mPaint);
			}
			// When there are no tabs yet, or the position is out of range, only the dividers are
			// drawn.
			if (mSelectedPosition < 0 || mSelectedPosition >= count) {
				return;
			}
			View selected = getChildAt(mSelectedPosition);
			float left = selected.getLeft();
			float right = selected.getRight();
			// The indicator moves toward the next tab by the offset. With offset 0.25, tab 0..100
			// and next tab 100..200, it spans 25..125.
			if (mSelectionOffset > 0f && mSelectedPosition < count - 1) {
				View next = getChildAt(mSelectedPosition + 1);
				left += mSelectionOffset * (next.getLeft() - left);
				right += mSelectionOffset * (next.getRight() - right);
			}
			mPaint.setColor(mColorizer == null ? DEFAULT_COLOR : mColorizer.getIndicatorColor(mSelectedPosition));
			canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
		}
	}
}
