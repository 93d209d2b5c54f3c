/*
 * Lists the user's subscribed channels, each row showing a name, description, image and a
 * subscribe or unsubscribe button. appendDataList merges new server data into the held list by
 * channel id, clear and remove drop rows, and updateChannelStatus marks one channel as subscribed.
 * Rows are recycled through a ViewHolder stored in each row's tag. The holder wires three
 * clickable views to the shared click listener, and setContent fills the row and picks the button
 * style from the channel status. Every change to the list calls notifyDataSetChanged so the
 * ListView redraws.
 */
package com.pritazo.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.vo.UserChannelVo;

import com.squareup.picasso.Callback;
import com.pritazo.activity.R;
import com.pritazo.news.common.Constant;
import com.pritazo.news.support.utils.ImageUrlUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

public class MySubscribeAdapter extends BaseAdapter {

    private static final String TAG = "NewsSubscribeAdapter";
    /**
     * The adapter owns this list; it starts empty and only changes through appendDataList, clear,
     * remove and status updates.
     */
    private List<UserChannelVo> mList = new ArrayList<UserChannelVo>();
    Context mContext;
    LayoutInflater mInflater;

    /**
     * Only holders created after setClickListener get the new listener, because each holder
     * attaches the listener when it is built.
     */
    private View.OnClickListener mClickListener;

    public MySubscribeAdapter(Context context, View.OnClickListener clickListener) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        mClickListener = clickListener;
    }

    public void setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Made once per inflated row and kept in the row's tag, so views are looked up by id only once
     * per row.
     */
    public class ViewHolder {

        public ImageView mImg;

        public TextView mDescription;

        public TextView mTitle;

        public TextView mSwit;

        public View bigClickView;

        public View my_item;

        public ViewHolder(View view) {
            mImg = (ImageView) view.findViewById(R.id.img);
            mDescription = (TextView) view.findViewById(R.id.descr);
            mTitle = (TextView) view.findViewById(org.eclipse.mat.R.id.title);
            mSwit = (TextView) view.findViewById(R.id.subscribe);
            // The button, the larger subscribe area and the whole item all share one listener,
            // which has to tell them apart by view id.
            mSwit.setOnClickListener(mClickListener);
            bigClickView = view.findViewById(R.id.big_subscribe);
            bigClickView.setOnClickListener(mClickListener);
            my_item = view.findViewById(R.id.my_subscribe_itemclik);
            my_item.setOnClickListener(mClickListener);
        }

        public void setContent(UserChannelVo channel) {
            mTitle.setText(channel.getChannelName());
            mDescription.setText(channel.getChannelDesc());
            String imgURL = channel.getChannelImg();
            if (imgURL != null && !TextUtils.isEmpty(imgURL)) {
                imgURL = imgURL.trim();
                imgURL = ImageUrlUtils.getValidImageUrl(imgURL);
                // The image view's tag keeps the last requested URL, so a recycled row showing the
                // same channel does not start the same load again. A different URL, or no tag yet,
                // starts a new load and stores the new URL.
                String imgUrlTag = (String) mImg.getTag();
                if (imgUrlTag == null || (imgUrlTag != null && !imgUrlTag.equals(imgURL))) {
                    final String url = imgURL;
                    PicassoUtils.loadImage(mContext, mImg, imgURL, R.drawable.bg_moment_small,
                            R.drawable.bg_moment_small, new Callback() {
                        @Override
                        public void onSuccess() {
                            L.e(TAG + "load image succeed, image url: " + url);
                        }

                        @Override
                        public void onError() {
                            L.e(TAG + "load image failed, image url: " + url);
                        }
                    });
                    mImg.setTag(imgURL);
                }
            } else {
                // With no URL, the small placeholder is shown and the tag is cleared, so the next
                // real URL always loads.
                mImg.setImageResource(R.drawable.bg_moment_small);
                mImg.setTag(null);
            }
            // A status equal to STATUS_OK means the user is subscribed, so the button offers "退订"
            // in the unsubscribed style; any other status, including null, shows "订阅".
            if(Constant.STATUS_OK.toString().equals(channel.getStatus())) {
                mSwit.setText("退订");
                mSwit.setBackgroundResource(R.drawable.bg_item_unsubscribed);
                mSwit.setTextColor(mContext.getResources().getColor(R.color.unsubscribed_color));
            }else{
                mSwit.setText("订阅");
                mSwit.setBackgroundResource(R.drawable.bg_item_subscribed);
                mSwit.setTextColor(mContext.getResources().getColor(R.color.subscribed_color));
            }
        }
    }

    public void appendDataList(List<UserChannelVo> list, boolean isLast) {
        // A null or empty list does nothing and sends no notification.
        if (list != null && list.size() > 0) {
            /**
             * 从后台返回的数据
             * 如果已存在，把该条记录从list中删除
             * 如果不存在，则可以加到mList中，
             */

            for (int i = 0; i < list.size(); i++) {
                // Each incoming channel whose id is already held is removed from the caller's
                // list, and i-- makes the next pass read the item that moved into that slot. Only
                // held entries are compared, not the incoming items with each other. Example: held
                // ids [1,2], incoming [2,3] leaves [3].
                UserChannelVo channel1 = list.get(i);
                //判断是否存在
                for (int j = 0; j < mList.size(); j++) {
                    //如果存在
                    UserChannelVo channel2 = mList.get(j);
                    //两个channel的Id相等，说明是同一个东西，
                    if (channel1.getChannelId() == channel2.getChannelId()) {
                        //已存在，从list中直接删除
                        list.remove(i--);
                        // One match is enough to drop the item, so the inner scan stops there.
                        break;
                    }
                }
            }

            // isLast true adds the new channels at the end, as for a later page; false puts them
            // in front of the existing rows.
            if (isLast) {
                mList.addAll(list);
            } else {
                mList.addAll(0, list);
            }
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void remove(int pos) {
        // pos must be a valid index; List.remove throws IndexOutOfBoundsException otherwise.
        mList.remove(pos);
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return mList.size();

    }

    @Override
    public UserChannelVo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when rows are added in front or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        View view;
        if (convertView == null) {
            // Inflated with no parent, so layout params come from the ListView when the row is
            // attached.
            view = mInflater.inflate(R.layout.item_my_subscribe, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            // A recycled row always carries the holder stored when it was first inflated.
            holder = (ViewHolder) view.getTag();
        }
        holder.setContent(getItem(position));
        return view;
    }

    /**
     * 更新订阅状态
     */
    public void updateChannelStatus(UserChannel channel) {
        //判断是否存在
        for (int j = 0; j < getCount(); j++) {
            //如果存在
            UserChannelVo channel1 = getItem(j);
            //两个channel的Id相等，说明是同一个东西，
            if (channel1.getChannelId() == channel.getChannelId()) {
                //更新为已订阅状态
                channel1.setStatus(Constant.STATUS_OK.toString());
                // Only the first channel with a matching id is marked STATUS_OK, and the redraw
                // turns its button into "退订". If no id matches, nothing changes and no
                // notification is sent.
                notifyDataSetChanged();
                break;
            }
        }
    }
}
