/*
 * Restyles search-result rows through the updateUI hook with no padding and a search-history
 * background, and turns off position-dependent padding. appendList takes results without filtering
 * by content type.
 */
package com.pritazo.news.adapter;

import android.content.Context;
import android.view.View;

import cn.melrario.moment.vo.ContentDigestVo;

import com.pritazo.activity.R;

import java.util.List;

public class NewsSearchAdapter extends NewsListAdapter{

	public NewsSearchAdapter(Context context) {
		super(context);
	}
	@Override
	public void updateUI(View rootView, View contentLayout) {
		rootView.setPadding(0, 0, 0, 0);
		contentLayout.setBackgroundResource(android.R.color.transparent);
		rootView.setBackgroundResource(R.drawable.bg_news_search_history);

		rootView.requestLayout();
	}
	
	/**
	 * Empty override, so no row gets padding that depends on its position.
	 */
	public void resizePadding(View view, int position) {
	}

	@Override
	public void appendList(List<ContentDigestVo> list, boolean appendToRear) {
		// A rear append removes already-shown entries from the caller's own list before adding the
		// rest, so that list must be modifiable. A front append replaces the whole list.
		if (list != null && list.size() > 0) {
			if (appendToRear) {
				if (mList.containsAll(list)) {
					return;
				}
				list.removeAll(mList);
				mList.addAll(list);
			} else {
				mList.clear();
				mList.addAll(list);
			}
			notifyDataSetChanged();
		}
	}
}
