/*
 * Adapts a list of channels to a grid of text cells and changes that same list in place. Removing
 * takes two calls: setRemove marks a position, then remove() takes it out and clears the mark.
 * setVisible(false) hides the last cell while a channel is being added there.
 */
package com.pritazo.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritazo.activity.R;
import com.pritazo.news.bean.NewsChannel;

import java.util.List;

/**
 * Channels to pick from in ChannelActivity. The list given is the one changed and read back.
 */
public class OtherAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<NewsChannel> mChannelList;
	/** False hides the last item until the channel flying to it has arrived. */
	private boolean mIsVisible = true;
	/** The position setRemove marks and remove() takes out. */
	private int mRemovePosition = -1;
	/**
	 * Set by addItem, by a remove() that really removes, and by DragAdapter.exchange; nothing here
	 * sets it back to false.
	 */
	protected boolean mIsListChanged = false;

	public OtherAdapter(Context context, List<NewsChannel> channelList) {
		mContext = context;
		mChannelList = channelList;
	}

	@Override
	public int getCount() {
		return mChannelList == null ? 0 : mChannelList.size();
	}

	@Override
	public NewsChannel getItem(int position) {
		return mChannelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_channel, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text_item);
		text.setText(getItem(position).getName());
		// Only the last cell is hidden, and only while mIsVisible is false; every other cell is
		// made visible again, because recycled views may have been hidden before.
		text.setVisibility(!mIsVisible && position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	public void addItem(NewsChannel channel) {
		mChannelList.add(channel);
		mIsListChanged = true;
		notifyDataSetChanged();
	}

	public void setRemove(int position) {
		mRemovePosition = position;
	}

	public void remove() {
		// An unset mark (-1) or a stale one past the end removes nothing but still clears the mark
		// and redraws.
		if (mRemovePosition >= 0 && mRemovePosition < getCount()) {
			mChannelList.remove(mRemovePosition);
			mIsListChanged = true;
		}
		mRemovePosition = -1;
		notifyDataSetChanged();
	}

	public void setVisible(boolean visible) {
		mIsVisible = visible;
	}

	public List<NewsChannel> getChannelList() {
		return mChannelList;
	}
}
