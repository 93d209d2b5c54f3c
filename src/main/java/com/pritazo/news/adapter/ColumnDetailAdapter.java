/*
 * Adapts NewsListAdapter for the item list of one column. A row with no title image shows the
 * column's image instead. Spacing is tighter, 6dp at the sides and 3dp vertically, and the extra
 * space is added only above the first row.
 */
package com.pritazo.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.melrario.moment.vo.ContentDigestVo;

import com.pritazo.news.support.utils.DensityUtils;

public class ColumnDetailAdapter extends NewsListAdapter {
    private static final String TAG = "ColumnDetailAdapter";

    String mColumnImgURL;

    /** 构造函数 */
    public ColumnDetailAdapter(Context context, String columnImgURL) {
        super(context);
        mUseColumnImgFlag = false;
        mColumnImgURL = columnImgURL;

        // 栏目详情列表项的间距
        mPaddingLeft = DensityUtils.dp2px(mContext, 6);
        mPaddingTop = DensityUtils.dp2px(mContext, 3);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The column image URL is written into the digest object itself, so the item keeps that
        // URL after this call. This happens only when the title image is null or empty.
        ContentDigestVo digest = (ContentDigestVo) mList.get(position);
        // 标题图为空时使用栏目图片URL
        String imgURL = digest.getTitleImg();
        if (null == imgURL || imgURL.isEmpty()) {
            digest.setTitleImg(mColumnImgURL);
        }

        return getView(convertView, digest, position);
    }

    /** padding处理 */
    @Override
    public void resizePadding(View rootView, int position) {
        if (0 == position) {
            rootView.setPadding(mPaddingLeft, mPaddingTop * 2, mPaddingLeft, mPaddingTop);
        } else {
            rootView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop);
        }
    }

}
