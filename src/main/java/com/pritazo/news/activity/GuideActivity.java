/*
 * Shows a full-screen, four-page onboarding pager whose radio-button row tracks the current page.
 * initView builds every page up front from two parallel arrays, one of images and one of
 * background colours, and adds a fixed tip text for each index. ShowImagePagerAdapter serves these
 * prebuilt views. MyOnPageChangeListener keeps the indicator in step with the pager. The guide
 * ends with RESULT_OK when the user taps the button on the last page or swipes left past it; the
 * back button does nothing.
 */
package com.pritazo.news.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pritazo.activity.R;

import java.util.ArrayList;

public class GuideActivity extends BaseFragmentActivity {

	public static String TAG = "GuideActivity";

	private ViewPager mViewPager;
	private RadioGroup mIndicator;
	private ArrayList<View> mPages;
	/**
	 * Indexed by page number in step with backgroundColorArray; the loop bounds come from this
	 * array, so both arrays must be the same length.
	 */
	private Integer[] imageResArray = { R.drawable.guide_1_v3,
			R.drawable.guide_2_v3, R.drawable.guide_3_v3,
			R.drawable.guide_4_v3 };
	private Integer[] backgroundColorArray = { R.color.guide_1_v2,
			R.color.guide_2_v2, R.color.guide_3_v2, R.color.guide_4_v2 };

	private RadioButton mRadio1, mRadio2, mRadio3, mRadio4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen flag is set before setContentView so the layout is drawn without the
		// status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide);
		initView();
	}

	private void initView() {
		mIndicator = (RadioGroup) findViewById(R.id.guide_indicator);
		mRadio1 = (RadioButton) findViewById(R.id.radio1);
		mRadio2 = (RadioButton) findViewById(R.id.radio2);
		mRadio3 = (RadioButton) findViewById(R.id.radio3);
		mRadio4 = (RadioButton) findViewById(R.id.radio4);

		// Page 0 shows first, so its radio is checked here to match.
		mIndicator.check(R.id.radio1);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mIndicator = (RadioGroup) findViewById(R.id.guide_indicator);

		mPages = new ArrayList<View>();

		for (int i = 0; i < imageResArray.length; i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.item_guide, null);
			ImageView iv = (ImageView) view.findViewById(R.id.guide_img);

			iv.setImageResource(imageResArray[i]);
			view.findViewById(R.id.root).setBackgroundResource(
					backgroundColorArray[i]);
			
			TextView tv = (TextView) view.findViewById(R.id.guide_tip);
			// Only indexes 0 to 3 get a tip; any extra page would keep the layout's default text.
			if(i == 0){
				tv.setText("湖南新闻全面聚合");
			}else if(1 == i){
				tv.setText("市州区县个性发布");
			}else if(2 == i){
				tv.setText("通知提醒定位推送");
			}else if(3 == i){
				tv.setText("手机问政落地有声");
			}
			// Only the last page shows the button that ends the guide; RESULT_OK tells the caller
			// that the guide is finished.
			if (i == imageResArray.length - 1) {
				Button nextBtn = (Button) view.findViewById(R.id.guide_experience);
				nextBtn.setVisibility(View.VISIBLE);
				nextBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setResult(RESULT_OK);
						finish();
					}
				});
			}
			mPages.add(view);
		}

		mViewPager.setAdapter(new ShowImagePagerAdapter());
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setOnTouchListener(new MyOnTouchListener());
	}
	
	 private void resizeIndicatorItem(RadioButton radio, boolean isSelected){
	 }

	private class ShowImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works by identity because instantiateItem returns the very view it added to the
			// container.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page view is created once and reused; destroyItem only detaches it from the
			// container.
			container.addView(mPages.get(position), 0);
			return mPages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mPages.get(position));
		}

	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {
			// -1 marks an index outside 0 to 3, which leaves the checked radio as it is.
			int id = -1;
			switch (index) {
			case 0:
				id = R.id.radio1;
				break;
			case 1:
				id = R.id.radio2;
				break;

			case 2:
				id = R.id.radio3;
				break;

			case 3:
				id = R.id.radio4;
				break;
			default:
				break;
			}
			if (-1 != id) {
				mIndicator.check(id);
			}
		}
	};

	/**
	 * X position of the most recent ACTION_DOWN, used as the start point for the swipe check in
	 * MyOnTouchListener.
	 */
	private int mLastX = 0;

	private class MyOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 当屏幕检测到第一个触点按下之后就会触发到这个事件。

				mLastX = (int) event.getX();

				break;

			case MotionEvent.ACTION_MOVE:// 当触点在屏幕上移动时触发,得到的触点位置为一串集合，你可以想象沿着触点移动的轨迹画出一条线，然后得到的点的集合。

				int currentIndex = mViewPager.getCurrentItem();
				// The guide ends on a leftward drag of more than 100 px that is still on the last
				// page. For example, down at x=500 and a move to x=380 gives 120 > 100, so the
				// activity finishes.
				if (mLastX - event.getX() > 100.0f
						&& currentIndex == mPages.size() - 1) {
					// 跳到系统主界面
					setResult(RESULT_OK);
					finish();
				}
				break;
			}
			// Returning false leaves the event to the ViewPager, so normal paging still works.
			return false;
		}
	};

	@Override
	public void onBackPressed() {

	}

}
