/*
 * Backs the topic detail list: TopicDetailActivity2.TopicCategory entries render here as header
 * rows, and ContentDigestVo entries are handed to NewsListAdapter's getView. appendDataList fills
 * the adapter's own mList, which drives the counts, items and view types. getItemViewType spreads
 * rows over four recycle pools by entry class and content type, so each reused view matches the
 * layout its row needs.
 */
package com.pritazo.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.pritazo.activity.R;
import com.pritazo.news.activity.TopicDetailActivity2;
import com.pritazo.news.support.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TopicDetailAdapter extends NewsListAdapter {

    /**
     * This list, not any list in NewsListAdapter, is what getCount, getItem and getView read from
     * here.
     */
    public List<Object> mList = new ArrayList<Object>();

    public TopicDetailAdapter(Context context) {
        super(context);
        // The paddings are assigned after super(context), overwriting any values set there.
        mPaddingLeft = DensityUtils.dp2px(context, 6);
        mPaddingTop = DensityUtils.dp2px(context, 6);
    }

    /**
     * With appendToEnd true the page is added to the end, unless every entry is already present.
     * With false the page is inserted in front and keeps its order.
     */
    public void appendDataList(List<Object> list, boolean appendToEnd) {
        if (appendToEnd) {
            if (mList.containsAll(list)) {
            } else if (list != null && list.size() > 0) {
                mList.addAll(list);
            }
        } else {
            // Reversing the caller's list in place and inserting each entry at index 0 keeps the
            // page's order: mList [A,B] with page [C,D] becomes [C,D,A,B].
            Collections.reverse(list);
            for (Object object : list) {
                mList.add(0, object);
            }
        }
        notifyDataSetChanged();
    }

    @Override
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
        View view = convertView;
        Object object = mList.get(position);
        if (object == null) {
            return null;
        } else if (object instanceof TopicDetailActivity2.TopicCategory) {
            ViewHolderCategory viewHolder;
            if (view == null) {// 如果没有复用的View,Item就填充一个新的布局并且缓存到ViewHolder
                view = mInflater.inflate(R.layout.item_topic_category, null);
                viewHolder = new ViewHolderCategory(view);
                view.setTag(viewHolder);
            } else {// 从ListView复用的View拿到ViewHolder
                // 判断convertView的tag是否是ViewHolder对象
                if (view.getTag() instanceof ViewHolderCategory) {
                    viewHolder = (ViewHolderCategory) view.getTag();
                } else {
                    // 如果不是，需要新建
                    view = mInflater.inflate(R.layout.item_topic_category, null);
                    viewHolder = new ViewHolderCategory(view);
                    view.setTag(viewHolder);
                }
            }
            viewHolder.setContent(position, (TopicDetailActivity2.TopicCategory) object, (ListView) parent);
        } else {
            // Content rows are built by NewsListAdapter from the original convertView, whose view
            // type getItemViewType has already matched.
            ContentDigestVo dto = (ContentDigestVo) mList.get(position);
            view = super.getView(convertView, dto, position);
        }

        return view;
    }

    /**
     * Every content row gets side padding and bottom spacing, but no top padding, whatever its
     * position.
     */
    @Override
    public void resizePadding(View rootView, int position) {
        rootView.setPadding(mPaddingLeft, 0, mPaddingLeft, mPaddingTop);
        rootView.requestLayout();
    }

    public class ViewHolderCategory {
        public RelativeLayout mRootView;
        public TextView mName;
        public TextView mDescription;
        public TextView mMore;
        public View mSeparatorLine1;
        public View mSeparatorLine2;
        public ImageView mNext;

        public ViewHolderCategory(View rootView) {
            mRootView = (RelativeLayout) rootView.findViewById(R.id.item_topic_category);
            mName = (TextView) rootView.findViewById(R.id.name);
            mDescription = (TextView) rootView.findViewById(R.id.category);
            mMore = (TextView) rootView.findViewById(R.id.more);
            mSeparatorLine1 = rootView.findViewById(R.id.separator_line_1);
            mSeparatorLine2 = rootView.findViewById(R.id.separator_line_2);
        }

        /**
         * Trims the title and description on the category object itself and shows the "more" label
         * only for a count of 5 or more, e.g. 4 hides it.
         */
        public void setContent(int position, TopicDetailActivity2.TopicCategory category, ListView listview) {
            // 设置item margin
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRootView.getLayoutParams();
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            lp.setMargins(0, 0, 0, mPaddingTop);
            mRootView.requestLayout();
            category.mTitle = category.mTitle.trim();
            mName.setText(category.mTitle);
            category.mDescription = category.mDescription.trim();
            mDescription.setText(category.mDescription);
            if (category.mCount >= 5) {
                mMore.setVisibility(View.VISIBLE);
            } else {
                mMore.setVisibility(View.GONE);
            }
        }
    }

    private static final int IMAGE_TYPE = 2;

    @Override
    public int getViewTypeCount() {
        // Must stay above the largest type returned below, which is 3, since the list uses types
        // as indexes into its recycle pools.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        int type = -1;
        // A position past the end returns -1, the value Android's AdapterView uses for a view type
        // it should not recycle.
        if (mList == null || position >= mList.size()) {
            return type;
        }
        type = 0;
        Object object = mList.get(position);

        if (object instanceof TopicDetailActivity2.TopicCategory) {
            type = 0;
        } else {
            ContentDigestVo rpcDto = (ContentDigestVo) object;
            int itemType = rpcDto.getContentType();
            // Types 1, 2 and 7 share pool 1, type 5 uses IMAGE_TYPE and type 8 uses pool 3; any
            // other content type stays at 0, the same pool as category headers.
            switch (itemType) {
                case 1:
                case 2:
                case 7:
                    type = 1;
                    break;
                case 5:
                    type = IMAGE_TYPE;
                    break;
                case 8:
                    type = 3;
                    break;
            }
        }

        return type;
    }
}
