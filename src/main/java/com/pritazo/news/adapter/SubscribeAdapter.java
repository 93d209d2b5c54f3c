/*
 * Lists the user's channels in item_subscribe rows, each with a name, a description, a picture and
 * an add or delete icon chosen by the channel's status. appendList, add, remove and clear edit
 * mList and refresh the list. Every row's action icon shares the one click listener given to the
 * constructor, and each row's image view remembers the URL it last loaded.
 */
package com.pritazo.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melrario.moment.vo.UserChannelVo;

import com.squareup.picasso.Callback;
import com.pritazo.activity.R;
import com.pritazo.news.common.Constant;
import com.pritazo.news.support.utils.ImageUrlUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubscribeAdapter extends BaseAdapter {
	private static final String TAG = "SubscribeAdapter";
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * The channels shown, in display order; public, so outside changes need notifyDataSetChanged
	 * to show.
	 */
	public List<UserChannelVo> mList = new ArrayList<UserChannelVo>();
	private View.OnClickListener mClickListener;

	public SubscribeAdapter(Context context, View.OnClickListener clickListener) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mClickListener = clickListener;
	}

	/**
	 * Follows the same rules as the other adapters: a load-more page is skipped only if every
	 * entry is already present, and a first page is reversed in place and inserted in front in its
	 * original order.
	 */
	public void appendList(List<UserChannelVo> list, boolean isLoadMore) {
		if (isLoadMore) {
			if (mList.containsAll(list)) {
			} else if (list != null && list.size() > 0) {
				mList.addAll(list);
			}
		} else {
			Collections.reverse(list);
			for (UserChannelVo object : list) {
				mList.add(0, object);
			}
		}
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * The position must be within the list, or the remove throws before any refresh happens.
	 */
	public void remove(int position) {
		mList.remove(position);
		notifyDataSetChanged();
	}

	public void add(UserChannelVo column) {
		mList.add(column);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only one row layout is used, so a reused view's tag is cast straight to ViewHolder without a
	 * check.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder;
		if (view == null) {// 如果没有复用的View,Item就填充一个新的布局并且缓存到ViewHolder
			view = mInflater.inflate(R.layout.item_subscribe, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {// 从ListView复用的View拿到ViewHolder
			viewHolder = (ViewHolder) view.getTag();
		}
		// The same listener goes on every row's icon, and nothing here attaches a position or a
		// channel to the view, so the listener must find out the row by other means.
		if (mClickListener != null) {
			viewHolder.mActionImg.setOnClickListener(mClickListener);
		}
		viewHolder.setContent(mList.get(position));
		return view;
	}

	public class ViewHolder {
		public TextView mTitle;
		public TextView mDescription;
		public ImageView mImg;
		public ImageView mActionImg;

		public ViewHolder(View rootView) {
			mTitle = (TextView) rootView.findViewById(org.eclipse.mat.R.id.title);
			mDescription = (TextView) rootView.findViewById(R.id.description);
			mImg = (ImageView) rootView.findViewById(R.id.img);
			mActionImg = (ImageView) rootView.findViewById(R.id.action_img);
		}

		public void setContent(UserChannelVo column) {
			// The delete icon marks a channel whose status string equals Constant.STATUS_OK; any
			// other status, including null, shows the add icon.
			if (Constant.STATUS_OK.toString().equals(column.getStatus())) {
				mActionImg.setImageResource(R.drawable.bg_delete);
			} else {
				mActionImg.setImageResource(R.drawable.bg_add);
			}
			String name = column.getChannelName();
			// Name and description are set only when non-empty; an empty value leaves whatever
			// text the row already shows.
			if (name != null && !TextUtils.isEmpty(name)) {
				mTitle.setText(column.getChannelName());
			}
			String description = column.getChannelDesc();
			if (description != null && !TextUtils.isEmpty(description)) {
				mDescription.setText(column.getChannelDesc());
			}
			String imgURL = column.getChannelImg();
			if (imgURL != null && !TextUtils.isEmpty(imgURL)) {
				imgURL = ImageUrlUtils.getValidImageUrl(imgURL.trim());
				// The tag holds the last URL loaded into this image view, so rebinding a row to
				// the same normalised URL skips a new load.
				String imgUrlTag = (String) mImg.getTag();
				if (imgUrlTag == null || (imgUrlTag != null && !imgUrlTag.equals(imgURL))) {
					final String url = imgURL;
					PicassoUtils.loadImage(mContext, mImg, imgURL, R.drawable.bg_moment_small,
							R.drawable.bg_moment_small, new Callback() {
								@Override
								public void onError() {
									L.e(SubscribeAdapter.TAG + "load image failed, image url: " + url);
								}

								@Override
								public void onSuccess() {
									L.e(SubscribeAdapter.TAG + "load image succeed, image url: " + url);
								}
							});
					mImg.setTag(imgURL);
				}
			} else {
				// The placeholder is shown and the tag is cleared, so the next non-empty URL bound
				// to this row is always loaded.
				mImg.setImageResource(R.drawable.bg_moment_small);
				mImg.setTag(null);
			}
		}
	}

	public interface ItemClickListener {
		public void OnItemClickListener();
	}
}
