/*
 * Shows content digests with the parent's news row layout and holder, and replaces the parent's
 * list-merge rule.
 */
package com.pritazo.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.melrario.moment.vo.ContentDigestVo;

import com.pritazo.activity.R;

import java.util.List;

public class RadioAdapter extends NewsAdapter {
	private static final String TAG = "RadioAdapter";

	public RadioAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsAdapter.ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_news, null);
			// Reuse depends on the holder being stored as the view's tag here.
			holder = new NewsAdapter.ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (NewsAdapter.ViewHolder) convertView.getTag();
		}
		ContentDigestVo digest = mList.get(position);
		holder.setTexts(position, 0, digest.getContentType(), digest.getTitle(), digest.getDescription(), 
				digest.getTitleImg(), digest.getOrigin(), digest.getSortDate(), digest.getCommentCount(), digest);
		return convertView;
	}

	@Override
	public void appendList(List<ContentDigestVo> list, boolean append) {
		if (list != null && list.size() > 0) {
			if (append) {
				// On append, the whole list is replaced only when sizes differ: 10 shown and 12
				// received replaces all, while 10 and 10 keeps the old items even if they differ.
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
}
