/*
 * Shows AreaInfo names in a ListView and highlights the one row chosen through setSelected.
 * getView inflates a fresh row on every call instead of reusing convertView, and marks the text
 * selected only at the stored position. Both setAreaList and setSelected trigger a redraw.
 */
package com.pritazo.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritazo.activity.R;
import com.pritazo.news.bean.AreaInfo;

import java.util.List;

public class AreaSubscribeAdapter extends BaseAdapter
{
	public List<AreaInfo> mAreaList;
	private final Context context;
	private TextView item_text;
	/**
	 * -1 matches no position, so no row is highlighted until setSelected is called.
	 */
	private int mPosition = -1;

	public AreaSubscribeAdapter(Context context, List<AreaInfo> areaList)
	{
		this.context = context;
		mAreaList = areaList;
	}

	@Override
	public int getCount()
	{
		return (null == mAreaList) ? 0 : mAreaList.size();
	}

	@Override
	public AreaInfo getItem(int position)
	{
		// Returns null when there is no data, but getCount reports 0 in that case, so getView is
		// not asked for such rows.
		if (null == mAreaList || mAreaList.size() == 0)
		{
			return null;
		}
		return mAreaList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The row view and TextView are rebuilt for every position, and the field keeps only the
		// last one bound.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_channel, null);
		item_text = (TextView) convertView.findViewById(R.id.text_item);
		AreaInfo area = getItem(position);

		item_text.setText(area.getArea());

		if (position == mPosition)
		{
			item_text.setSelected(true);
		}
		else
		{
			item_text.setSelected(false);
		}
		return convertView;
	}

	public List<AreaInfo> getAreaList()
	{
		return mAreaList;
	}

	public void setAreaList(List<AreaInfo> areaList)
	{
		mAreaList = areaList;
		notifyDataSetChanged();
	}

	public void setSelected(int position)
	{
		mPosition = position;
		notifyDataSetChanged();
	}
}
