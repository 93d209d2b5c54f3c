/*
 * Fills a list of sub-columns, each drawn as an icon above a name, or as a blank tile when the
 * channel's display type equals the invalid type. Icons are loaded with Picasso through
 * PicassoUtils. Rows are recycled through a ViewHolder kept in the row tag, so setContent resets
 * visibility and background on every call.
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

import cn.melrario.moment.vo.ChannelInfoVo;

import com.pritazo.activity.R;
import com.pritazo.news.common.Constant;
import com.pritazo.news.support.utils.ImageUrlUtils;
import com.pritazo.news.support.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

public class SubColumnAdapter extends BaseAdapter {

	public List<ChannelInfoVo> mColumnList = new ArrayList<ChannelInfoVo>(); // 数据源
    private final Context mContext;
    private LayoutInflater mInflater;

	public SubColumnAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Appending adds the batch only when not every item in it is already present. Prepending uses
	 * addAll at index 0, which keeps the batch's order and does no duplicate check.
	 */
	public void appendList(List<ChannelInfoVo> dataList, boolean append) {
		if(append) {
            if (!mColumnList.containsAll(dataList) && dataList != null && dataList.size() > 0) {
			    this.mColumnList.addAll(dataList);
            }
		} else {
            this.mColumnList.addAll(0, dataList);
        }
		notifyDataSetChanged();
	}

    public void clear() {
		if (mColumnList != null) {
			this.mColumnList.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return null == mColumnList ? 0 : mColumnList.size();
	}

	@Override
	public ChannelInfoVo getItem(int position) {
		return mColumnList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.item_sub_column1, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.setContent(getItem(position));
		
		return convertView;
	}

	class ViewHolder {
		public TextView mTxt;
		public ImageView mImg;
		public View mParent;

		public ViewHolder(View rootView) {
			mParent = rootView;
			mTxt = (TextView) rootView.findViewById(R.id.text_item);
			mImg = (ImageView) rootView.findViewById(R.id.img_item);
		}

		public void setContent(ChannelInfoVo column) {
			// An invalid tile keeps its space (INVISIBLE rather than GONE) and shows only the
			// alternate background.
			if (Constant.ChannelDisplayType.CHANNEL_DISPALY_TYPE_INVALID.toString().equals(column.getDisplayType())) {
				mImg.setVisibility(View.INVISIBLE);
				mTxt.setVisibility(View.INVISIBLE);
				mParent.setBackgroundResource(R.drawable.bg_subcolumn_item1);
			} else {
                String imgUrl = column.getIcoUrl();
                if (imgUrl != null && !TextUtils.isEmpty(imgUrl)) {
                    // The same drawable serves as both the placeholder and the error image.
                    imgUrl = ImageUrlUtils.getValidImageUrl(imgUrl);
                    PicassoUtils.loadImage(mContext, mImg, imgUrl,
                            R.drawable.bg_moment_subcolumn1, R.drawable.bg_moment_subcolumn1, null);
                } else {
                    mImg.setImageResource(R.drawable.bg_moment_subcolumn1);
                }

				// 名称超过4个字时分两行显示
				String name = column.getChannelName();
				if (name != null) {
					name = name.trim();
					// Example: a trimmed name of seven characters, ABCDEFG, becomes ABCD on the
					// first line and EFG on the second; a name of four characters or fewer stays
					// on one line.
					if (name.length() > 4) {
						String str1 = name.substring(0, 4);
						String str2 = name.substring(4, name.length());
						name = str1 + "\n" + str2;
					}
				}

				mTxt.setText(name);
				// Restores visibility and the normal background, because the recycled row may last
				// have shown an invalid tile.
				mImg.setVisibility(View.VISIBLE);
				mTxt.setVisibility(View.VISIBLE);
				mParent.setBackgroundResource(R.drawable.bg_subcolumn_item);
			}
		}

	}
}
