/*
 * Feeds a pinned-section list view from one mixed list, binding topic category headers and news
 * digests to two recycled row layouts. Rows are added at either end through appendList or dropped
 * by clear, and each change notifies the list to redraw. getView picks the layout by the row
 * object's class, and getItemViewType uses the same test, so header rows get view type 0, which
 * isItemViewTypePinned reports as the pinned type. News rows pick a text layout or a three-picture
 * layout from the digest's content type. Both holders use the outer adapter's context and pixel
 * paddings.
 */
package com.pritazo.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.hb.views.PinnedSectionListView;
import com.pritazo.activity.R;
import com.pritazo.news.activity.TopicDetailActivity2;
import com.pritazo.news.support.utils.DensityUtils;
import com.pritazo.news.support.utils.ImageUrlUtils;
import com.pritazo.news.support.utils.PicassoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Backs a pinned-section list whose rows mix TopicDetailActivity2.TopicCategory headers with
 * ContentDigestVo items; any other non-null row type fails the cast in getView. Header rows are
 * the only ones that stay pinned.
 */
public class TopicDetailAdapter2 extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Rows in display order; the field is public, so a caller that changes it directly must call
     * notifyDataSetChanged itself.
     */
    public List<Object> mList = new ArrayList<Object>();

    Context mContext;
    /**
     * Both hold 6dp converted to pixels by the constructor; the left value pads both sides of news
     * rows, and the top value sets their bottom padding and the header's bottom margin.
     */
    private int mPaddingLeft               = 0;
    private int mPaddingTop                = 0;

    public TopicDetailAdapter2(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mPaddingLeft = DensityUtils.dp2px(mContext, 6);
        mPaddingTop = DensityUtils.dp2px(mContext, 6);
    }

    /**
     * Adds a batch at the end when append2End is true, else at the front, keeping the batch's own
     * order. At the end, a null or empty batch changes nothing, and a batch is skipped only when
     * every element is already present; a batch that partly overlaps is added whole, duplicates
     * included.
     */
    public void appendList(List<Object> list, boolean append2End) {

        if (append2End) {
            if (list != null && !mList.containsAll(list)) {
                if (list != null && list.size() > 0) {
                    mList.addAll(list);
                }
            }
        } else {
            // The reversal is done on the caller's list itself, which stays reversed afterwards.
            // Example: batch [a, b] on list [x] becomes [b, a], then b and a are each inserted at
            // index 0, giving [a, b, x].
            Collections.reverse(list); // 当将集合添加到头部位置时，需要将集合反向下，不然集合中的数据会乱掉
            for (Object item : list) {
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
        // The position doubles as the id, so an item's id changes when rows are inserted at the
        // front.
        return position;
    }

    LayoutInflater mInflater;

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A null entry shows as an empty row, as a list view needs a view for every row.
        if (mList.get(position) == null)
            return new View(mContext);

        View v = convertView;
        // getItemViewType uses the same class test, so header and news rows are recycled
        // separately.
        if (mList.get(position) instanceof TopicDetailActivity2.TopicCategory) {

            ViewHolderCategory holder = null;
            if (convertView == null) {
                v = mInflater.inflate(R.layout.item_topic_category, null);
                holder = new ViewHolderCategory(v);
                v.setTag(holder);
            } else {
                // Only a view tagged with a header holder is reused; any other view is discarded
                // and a new header layout inflated.
                if (convertView.getTag() instanceof ViewHolderCategory) {
                    holder = (ViewHolderCategory) convertView.getTag();
                } else {
                    v = mInflater.inflate(R.layout.item_topic_category, null);
                    holder = new ViewHolderCategory(v);
                    v.setTag(holder);
                }
            }
            // The parent is cast to ListView, so this adapter must be attached to a ListView or a
            // subclass of it.
            holder.setContent(position, (TopicDetailActivity2.TopicCategory) mList.get(position), (ListView) parent);

        } else {
            ViewHolder holder = null;
            if (convertView == null) {
                v = mInflater.inflate(R.layout.item_news, null);
                holder = new ViewHolder(v);
                v.setTag(holder);
            } else {
                // A null row reports the item view type but returns a plain View with no tag; when
                // the list later offers that view for a news row, this test fails and a new
                // item_news layout is inflated instead of using a null holder.
                if (convertView.getTag() instanceof ViewHolder) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    v = mInflater.inflate(R.layout.item_news, null);
                    holder = new ViewHolder(v);
                    v.setTag(holder);
                }
            }
            // Every non-null row that is not a header is cast here, so it must be a
            // ContentDigestVo.
            ContentDigestVo digest = (ContentDigestVo) mList.get(position);
            int contentType = digest.getContentType();

            // Types 1, 2 and 7 use the text layout and 5 the three-picture layout; any other type
            // binds nothing, so a recycled row keeps what it last showed and a new one stays as
            // inflated.
            switch (contentType) {

                case 1:
                case 2:
                case 7:
                    holder.setTexts(contentType, digest.getTitle(), digest.getDescription(), digest.getTitleImg(),
                            digest.getOrigin(), digest.getSortDate(), digest);
                    break;
                case 5:

                    holder.setImages(digest);
                    break;
                default:
                    break;
            }
        }
        return v;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two type values below, 0 and 1, which the list uses as indexes into its
        // recycle bins.
        return 2;
    }

    @Override
    public int getItemViewType(final int position) {
        if (mList.get(position) instanceof TopicDetailActivity2.TopicCategory) {
            return SECTION_TYPE;
        } else {
            return ITEM_TYPE;
        }
    }

    private static final int SECTION_TYPE = 0;
    private static final int ITEM_TYPE    = 1;

    @Override
    public boolean isItemViewTypePinned(final int viewType) {
        // Only header rows pin, since getItemViewType gives SECTION_TYPE only to TopicCategory
        // rows.
        return viewType == SECTION_TYPE;
    }

    /**
     * Finds the nearest pinned row at or above startPosition, or -1 when there is none. For a
     * SectionIndexer adapter, the first row of the section is used if it pins; otherwise, and for
     * any other adapter, rows are scanned upward one at a time. Example: with headers at 0 and 4,
     * start 6 checks 6, 5 and 4 and returns 4.
     */
    int findCurrentSectionPosition(final ListAdapter adapter, final int startPosition) {
        int itemViewType, currentPosition;
        if (adapter instanceof SectionIndexer) {
            final SectionIndexer indexer = (SectionIndexer) adapter;
            final int section = indexer.getSectionForPosition(startPosition);
            currentPosition = indexer.getPositionForSection(section);

            itemViewType = adapter.getItemViewType(currentPosition);
            if (isItemViewTypePinned(adapter, itemViewType)) {
                return currentPosition;
            }
        }
        for (currentPosition = startPosition; currentPosition >= 0; currentPosition--) {
            itemViewType = adapter.getItemViewType(currentPosition);
            if (isItemViewTypePinned(adapter, itemViewType)) return currentPosition;
        }
        return -1;
    }

    /**
     * Unwraps a HeaderViewListAdapter, which a ListView puts around its adapter once headers or
     * footers are added, so the question reaches the inner adapter. Whichever adapter is asked
     * must implement PinnedSectionListAdapter or the cast throws.
     */
    public static boolean isItemViewTypePinned(final ListAdapter adapter, final int viewType) {
        if (adapter instanceof HeaderViewListAdapter) {
            final HeaderViewListAdapter wrapperAdapter = (HeaderViewListAdapter) adapter;
            final ListAdapter wrappedAdapter = wrapperAdapter.getWrappedAdapter();
            return ((PinnedSectionListView.PinnedSectionListAdapter) wrappedAdapter).isItemViewTypePinned(viewType);
        } else {
            return ((PinnedSectionListView.PinnedSectionListAdapter) adapter).isItemViewTypePinned(viewType);
        }
    }

    public class ViewHolderCategory {

        public RelativeLayout mRootView;

        public TextView       mName;

        public TextView       mDescription;

        public TextView       mMore;

        public ImageView      mNext;

        public View           mSeparatorLine1;
        public View           mSeparatorLine2;

        public ViewHolderCategory(View v) {
            // setContent casts this view's layout params to LinearLayout.LayoutParams, so in
            // item_topic_category this view must sit directly inside a LinearLayout.
            mRootView = (RelativeLayout) v.findViewById(R.id.item_topic_category);
            mName = (TextView) v.findViewById(R.id.name);
            mDescription = (TextView) v.findViewById(R.id.category);
            mMore = (TextView) v.findViewById(R.id.more);

            mSeparatorLine1 = v.findViewById(R.id.separator_line_1);
            mSeparatorLine2 = v.findViewById(R.id.separator_line_2);
        }

        public void setContent(int position, TopicDetailActivity2.TopicCategory category, ListView listview) {

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRootView.getLayoutParams();
            if (null == lp) {
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            // The new bottom margin takes effect only after another layout pass, hence the
            // requestLayout call.
            lp.setMargins(0, 0, 0, mPaddingTop);
            mRootView.requestLayout();

            // The trimmed text is written back into the category object, so the shared model
            // changes too; a null title or description throws here.
            category.mTitle = category.mTitle.trim();
            mName.setText(category.mTitle);
            category.mDescription = category.mDescription.trim();
            mDescription.setText(category.mDescription);
            // The more label shows only from five items up: a count of 4 hides it and 5 shows it.
            if (category.mCount < 5) {
                mMore.setVisibility(View.GONE);
            } else {
                mMore.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the views of item_news, whose root must be a LinearLayout; the layout has title,
     * three-picture and large-picture sections, and each bind method shows one section and hides
     * the other two.
     */
    public class ViewHolder {

        public LinearLayout mRootView;

        // 包含标题和文章标题图片
        public RelativeLayout titleLayout;
        public TextView       itemTitle;
        public ImageView      rightImage;
        // 右侧小图
        public TextView       itemDate;
        public TextView       itemComment;
        public ImageView      typeLogo;
        public TextView       itemOrigin;
        // 标题下正文,根据样式可显示或不显示
        public TextView       itemContent;
        // 专属布局内容图片,根据样式可显示或不显示
        public ImageView      specialTypeLogo;

        // 三图布局内容
        public LinearLayout   imageLayout;
        public TextView       imageComment;
        public ImageView      item_image0;
        public ImageView      item_image1;
        public ImageView      item_image2;
        public TextView       itemAbstract;
        public ImageView      topicLogo;

        public View                   itemCommentLayout;
        public View                   itemImageCommentLayout;

        // large img layout
        public View                   mLargeImgLayout;
        public View                   mLargeImgCommentLayout;
        public TextView               mLargeImgTitle;
        public ImageView              mLargeImgTypeLogo;
        public TextView               mLargeImgComment;
        public ImageView              mLargeImgCommentImg;
        public ImageView              mLargeImg;

        /**
         * 布局封装
         *              getView
         * @param v
         */
        public ViewHolder(View v) {

            mRootView = (LinearLayout) v;

            // 文字
            titleLayout = (RelativeLayout) v.findViewById(R.id.title_layout);
            rightImage = (ImageView) v.findViewById(R.id.right_image);
            specialTypeLogo = (ImageView) v.findViewById(R.id.special_type_logo);
            itemTitle = (TextView) v.findViewById(R.id.item_title);
            typeLogo = (ImageView) v.findViewById(R.id.type_logo);
            itemComment = (TextView) v.findViewById(R.id.item_comment);
            itemContent = (TextView) v.findViewById(R.id.item_content); //自定义模板排版正文

            itemOrigin = (TextView) v.findViewById(R.id.item_origin);
            itemDate = (TextView) v.findViewById(R.id.item_date);

            // 三图
            imageLayout = (LinearLayout) v.findViewById(R.id.layout_image);
            imageComment = (TextView) v.findViewById(R.id.item_image_comment);
            item_image0 = (ImageView) v.findViewById(R.id.item_image_0);
            item_image1 = (ImageView) v.findViewById(R.id.item_image_1);
            item_image2 = (ImageView) v.findViewById(R.id.item_image_2);
            itemAbstract = (TextView) v.findViewById(R.id.item_abstract);
            topicLogo = (ImageView) v.findViewById(R.id.topic_logo);

            itemCommentLayout = v.findViewById(R.id.item_comment_layout);
            itemImageCommentLayout = v.findViewById(R.id.item_image_comment_layout);

            // large img
            mLargeImgLayout = v.findViewById(R.id.layout_large_image);
            mLargeImgTitle = (TextView) v.findViewById(R.id.large_image_title);
            mLargeImgTypeLogo = (ImageView) v.findViewById(R.id.large_image_type_logo);
            mLargeImgCommentLayout = v.findViewById(R.id.large_image_comment_layout);
            mLargeImgComment = (TextView) v.findViewById(R.id.large_image_comment);
            mLargeImgCommentImg = (ImageView) v.findViewById(R.id.large_image_comment_img);
            mLargeImg = (ImageView) v.findViewById(R.id.large_img_img);
        }

        /**
         * Sets side and bottom padding from the shared 6dp values, with none on top; each bind
         * method calls it first.
         */
        private void resizePadding() {
            mRootView.setPadding(mPaddingLeft, 0, mPaddingLeft, mPaddingTop);
            mRootView.requestLayout();
        }

        /**
         * 加载文字样式
         *          getView
         * @param contentType
         * @param title
         * @param description
         * @param imgUrl
         * @param origin
         * @param sortDate
         * @param digest
         */
        public void setTexts(int contentType, String title, String description, String imgUrl, String origin,
                             Date sortDate, ContentDigestVo digest) {
            resizePadding();
            titleLayout.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);

            mLargeImgLayout.setVisibility(View.GONE);

            itemTitle.setText(title);
            itemOrigin.setText(origin);

            // Shown as month-day hour:minute in the device's default time zone; a missing date
            // clears the text so a reused row shows no old date.
            if (sortDate != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                itemDate.setText(sdf.format(sortDate));
            } else {
                itemDate.setText("");
            }

            // load rightImage
            if (imgUrl != null && !TextUtils.isEmpty(imgUrl)) {
                loadImage(imgUrl, rightImage, R.drawable.bg_moment_small);
            } else {
                rightImage.setImageResource(R.drawable.bg_moment_small);
            }

            // 专属布局图片
            //加载专属布局图片 如hmyc
            String tagImg = digest.getTagImg();
            // A tag image takes the place of the comment count: when one is present the count
            // stays hidden whatever its value.
            if (tagImg != null && !TextUtils.isEmpty(tagImg)) {
                itemCommentLayout.setVisibility(View.GONE);
                itemComment.setVisibility(View.GONE);
                specialTypeLogo.setVisibility(View.VISIBLE);
                loadImage(tagImg, specialTypeLogo, android.R.color.transparent);
            } else {
                specialTypeLogo.setVisibility(View.GONE);
                Integer commentSwitch = digest.getCommentControl();
                // Comments show only when the control flag is 1 and the count is non-null and not
                // zero; flag 1 with count 0 hides them, and a count of 12 shows the text 12.
                if (commentSwitch != null && 1 == commentSwitch.intValue()) {

                    Integer comment = digest.getCommentCount();
                    if (comment != null && comment.intValue() != 0) {
                        itemCommentLayout.setVisibility(View.VISIBLE);
                        itemComment.setVisibility(View.VISIBLE);
                        itemComment.setText("" + comment);
                    } else {
                        itemCommentLayout.setVisibility(View.GONE);
                        itemComment.setVisibility(View.GONE);
                    }
                } else {
                    itemComment.setVisibility(View.GONE);
                    itemCommentLayout.setVisibility(View.GONE);
                }
            }

            // Only content type 7 shows the type logo; types 1 and 2 hide it.
            if (7 == contentType) {
                typeLogo.setVisibility(View.VISIBLE);
            } else {
                typeLogo.setVisibility(View.GONE);
            }
        }

        /**
         * 加载三张小图样式
         * @param digest
         */
        public void setImages(ContentDigestVo digest) {
            resizePadding();

            // 新闻标题贴图 摘要 日期
            imageLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
            mLargeImgLayout.setVisibility(View.GONE);

            itemAbstract.setText(digest.getTitle());

            // Hidden first, then shown again below only when a tag image exists.
            topicLogo.setVisibility(View.GONE);

            // 设置三图
            List<String> titlePics = digest.getTitlePics();

            // With no picture list nothing below runs, so the three images and the comment views
            // keep what they last showed.
            if (titlePics != null) {
                // Each slot loads its own picture when the list is long enough and otherwise shows
                // the placeholder: two pictures fill slots 0 and 1 and leave slot 2 on the
                // placeholder, and pictures past the third are ignored. These URLs go to Picasso
                // as given, without the ImageUrlUtils step that loadImage applies.
                if (titlePics.size() >= 1) {
                    // 加载第一张图片
                    PicassoUtils.loadImage(mContext, item_image0, titlePics.get(0), R.drawable.bg_moment_small,
                            R.drawable.bg_moment_small, null);

                } else {
                    item_image0.setImageResource(R.drawable.bg_moment_small);
                }

                if (titlePics.size() >= 2) {
                    // 加载第二张图片
                    PicassoUtils.loadImage(mContext, item_image1, titlePics.get(1), R.drawable.bg_moment_small,
                            R.drawable.bg_moment_small, null);

                } else {
                    item_image1.setImageResource(R.drawable.bg_moment_small);
                }

                if (titlePics.size() >= 3) {
                    // 加载第三张图片
                    PicassoUtils.loadImage(mContext, item_image2, titlePics.get(2), R.drawable.bg_moment_small,
                            R.drawable.bg_moment_small, null);

                } else {
                    item_image2.setImageResource(R.drawable.bg_moment_small);
                }

                // load topicLogo
                String tagImg = digest.getTagImg();
                // Same tag-image and comment rules as in setTexts, applied to this section's own
                // logo and comment views.
                if (tagImg != null && !TextUtils.isEmpty(tagImg)) {
                    itemImageCommentLayout.setVisibility(View.GONE);
                    imageComment.setVisibility(View.GONE);
                    topicLogo.setVisibility(View.VISIBLE);
                    loadImage(tagImg, topicLogo, android.R.color.transparent);
                } else {
                    topicLogo.setVisibility(View.GONE);
                    Integer commentSwitch = digest.getCommentControl();
                    if (commentSwitch != null && 1 == commentSwitch.intValue()) {
                        Integer comment = digest.getCommentCount();
                        if (comment != null && comment.intValue() != 0) {
                            itemImageCommentLayout.setVisibility(View.VISIBLE);
                            imageComment.setVisibility(View.VISIBLE);
                            imageComment.setText("" + comment);
                        } else {
                            itemImageCommentLayout.setVisibility(View.GONE);
                            imageComment.setVisibility(View.GONE);
                        }
                    } else {
                        itemImageCommentLayout.setVisibility(View.GONE);
                        imageComment.setVisibility(View.GONE);
                    }
                }
            }
        }

        // 单独的大图LAYOUT未使用
        /**
         * @param digest
         */
        public void setLargeImg(ContentDigestVo digest) {
            // Shows only the large-picture section and its title; no image is loaded here.
            resizePadding();

            imageLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            mLargeImgLayout.setVisibility(View.VISIBLE);
            mLargeImgTitle.setText(digest.getTitle());

        }

        /**
         * 加载图片
         * @param imageUrl
         * @param image
         * @param resId
         */
        private void loadImage(String imageUrl, ImageView image, int resId) {
            // An empty URL or a null target is ignored, leaving the view's current image;
            // otherwise the URL goes through ImageUrlUtils, and resId serves as both the loading
            // placeholder and the error image.
            if (imageUrl != null && !TextUtils.isEmpty(imageUrl) && image != null) {
                imageUrl = ImageUrlUtils.getValidImageUrl(imageUrl);
                PicassoUtils.loadImage(mContext, image, imageUrl, resId, resId, null);
            }
        }

    }
}
