/*
 * Shows a photo-news gallery as swipeable pages: one zoomable page per picture, plus one extra
 * last page of up to six recommended articles when a recommendation list is given. The pager calls
 * instantiateItem to build each page and add it to the container, and destroyItem to remove it
 * again. Taps on a picture go through one internal forwarder to whatever OnImageClickListener is
 * currently set. Taps on a recommended thumbnail open that article directly, while taps on the six
 * surrounding containers go to the listener passed to the constructor. clearImageCache empties and
 * stops the shared ImageLoader on request.
 */
package com.pritazo.news.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melrario.moment.pojo.ContentExt;
import cn.melrario.moment.pojo.ContentPicture;
import cn.melrario.moment.vo.ContentDigestVo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Callback;
import com.umeng.analytics.MobclickAgent;
import com.pritazo.activity.R;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.support.utils.ImageUrlUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.PicassoUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageNewsAdapter extends PagerAdapter {
    private static final String TAG = "ImageNewsAdapter";
    private Activity mContext;
    /**
     * Picture pages fill positions 0 to size-1 in list order; the constructor keeps the caller's
     * list reference, so later changes to it show up here.
     */
    List<ContentPicture> mItemList;
    /**
     * A null or empty list means no recommendation page; otherwise it adds exactly one page, and
     * only its first six entries are shown.
     */
    List<ContentExt> mRecommendList;
    private OnImageClickListener mImageClickListener;
    private final View.OnClickListener mRecommendItemClickListener;
    /**
     * Picture pages hold this fixed forwarder instead of the outside listener, so a listener set
     * or replaced later still reaches pages that already exist; with no listener set, taps do
     * nothing.
     */
    private final OnImageClickListener mInternalImageClickListener = new OnImageClickListener() {
        @Override
        public void onClick() {
            if (mImageClickListener != null) {
                mImageClickListener.onClick();
            }
        }
    };
    /**
     * Only clearImageCache uses this loader; the pages themselves load their images through
     * PicassoUtils.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public ImageNewsAdapter(Activity context, List<ContentPicture> itemList, List<ContentExt> recommendList, View.OnClickListener recommendItemListener) {
        this.mContext = context;
        this.mItemList = itemList;
        this.mRecommendList = recommendList;
        this.mRecommendItemClickListener = recommendItemListener;
    }

    @Override
    public int getCount() {
        // Example: 3 pictures and 2 recommendations give 4 pages, with the recommendation page at
        // position 3; with no recommendations there are 3 pages.
        return mRecommendList != null && !mRecommendList.isEmpty() ? mItemList.size() + 1 : mItemList.size();
    }

    @Override
    public View instantiateItem(ViewGroup view, int position) {
        View imageLayout;
        // 最后一页为推荐图文
        if (position == mItemList.size()) {
            imageLayout = initRecommendNews(view);
        } else {// 其他页为图片
            imageLayout = LayoutInflater.from(view.getContext()).inflate(R.layout.item_image_news, view, false);
            assert imageLayout != null;
            PhotoView imageView = (PhotoView) imageLayout.findViewById(org.eclipse.mat.R.id.image);
            // A single tap anywhere on the zoomable view is passed on as an image click.
            imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    mInternalImageClickListener.onClick();
                }
            });
            final View spinner = imageLayout.findViewById(R.id.loading);
            // Positions here are below mItemList.size(), so this branch only logs and returns the
            // inflated layout unfilled.
            if (mItemList.size() <= position) {
                L.e(TAG, "图片列表非法");
            } else {
                String imgUrl = mItemList.get(position).getImgPath();
                if (imgUrl != null && !TextUtils.isEmpty(imgUrl)) {
                    // The spinner stays visible while Picasso loads, and both callbacks hide it,
                    // so a failed load falls back to the big placeholder drawable instead of
                    // spinning forever.
                    spinner.setVisibility(View.VISIBLE);
                    PicassoUtils.loadImage(mContext, imageView,
                            imgUrl, -1, R.drawable.bg_moment_big, new Callback() {
                                @Override
                                public void onSuccess() {
                                    spinner.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    spinner.setVisibility(View.GONE);
                                }
                            });
                    // The pager expects instantiateItem to add the page to the container itself;
                    // the layout was inflated without attaching so it can be added here at full
                    // size.
                    view.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    L.e(TAG, "image url 为空");
                }
            }
        }

        return imageLayout;
    }

    private View initRecommendNews(ViewGroup view){
        View layout = LayoutInflater.from(view.getContext()).inflate(R.layout.item_image_recommend, view, false);
        // The recommendation page is added to the container first and then filled in place.
        view.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // All six container areas share the listener given to the constructor, whether or not
        // their slot gets a recommendation.
        layout.findViewById(R.id.container1).setOnClickListener(mRecommendItemClickListener);
        layout.findViewById(R.id.container2).setOnClickListener(mRecommendItemClickListener);
        layout.findViewById(R.id.container3).setOnClickListener(mRecommendItemClickListener);
        layout.findViewById(R.id.container4).setOnClickListener(mRecommendItemClickListener);
        layout.findViewById(R.id.container5).setOnClickListener(mRecommendItemClickListener);
        layout.findViewById(R.id.container6).setOnClickListener(mRecommendItemClickListener);

        ImageView imageView1 = (ImageView) layout.findViewById(R.id.img1);
        TextView textView1 = (TextView) layout.findViewById(R.id.txt1);

        ImageView imageView2 = (ImageView) layout.findViewById(R.id.img2);
        TextView textView2 = (TextView) layout.findViewById(R.id.txt2);

        ImageView imageView3 = (ImageView) layout.findViewById(R.id.img3);
        TextView textView3 = (TextView) layout.findViewById(R.id.txt3);

        ImageView imageView4 = (ImageView) layout.findViewById(R.id.img4);
        TextView textView4 = (TextView) layout.findViewById(R.id.txt4);

        ImageView imageView5 = (ImageView) layout.findViewById(R.id.img5);
        TextView textView5 = (TextView) layout.findViewById(R.id.txt5);

        ImageView imageView6 = (ImageView) layout.findViewById(R.id.img6);
        TextView textView6 = (TextView) layout.findViewById(R.id.txt6);

        if(mRecommendList == null){
            L.e(TAG, "图文推荐列表为空");
        }else {
            // index counts from 1, so the first entry goes to slot 1 (img1 and txt1).
            int index = 0;
            for (ContentExt recommendNews : mRecommendList) {
                TextView textView = null;
                ImageView imageView =null;
                String title = recommendNews.getTitle();
                String imgURL = ImageUrlUtils.getValidImageUrl(recommendNews.getTitleImg());
                index++;
                // Entries beyond the sixth hit the default case, leave both views null and are
                // skipped below. Slots with no entry keep whatever the layout defines.
                switch (index) {
                    case 1:
                        textView = textView1;
                        imageView = imageView1;
                        break;
                    case 2:
                        textView = textView2;
                        imageView = imageView2;
                        break;
                    case 3:
                        textView = textView3;
                        imageView = imageView3;
                        break;
                    case 4:
                        textView = textView4;
                        imageView = imageView4;
                        break;
                    case 5:
                        textView = textView5;
                        imageView = imageView5;
                        break;
                    case 6:
                        textView = textView6;
                        imageView = imageView6;
                        break;
                    default:
                }
                if (imageView != null) {
                    // Which article opens is worked out from the clicked view's id, not the loop
                    // variable. Example: a tap on img3 gives which = 2, and that opens
                    // mRecommendList.get(2).
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int which = -1;
                            switch (view.getId()) {
                                case R.id.img1:
                                    which = 0;
                                    break;
                                case R.id.img2:
                                    which = 1;
                                    break;
                                case R.id.img3:
                                    which = 2;
                                    break;
                                case R.id.img4:
                                    which = 3;
                                    break;
                                case R.id.img5:
                                    which = 4;
                                    break;
                                case R.id.img6:
                                    which = 5;
                                    break;
                                default:
                            }

                            // The size check makes sure the slot still has an entry; for img3 the
                            // list needs at least 3 items, otherwise the tap is ignored.
                            if(-1 != which && mRecommendList.size() >= which + 1){
                                int contentId = mRecommendList.get(which).getContentId();
                                //跳转到相应新闻
                                ContentDigestVo contentDigestVo = new ContentDigestVo();
                                // A fixed special type 0 and content type 5 are sent with the
                                // content id so IntentSelector opens the article screen with the
                                // slide-left transition, and the view is also counted as an
                                // analytics event.
                                contentDigestVo.setSpecialType(0);
                                contentDigestVo.setContentType(5);
                                contentDigestVo.setContentId(contentId);
                                IntentSelector.openActivity(mContext, contentDigestVo, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
                                MobclickAgent.onEvent(mContext, "photonews_view");
                            }
                        }
                    });
                    // The medium placeholder is used both while loading and on error, and no
                    // callback is passed because this page has no spinner.
                    if (textView != null && imageView != null) {
                        PicassoUtils.loadImage(mContext, imageView,
                                imgURL, R.drawable.bg_moment_medium, R.drawable.bg_moment_medium, null);
                        textView.setText(title);
                    }
                }
            }
        }
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view returned by instantiateItem, so it can be removed from the
        // container as is.
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so a page matches its key only when
        // they are the same view.
        return view.equals(object);
    }

    public void clearImageCache(){
        // Clears the ImageLoader's disk and memory caches, stops its work and asks the VM to
        // collect garbage; images shown through Picasso are not part of this loader.
        if(imageLoader != null){
            imageLoader.clearDiscCache();
            imageLoader.clearMemoryCache();
            imageLoader.stop();
            System.gc();
        }
    }

    /**
     * Thanks to the internal forwarder, this also applies to picture pages created before the
     * call.
     */
    public void setOnImageClickListener(OnImageClickListener listener) {
        this.mImageClickListener = listener;
    }

    /**
     * Called with no arguments for a single tap on any picture page.
     */
    public interface OnImageClickListener {
        void onClick();
    }
}
