/*
 * Builds a two-tab subscription screen: a ViewPager holding RecommendSubscribeFragment and
 * MySubscribeFragment, with a SmartTabLayout whose tab views come from mProvider. mProvider caches
 * each tab view in mTabs by position. The page-change listener later reads those cached views, so
 * setCustomTabView must run before setViewPager for mTabs to be filled when pages are selected.
 * PagerItem is a separate holder that maps its type constant to a new fragment.
 */
package com.pritazo.news.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.pritazo.activity.R;
import com.pritazo.news.adapter.SubscribeFragmentPagerAdapter;
import com.pritazo.news.fragment.MySubscribeFragment;
import com.pritazo.news.fragment.RecommendSubscribeFragment;
import com.pritazo.news.support.utils.UIHelper;

import java.util.HashMap;

public class AddSubscribeActivity extends BaseCtrlActivity {
    private static final String TAG = "AddSubscribeActivity";
    /**
     * Declared but never assigned here; the pager uses a FragmentPagerItemAdapter built in
     * initViewPager.
     */
    SubscribeFragmentPagerAdapter mAdapter;
    private SmartTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Records the last page selected by the user; it starts at 0, the recommend tab.
     */
    private int nowSelectPosition = 0;
    /**
     * Index 0 and 1 here must match the cases in mProvider and initViewPager. The leading spaces
     * put a gap between each label and its left drawable.
     */
    private final String[] mTitles = new String[] { "  推荐订阅", "  我的订阅" };
    /**
     * Tab views keyed by pager position, filled by mProvider and read in onPageSelected.
     */
    private HashMap<Integer, View> mTabs = new HashMap<Integer, View>();
    SmartTabLayout.TabProvider mProvider = new SmartTabLayout.TabProvider() {
        @Override
        public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {

            LayoutInflater inflater = LayoutInflater.from(AddSubscribeActivity.this);
            final View tab = inflater.inflate(R.layout.subscribe_tab_item, null);
            tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            TextView title = (TextView) tab.findViewById(org.eclipse.mat.R.id.title);
            if (position == 0) {
                Drawable drawableLeft = getResources().getDrawable(R.drawable.recommend_subscribe);
                // setCompoundDrawables draws nothing unless bounds are set, so the bounds are
                // taken from the drawable's minimum size.
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                title.setCompoundDrawables(drawableLeft, null, null, null);
                title.setText(mTitles[0]);
            } else if (1 == position) {
                Drawable drawableLeft = getResources().getDrawable(R.drawable.my_subscribe);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                title.setCompoundDrawables(drawableLeft, null, null, null);
                title.setText(mTitles[1]);
            }
            // Positions other than 0 and 1 still get a cached tab view, but with no icon or text
            // set.
            mTabs.put(position, tab);
            return tab;
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_subscribe);
        UIHelper.initWindowByDrawble(this);

        try {
            initView();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        initTitleBar();
        initViewPager();
    }

    private void initTitleBar() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hides the shared header container and leaves only the back button and the title text.
        findViewById(R.id.top_head_container).setVisibility(View.GONE);
        ((TextView) findViewById(org.eclipse.mat.R.id.title)).setText("添加订阅");
    }

    private void initViewPager() {
        FragmentPagerItems pages = new FragmentPagerItems(this);
        // Each title index is mapped to a fragment class. An index without a case leaves clazz
        // null and adds no page, so the page count can end up lower than mTitles.length.
        for (int i = 0; i < mTitles.length; i++) {
            Class<? extends Fragment> clazz = null;
            switch (i) {
            case 0:
                clazz = RecommendSubscribeFragment.class;
                break;
            case 1:
                clazz = MySubscribeFragment.class;
                break;

            default:
                break;
            }
            if (null != clazz) {
                pages.add(FragmentPagerItem.of(mTitles[i], clazz));
            }
        }

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), pages));

        mTabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);
        // The custom provider must be set before setViewPager, which creates the tabs; otherwise
        // the default tabs would be built and mTabs would stay empty.
        mTabLayout.setCustomTabView(mProvider);

        mTabLayout.setViewPager(mViewPager);
        // Registered on the tab layout, which passes the ViewPager's page events on to this
        // listener.
        mTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                nowSelectPosition = position;
                // Assumes mTabs already holds a view for the selected position; a missing entry
                // would throw a NullPointerException here.
                TextView label = (TextView) mTabs.get(position).findViewById(org.eclipse.mat.R.id.title);
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

                // Walks keys 0 to size-1, which matches mTabs only while the cached positions are
                // contiguous from 0, as they are for two tabs.
                for (int i = 0; i < mTabs.size(); i++) {
                    if (position != i) {
                        label = (TextView) mTabs.get(i).findViewById(org.eclipse.mat.R.id.title);
                        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    }
                }
                mViewPager.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls initData on every resume, not only the first one.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Holds a tab title and two colors, plus a type that createFragment maps to a fresh fragment
     * instance.
     */
    public static class PagerItem {
        public static final int RECOMMEND_SUBSCRIBE = 1;
        public static final int MY_SUBSCRIBE = 2;

        private final CharSequence mTitle;
        private final int mIndicatorColor;
        private final int mDividerColor;

        /**
         * The -1 default is overwritten by the constructor, which is the only way to set the type.
         */
        private int mType = -1;

        PagerItem(int type, CharSequence title, int indicatorColor, int dividerColor) {
            mType = type;
            mTitle = title;
            mIndicatorColor = indicatorColor;
            mDividerColor = dividerColor;
        }

        public Fragment createFragment() {
            Fragment fragment = null;
            switch (mType) {
            case RECOMMEND_SUBSCRIBE:
                fragment = RecommendSubscribeFragment.newInstance();
                break;
            case MY_SUBSCRIBE:
                fragment = MySubscribeFragment.newInstance();
                break;

            // Any type other than RECOMMEND_SUBSCRIBE or MY_SUBSCRIBE returns null, so callers
            // must handle a missing fragment.
            default:
                break;
            }
            return fragment;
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
