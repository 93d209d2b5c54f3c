/*
 * Builds one clickable text view per channel in a horizontal LinearLayout inside the scroll view,
 * and passes the tapped channel to the listener. The scroll offset is kept in a static map keyed
 * by layout id. onScrollChanged writes to it on every scroll, and restoreColumnsState reads it
 * back after the columns are rebuilt.
 */
package com.pritazo.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ChannelInfoVo;

import com.pritazo.news.Interface.SubColumnClickListener;
import com.pritazo.news.support.utils.DensityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of sub-column names that scrolls sideways. Bars built with the same layout id (the
 * floating bar and the bar pinned in the list) share their scroll position: each bar records it
 * under the id, and restoreColumnsState takes it back.
 */
public class SubColumnOnlyTextLayout extends HorizontalScrollView implements View.OnClickListener {
	/**
	 * The map is static, so positions outlive the bars and are shared by every bar with the same
	 * id in the process. A null id stores nothing.
	 */
	private static final Map<String, Integer> sScrollStates = new HashMap<String, Integer>();

	private final LinearLayout mColumns;
	private String mLayoutId;
	private SubColumnClickListener mListener;

	public SubColumnOnlyTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mColumns = new LinearLayout(context);
		mColumns.setOrientation(LinearLayout.HORIZONTAL);
		addView(mColumns, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void addColumns(List<ChannelInfoVo> channelList, SubColumnClickListener listener) {
		addColumns(null, channelList, listener);
	}

	/**
	 * Old columns are cleared first, so calling again replaces the row instead of appending to it.
	 * A null list leaves the row empty and skips the restore.
	 */
	public void addColumns(String layoutId, List<ChannelInfoVo> channelList, SubColumnClickListener listener) {
		mLayoutId = layoutId;
		mListener = listener;
		mColumns.removeAllViews();
		if (channelList == null) {
			return;
		}
		int padH = DensityUtils.dp2px(getContext(), 12);
		int padV = DensityUtils.dp2px(getContext(), 10);
		for (ChannelInfoVo channel : channelList) {
			// Null entries and channels without a name are skipped, so there can be fewer columns
			// than list entries.
			if (channel == null || channel.getChannelName() == null) {
				continue;
			}
			TextView column = new TextView(getContext());
			column.setText(channel.getChannelName());
			column.setTextSize(15);
			column.setTextColor(0xFF333333);
			column.setGravity(Gravity.CENTER);
			column.setPadding(padH, padV, padH, padV);
			// The tag carries the channel to onClick, which passes it to the listener.
			column.setTag(channel);
			column.setOnClickListener(this);
			mColumns.addView(column);
		}
		restoreColumnsState();
	}

	/** Scrolls to the position last recorded under this bar's layout id. */
	public void restoreColumnsState() {
		final Integer scrollX = mLayoutId == null ? null : sScrollStates.get(mLayoutId);
		if (scrollX != null) {
			// The scroll is posted because the new columns have no width yet, and
			// HorizontalScrollView clamps scrollTo to the current content width.
			post(new Runnable() {
				@Override
				public void run() {
					scrollTo(scrollX, 0);
				}
			});
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mLayoutId != null) {
			// l is the new horizontal offset: after a 240px scroll, any bar with this id scrolls
			// to 240 at its next restore.
			sScrollStates.put(mLayoutId, l);
		}
	}

	@Override
	public void onClick(View v) {
		if (mListener != null && v.getTag() instanceof ChannelInfoVo) {
			mListener.onSubColumnClick((ChannelInfoVo) v.getTag());
		}
	}
}
