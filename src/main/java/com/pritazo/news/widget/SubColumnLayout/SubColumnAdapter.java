/*
 * Shows a list of channels as swipeable ViewPager pages, each holding up to six tiles in rows of
 * three. getCount derives the page count from the list size. instantiateItem slices out one page's
 * channels and builds its rows. Each tile carries its channel as the view tag, so the shared
 * onClick can pass it to the SubColumnClickListener. The adapter keeps the list it was given
 * instead of copying it.
 */
package com.pritazo.news.widget.SubColumnLayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ChannelInfoVo;

import com.pritazo.activity.R;
import com.pritazo.news.Interface.SubColumnClickListener;
import com.pritazo.news.support.utils.ImageUrlUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.PicassoUtils;

import java.util.List;

public class SubColumnAdapter extends PagerAdapter implements View.OnClickListener {

    private static final String TAG = SubColumnAdapter.class.getSimpleName();

    /**
     * Tiles per page. SubColumnLayout uses the same value to count its indicator dots, so both
     * page counts agree.
     */
    public static final int CHANNEL_AMOUNT_PER_PAGE = 6;

    private SubColumnClickListener mListener;

    List<ChannelInfoVo> mChannelList;

    private Context mContext;

    public SubColumnAdapter(Context context, List<ChannelInfoVo> channelList, SubColumnClickListener listener) {
        mContext = context;
        mChannelList = channelList;
        mListener = listener;
    }

    @Override
    public int getCount() {
        if(mChannelList == null || mChannelList.isEmpty())
            return 0;
        // Ceiling division: 13 channels give 13/6 = 2 full pages plus 1 for the remainder, so 3
        // pages, while 12 give exactly 2.
        return mChannelList.size() / CHANNEL_AMOUNT_PER_PAGE + (mChannelList.size() % CHANNEL_AMOUNT_PER_PAGE > 0 ? 1 : 0);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == o;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        L.i("SubColumnAdapter, instantiateItem called position:" + position);
        LinearLayout layout = null;
        // With a null or empty list no page is built and null is returned; getCount reports 0 in
        // that case.
        if(mChannelList != null && !mChannelList.isEmpty()) {
            layout = (LinearLayout)LayoutInflater.from(container.getContext()).inflate(R.layout.subcolumn_head_banner, container, false);
            int end = position * CHANNEL_AMOUNT_PER_PAGE + CHANNEL_AMOUNT_PER_PAGE;
            // Page slice with its end clamped to the list size: for 13 channels, page 2 covers
            // index 12 only.
            List<ChannelInfoVo> subColumnItems = mChannelList.subList(position * CHANNEL_AMOUNT_PER_PAGE, end > mChannelList.size() ? mChannelList.size() : end);
            // Rows per page, rounded up: 1 item gives 1 row, 4 give 2, 6 give 2.
            int rowCount = subColumnItems.size() / 3 + (subColumnItems.size() % 3 > 0 ? 1 : 0);
            for(int i = 0; i < rowCount; i++) {
                LinearLayout rowLayout = new LinearLayout(container.getContext());
                // Height 0 with weight 1 gives every row an equal share of the page height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                layoutParams.weight = 1;
                rowLayout.setLayoutParams(layoutParams);
                List<ChannelInfoVo> rowItems = subColumnItems.subList(i * 3, i * 3 + 3 > subColumnItems.size() ? subColumnItems.size() : i * 3 + 3);
                for(int j = 0; j < rowItems.size(); j++) {
                    LinearLayout subColumnLayout = (LinearLayout)LayoutInflater.from(container.getContext()).inflate(R.layout.item_sub_column, container, false);
                    // Width 0 with weight 1 splits the row into equal columns.
                    LinearLayout.LayoutParams columnLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    columnLayoutParams.weight = 1;
                    subColumnLayout.setLayoutParams(columnLayoutParams);
                    TextView channelName = (TextView) subColumnLayout.findViewById(R.id.name);
                    channelName.setText(rowItems.get(j).getChannelName());
                    ImageView logo = (ImageView) subColumnLayout.findViewById(R.id.logo);
                    String url = ImageUrlUtils.getValidImageUrl(rowItems.get(j).getIcoUrl());
                    PicassoUtils.loadImage(mContext, logo, url, R.drawable.bg_moment_small, R.drawable.bg_moment_small, null);
                    // This index points at the same item as rowItems.get(j). onClick reads the
                    // channel back from the tag.
                    subColumnLayout.setTag(mChannelList.get(position * CHANNEL_AMOUNT_PER_PAGE + i * 3 + j));
                    subColumnLayout.setOnClickListener(this);
                    rowLayout.addView(subColumnLayout);
                }
                // A short last row is padded with empty weighted views so its tiles keep the
                // one-third width of full rows: 2 tiles get 1 placeholder.
                if(rowItems.size() < 3) {
                    for(int j = rowItems.size(); j < 3; j++) {
                        View emptyPlaceHolder = new View(mContext);
                        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams2.weight = 1;
                        emptyPlaceHolder.setLayoutParams(layoutParams2);
                        rowLayout.addView(emptyPlaceHolder);
                    }
                }
                layout.addView(rowLayout);
            }
            // The page is attached here, and destroyItem later removes the same object.
            container.addView(layout);
        }
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public void onClick(View view) {
        // The tag is the channel set in instantiateItem; a view with no tag or a missing listener
        // is ignored.
        ChannelInfoVo channelInfoVo = (ChannelInfoVo) view.getTag();
        if(channelInfoVo != null && mListener != null) {
            mListener.onSubColumnClick(channelInfoVo);
        }
    }
}
