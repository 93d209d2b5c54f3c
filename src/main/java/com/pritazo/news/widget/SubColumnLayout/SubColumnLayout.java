/*
 * A FrameLayout that hosts a ViewPager of channel tiles above a row of radio-button dots used as a
 * page indicator. addColumns installs a new SubColumnAdapter, rebuilds the dots and sets this
 * view's height from the channel count. The inner page listener keeps the checked dot in step with
 * the visible page, relying on dot ids that equal page indexes.
 */
package com.pritazo.news.widget.SubColumnLayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.melrario.moment.vo.ChannelInfoVo;

import com.pritazo.activity.R;
import com.pritazo.news.Interface.SubColumnClickListener;
import com.pritazo.news.support.utils.DensityUtils;
import com.pritazo.news.support.utils.L;

import java.util.List;

public class SubColumnLayout extends FrameLayout {

    private static final String TAG = SubColumnLayout.class.getSimpleName();

    private ViewPager mViewPager;

    private RadioGroup mIndicator;

    private SubColumnAdapter mAdapter;

    private Context mContext;

    private List<ChannelInfoVo> mChannelList;

    public SubColumnLayout(Context context) {
        this(context, null);
    }

    public SubColumnLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public SubColumnLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // attachToRoot is true, so the inflated pager and indicator become children of this view.
        View v = LayoutInflater.from(context).inflate(R.layout.sub_column_layout, this, true);
        mViewPager = (ViewPager)v.findViewById(R.id.viewpager);
        mIndicator = (RadioGroup)v.findViewById(R.id.indicator);
        mViewPager.setOnPageChangeListener(new InternalPageChangeListener());
    }

    /**
     * A null or empty list is only logged, so any earlier adapter and dots stay in place.
     */
    public void addColumns(List<ChannelInfoVo> channelList, SubColumnClickListener listener) {
        if(channelList != null && !channelList.isEmpty()) {
            mChannelList = channelList;
            mAdapter = new SubColumnAdapter(mContext, channelList, listener);
            mViewPager.setAdapter(mAdapter);

            mIndicator.removeAllViews();

            // This view must already have layout params, so it has to sit in a parent before this
            // call. Its height is 205 dp by default and 105 dp in the single-row case below.
            ViewGroup.LayoutParams p = getLayoutParams();
            p.height = DensityUtils.dp2px(getContext(), 205);

            // Same ceiling division as SubColumnAdapter.getCount: 7 channels give 2 pages.
            int pageCount = channelList.size() / SubColumnAdapter.CHANNEL_AMOUNT_PER_PAGE
                    + (channelList.size() % SubColumnAdapter.CHANNEL_AMOUNT_PER_PAGE > 0 ? 1 : 0);
            // Dots are added only for more than one page, so a single page shows none.
            if(pageCount > 1) {
                for(int i=0; i<pageCount; i++) {
                    RadioButton indicatorItem = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.subcolumn_indicator_item, null);
                    RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(DensityUtils.dp2px(mContext, 6), DensityUtils.dp2px(mContext, 6));
                    layoutParams.setMargins(DensityUtils.dp2px(mContext, 5), 0, 0, 0);
                    if(i == 0) {
                        indicatorItem.setChecked(true);
                    }
                    // Ids 0 to pageCount-1 let onPageSelected check a dot directly by page index.
                    indicatorItem.setId(i);
                    mIndicator.addView(indicatorItem, layoutParams);
                }
            } else if(mChannelList.size() <= 3) {
                // One page with three or fewer channels fills a single row, so the smaller height
                // is used.
                p.height = DensityUtils.dp2px(getContext(), 105);
            }
            // Applies the height written into the existing params object.
            requestLayout();
            if(pageCount > 0) {
                mViewPager.setCurrentItem(0);
            }
        }
        else
            L.e(TAG + " empty digest list");
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Acts only when dots exist, which takes at least two pages.
            if(position >= 0 && 1 < mIndicator.getChildCount()) {
                mIndicator.check(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
