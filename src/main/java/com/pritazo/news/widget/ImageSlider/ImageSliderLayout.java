/*
 * A carousel widget combining a ViewPager of digest images, a row of indicator dots and a caption.
 * addSliders must first receive a non-empty list, since the page listener reads it. addSliders
 * stores the list, installs a new ImageSliderAdapter over the same list, builds one dot per digest
 * and jumps to a starting page. From then on, the inner page listener keeps the caption and the
 * selected dot in step with the current page. A separate area-switch view forwards its taps to
 * whichever listener was set last.
 */
package com.pritazo.news.widget.ImageSlider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.pritazo.activity.R;
import com.pritazo.news.support.utils.DensityUtils;
import com.pritazo.news.support.utils.L;

import java.util.List;

public class ImageSliderLayout extends RelativeLayout {
    private static final String TAG = "ImageSliderLayout";

    public interface ImageSliderClickListener {
        public void onImageSliderClick(ContentDigestVo data);
    }

    private List<ContentDigestVo> mDigestList;

    private PagerAdapter mAdapter;

    private Context mContext;

    private ViewPager mViewPager;
    public RadioGroup mIndicator;
    private TextView mDescription;
    private View mAreaSwitch;

    private OnClickListener mAreaSwitchClickListener;

    /**
     * Only page selection matters here; the scroll callbacks are left empty.
     */
    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position < 0) {
                return;
            }
            // Positions below the list size are used as they are; larger virtual positions wrap,
            // so with 4 digests, page 22 maps to index 2.
            int realIndex = position;
            if (position>=mDigestList.size()) {
                realIndex = position % mDigestList.size();
            }
            ContentDigestVo data = mDigestList.get(realIndex);
            if (data.getTitle() != null) {
                mDescription.setText(data.getTitle());
            } else {
                mDescription.setText("");
            }
            int count = mIndicator.getChildCount();
            // With one digest no dots exist, so count is 0 and the loop is skipped; otherwise
            // exactly the dot at realIndex is selected.
            if (count > 1 && realIndex < count) {
                for (int i = 0; i < count; i++) {
                    if (i == realIndex) {
                        mIndicator.getChildAt(i).setSelected(true);
                    } else {
                        mIndicator.getChildAt(i).setSelected(false);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }


    }
    public ImageSliderLayout(Context context) {
        this(context, null);
    }

    public ImageSliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public ImageSliderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.image_slider_layout, this, true);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mIndicator = (RadioGroup) findViewById(R.id.indicator);
        mDescription = (TextView) findViewById(R.id.description);
        mViewPager.setOnPageChangeListener(new InternalPageChangeListener());
        mAreaSwitch = findViewById(R.id.area_change);
        // Going through the field lets the listener be set or replaced after inflation; taps made
        // before a listener is set are ignored.
        mAreaSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAreaSwitchClickListener != null) {
                    mAreaSwitchClickListener.onClick(v);
                }
            }
        });
    }

    public void setAreaSwitchVisibility(int visibility) {
        mAreaSwitch.setVisibility(visibility);
    }

    public void setAreaSwitchClickListener(OnClickListener listener) {
        mAreaSwitchClickListener = listener;
    }

    public void addSliders(List<ContentDigestVo> datas, ImageSliderLayout.ImageSliderClickListener listener) {
        if (datas == null || datas.isEmpty()) {
            L.e("ImageSliderLayout empty digest list");
            return;
        }
        mDigestList = datas;
        mAdapter = new ImageSliderAdapter(mContext, datas, listener);
        mViewPager.setAdapter(mAdapter);
        mIndicator.removeAllViews();
        if (datas.size() > 1) {
            for (int i = 0; i < datas.size(); i++) {
                // Each dot is a disabled RadioButton whose id equals its index, so its state
                // changes only through setSelected in the page listener.
                RadioButton radio = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.image_slider_indicator_item, null);
                // Dots are 6dp squares, separated by a 5dp left margin.
                RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(DensityUtils.dp2px(mContext, 6), DensityUtils.dp2px(mContext, 6));
                lp.setMargins(DensityUtils.dp2px(mContext, 5), 0, 0, 0);
                radio.setEnabled(false);
                radio.setId(i);
                mIndicator.addView(radio, lp);
            }
        }

        if (datas.size() > 1) {
            mViewPager.setOffscreenPageLimit(1);
            // Starting at size*5 lands on a multiple of the list size, so the first page shown is
            // digest 0 and matches the caption set below. For example, 3 digests start at page 15,
            // which leaves 15 pages of leftward swiping.
            mViewPager.setCurrentItem(datas.size() * 5, false);
        } else {
            mViewPager.setCurrentItem(0, false);
        }
        mDescription.setText(datas.get(0).getTitle());
    }

}
