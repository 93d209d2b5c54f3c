/*
 * Feeds a ListView with news digest rows. Lists of ContentDigestVo are filtered by content type
 * and merged into mList, and each row is drawn by one of three holder layouts chosen from the
 * item's content type. getView and getItemViewType map content types the same way: 1, 2, 6, 7 and
 * unknown types go to the single-image layout, 5 to the three-image layout and 8 to the
 * large-image layout, so a recycled view always carries a matching holder. Each holder stores the
 * URL it last requested in its ImageView's tag and keeps the Volley request container, so binding
 * the same URL again is skipped and a changed URL cancels the old request first. Titles are
 * highlighted in red at the first match of the keyword set through setmSearchKeyWords.
 */
package com.pritazo.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import java.util.List;

public class NewsListAdapter extends BaseAdapter {

    private static final String TAG = "NewsListAdapter";

    protected LayoutInflater mInflater;

    /**
     * Backing list shared by all adapter methods; it is public, so code that changes it directly
     * must call notifyDataSetChanged itself.
     */
    public List<ContentDigestVo> mList = new ArrayList<ContentDigestVo>();

    /**
     * Keyword highlighted in titles by setTitleText; null or empty turns highlighting off.
     */
    private String mSearchKeyWords;

    Context mContext;

    /**
     * Row paddings in pixels, converted in the constructor from 6dp and 3dp; resizePadding doubles
     * the vertical one at the list's ends.
     */
    protected int mPaddingLeft = 0;

    protected int mPaddingTop = 0;

    /**
     * When true, rows whose special type is 1 show the item's logo URL instead of their title
     * image or big image.
     */
    protected boolean mUseColumnImgFlag = true;

    /**
     * Placeholder and error image for the small thumbnails, loaded once per adapter from the
     * application resources; the cast needs the resource to be a bitmap drawable.
     */
    protected BitmapDrawable mDefaultImageDrawable = (BitmapDrawable) AppContext.getInstance()
            .getApplicationContext().getResources().getDrawable(R.drawable.bg_moment_small_logo);
    /**
     * Same role for the large image of type 8 rows.
     */
    protected BitmapDrawable mMediumDefaultImageDrawable = (BitmapDrawable) AppContext.getInstance()
            .getApplicationContext().getResources().getDrawable(R.drawable.bg_moment_large_logo);


