/*
 * Supplies the pages of a view pager, one fragment per NewsChannel in mChannelList, with each tab
 * titled by the channel name. appendList replaces the channel list and calls notifyDataSetChanged.
 * Because getItemPosition always answers POSITION_NONE, every existing page is then dropped and
 * rebuilt through getItem, which picks the fragment class from the channel's id and type.
 * destroyItem removes each fragment through its own FragmentManager before the base class cleanup
 * runs.
 */
package com.pritazo.news.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.pritazo.news.bean.NewsChannel;
import com.pritazo.news.common.Constant;
import com.pritazo.news.fragment.CustomNewsFragment;
import com.pritazo.news.fragment.H5NewsFragment;
import com.pritazo.news.fragment.NewsFragment;
import com.pritazo.news.fragment.NewsSubscribeFragment;
import com.pritazo.news.fragment.VoiceFragment;

import java.util.ArrayList;
import java.util.List;

public class NewsFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private List<NewsChannel> mChannelList = new ArrayList<>();

    public NewsFragmentStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void appendList(List<NewsChannel> channelList) {
        if (channelList != null) {
            // The list is swapped by reference, and only for a non-empty list that differs from
            // the current one, in its items or their order. Any non-null list still triggers a
            // refresh.
            if (mChannelList != null && !mChannelList.equals(channelList) && channelList.size() > 0) {
                mChannelList = channelList;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Guards against a null list and reports zero pages in that case.
        return mChannelList != null ? mChannelList.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // A position past the end of the list yields null instead of a fragment.
        if (position < mChannelList.size()) {
            NewsChannel channel = mChannelList.get(position);
            // The channel id checks come first, so ids VOICE_CHANNEL and SUBSCRIBE_CHANNEL_ID win over
            // any type. Unknown types fall back to NewsFragment.
            if (Constant.VOICE_CHANNEL == channel.getId()) {// 栏目ID为80，展示声音列表
                fragment = new VoiceFragment();
            } else if (Constant.SUBSCRIBE_CHANNEL_ID == channel.getId()) {// 栏目ID为85，展示订阅列表
                fragment = new NewsSubscribeFragment(channel);
            } else if (Constant.CHANNEL_TYPE_CUSTOMIZATION == channel.getType()) {// type=4自定义列表
                fragment = new CustomNewsFragment(channel);
            } else if (Constant.CHANNEL_TYPE_ORDINARY == channel.getType() || Constant.CHANNEL_TYPE_LOCAL == channel.getType()) {
                fragment = new NewsFragment(channel);
            } else if (Constant.CHANNEL_TYPE_H5 == channel.getType()) {// type=3 H5页面
                fragment = new H5NewsFragment(channel);
            } else {
                fragment = new NewsFragment(channel);
            }
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager recreate all pages after each refresh, so a
        // changed channel list never leaves an old fragment in place.
        return POSITION_NONE;
    }

    /**
     * No bounds check: a position outside the list makes List.get throw.
     */
    public NewsChannel getChannel(int position) {
        return mChannelList.get(position);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    // 重写这个方法，将设置每个Tab的标题
    @Override
    public CharSequence getPageTitle(int position) {
        return mChannelList.get(position).getName();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {

        // Removal runs through the fragment's own manager. commitAllowingStateLoss lets the
        // removal go through even after the host state has been saved, where a plain commit would
        // throw.
        FragmentManager manager = ((Fragment) object).getFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        if (null != trans) {
            trans.remove((Fragment) object);
            trans.commitAllowingStateLoss();
        }
        super.destroyItem(container, position, object);
    }

}
