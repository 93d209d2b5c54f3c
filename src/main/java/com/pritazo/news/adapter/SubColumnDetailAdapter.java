/*
 * Adapts a mixed list of category headers and content digests for the sub-column detail screen,
 * building on NewsListAdapter for the content rows. Items are kept as plain Objects. Category
 * entries are rendered here with ViewHolderCategory, and every other entry is cast to
 * ContentDigestVo and handed to the base class's getView overload. The view type count passed to
 * the constructor sets the layout mode: at TYPE_SUM or above, categories are expected and take
 * view type 0. In that mode the content types shift up by one and resizePadding spaces the rows
 * differently.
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
import com.pritazo.news.activity.SubColumnDetailActivity;
import com.pritazo.news.support.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubColumnDetailAdapter extends NewsListAdapter {

    public List<Object> mList = new ArrayList<Object>();
    /**
     * Overwritten by the constructor; getViewTypeCount and getItemViewType both read it.
     */
    private int mViewTypeCount = TYPE_SUM - 1;

    public static final int TYPE_SUM = 4;

    public SubColumnDetailAdapter(Context context, int viewTypeCount) {
        super(context);
        // Both paddings are 6dp, converted to pixels for the current screen density.
        this.mPaddingLeft = DensityUtils.dp2px(mContext, 6);
        this.mPaddingTop = DensityUtils.dp2px(mContext, 6);
        this.mViewTypeCount = viewTypeCount;
    }

    public void appendDataList(List<Object> dataList, boolean append) {
        if (append) {
            // Appending adds the whole batch unless every element in it is already present.
            if (!mList.containsAll(dataList) && dataList != null && dataList.size() > 0) {
                this.mList.addAll(dataList);
            }
        } else {
            // Reverses the caller's list, then pushes each item to the front, so the batch ends up
            // at the head in its original order. The caller's list is left reversed.
            Collections.reverse(dataList);
            for (Object news : dataList) {
                this.mList.add(0, news);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        this.mList.clear();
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
        Object content = mList.get(position);
        if (content == null) {
            return null;
        }

        if (content instanceof SubColumnDetailActivity.Category) {
            ViewHolderCategory holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_topic_category, null);
                holder = new ViewHolderCategory(convertView);
                convertView.setTag(holder);
            } else if (convertView.getTag() instanceof ViewHolderCategory) {
                holder = (ViewHolderCategory) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.item_topic_category, null);
                holder = new ViewHolderCategory(convertView);
                convertView.setTag(holder);
            }
            holder.setContent(position, (SubColumnDetailActivity.Category) content, (ListView) parent);
        } else {
            // Every non-category item must be a ContentDigestVo, or this cast throws.
            convertView = super.getView(convertView, (ContentDigestVo) mList.get(position), position);
        }
        return convertView;
    }

    @Override
    public void resizePadding(View view, int position) {
        // With categories, each row gets side and bottom padding only. Without them, each row gets
        // top padding and only the last row also gets bottom padding, so neighbouring rows are
        // separated by a single mPaddingTop.
        if (getViewTypeCount() >= TYPE_SUM) {
            view.setPadding(mPaddingLeft, 0, mPaddingLeft, mPaddingTop);
        } else {
            if (position == mList.size() - 1) {
                view.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop);
            } else {
                view.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, 0);
            }
        }
        view.requestLayout();
    }

    @Override
    public int getViewTypeCount() {
        return mViewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with a type count of 4: a Category gets 0, content types 1, 2 and 7 get 1, type
        // 5 gets 2 and type 8 gets 3. With a smaller count, the same content types map to 0, 1 and
        // 2.
        int type = 0;
        // 有分类项时，分类占类型0，其余类型顺延
        int offset = 0;
        if (mViewTypeCount >= TYPE_SUM) {
            Object content = mList.get(position);
            if (content instanceof SubColumnDetailActivity.Category) {
                type = 0;
                return type;
            } else {
                offset = 1;
            }
        }

        // Outside category mode, every item is cast to ContentDigestVo.
        ContentDigestVo news = (ContentDigestVo) mList.get(position);
        switch (news.getContentType()) {
            case 1:
            case 2:
            case 7:
                type = offset + 0;
                break;
            case 5:
                type = offset + 1;
                break;
            case 8:
                type = offset + 2;
                break;
            default:
                break;
        }

        return type;
    }

    public class ViewHolderCategory {
        public ImageView mNext;
        public RelativeLayout mRootView;
        public TextView mName;
        public TextView mDescription;
        public TextView mMore;
        public View mSeparatorLine1;
        public View mSeparatorLine2;

        public ViewHolderCategory(View rootView) {
            mRootView = (RelativeLayout) rootView.findViewById(R.id.item_topic_category);
            mName = (TextView) rootView.findViewById(R.id.name);
            mDescription = (TextView) rootView.findViewById(R.id.category);
            mMore = (TextView) rootView.findViewById(R.id.more);
            mSeparatorLine1 = rootView.findViewById(R.id.separator_line_1);
            mSeparatorLine2 = rootView.findViewById(R.id.separator_line_2);

        }

        public void setContent(int position, SubColumnDetailActivity.Category category, ListView listView) {
            // The root's layout params are cast to LinearLayout.LayoutParams, so the category root
            // must sit inside a LinearLayout. A bottom margin of mPaddingTop separates the header
            // from the next row.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRootView.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            params.setMargins(0, 0, 0, mPaddingTop);
            mRootView.requestLayout();

            // The trimmed title and description are written back into the Category, so both must
            // be non-null.
            category.mTitle = category.mTitle.trim();
            mName.setText(category.mTitle);
            category.mDescription = category.mDescription.trim();
            mDescription.setText(category.mDescription);
            // The more label appears only for five or more entries: a count of 5 shows it and a
            // count of 4 hides it.
            if (category.mCount >= 5) {
                mMore.setVisibility(View.VISIBLE);
            } else {
                mMore.setVisibility(View.GONE);
            }
        }
    }

}
