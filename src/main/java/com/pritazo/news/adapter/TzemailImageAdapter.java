/*
 * Shows bitmaps in a grid, one per cell, each with a delete button that passes its position to a
 * DeleteImageforGridView callback. The list given to the constructor becomes the adapter's own, so
 * caller and adapter share the same bitmaps. IsAddButton sets a flag that getView reads for the
 * last cell only.
 */
package com.pritazo.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pritazo.activity.R;
import com.pritazo.news.Interface.DeleteImageforGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TzemailImageAdapter extends BaseAdapter {

    private static final String TAG         = "TzemailImageAdapter";

    public List<Bitmap>         mList       = new ArrayList<Bitmap>();

    private boolean             isDelete    = false;

    Context                     mContext;
    LayoutInflater              mInflater;

    DeleteImageforGridView      deleteImageforGridView;
    /** 定义最大的图片资源数 */
    public final int            MAX_SIZE    = 6;

    public TzemailImageAdapter(Context context, List<Bitmap> list, DeleteImageforGridView deleteImageforGridView) {
        mContext = context;
        // The caller's list replaces the initial empty one; it must not be null, since getCount
        // reads its size.
        mList = list;
        this.deleteImageforGridView = deleteImageforGridView;
        mInflater = LayoutInflater.from(mContext);
    }

    public void IsAddButton(boolean state) {
        isDelete = state;
    }

    /**
     * An end batch is skipped only when every element is already present; a front batch is
     * reversed in the caller's list and inserted one by one at index 0, so its order is kept.
     */
    public void appendList(List<Bitmap> list, boolean append2End) {

        if (append2End) {
            if (list != null && !mList.containsAll(list)) {
                if (list != null && list.size() > 0) {
                    mList.addAll(list);
                }
            }
        } else {
            Collections.reverse(list); // 当将集合添加到头部位置时，需要将集合反向下，不然集合中的数据会乱掉
            for (Bitmap item : list) {
                mList.add(0, item);
            }
        }
        this.notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        this.notifyDataSetChanged();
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
        View v = convertView;
        ViewHolder holder = null;
        if (convertView == null) {
            v = mInflater.inflate(R.layout.activity_tzemailbox_item, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            // A reused view is assumed to carry the ViewHolder tag set when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        Bitmap bitmap = mList.get(position);

        holder.mImg.setImageBitmap(bitmap);

        // Only the last cell depends on the flag: with three bitmaps, cells 0 and 1 always show
        // delete, and cell 2 shows it only while the flag is true.
        if (position == (mList.size() - 1)) {
            if (isDelete) {
                holder.tzemail_item_delete.setVisibility(View.VISIBLE);
            } else {
                holder.tzemail_item_delete.setVisibility(View.GONE);
            }
        } else {
            holder.tzemail_item_delete.setVisibility(View.VISIBLE);
        }

        // A new listener is set on each bind, so the captured position matches the cell now shown;
        // the callback gets that position, and the adapter itself removes nothing.
        holder.tzemail_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteImageforGridView.deleteimage(position);
            }
        });
        return v;
    }

    public class ViewHolder {

        public ImageView             mImg;
        /** 图片删除部分 */
        public AppCompatImageButton  tzemail_item_delete;

        public ViewHolder(View v) {

            mImg = (ImageView) v.findViewById(R.id.tzemail_item_image);
            tzemail_item_delete = (AppCompatImageButton) v.findViewById(R.id.tzemail_item_delete);
        }

    }

}
