/*
 * Renders broadcast digests as image cards with a channel name and origin, optionally forcing
 * every card to one height. appendList replaces the list on rear loads when the size changes,
 * replaces it on large front loads, and otherwise prepends without duplicates. setItemHeight sets
 * a height that each later bind applies to the card root.
 */
package com.pritazo.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.pritazo.activity.R;
import com.pritazo.news.support.utils.ImageUrlUtils;
import com.pritazo.news.support.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

public class RadioBroadcastAdapter extends BaseAdapter {
	private static final String TAG = "RadioAdapter";

	private ArrayList<ContentDigestVo> mList = new ArrayList<ContentDigestVo>();
	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * -1 means the card keeps the height from its layout file.
	 */
	private int mItemHeight = -1;

	public RadioBroadcastAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_radio_broadcast, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.updateContent((ContentDigestVo)getItem(position));
		return convertView;
	}

	@Override
	public int getCount() {
		// Guards a null list by reporting 0 rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void appendList(List<ContentDigestVo> list, boolean append) {
		if (list != null && list.size() > 0) {
			if (append) {
				// A rear load replaces everything only when the size differs; an equal-sized batch
				// is ignored even if its items differ.
				if (mList.size() != list.size()) {
					mList.clear();
					mList.addAll(list);
				}
			} else if (list.size() >= 20) {
				mList.clear();
				mList.addAll(list);
			} else {
				mList.removeAll(list);
				mList.addAll(0, list);
			}
			notifyDataSetChanged();
		}
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * The argument is not used: the height is 65% of the display width, e.g. 1080 px wide gives
	 * (int)(702.0) = 702.
	 */
	public void setItemHeight(int height) {
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int width = windowManager.getDefaultDisplay().getWidth();
		this.mItemHeight = (int) (width * 0.65);
		notifyDataSetChanged();
	}

	class ViewHolder {
		public View mRoot;
		public ImageView mImg;
		public TextView mTitle;
		public TextView mOrigin;

		ViewHolder(View v) {
			this.mRoot = v.findViewById(R.id.item_layout);
			this.mImg = (ImageView) mRoot.findViewById(R.id.img);
			this.mTitle = (TextView) mRoot.findViewById(R.id.title);
			this.mOrigin = (TextView) mRoot.findViewById(R.id.origin);
		}

		void updateContent(ContentDigestVo digest) {
			this.mTitle.setText(digest.getSpecialChannelName());
			this.mOrigin.setText(digest.getOrigin());
			String imgURL = digest.getLogoUrl();
			if (imgURL != null && !TextUtils.isEmpty(imgURL)) {
				imgURL = ImageUrlUtils.getValidImageUrl(imgURL);
				String imgUrlTag = (String)mImg.getTag();
				// The image reloads only when the URL differs from the one in the tag; the tag is
				// set either way so later binds compare against it.
				if (imgUrlTag == null || (imgUrlTag != null && !imgUrlTag.equals(imgURL))) {
					PicassoUtils.loadImage(mContext, mImg, imgURL, R.drawable.bg_moment_big, R.drawable.bg_moment_big, null);
				}
				mImg.setTag(imgURL);
			} else {
				// With no logo, a fixed drawable is shown and the tag cleared so the next real URL
				// is always loaded.
				this.mImg.setImageResource(R.drawable.bg_moment_vision_detail);
				this.mImg.setTag(null);
			}
			// The cast requires item_layout to sit in a LinearLayout; the height is forced only
			// after setItemHeight has run, and requestLayout makes the new params take effect.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRoot.getLayoutParams();
			if (lp != null && -1 != mItemHeight) {
				lp.height = mItemHeight;
			}
			mRoot.requestLayout();
		}
	}
}
