/*
 * Feeds a list of Activity objects to a ListView, one row per item showing the activity name and
 * its logo. Callers add rows at the front or back with appendList or empty the list with clear,
 * and both call notifyDataSetChanged so the list redraws. getView reuses rows through a ViewHolder
 * kept in each row's tag. The holder sets padding from the row's position and loads the logo only
 * when its URL differs from the one already shown in that ImageView.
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

import cn.melrario.moment.pojo.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritazo.activity.R;
import com.pritazo.news.support.utils.DensityUtils;
import com.pritazo.news.support.utils.ImageUrlUtils;
import com.pritazo.news.support.utils.Options;
import com.pritazo.news.support.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivitiesAdapter extends BaseAdapter{
    private static final String TAG = "ActivitiesAdapter";

    Context mContext;
    LayoutInflater mInflater;
    /**
     * The list is public, so code outside the adapter can change it, but only the adapter's own
     * methods notify the ListView of changes.
     */
    public List<Activity> mList = new ArrayList<Activity>();
    // 图片缓存的controller
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private int mPaddingLeft = 0;
    private int mPaddingTop = 0;

    public ActivitiesAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // Both paddings are converted from dp to pixels once, here. Rows at the top and bottom
        // edges of the list double the vertical value, for example 6dp becomes 12dp.
        mPaddingLeft = DensityUtils.dp2px(mContext, 12);
        mPaddingTop = DensityUtils.dp2px(mContext, 6);
    }

    /**
     * At the rear, nothing is added when the list is null or empty, or when mList already contains
     * every element (containsAll compares with equals). At the front, the incoming list is
     * reversed in place and each item is inserted at index 0, so the original order is kept. For
     * example, [a,b] becomes [b,a], then b and a are inserted to give [a,b,...old rows].
     */
    public void appendList(List<Activity> list, boolean appendToRear) {
        if (appendToRear) {
            if (list != null && list.size() > 0 && !mList.containsAll(list)) {
                mList.addAll(list);
            }
        } else {
            Collections.reverse(list);
            for (Activity digest : list) {
                mList.add(0, digest);
            }
        }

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        ViewHolder holder;

        if (itemView == null) {
            itemView = mInflater.inflate(R.layout.item_activities, null);
            holder = new ViewHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        Activity digest = mList.get(position);
        holder.updateContent(position, digest);

        return itemView;
    }

    public void clearImageCache() {
        Options.clearImageCache(TAG, mImageLoader);
    }

    public class ViewHolder {
        public LinearLayout mRootView;
        public ImageView mImg;
        public TextView mTitle;

        public ViewHolder(View view) {
            mRootView = (LinearLayout) view;
            mImg = (ImageView) view.findViewById(R.id.img);
            mTitle = (TextView) view.findViewById(R.id.title);
        }

        /**
         * The first row gets double top padding and the last row double bottom padding. With a
         * single row, position 0 is checked first, so only the top is doubled.
         */
        private void resizePadding(int position) {
            if (0 == position) {
                mRootView.setPadding(mPaddingLeft, mPaddingTop * 2, mPaddingLeft, mPaddingTop);
            } else if (position == getCount() - 1) {
                mRootView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop * 2);
            } else {
                mRootView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop);
            }
        }

        public void updateContent(int position, Activity digest) {
            resizePadding(position);

            mTitle.setText(digest.getActivityName());

            String imgUrl = digest.getActivityLogo();
            if (imgUrl != null && !TextUtils.isEmpty(imgUrl)) {
                // The tag holds the URL last loaded into this recycled ImageView, so a row that
                // shows the same logo again skips a reload.
                String imgUrlTag = (String) mImg.getTag();
                imgUrl = ImageUrlUtils.getValidImageUrl(imgUrl);
                if (null == imgUrlTag || (imgUrlTag != null && !imgUrlTag.equals(imgUrl))) {
                    PicassoUtils.loadImage(mContext, mImg, imgUrl, R.drawable.bg_moment_big, R.drawable.bg_moment_big, null);
                }
                // The normalized URL is stored, so the comparison on the next bind matches the
                // form that was passed to the loader.
                mImg.setTag(imgUrl);
            } else {
                mImg.setImageResource(R.drawable.bg_moment_big);
                // Clearing the tag makes sure the next row with a logo loads it, even if the URL
                // matches an earlier one.
                mImg.setTag(null);
            }
        }
    }
}
