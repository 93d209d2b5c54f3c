/*
 * Extends NewsListAdapter with a pinned section row for a PinnedSectionListView. An item whose
 * content type is SECTION_CONTENT_TYPE gets view type 3, and at position 0 it is drawn as a bar of
 * sub-column entries instead of a news row. The bar uses the icon layout for CHANNEL_DISPLAY_TYPE1
 * and the text-only layout for CHANNEL_DISPLAY_TYPE2. The list given to setSubColumnList is stored
 * as the bar view's tag. When the bar is reused, updateSubColumnState compares that tag with the
 * current list and rebuilds the columns only when they differ. All other rows go through the
 * parent's getView.
 */
package com.pritazo.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.ContentDigestVo;

import com.hb.views.PinnedSectionListView;
import com.pritazo.activity.R;
import com.pritazo.news.Interface.SubColumnClickListener;
import com.pritazo.news.common.Constant;
import com.pritazo.news.widget.SubColumnOnlyTextLayout;
import com.pritazo.news.widget.SubColumnWithIconLayout;

import java.util.List;

public class CustomNewsListAdapter extends NewsListAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * Four view types: 0 plain image and text, 1 video, 2 live news, 3 section bar.
     * getItemViewType must stay within 0..3 for this count, because ListView recycles rows by
     * type.
     */
    public static final int VIEW_TYPE_SUM = 4;
    /**
     * Items of this content type map to view type 3, the pinned type.
     */
    public static final int SECTION_CONTENT_TYPE = 0x0268;

    /**
     * 所有的频道（用于定制处理）
     */
    private List<ChannelInfoVo> mSubColumnList;
    private SubColumnClickListener mSubColumnClickListener;
    private Constant.ChannelDisplayType mSubColumnDisplayType;
    private String mSubColumnOnlyTextLayoutId;

    /**
     * 构造函数
     */
    public CustomNewsListAdapter(Context context, String subColumnOnlyTextLayoutId,
                                 SubColumnClickListener subColumnClickListener, Constant.ChannelDisplayType subColumnDisplayType) {
        super(context);
        mSubColumnOnlyTextLayoutId = subColumnOnlyTextLayoutId;
        mSubColumnClickListener = subColumnClickListener;
        mSubColumnDisplayType = subColumnDisplayType;
    }

    public void setSubColumnList(List<ChannelInfoVo> subColumnList) {
        mSubColumnList = subColumnList;
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == mList ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null == mList ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = null;

        // Only a section item at position 0 becomes the sub-column bar. A section item at any
        // other position falls through to the parent's row drawing.
        if (0 == position && isItemViewTypePinned(getItemViewType(position))) {
            if (null == convertView) {
                // 获取定制UI的图文列表
                itemView = getSubColumnView();
            } else {
                Object tag = convertView.getTag();
                // A List tag marks a view built as a sub-column bar, so it can be updated. Any
                // other recycled view is replaced with a new bar. The wildcard is needed because
                // generic types are erased at runtime.
                if (tag instanceof List<?>) {
                    itemView = updateSubColumnState(convertView);
                } else {
                    itemView = getSubColumnView();
                }
            }
        } else {
            itemView = super.getView(position, convertView, parent);
        }

        return itemView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return 3 == viewType;
    }

    /**
     * padding处理
     */
    @Override
    public void resizePadding(View rootView, int position) {
        // When row 0 is the pinned bar, row 1 also gets double top padding, so the first news row
        // has the same top gap it would have at the top of the list. The last row gets double
        // bottom padding. Position 0 is checked first, so a single-row list only doubles the top.
        if (0 == position) {
            rootView.setPadding(mPaddingLeft, mPaddingTop * 2, mPaddingLeft, mPaddingTop);
        } else if (1 == position && isItemViewTypePinned(getItemViewType(0))) {
            rootView.setPadding(mPaddingLeft, mPaddingTop * 2, mPaddingLeft, mPaddingTop);
        } else if (position == getCount() - 1) {
            rootView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop * 2);
        } else {
            rootView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop);
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_SUM;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list give -1. Content types 1, 2 and 7 map to 0, 5 to 1, 8 to 2,
        // and SECTION_CONTENT_TYPE to 3. Any other type keeps the preset 0, so content type 3, for
        // example, is drawn as a plain row.
        int type = -1;
        if (position >= 0 && position < getCount()) {
            ContentDigestVo digest = (ContentDigestVo) getItem(position);

            type = 0;
            int contentType = digest.getContentType();
            switch (contentType) {
                case 1:
                case 2:
                case 7:
                    /**
                     * 普通的图文列表项
                     */
                    type = 0;
                    break;
                case 5:
                    /**
                     * 视频
                     */
                    type = 1;
                    break;
                case 8:
                    /**
                     * 直播新闻
                     */
                    type = 2;
                    break;
                case SECTION_CONTENT_TYPE:
                    /**
                     * 包括全部定制栏目的栏目
                     */
                    type = 3;
                    break;
                default:
                    break;
            }
        }

        return type;
    }

    @Override
    protected boolean isValidContentType(int contentType) {
        // Widens the parent's check so section items count as valid content types too.
        return super.isValidContentType(contentType) || SECTION_CONTENT_TYPE == contentType;
    }

    private View getSubColumnView() {
        // Any other display type leaves this null, so no bar is built and no tag is set.
        View subBar = null;
        switch (mSubColumnDisplayType) {
            case CHANNEL_DISPLAY_TYPE1:
                subBar = LayoutInflater.from(mContext).inflate(R.layout.subcolumn_with_icon_banner, null);
                SubColumnWithIconLayout subColumnWithIconLayout = (SubColumnWithIconLayout) subBar.findViewById(R.id.subColumnWithIcon);
                subColumnWithIconLayout.addColumns(mSubColumnList, mSubColumnClickListener);
                subBar.requestLayout();
                break;
            case CHANNEL_DISPLAY_TYPE2:
                subBar = LayoutInflater.from(mContext).inflate(R.layout.subcolumn_only_text_banner, null);
                SubColumnOnlyTextLayout subColumnOnlyTextLayout = (SubColumnOnlyTextLayout) subBar.findViewById(R.id.subColumnOnlyText);
                subColumnOnlyTextLayout.addColumns(mSubColumnOnlyTextLayoutId, mSubColumnList, mSubColumnClickListener);
                subBar.requestLayout();
                break;

            default:
                break;
        }

        // The tag records which list the bar was built from. updateSubColumnState compares against
        // it on reuse.
        if (null != subBar) subBar.setTag(mSubColumnList);
        return subBar;
    }

    private View updateSubColumnState(View convertView) {
        // The unchecked cast relies on this view's tag having been set only to a List of
        // ChannelInfoVo, as getSubColumnView and the update below do.
        List<ChannelInfoVo> subColumnList = (List<ChannelInfoVo>) convertView.getTag();

        SubColumnOnlyTextLayout subColumnOnlyTextLayout = null;
        if (Constant.ChannelDisplayType.CHANNEL_DISPLAY_TYPE2 == mSubColumnDisplayType) {
            subColumnOnlyTextLayout = (SubColumnOnlyTextLayout) convertView.findViewById(R.id.subColumnOnlyText);
        }

        boolean needRefresh = true;
        // With no current sub-columns, the existing bar is kept as it is. Only the text layout's
        // column state is restored.
        if (null == mSubColumnList || mSubColumnList.isEmpty()) {
            if (null != subColumnOnlyTextLayout) {
                subColumnOnlyTextLayout.restoreColumnsState();
            }
            return convertView;
        } else {
            // The lists count as unchanged when their sizes match and each channel in the old tag
            // has a channel with the same id and name somewhere in the current list, in any order.
            // For example, old [A,B] against new [B,A] needs no refresh, while [A,C] does.
            // Different sizes always refresh.
            if (mSubColumnList.size() == subColumnList.size()) {
                needRefresh = false;

                for (ChannelInfoVo channel : subColumnList) {
                    boolean equal = false;
                    for (ChannelInfoVo old : mSubColumnList) {
                        if (old.getChannelId() == channel.getChannelId() && old.getChannelName().equals(channel.getChannelName())) {
                            equal = true;
                            break;
                        }
                    }

                    if (!equal) {
                        needRefresh = true;
                        break;
                    }
                }
            }

            if (!needRefresh) {
                if (null != subColumnOnlyTextLayout) {
                    subColumnOnlyTextLayout.restoreColumnsState();
                }
                return convertView;
            }

            // Stores the new list so the next reuse compares against the columns that are about to
            // be added.
            convertView.setTag(mSubColumnList);

            if (Constant.ChannelDisplayType.CHANNEL_DISPLAY_TYPE1 == mSubColumnDisplayType) {
                SubColumnWithIconLayout subColumnWithIconLayout = (SubColumnWithIconLayout) convertView.findViewById(R.id.subColumnWithIcon);
                subColumnWithIconLayout.addColumns(mSubColumnList, mSubColumnClickListener);
            } else if (Constant.ChannelDisplayType.CHANNEL_DISPLAY_TYPE2 == mSubColumnDisplayType) {
                if (null != subColumnOnlyTextLayout) {
                    subColumnOnlyTextLayout.addColumns(mSubColumnOnlyTextLayoutId, mSubColumnList, mSubColumnClickListener);
                }
            }
        }

        return convertView;
    }
}
