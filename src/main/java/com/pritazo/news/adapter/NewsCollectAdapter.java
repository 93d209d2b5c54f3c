/*
 * Shows a list of NewsCollect items, each row having a title, an optional video marker and one
 * right-side image, with the items kept in the public mList. appendList, clear, remove and
 * removeItems change mList and then refresh the view. getView binds the item at a position through
 * a ViewHolder stored in the row's tag. Images load through PicassoUtils, and the image view's tag
 * keeps the last URL so a recycled row does not reload the same picture.
 */
package com.pritazo.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.bean.NewsCollect;
import com.pritazo.news.support.utils.DensityUtils;
import com.pritazo.news.support.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewsCollectAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    public List<NewsCollect> mList = new ArrayList<NewsCollect>();
    private int mPaddingLeft = 0;
    private int mPaddingTop = 0;

    public NewsCollectAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mPaddingLeft = DensityUtils.dp2px(mContext, 6);
        mPaddingTop = DensityUtils.dp2px(mContext, 3);
    }

    /**
     * A rear append adds the whole batch unless every item is already present, so a partial
     * overlap adds duplicates. A head append puts the batch in front in its own order.
     */
    public void appendList(List<NewsCollect> list, boolean appendToRear) {
        if (appendToRear) {
            if (list != null && list.size() > 0 && !mList.containsAll(list)) {
                mList.addAll(list);
            }
        } else {
            // The caller's list is left reversed. Inserting each item at index 0 restores the
            // order: [a,b,c] becomes [c,b,a], then c, b and a go to index 0 in turn, leaving a,b,c
            // ahead of the old items.
            Collections.reverse(list);
            for (NewsCollect digest : list) {
                mList.add(0, digest);
            }
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * The index must be inside mList, or List.remove throws.
     */
    public void remove(int index) {
        mList.remove(index);
        notifyDataSetChanged();
    }

    /**
     * The content id is a String, so each Integer id is compared by its text. Only the first match
     * per id is removed, and breaking right after the removal keeps the loop index valid.
     */
    public void removeItems(List<Integer> contentIdList) {
        for (Integer id : contentIdList) {
            for (int i = 0; i < mList.size(); i++) {
                NewsCollect collect = mList.get(i);
                if (collect.getContentId().equals(id.toString())) {
                    mList.remove(i);
                    break;
                }
            }
        }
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
        ViewHolder holder = null;
        View view = convertView;
        // The holder is created once per inflated row and reused from the tag when the view is
        // recycled.
        if (view == null) {// 第一次加载
            view = mInflater.inflate(R.layout.item_collect_news, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        NewsCollect digest = mList.get(position);
        holder.setTexts(position, digest.getContentType(), digest.getTitle(), digest.getTitleImg());
        return view;
    }

    public class ViewHolder {
        public LinearLayout mRootView;
        public ImageView rightImage;
        public TextView itemTitle;
        public TextView itemOrigin;
        public TextView itemDate;

        public ImageView typeLogo;

        public ViewHolder(View view) {
            mRootView = (LinearLayout) view;
            rightImage = (ImageView) view.findViewById(R.id.right_image);
            itemTitle = (TextView) view.findViewById(R.id.item_title);
            itemOrigin = (TextView) view.findViewById(R.id.item_origin);
            itemDate = (TextView) view.findViewById(R.id.item_date);

            typeLogo = (ImageView) view.findViewById(R.id.type_logo);
        }

        /**
         * The first row gets twice the top padding, e.g. 6dp instead of 3dp, with 6dp on both
         * sides.
         */
        private void resizePadding(int position) {
            if (position == 0) {
                mRootView.setPadding(mPaddingLeft, mPaddingTop * 2, mPaddingLeft, mPaddingTop);
            } else {
                mRootView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop);
            }
        }

        /**
         * Origin and date are always hidden in this row; only the title, the type marker and the
         * image change per item.
         */
        public void setTexts(int position, int contentType, String titleText, String imgUrl) {
            resizePadding(position);
            itemTitle.setText(titleText);
            itemOrigin.setVisibility(View.GONE);
            itemDate.setVisibility(View.GONE);

            // Content type 7 shows the video logo; other types hide it so recycled rows lose the
            // marker.
            if (7 == contentType) {
                typeLogo.setImageResource(R.drawable.video_logo1);
                typeLogo.setVisibility(View.VISIBLE);
            } else {
                typeLogo.setVisibility(View.GONE);
            }
            if (imgUrl == null || TextUtils.isEmpty(imgUrl)) {
                rightImage.setImageResource(R.drawable.bg_moment_small);
                rightImage.setTag(null);
            } else {
                // A load starts only when the tag is empty or holds a different URL; the tag is
                // then set to the current URL either way.
                Object imgTag = rightImage.getTag();
                if (imgTag == null || (imgTag != null && !((String) imgTag).equals(imgUrl))) {
                    PicassoUtils.loadImage(AppContext.getInstance(), rightImage, imgUrl, R.drawable.bg_moment_small, R.drawable.bg_moment_small, null);
                }
                rightImage.setTag(imgUrl);
            }
        }
    }
}
