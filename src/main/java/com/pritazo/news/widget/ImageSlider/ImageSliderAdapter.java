/*
 * Supplies an endlessly swipeable image carousel to a ViewPager. Each page is an inflated
 * ImageView that shows one digest's title image through Picasso and carries that digest as its
 * tag, so a tap reports it to the listener. With two or more digests, every pager position is
 * folded back onto the list by modulo, so swiping wraps around in both directions.
 */
package com.pritazo.news.widget.ImageSlider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.pritazo.activity.R;
import com.pritazo.news.support.utils.ImageUrlUtils;
import com.pritazo.news.support.utils.L;

import java.util.ArrayList;
import java.util.List;

public class ImageSliderAdapter extends PagerAdapter {
    private static final String TAG = "ImageSliderAdapter";
    List<ContentDigestVo> mDigestList;
    private Context mContext;
    private ImageSliderLayout.ImageSliderClickListener mListener;

    private List<View> mViewList;

    public ImageSliderAdapter(Context context, List<ContentDigestVo> datas, ImageSliderLayout.ImageSliderClickListener listener) {
        mViewList = new ArrayList<>();
        mContext = context;
        mDigestList = datas;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A single digest gives one page and no swiping; with two or more, Integer.MAX_VALUE lets
        // the pager treat the list as a loop.
        if (mDigestList.size() > 1) {
            return Integer.MAX_VALUE;
        } else
            return mDigestList.size();

    }

    @Override
    public View instantiateItem(ViewGroup view, final int position) {
        L.i("ImageSliderAdapter, instantiateItem called position:" + position);
        if (mDigestList == null || mDigestList.isEmpty()) {
            return null;
        }
        // Maps the virtual position onto the list: with 3 digests, position 16 shows digest 1.
        final int realPosition = position % mDigestList.size();
        ImageView image = (ImageView) LayoutInflater.from(view.getContext()).inflate(R.layout.image_slider_image_item, view, false);
        assert image != null;
        if (mDigestList != null && realPosition < mDigestList.size()) {
            ContentDigestVo digest = mDigestList.get(realPosition);
            loadImage(image, digest.getTitleImg());
        }
        // The click handler reads the digest back from this tag rather than capturing
        // realPosition.
        image.setTag(mDigestList.get(realPosition));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    Object tag = v.getTag();
                    if (tag != null) {
                        mListener.onImageSliderClick((ContentDigestVo) tag);
                    }
                }
            }
        });
        // The returned view doubles as the page key, which isViewFromObject compares by identity
        // and destroyItem removes.
        view.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    private void loadImage(ImageView image, String imgUrl) {
        String url = ImageUrlUtils.getValidImageUrl(imgUrl);
        // With no usable URL, no request is made and the page keeps the layout's own drawable.
        if (url == null || TextUtils.isEmpty(url)) {
            L.e("null image url");
            return;
        }
        RequestCreator rq = Picasso.with(mContext).load(url);
        if (rq == null) {
            return;
        }
        // One drawable serves while loading and on failure; fit() waits for the view to be
        // measured, then resizes to its bounds.
        rq.placeholder(R.drawable.bg_moment_medium);
        rq.error(R.drawable.bg_moment_medium);
        rq.fit();
        rq.into(image);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marking every page as gone makes notifyDataSetChanged rebuild the visible pages.
        return PagerAdapter.POSITION_NONE;
    }

}
