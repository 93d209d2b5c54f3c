/*
 * Binds a list of ContentDigestVo items to rows of a list view. The items live in the public
 * mList, which every other method reads or changes. appendList, clear and cancel edit mList and
 * then call notifyDataSetChanged. getView then reads the item at a position and hands it to a
 * ViewHolder cached in the row's tag. The holder either fills the text row with one right-side
 * image (content types 1, 2 and 7) or the strip of up to three images (type 5), hiding the other
 * layout, and the image views keep what they last loaded in their tags so a recycled row starts a
 * new load only when the picture changes.
 */
package com.pritazo.news.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.android.volley.toolbox.ImageLoader;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.support.utils.DensityUtils;
import com.pritazo.news.support.utils.ImageUrlUtils;
import com.pritazo.news.support.utils.data.RequestManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页新闻
 */
public class NewsAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    /**
     * Public and shared with callers; getCount, getItem and getView index it directly, so any
     * outside change should be followed by notifyDataSetChanged.
     */
    public List<ContentDigestVo> mList = new ArrayList<ContentDigestVo>();
    private static final int TEXT_IMAGE = 100;
    private static final int IMAGE_ARRAY = 101;
    private final static String TAG = "NewsAdapter";
    /**
     * Pixel paddings computed once in the constructor from 6dp and 3dp, reused by every holder's
     * resizePadding.
     */
    private int mPaddingLeft = 0;
    private int mPaddingTop = 0;
    /**
     * Placeholder passed to every image listener, used both while a picture loads and when it
     * fails.
     */
    private BitmapDrawable mDefaultImageDrawable;

    public NewsAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // The cast requires this resource to be a bitmap drawable.
        mDefaultImageDrawable = (BitmapDrawable) AppContext.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.bg_moment_small);
        mPaddingLeft = DensityUtils.dp2px(mContext, 6);
        mPaddingTop = DensityUtils.dp2px(mContext, 3);
    }

    /**
     * Returns the first pageCount items as a subList view backed by mList, or mList itself when it
     * holds fewer; e.g. 25 items with pageCount 20 gives items 0 to 19. Either way, the result
     * reflects later changes to mList.
     */
    public List<ContentDigestVo> getHeadList(int pageCount) {
        return mList.size() >= pageCount ? mList.subList(0, pageCount) : mList;
    }

    /**
     * A null or empty list changes nothing and skips the refresh. Items are matched with equals,
     * so an item already present is moved rather than duplicated.
     */
    public void appendList(List<ContentDigestVo> list, boolean appendToRear) {
        if (list != null && list.size() > 0) {
            if (appendToRear) {
                // A rear batch whose every item is already present returns early, without a
                // refresh.
                if (mList.containsAll(list)) {//已经存在
                    return;
                }
                // Removing before adding moves overlapping items to the end instead of keeping two
                // copies.
                mList.removeAll(list);
                mList.addAll(list);
            } else {
                // A head batch of 20 or more replaces the whole list; a smaller one is moved to
                // the front, e.g. 5 new items land at indexes 0 to 4, ahead of the old items.
                if (list.size() >= 20) {
                    mList.clear();
                    mList.addAll(list);
                } else {
                    mList.removeAll(list);
                    mList.addAll(0, list);
                }
            }
            notifyDataSetChanged();
        }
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
        // The id is the position, so it shifts whenever items are inserted or removed ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        // A new row is inflated only when no recycled view is offered; otherwise the holder saved
        // in its tag is reused, so the views are looked up once per row.
        if (view == null) {// 第一次加载
            view = mInflater.inflate(R.layout.item_news, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ContentDigestVo digest = mList.get(position);
        int specialType = digest.getSpecialType();// 特殊类型
        int contentType = digest.getContentType();// 内容类型
        switch (contentType) {
            case 1:
            case 2:
            case 7:// 视屏
                String imgUrl = digest.getTitleImg();
                // Special type 1 shows the digest's logo URL in place of its title image.
                if (1 == specialType) {
                    imgUrl = digest.getLogoUrl();
                }
                holder.setTexts(position, specialType, contentType, digest.getTitle(), digest.getDescription(), imgUrl, digest.getOrigin(), digest.getSortDate(), digest.getCommentCount(), digest);
                break;
            case 5:// 图集
                holder.setImages(position, specialType, digest);
                break;

            // Other content types get no binding here.
            default:
                break;
        }
        return view;
    }

    /**
     * Holds one row's views, found once at inflation, plus the pending image loads so a recycled
     * row can cancel loads begun for its previous item.
     */
    public class ViewHolder {
        public LinearLayout mRootView;
        public ImageLoader.ImageContainer image0Request, image1Request, image2Request, rightImageRequest;
        public RelativeLayout titleLayout;
        public ImageView rightImage;
        public TextView itemTitle;
        public TextView itemOrigin;
        public TextView itemDate;
        public TextView itemComment;
        public TextView itemContent;
        public LinearLayout imageLayout;
        public TextView imageComment;
        public ImageView item_image0, item_image1, item_image2, topicLogo, typeLogo;
        public TextView itemAbstract;
        public ImageView specialTypeLogo;
        public View itemCommentLayout, itemImageCommentLayout;

        public ViewHolder(View view) {
            mRootView = (LinearLayout) view;
            titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
            rightImage = (ImageView) view.findViewById(R.id.right_image);
            itemTitle = (TextView) view.findViewById(R.id.item_title);
            typeLogo = (ImageView) view.findViewById(R.id.type_logo);
            specialTypeLogo = (ImageView) view.findViewById(R.id.special_type_logo);
            itemOrigin = (TextView) view.findViewById(R.id.item_origin);
            itemDate = (TextView) view.findViewById(R.id.item_date);
            itemComment = (TextView) view.findViewById(R.id.item_comment);
            itemContent = (TextView) view.findViewById(R.id.item_content);
            imageLayout = (LinearLayout) view.findViewById(R.id.layout_image);
            imageComment = (TextView) view.findViewById(R.id.item_image_comment);
            item_image0 = (ImageView) view.findViewById(R.id.item_image_0);
            item_image1 = (ImageView) view.findViewById(R.id.item_image_1);
            item_image2 = (ImageView) view.findViewById(R.id.item_image_2);
            itemAbstract = (TextView) view.findViewById(R.id.item_abstract);
            topicLogo = (ImageView) view.findViewById(R.id.topic_logo);
            itemCommentLayout = view.findViewById(R.id.item_comment_layout);
            itemImageCommentLayout = view.findViewById(R.id.item_image_comment_layout);
        }

        /**
         * The first row gets double top padding: with 3dp that is 6dp on top at position 0 and 3dp
         * elsewhere, with 6dp on both sides.
         */
        private void resizePadding(int position) {
            if (position == 0) {
                mRootView.setPadding(mPaddingLeft, mPaddingTop * 2, mPaddingLeft, mPaddingTop);
            } else {
                mRootView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop);
            }
        }

        /**
         * Switches the row to the text layout, then sets the title, origin, comment count, right
         * image and the two marker logos.
         */
        public void setTexts(int position, int specialType, int contentType, String titleText,
                             String contentText, String imgUrl, String origin, Date date, Integer commentCount, ContentDigestVo digest) {

            resizePadding(position);
            titleLayout.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);
            itemTitle.setText(titleText);
            itemOrigin.setText(origin);
            // The count shows only when comment control is exactly 1 and the count is non-null and
            // non-zero; every other case hides both comment views.
            Integer commentSwitch = digest.getCommentControl();
            if (commentSwitch != null && 1 == commentSwitch) {
                if (commentCount != null && commentCount != 0) {
                    itemCommentLayout.setVisibility(View.VISIBLE);
                    itemComment.setVisibility(View.VISIBLE);
                    itemComment.setText(commentCount.toString());
                } else {
                    itemCommentLayout.setVisibility(View.GONE);
                    itemComment.setVisibility(View.GONE);
                }
            } else {
                itemComment.setVisibility(View.GONE);
                itemCommentLayout.setVisibility(View.GONE);
            }

            // With no URL, any pending load is cancelled and the tag cleared, so a later item's
            // URL is never taken as already loaded.
            if (imgUrl == null || TextUtils.isEmpty(imgUrl)) {
                if (rightImageRequest != null) {
                    rightImageRequest.cancelRequest();
                }
                rightImage.setTag(null);
                rightImage.setImageResource(R.drawable.bg_moment_small);
            } else {
                // The tag holds the normalized URL of the last load for this view; the comparison
                // is made after normalizing, so an unchanged picture on a recycled row is not
                // cancelled and requested again.
                String imgUrlTag = (String) rightImage.getTag();
                imgUrl = ImageUrlUtils.getValidImageUrl(imgUrl);
                if (imgUrlTag == null || (imgUrlTag != null && !imgUrlTag.equals(imgUrl))) {
                    if (rightImageRequest != null) {
                        rightImageRequest.cancelRequest();
                    }
                    rightImageRequest = RequestManager.loadImage(imgUrl,
                            RequestManager.getImageListener(rightImage, mDefaultImageDrawable,
                                    mDefaultImageDrawable));
                }
                rightImage.setTag(imgUrl);
            }
            // Special type 2 shows the topic logo; every other type hides it, so a recycled row
            // never keeps a stale marker.
            if (2 == specialType) {
                specialTypeLogo.setImageResource(R.drawable.topic_logo);
                specialTypeLogo.setVisibility(View.VISIBLE);
            } else {
                specialTypeLogo.setVisibility(View.GONE);
            }
            // Content type 7 shows the type logo, which is hidden for types 1 and 2.
            if (7 == contentType) {
                typeLogo.setVisibility(View.VISIBLE);
            } else {
                typeLogo.setVisibility(View.GONE);
            }
        }

        /**
         * Switches the row to the three-image layout with the digest title as the abstract, then
         * loads up to three pictures and sets the topic and comment markers.
         */
        public void setImages(int position, int specialType, ContentDigestVo digest) {
            resizePadding(position);
            imageLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
            itemAbstract.setText(digest.getTitle());

            List<String> titlePics = digest.getTitlePics();
            if (titlePics != null && titlePics.size() >= 1) {
                // The layout's tag holds the titlePics list from the last load on this row.
                List<String> imageArray = (List<String>) imageLayout.getTag();
                // 图片列表有变化时才重新加载
                if (imageArray == null || (imageArray != null && !imageArray.containsAll(titlePics))) {
                    // All three earlier loads are cancelled before new ones start, so a late reply
                    // for the previous item cannot reach this recycled row.
                    if (image0Request != null) {
                        image0Request.cancelRequest();
                    }
                    if (image1Request != null) {
                        image1Request.cancelRequest();
                    }
                    if (image2Request != null) {
                        image2Request.cancelRequest();
                    }

                    // Each picture path from titlePics is appended to a fixed host prefix to form
                    // its URL.
                    image0Request = RequestManager.loadImage(
                            "http://img.news.example" + titlePics.get(0),
                            RequestManager.getImageListener(item_image0, mDefaultImageDrawable,
                                    mDefaultImageDrawable));
                    // Slots beyond the available pictures get the placeholder; e.g. two paths load
                    // images 0 and 1 and leave image 2 as the placeholder.
                    if (titlePics.size() >= 2) {
                        image1Request = RequestManager.loadImage(
                                "http://img.news.example" + titlePics.get(1),
                                RequestManager.getImageListener(item_image1, mDefaultImageDrawable,
                                        mDefaultImageDrawable));
                    } else {
                        item_image1.setImageResource(R.drawable.bg_moment_small);
                    }
                    if (titlePics.size() >= 3) {
                        image2Request = RequestManager.loadImage(
                                "http://img.news.example" + titlePics.get(2),
                                RequestManager.getImageListener(item_image2, mDefaultImageDrawable,
                                        mDefaultImageDrawable));
                    } else {
                        item_image2.setImageResource(R.drawable.bg_moment_small);
                    }
                }
                // Stored even when the loads were skipped, so the next bind compares against this
                // item's pictures.
                imageLayout.setTag(titlePics);
            } else {
                // With no pictures, every load is cancelled, all three slots get the placeholder
                // and the tag is cleared so the next item with pictures reloads.
                if (image0Request != null) {
                    image0Request.cancelRequest();
                }
                if (image1Request != null) {
                    image1Request.cancelRequest();
                }
                if (image2Request != null) {
                    image2Request.cancelRequest();
                }
                item_image0.setImageResource(R.drawable.bg_moment_small);
                item_image1.setImageResource(R.drawable.bg_moment_small);
                item_image2.setImageResource(R.drawable.bg_moment_small);
                imageLayout.setTag(null);
            }

            // Special type 2 shows the topic logo and hides comments whatever the comment control
            // says.
            if (2 == specialType) {
                topicLogo.setVisibility(View.VISIBLE);
                imageComment.setVisibility(View.GONE);
                itemImageCommentLayout.setVisibility(View.GONE);
            } else {
                topicLogo.setVisibility(View.GONE);
                Integer commentSwitch = digest.getCommentControl();
                // As in setTexts, the count needs comment control 1 and a non-null, non-zero
                // count; otherwise both comment views are hidden.
                if (commentSwitch != null && 1 == commentSwitch) {
                    itemImageCommentLayout.setVisibility(View.VISIBLE);
                    imageComment.setVisibility(View.VISIBLE);
                    Integer commentCount = digest.getCommentCount();
                    if (commentCount != null && commentCount != 0) {
                        imageComment.setText(commentCount.toString());
                        itemImageCommentLayout.setVisibility(View.VISIBLE);
                    } else {
                        imageComment.setVisibility(View.GONE);
                        itemImageCommentLayout.setVisibility(View.GONE);
                    }
                } else {
                    imageComment.setVisibility(View.GONE);
                    itemImageCommentLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Drops every item whose content id equals one of the given ids. Matches are collected first,
     * so mList is not changed while being iterated. When either list is null or empty nothing
     * happens, not even a refresh. The cost is ids times items.
     */
    public void cancel(List<Integer> delIdList) {
        if (mList != null && !mList.isEmpty() && delIdList != null && !delIdList.isEmpty()) {
            List<ContentDigestVo> delDigestList = new ArrayList<ContentDigestVo>();
            for (Integer id : delIdList) {
                for (ContentDigestVo digest : mList) {
                    if (digest.getContentId().equals(id)) {
                        delDigestList.add(digest);
                    }
                }
            }
            mList.removeAll(delDigestList);
            notifyDataSetChanged();
        }
    }
}
