package com.pritazo.news.adapter;

import android.content.Context;

import com.pritazo.news.bean.NewsChannel;
import com.pritazo.news.widget.DragGrid;

import java.util.List;

/**
 * The user's channels in ChannelActivity: reordered by dragging in DragGrid, and tells whether
 * the list has changed since it was loaded.
 */
public class DragAdapter extends OtherAdapter implements DragGrid.Reorderable {

	public DragAdapter(Context context, List<NewsChannel> channelList) {
		super(context, channelList);
	}

	@Override
	public void exchange(int dragPosition, int dropPosition) {
		List<NewsChannel> channelList = getChannelList();
		channelList.add(dropPosition, channelList.remove(dragPosition));
		mIsListChanged = true;
		notifyDataSetChanged();
	}

	public boolean isListChanged() {
		return mIsListChanged;
	}
}
