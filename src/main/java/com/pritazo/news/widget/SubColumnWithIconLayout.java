/*
 * Builds a row of channel entries, each an icon with a name, inside the inflated container, and
 * reports a tap on an entry to a SubColumnClickListener with that entry's ChannelInfoVo.
 * addColumns clears the row, computes one shared column width from the screen width and the
 * channel count, and creates each entry through newColumn. newColumn lets an entry grow when its
 * name does not fit that width. The layout itself handles clicks for every entry and reads the
 * channel back from the view tag.
 */
package com.pritazo.news.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ChannelInfoVo;

import com.pritazo.activity.R;
import com.pritazo.news.Interface.SubColumnClickListener;
import com.pritazo.news.support.utils.DensityUtils;
import com.pritazo.news.support.utils.ImageUrlUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.PicassoUtils;
import com.pritazo.news.support.utils.ScreenUtils;

import java.util.List;

/**
 * 子栏目宽度规则
 * 1，如果子栏目个数不大于4，那么平分屏宽全部显示
 * 2，如果子栏目个数大于4，那么每个栏目宽为屏宽的4/18，剩余横向滚动
 */
public class SubColumnWithIconLayout extends LinearLayout implements View.OnClickListener {

    private static final String TAG = SubColumnWithIconLayout.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mInflater;

    private LinearLayout mSubColumns;

    private int mFixedChildCount = -1;

    private SubColumnClickListener mListener;

    public SubColumnWithIconLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SubColumnWithIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    @TargetApi(11)
    public SubColumnWithIconLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Taps on views without a ChannelInfoVo tag, or taps made before any listener is set, are
        // ignored.
        if (tag != null && tag instanceof ChannelInfoVo && mListener != null) {
            mListener.onSubColumnClick((ChannelInfoVo) tag);
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        setOrientation(VERTICAL);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        initRootView();
    }

    private void initRootView() {
        mInflater.inflate(R.layout.sub_column_with_icon_layout, this, true);
        mSubColumns = (LinearLayout) findViewById(R.id.subColumns);
    }

    public void addColumns(List<ChannelInfoVo> channelList, SubColumnClickListener listener) {
        if (channelList == null || channelList.isEmpty()) {
            L.e(TAG + " empty channel list");
            return;
        }
        mSubColumns.removeAllViews();
        mListener = listener;
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        int columnWidth;
        // On a 1080px screen, 3 channels get 360px each; 6 channels get 1080/18*4 = 240px each, so
        // about four and a half fit across. The float division keeps 1080/18 from being truncated
        // before multiplying.
        if (channelList.size() <= 4) {
            columnWidth = screenWidth/channelList.size();
        } else {
            columnWidth = (int)(screenWidth/18.0f*4);
        }
        for (ChannelInfoVo channel : channelList) {
            View column = newColumn(channel, columnWidth);
            // Channels with a null name yield no view and are skipped, so the row can hold fewer
            // entries than the list.
            if (column != null) {
                mSubColumns.addView(column);
            }
        }
        requestLayout();
    }

    private View newColumn(ChannelInfoVo channel, int columnWidth) {
        if (channel == null || channel.getChannelName() == null) {
            return null;
        }
        View itemRoot = mInflater.inflate(R.layout.item_sub_column_with_icon, null, false);
        LayoutParams lp = new LinearLayout.LayoutParams(columnWidth, LayoutParams.WRAP_CONTENT);
        itemRoot.setLayoutParams(lp);
        TextView label = (TextView) itemRoot.findViewById(R.id.name);
        label.setText(channel.getChannelName());
        /**
         * 单个栏目宽度限制，可能是默认值，也可能是经过动态计算之后的值
         * 如果columnWidth太小，name较长name就会显示不齐，动态调整columnWidth为WRAP_CONTENT；
         */
        label.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, which gives the text's natural width; 10dp per
        // side is added before comparing. For example, a 250px name at 3x density needs 310px,
        // more than a 240px column, so that entry wraps its content instead.
        int width = label.getMeasuredWidth();
        width += DensityUtils.dp2px(mContext, 10) * 2;
        if (columnWidth < width) {
            lp.width = LayoutParams.WRAP_CONTENT;
        }
        ImageView logo = (ImageView) itemRoot.findViewById(R.id.logo);
        String logoUrl = channel.getIcoUrl();
        logoUrl = ImageUrlUtils.getValidImageUrl(logoUrl);
        // The same small background is used as both placeholder and error image for the icon.
        PicassoUtils.loadImage(mContext, logo, logoUrl, R.drawable.bg_moment_small,
                R.drawable.bg_moment_small, null);
        // onClick reads this tag back, so tapping the entry reports this channel.
        itemRoot.setTag(channel);
        itemRoot.setOnClickListener(this);
        return itemRoot;
    }
}
