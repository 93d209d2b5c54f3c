/*
 * Builds the voice screen: a search button that opens VoiceSearchActivity, and a ViewPager with
 * three tabs, daily picks, all and local. Each tab is a PagerItem whose createFragment makes a
 * VoiceListFragment for its list type. The pager adapter gets the child fragment manager and
 * mTabs, and the sliding tab strip is tied to the pager.
 */
package com.pritazo.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritazo.activity.R;
import com.pritazo.news.activity.VoiceSearchActivity;
import com.pritazo.news.adapter.VoiceFragmentPagerAdapter;
import com.pritazo.news.common.Constant;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.widget.slidingtabs.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice channel: daily picks, all and local lists in tabs, and the voice search.
 */
public class VoiceFragment extends Fragment {

    /**
     * Shared with the pager adapter; the order of items is the order of the tabs.
     */
    private List<PagerItem> mTabs = new ArrayList<PagerItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_voice, container, false);
        rootView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentSelector.openActivity(getActivity(), VoiceSearchActivity.class, null, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
            }
        });
        // onCreateView can run again on the same fragment when its view is rebuilt; without the
        // clear, the tab list would grow to six, then nine.
        mTabs.clear();
        mTabs.add(new PagerItem(Constant.VOICE_DAILY_ESSENCE, "每日精选"));
        mTabs.add(new PagerItem(Constant.VOICE_ALL, "全部"));
        mTabs.add(new PagerItem(Constant.VOICE_LOCAL, "本地"));
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // The child fragment manager makes the tab pages children of this fragment rather than of
        // the activity.
        viewPager.setAdapter(new VoiceFragmentPagerAdapter(getChildFragmentManager(), mTabs));
        SlidingTabLayout tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);
        // The arguments are the tab item layout, the title view inside it, and the indicator
        // colour resource.
        tabLayout.setCustomTabView(R.layout.sliding_tab_item, R.id.item_title, R.color.voice_favorite_tab_indicator);
        tabLayout.setViewPager(viewPager);
        return rootView;
    }

    /**
     * One tab: its title and the voice list type of the page it creates.
     */
    public static class PagerItem {
        /**
         * The list type handed to VoiceListFragment.newInstance when the page is made.
         */
        private final String mType;
        private final CharSequence mTitle;

        PagerItem(String type, CharSequence title) {
            mType = type;
            mTitle = title;
        }

        /**
         * Returns a new fragment on each call.
         */
        public Fragment createFragment() {
            return VoiceListFragment.newInstance(mType);
        }

        public CharSequence getTitle() {
            return mTitle;
        }
    }
}