    public NewsListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);

        mPaddingLeft = DensityUtils.dp2px(mContext, 6);
        mPaddingTop = DensityUtils.dp2px(mContext, 3);

    }

    public void setmSearchKeyWords(String mSearchKeyWords) {
        this.mSearchKeyWords = mSearchKeyWords;
    }

    /**
     * 获取前几个 ContentDigestVo 对象，默认从头开始获取
     */
    public List<ContentDigestVo> getHeadList(int pageCount) {
        // Returns at most pageCount items: with 30 items and pageCount 20 it returns the first 20,
        // with 12 items it returns all 12. Either way the caller gets mList itself or a sublist
        // backed by it, not a copy.
        if (mList.size() >= pageCount) {

            return mList.subList(0, pageCount);
        }
        return mList;
    }


    /**
     * 设置列表
     *
     * @param list
     * @param appendFlag true 是尾部，false是头部
     */
    public void appendList(List<ContentDigestVo> list, boolean appendFlag) {

        // A null or empty batch leaves the list unchanged and sends no change notice.
        if (list == null || list.size() <= 0) {
            return;
        }
        //有效的摘要列表，用来做容器
        List<ContentDigestVo> validList = new ArrayList<ContentDigestVo>();
        // Keeps only items whose content type is non-null and one that getView lays out; the null
        // check comes first because isValidContentType takes an int and unboxing null would throw.
        for (ContentDigestVo digest : list) {
            Integer type = digest.getContentType();
            if (type != null && isValidContentType(digest.getContentType())) {
                validList.add(digest);
            }
        }
        // When appending at the tail, the batch is dropped with no notice if every valid item is
        // already present by ContentDigestVo.equals. An all-invalid batch also stops there, since
        // an empty list is contained in any list. Otherwise only the items not yet present are
        // added, in batch order.
        if (appendFlag) {
            //防止重复数据加入
            if (mList.containsAll(validList)) {
                return;
            }
            validList.removeAll(mList);
            mList.addAll(validList);
        } else {

            //如果是最新请求到了20条记录，则认为数据已更新，清除掉旧数据
            if (list.size() >= 20) {
                // The threshold counts the raw batch, invalid items included: a batch of 20 with 3
                // of unknown type still replaces the whole list with the 17 valid ones.
                mList.clear();
                mList.addAll(validList);
            } else {
                // Smaller batches go on top, and removing them first moves any item already shown
                // to the head instead of listing it twice. With [A,B,C] and batch [D,B] the list
                // becomes [D,B,A,C].
                mList.removeAll(validList);
                mList.addAll(0, validList);
            }

        }
        notifyDataSetChanged();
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
        // Positions double as ids, so an id names a row slot rather than a digest and changes when
        // the list shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The positional overload does the real work, so subclasses can override it per item.
        return getView(convertView, mList.get(position), position);
    }

    /**
     * Inflates only when ListView hands over no recycled view. A recycled view is reused with the
     * holder stored in its tag. That holder fits only because ListView recycles by
     * getItemViewType, which maps content types exactly as the switch below does.
     */
    protected View getView(View view, ContentDigestVo data, int position) {
        ViewHolder viewHolder = null;
        if (view == null) {
            switch (data.getContentType()) {
                case 1:
                case 2:
                case 6:
                case 7:
                    // With a null parent, the layout attributes on the item layout's root are not
                    // applied.
                    view = mInflater.inflate(R.layout.item_news_type1, null);
                    viewHolder = new ViewHolder1(view);
                    view.setTag(viewHolder);
                    break;
                case 5:
                    view = mInflater.inflate(R.layout.item_news_type2, null);
                    viewHolder = new ViewHolder2(view);
                    view.setTag(viewHolder);
                    break;
                case 8:
                    view = mInflater.inflate(R.layout.item_news_type3, null);
                    viewHolder = new ViewHolder3(view);
                    view.setTag(viewHolder);
                    break;
                // Unknown types fall back to the single-image layout, matching view type 0 in
                // getItemViewType; appendList filters them out, so only items put into mList some
                // other way reach this case.
                default:
                    view = mInflater.inflate(R.layout.item_news_type1, null);
                    viewHolder = new ViewHolder1(view);
                    view.setTag(viewHolder);
                    break;
            }

        } else {
            viewHolder = (ViewHolder) view.getTag();

        }
        // Runs for new and recycled views alike, so updateContent must reset every widget it may
        // have changed for a previous item.
        viewHolder.updateContent(data, position);
        return view;
    }


    /**
     * Gives the first row twice the top padding and the last row twice the bottom padding; in a
     * one-row list the first case wins, so only the top is doubled. With mPaddingTop at 6px, row 0
     * gets 12px above and 6px below.
     */
    public void resizePadding(View rootView, int position) {
        if (position == 0) {
            rootView.setPadding(mPaddingLeft, mPaddingTop * 2, mPaddingLeft, mPaddingTop);
        } else if (position == getCount() - 1) {
            rootView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop * 2);
        } else {
            rootView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop);
        }
    }


    /**
     * 删除指定id的摘要数据
     */
    public void cancel(List<Integer> delIdList) {
        // Nothing to do when either list is empty, and no change notice is sent then.
        if (null == mList || mList.isEmpty()) {
            return;
        }

        if (null == delIdList || delIdList.isEmpty()) {
            return;
        }

        // Matches are collected first and removed after both loops, because removing from mList
        // while iterating it with for-each would throw ConcurrentModificationException. A repeated
        // id just adds the same digest twice, which removeAll handles.
        List<ContentDigestVo> delDigestList = new ArrayList<ContentDigestVo>();
        for (Integer id : delIdList) {

            for (ContentDigestVo digest : mList) {
                // Each id scans the whole list, so the cost is ids times items.
                if (id.equals(digest.getContentId())) {
                    delDigestList.add(digest);
                }
            }
        }
        // Removal goes by ContentDigestVo.equals, so any other item equal to a matched one is
        // removed too; the notice is sent even when no id matched.
        mList.removeAll(delDigestList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE and is returned only for a position past the
        // end. In range the default is 0, so unknown types share the single-image pool, as in
        // getView.
        int result = -1;
        if (mList != null && position < mList.size()) {
            result = 0;
            ContentDigestVo vo = mList.get(position);
            switch (vo.getContentType()) {
                case 1:
                case 2:
                case 6:
                case 7:
                    result = 0;
                    break;
                case 5:
                    result = 1;
                    break;
                case 8:
                    result = 2;
                    break;
            }
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values 0, 1 and 2 returned above, because ListView
        // keeps one recycle pool per view type.
        return 3;
    }


    /**
     * Empty hook run at the end of each holder constructor, after all holder fields are set, with
     * the row root and its title or image layout; a subclass can override it to adjust those
     * layouts.
     */
    public void updateUI(View rootView, View contentView) {

    }

    /**
     * Non-static, so holders read the adapter's keyword, placeholders and image flag directly.
     */
    public abstract class ViewHolder {

        /**
         * Colors only the first, case-sensitive match: title "Rain and rain" with keyword "rain"
         * highlights characters 9 to 13, since indexOf finds the lowercase word at index 9. Every
         * branch sets the text, so a recycled view never keeps an old title or span.
         */
        public void setTitleText(TextView textctrl, String title) {
            if (mSearchKeyWords != null && !TextUtils.isEmpty(mSearchKeyWords)) {
                int index = title.indexOf(mSearchKeyWords);
                if (-1 != index) {
                    int start = index;
                    int end = index + mSearchKeyWords.length();
                    SpannableStringBuilder sp = new SpannableStringBuilder(title);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                    // Text inserted at the end of the match also turns red.
                    sp.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    textctrl.setText(sp);
                } else {
                    textctrl.setText(title);
                }
            } else {
                textctrl.setText(title);
            }
        }

        /**
         * Binds one digest to the holder's widgets; getView calls it on every bind.
         */
        public abstract void updateContent(ContentDigestVo digest, int position);
    }

    public class ViewHolder1 extends ViewHolder {

        public LinearLayout mRootView;

        public ImageView mRightImage;

        public TextView mItemTitle;

        public ImageView mTypeLogo;

        public ImageView mContentTypeLogo;

        public ImageView mSpecialTypeLogo;

        public TextView mItemOrigin;

        public TextView mItemComment;


        /**
         * Containers of the requests in flight for the right image and the tag image; they are
         * kept so a rebind can cancel them before the view shows another item.
         */
        ImageLoader.ImageContainer mRightImageRequest;

        ImageLoader.ImageContainer mTagImageRequest;

        public ViewHolder1(View rootView) {
            mRootView = (LinearLayout) rootView;

            View titleLayout = rootView.findViewById(R.id.title_layout);

            mRightImage = (ImageView) rootView.findViewById(R.id.right_image);
            mItemTitle = (TextView) rootView.findViewById(R.id.item_title);

            mTypeLogo = (ImageView) rootView.findViewById(R.id.type_logo);
            mSpecialTypeLogo = (ImageView) rootView.findViewById(R.id.special_type_logo);

            mItemOrigin = (TextView) rootView.findViewById(R.id.item_origin);
            mItemComment = (TextView) rootView.findViewById(R.id.item_comment);

            updateUI(mRootView, titleLayout);
        }

        @Override
        public void updateContent(ContentDigestVo data, int position) {

            setTitleText(mItemTitle, data.getTitle());
            mItemOrigin.setText(data.getOrigin());

            // The comment count shows only when comment control is exactly 1 and the count is
            // non-null and non-zero. Every other case hides it, so a recycled row never keeps an
            // old count.
            Integer commentControlFlag = data.getCommentControl();
            Integer commentCount = data.getCommentCount();

            if (null == commentControlFlag || 1 != commentControlFlag) {
                mItemComment.setVisibility(View.GONE);
            } else {

                if (null == commentCount || 0 == commentCount) {
                    mItemComment.setVisibility(View.GONE);

                } else {
                    mItemComment.setVisibility(View.VISIBLE);
                    mItemComment.setText(commentCount.toString());
                }
            }


            String url = data.getTitleImg();
            int specialType = data.getSpecialType();
            // Special type 1 uses the logo URL instead of the title image while mUseColumnImgFlag
            // is set.
            if (1 == specialType && mUseColumnImgFlag) {
                url = data.getLogoUrl();
            }

            // The tag holds the normalized URL last requested for this ImageView. When a recycled
            // row is bound to the same URL the request is skipped, so the image does not flash.
            // When the URL differs, the old request is cancelled first, so its late response
            // cannot land in a row that now shows another item.
            if (null != url && !TextUtils.isEmpty(url)) {
                String tag = (String) mRightImage.getTag();
                // Normalized before the comparison because the tag stores the normalized form.
                url = ImageUrlUtils.getValidImageUrl(url);
                if (tag == null || (tag != null && !tag.equals(url))) {
                    if (null != mRightImageRequest) {
                        mRightImageRequest.cancelRequest();
                    }
                    mRightImageRequest = RequestManager.loadImage(url,
                            RequestManager.getImageListener(mRightImage, mDefaultImageDrawable, mDefaultImageDrawable));
                }
                mRightImage.setTag(url);
            } else {
                // With no image, any pending load is cancelled so it cannot overwrite the
                // placeholder, and the tag is cleared so the next real URL is always requested.
                if (null != mRightImageRequest) {
                    mRightImageRequest.cancelRequest();
                }
                mRightImage.setTag(null);
                mRightImage.setImageResource(R.drawable.bg_moment_small);
            }

            // A missing topic flag counts as 1, so the topic logo shows only for an explicit 2
            // together with special type 2.
            int topicFlag = 1;
            if (null != data.getTopicFlag()) {
                topicFlag = data.getTopicFlag();
            }

            if (2 == specialType && 2 == topicFlag) {
                mSpecialTypeLogo.setImageResource(R.drawable.topic_logo);
                // Clearing the tag forces the next tag image bound to this view to be fetched
                // again, and a tag image still loading must not replace the topic logo.
                mSpecialTypeLogo.setTag(null);
                if (null != mTagImageRequest) {
                    mTagImageRequest.cancelRequest();
                }
                mSpecialTypeLogo.setVisibility(View.VISIBLE);
            } else {
                // Resets the logo before looking for a tag image. Because the tag was just
                // cleared, the comparison below always sees null, so a non-empty tag image is
                // requested on every bind after the previous request is cancelled.
                mSpecialTypeLogo.setImageResource(android.R.color.transparent);
                mSpecialTypeLogo.setTag(null);
                mSpecialTypeLogo.setVisibility(View.GONE);

                String strTagImg = data.getTagImg();
                if (null != strTagImg && !TextUtils.isEmpty(strTagImg)) {

                    mSpecialTypeLogo.setVisibility(View.VISIBLE);

                    String tag = (String) mSpecialTypeLogo.getTag();
                    if (tag == null || (tag != null && !tag.equals(strTagImg))) {

                        if (null != mTagImageRequest) {
                            mTagImageRequest.cancelRequest();
                        }
                        mTagImageRequest = RequestManager.loadImage(strTagImg,
                                RequestManager.getImageListener(mSpecialTypeLogo, null, null));
                    }
                    mSpecialTypeLogo.setTag(strTagImg);
                }
            }

            // 视频、音频标识
            if (7 == data.getContentType()) {
                mTypeLogo.setImageResource(R.drawable.video_logo1);
                mTypeLogo.setVisibility(View.VISIBLE);
            } else if (6 == data.getContentType()) {
                mTypeLogo.setImageResource(R.drawable.radio_logo);
                mTypeLogo.setVisibility(View.VISIBLE);
            } else {
                // Every other content type hides the mark, so a reused row does not keep a video
                // or audio icon.
                mTypeLogo.setVisibility(View.GONE);
            }
        }
    }

    public class ViewHolder2 extends ViewHolder {

        public LinearLayout mRootView;

        public TextView mItemAbstract;

        public ImageView mTopicLogo;

        public TextView mCommentView;


        public View mImageLayout;
        public ImageView mItemImage0;
        public ImageView mItemImage1;
        public ImageView mItemImage2;

        /**
         * One request container per thumbnail slot, plus one for the tag image, so each can be
         * cancelled on rebind.
         */
        public ImageLoader.ImageContainer mImage0Request;

        public ImageLoader.ImageContainer mImage1Request;

        public ImageLoader.ImageContainer mImage2Request;

        public ImageLoader.ImageContainer mTagImageRequest;

        public ViewHolder2(View rootView) {
            mRootView = (LinearLayout) rootView;

            View layoutImage = rootView.findViewById(R.id.layout_image);

            mItemAbstract = (TextView) mRootView.findViewById(R.id.item_abstract);

            mTopicLogo = (ImageView) mRootView.findViewById(R.id.topic_logo);
            mCommentView = (TextView) mRootView.findViewById(R.id.item_image_comment);


            // Same view as layoutImage above; its tag holds the list of picture paths last
            // requested for the row.
            mImageLayout = mRootView.findViewById(R.id.layout_image);

            mItemImage0 = (ImageView) mRootView.findViewById(R.id.item_image_0);
            mItemImage1 = (ImageView) mRootView.findViewById(R.id.item_image_1);
            mItemImage2 = (ImageView) mRootView.findViewById(R.id.item_image_2);


            updateUI(mRootView, layoutImage);
        }

        @Override
        public void updateContent(ContentDigestVo data, int position) {

            //标题
            setTitleText(mItemAbstract, data.getTitle());
            //图片
            List<String> titlePics = data.getTitlePics();
            if (null != titlePics && titlePics.size() >= 1) {
                // Reloads only when the new list has a path the stored list lacks; otherwise the
                // three images already shown are kept. All three pending requests are cancelled
                // before any new one starts, so a late response for the old item cannot overwrite
                // a slot.
                List<String> imageTag = (List<String>) mImageLayout.getTag();
                if (imageTag == null || (imageTag != null && !imageTag.containsAll(titlePics))) {
                    if (null != mImage0Request) {
                        mImage0Request.cancelRequest();
                    }
                    if (null != mImage1Request) {
                        mImage1Request.cancelRequest();
                    }
                    if (null != mImage2Request) {
                        mImage2Request.cancelRequest();
                    }
                    // Picture paths are relative, and each is appended to a fixed image host
                    // prefix. With one path, slot 0 loads and slots 1 and 2 get the placeholder;
                    // with two paths, only slot 2 does.
                    String imgUrl0 = "http://img.zsfb.melrario.cn" + titlePics.get(0);
                    mImage0Request = RequestManager.loadImage(imgUrl0,
                            RequestManager.getImageListener(mItemImage0, mDefaultImageDrawable, mDefaultImageDrawable));
                    if (titlePics.size() >= 2) {
                        String imgUrl1 = "http://img.zsfb.melrario.cn" + titlePics.get(1);
                        mImage1Request = RequestManager.loadImage(imgUrl1,
                                RequestManager.getImageListener(mItemImage1, mDefaultImageDrawable, mDefaultImageDrawable));
                    } else {
                        mItemImage1.setImageResource(R.drawable.bg_moment_small);
                    }
                    if (titlePics.size() >= 3) {
                        String imgUrl2 = "http://img.zsfb.melrario.cn" + titlePics.get(2);
                        mImage2Request = RequestManager.loadImage(imgUrl2,
                                RequestManager.getImageListener(mItemImage2, mDefaultImageDrawable, mDefaultImageDrawable));
                    } else {
                        mItemImage2.setImageResource(R.drawable.bg_moment_small);
                    }
                }
                // Stored even when nothing was reloaded, so the tag always reflects the item now
                // bound.
                mImageLayout.setTag(titlePics);
            } else {
                // With no pictures, all loads are cancelled and placeholders shown, and the tag is
                // cleared so the next list is always requested.
                if (null != mImage0Request) {
                    mImage0Request.cancelRequest();
                }
                if (null != mImage1Request) {
                    mImage1Request.cancelRequest();
                }
                if (null != mImage2Request) {
                    mImage2Request.cancelRequest();
                }
                mItemImage0.setImageResource(R.drawable.bg_moment_small);
                mItemImage1.setImageResource(R.drawable.bg_moment_small);
                mItemImage2.setImageResource(R.drawable.bg_moment_small);
                mImageLayout.setTag(null);
            }

            int topicFlag = 1;

            if (null != data.getTopicFlag()) {
                topicFlag = data.getTopicFlag();
            }

            // The title's right side shows a topic logo, a tag image or a comment count. Each
            // branch re-points the title's LEFT_OF rule; addRule replaces the earlier anchor for
            // that verb, and requestLayout is needed because the params object is changed in
            // place.
            if (2 == data.getSpecialType() && 2 == topicFlag) {
                mTopicLogo.setImageResource(R.drawable.topic_logo);
                mTopicLogo.setVisibility(View.VISIBLE);
                mCommentView.setVisibility(View.GONE);

                mTopicLogo.setTag(null);
                if (null != mTagImageRequest) {
                    mTagImageRequest.cancelRequest();
                }

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mItemAbstract.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.topic_logo);
                mItemAbstract.requestLayout();
            } else if (null != data.getTagImg()) {
                mCommentView.setVisibility(View.GONE);

                mTopicLogo.setImageResource(android.R.color.transparent);
                mTopicLogo.setVisibility(View.VISIBLE);

                String strTagImg = data.getTagImg();

                if (null != mTagImageRequest) {
                    mTagImageRequest.cancelRequest();
                }
                mTagImageRequest = RequestManager.loadImage(strTagImg,
                        RequestManager.getImageListener(mTopicLogo, null, null));
                mTopicLogo.setTag(strTagImg);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mItemAbstract.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.topic_logo);
                mItemAbstract.requestLayout();
            } else {
                mTopicLogo.setVisibility(View.GONE);
                mTopicLogo.setTag(null);

                // Same comment rule as the single-image row: the count shows only for control 1
                // and a non-zero count.
                Integer commentControlFlag = data.getCommentControl();

                Integer commentCount = data.getCommentCount();

                if (null == commentControlFlag || 1 != commentControlFlag) {
                    mCommentView.setVisibility(View.GONE);
                } else {

                    if (null == commentCount || 0 == commentCount) {
                        mCommentView.setVisibility(View.GONE);

                    } else {
                        mCommentView.setVisibility(View.VISIBLE);
                        mCommentView.setText(commentCount.toString());
                    }
                }

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mItemAbstract.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.item_image_comment);
                mItemAbstract.requestLayout();
            }
        }
    }

    class ViewHolder3 extends ViewHolder {

        public View mRootView;

        public TextView mTitle;

        public TextView mComment;

        public ImageView mTypeLogo;

        public ImageView mImg;

        /**
         * Request containers for the large image and the tag logo; each is cancelled before a
         * rebind loads another.
         */
        ImageLoader.ImageContainer mLargeImgRequest;

        ImageLoader.ImageContainer mTagImageRequest;

        public ViewHolder3(View rootView) {
            mRootView = rootView;

            View layoutImage = rootView.findViewById(R.id.layout_large_image);


            mTitle = (TextView) rootView.findViewById(R.id.item_abstract);
            mComment = (TextView) rootView.findViewById(R.id.item_image_comment);
            mTypeLogo = (ImageView) rootView.findViewById(R.id.type_logo);
            mImg = (ImageView) rootView.findViewById(R.id.item_image);


            updateUI(mRootView, layoutImage);
        }

        @Override
        public void updateContent(ContentDigestVo data, int position) {
            //标题
            setTitleText(mTitle, data.getTitle());

            //图片
            String imgUrl = data.getBigImgUrl();
            // Special type 1 swaps in the logo URL here too; otherwise the big image loads with
            // the medium placeholder for loading and error.
            int specialType = data.getSpecialType();
            if (1 == specialType && mUseColumnImgFlag) {
                imgUrl = data.getLogoUrl();
            }

            // Same tag scheme as the single-image row: the load is skipped when the normalized URL
            // is unchanged, and cancelled and restarted otherwise.
            if (null != imgUrl && !TextUtils.isEmpty(imgUrl)) {
                String tag = (String) mImg.getTag();

                imgUrl = ImageUrlUtils.getValidImageUrl(imgUrl);
                if (tag == null || (tag != null && !tag.equals(imgUrl))) {
                    if (null != mLargeImgRequest) {
                        mLargeImgRequest.cancelRequest();
                    }
                    mLargeImgRequest = RequestManager.loadImage(imgUrl,
                            RequestManager.getImageListener(mImg, mMediumDefaultImageDrawable, mMediumDefaultImageDrawable));
                }
                mImg.setTag(imgUrl);
            } else {
                // Without a URL, the pending load is cancelled and the medium placeholder shown.
                if (null != mLargeImgRequest) {
                    mLargeImgRequest.cancelRequest();
                }
                mImg.setTag(null);
                mImg.setImageResource(R.drawable.bg_moment_medium);
            }

            int topicFlag = 1;
            if (null != data.getTopicFlag()) {
                topicFlag = data.getTopicFlag();
            }
            // Fetched once and edited in each branch below; here the type logo shows the topic
            // mark or the tag image, never a video or audio mark.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
            if (2 == data.getSpecialType() && 2 == topicFlag) {
                mComment.setVisibility(View.GONE);

                mTypeLogo.setVisibility(View.VISIBLE);
                mTypeLogo.setImageResource(R.drawable.topic_logo);

                mTypeLogo.setTag(null);
                if (null != mTagImageRequest) {
                    mTagImageRequest.cancelRequest();
                }

                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.type_logo);
                mTitle.requestLayout();
            } else {
                String strTagImg = data.getTagImg();
                // Unlike the three-image row, an empty tag string falls through to the comment
                // branch.
                if (null != strTagImg && !TextUtils.isEmpty(strTagImg)) {
                    mComment.setVisibility(View.GONE);

                    mTypeLogo.setImageResource(android.R.color.transparent);
                    mTypeLogo.setVisibility(View.VISIBLE);

                    if (null != mTagImageRequest) {
                        mTagImageRequest.cancelRequest();
                    }
                    mTagImageRequest = RequestManager.loadImage(strTagImg,
                            RequestManager.getImageListener(mTypeLogo, null, null));

                    mTypeLogo.setTag(strTagImg);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.type_logo);
                    // Also anchors the title to the parent's left edge while it sits left of the
                    // logo.
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mTitle.requestLayout();
                } else {
                    mTypeLogo.setVisibility(View.GONE);
                    mTypeLogo.setTag(null);

                    Integer commentControlFlag = data.getCommentControl();

                    Integer commentCount = data.getCommentCount();

                    // The count shows only for control 1 and a non-zero count; otherwise it is
                    // hidden.
                    if (null == commentControlFlag || 1 != commentControlFlag) {
                        mComment.setVisibility(View.GONE);
                    } else {

                        if (null == commentCount || 0 == commentCount) {
                            mComment.setVisibility(View.GONE);

                        } else {
                            mComment.setVisibility(View.VISIBLE);
                            mComment.setText(commentCount.toString());
                        }
                    }

                    layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.item_image_comment);
                    mTitle.requestLayout();
                }
            }

        }
    }


    /**
     * Accepts exactly the types that getView lays out by name: 1, 2, 5, 6, 7 and 8. appendList
     * drops every other type, so for example 3 and 4 never reach the list through it.
     */
    protected boolean isValidContentType(int contentType) {
        if ((1 == contentType) || (2 == contentType)
                || (7 == contentType) || (5 == contentType)
                || (8 == contentType) || (6 == contentType)) {
            return true;
        }
        return false;
    }
}
