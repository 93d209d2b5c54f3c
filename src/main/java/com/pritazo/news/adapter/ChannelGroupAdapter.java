/*
 * Lists channel groups by name and draws the selected group with its own background and text
 * color. Rows are reused through a ViewHolder kept in the tag. The selected index starts at 0 and
 * changes through setSelectedPosition, which does not call notifyDataSetChanged, so callers must
 * refresh the list themselves for the new highlight to show. getPositionByGroupId maps a group id
 * to its row index so a caller can select by id.
 */
package com.pritazo.news.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melrario.moment.pojo.ChannelGroup;

import com.pritazo.activity.R;

import java.util.List;

/**
 * 类说明：栏目分组适配器
 */
public class ChannelGroupAdapter extends BaseAdapter
{
    public List<ChannelGroup> mGroupList;
    private final Context context;
    private TextView item_text;
    /**
     * Starts at 0, so the first group is highlighted before any selection is made.
     */
    private int mSelectedPosition = 0;

    /** 构造函数 */
    public ChannelGroupAdapter(Context context, List<ChannelGroup> groupList)
    {
	this.context = context;
	mGroupList = groupList;
    }

    @Override
    public int getCount()
    {
        return null == mGroupList ? 0 : mGroupList.size();
    }

    @Override
    public ChannelGroup getItem(int position)
    {
        if(null == mGroupList || mGroupList.size() == 0)
        {
            return null;
        }
        return mGroupList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (null == convertView)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_channel_group, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // The selected row gets one fixed color. Other rows get a ColorStateList, so their text
        // color can follow the view's pressed or selected state.
        if(position == mSelectedPosition)
        {
            holder.mRootView.setBackgroundResource(R.drawable.subscribe_group_item_selected_bg);
            int color = context.getResources().getColor(R.color.subscribe_selected_text_color);
            holder.mName.setTextColor(color);
        }
        else
        {
            holder.mRootView.setBackgroundResource(R.drawable.subscribe_group_item_bg);
            ColorStateList color = context.getResources().getColorStateList(R.color.subscribe_group_item_text_color);
            holder.mName.setTextColor(color);
        }
        holder.mName.setText(getItem(position).getGroupName());
        return convertView;
    }

    class ViewHolder
    {
        public View mRootView;
        public TextView mName;

        public ViewHolder(View view)
        {
            mRootView = view.findViewById(R.id.rl_subscribe);
            mName = (TextView) view.findViewById(R.id.text_item);
        }
    }

    /**
     * Linear scan that returns the index of the first group whose id matches. It returns -1 for a
     * null or empty list or when there is no match. For example, ids [3,7,7] looked up with 7 give
     * 1.
     */
    public int getPositionByGroupId(int groupId)
    {
        int ret = -1;
        if(null == mGroupList || mGroupList.isEmpty()) return ret;

        for(int i=0; i<mGroupList.size(); i++)
        {
            ChannelGroup group = mGroupList.get(i);
            if(groupId == group.getGroupId())
            {
                ret = i;
                break;
            }
        }

        return ret;
    }

    /**
     * Only stores the index. getView reads it on the next redraw.
     */
    public void setSelectedPosition(int pos)
    {
        mSelectedPosition = pos;
    }

    public int getSelectedPosition()
    {
        return mSelectedPosition;
    }
}
