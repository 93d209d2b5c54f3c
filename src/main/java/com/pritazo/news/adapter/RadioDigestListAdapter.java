/*
 * Play-list adapter that shows digest titles and highlights one row, chosen by its position, with
 * a visible logo and the selected state.
 */
package com.pritazo.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.pritazo.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* 播放列表适配器
* 
 */
public class RadioDigestListAdapter extends BaseAdapter {
	/**
	 * Public, so outside code can change it directly, but then it must call notifyDataSetChanged
	 * itself.
	 */
	public List<ContentDigestVo> mList = new ArrayList<ContentDigestVo>();
	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * -1 highlights no row.
	 */
	private int mSelectedPosition = -1;

	public RadioDigestListAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
	}

	public void appendList(List<ContentDigestVo> list, boolean append) {
		if (list != null && list.size() > 0) {
			if (append) {
				// A rear load is skipped when every item is already present; otherwise existing
				// copies move to the end, so [A,B,C] with [B,D] becomes [A,C,B,D].
				if (mList.containsAll(list)) {
					return;
				}
				mList.removeAll(list);
				mList.addAll(list);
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

	/**
	 * This stores an index, not an item: prepending or removing rows does not move it, so the
	 * highlight stays on the same index.
	 */
	public void setSelected(int position) {
		mSelectedPosition = position;
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_radio_digest, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setContent(mList.get(position), position);
		return convertView;
	}

	public class ViewHolder {
		public TextView title;
		public ImageView mLogo;

		public ViewHolder(View view) {
			this.title = (TextView)view.findViewById(R.id.title);
			this.mLogo = (ImageView)view.findViewById(R.id.audio_logo);
		}

		public void setContent(ContentDigestVo digest, int position) {
			this.title.setText(digest.getTitle());
			// INVISIBLE rather than GONE keeps the logo's space on every row.
			if (mSelectedPosition == position) {
				mLogo.setVisibility(View.VISIBLE);
				title.setSelected(true);
			} else {
				mLogo.setVisibility(View.INVISIBLE);
				title.setSelected(false);
			}
		}
	}
}
