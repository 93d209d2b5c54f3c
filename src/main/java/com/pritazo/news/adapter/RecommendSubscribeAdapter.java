/*
 * Feeds a list of recommended channels into rows that show the channel's image, name, description,
 * a subscribe toggle and up to three featured content titles. Data enters through appendDataList,
 * which drops channels whose id is already listed, and leaves through getView, which recycles rows
 * through a ViewHolder stored in the row tag. The one click listener given to the adapter is
 * attached to every clickable child of each new row, so the caller tells clicks apart by view id.
 * updateChannelStatus switches a single channel to the subscribed status and redraws the list.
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
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.ReUserChannelVo;

import com.squareup.picasso.Callback;
import com.pritazo.activity.R;
import com.pritazo.news.common.Constant;
import com.pritazo.news.support.utils.ImageUrlUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendSubscribeAdapter extends BaseAdapter {

	private static final String TAG = "NewsSubscribeAdapter";
	private List<ReUserChannelVo> mList = new ArrayList<ReUserChannelVo>();
	LayoutInflater mInflater;
	Context mContext;
    /**
     * Bound to the row children when a ViewHolder is built, so holders created before a later
     * setClickListener call keep the listener they were given.
     */
    private View.OnClickListener mClickListener;

	
	public RecommendSubscribeAdapter(Context context, View.OnClickListener clickListener) {
		super();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mClickListener = clickListener;
	}

    public void setClickListener(View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
    }

	/**
	 * Removes from datalist, in place, every channel whose id already appears in the adapter, so
	 * the caller's list must be mutable and is changed by this call. Example: the adapter holds
	 * ids 1 and 2 and datalist holds 2 and 3; datalist shrinks to 3, giving 1,2,3 when append is
	 * true or 3,1,2 when it is false.
	 */
	public void appendDataList(List<ReUserChannelVo> datalist, boolean append) {
		if (datalist != null && datalist.size() > 0) {
            for (int i=0; i<datalist.size(); i++) {
                ReUserChannelVo dataInList = datalist.get(i);
                for (int j=0; j<mList.size(); j++) {
                    ReUserChannelVo dataExist = mList.get(j);
                    if (dataInList.getChannelId() == dataExist.getChannelId()) {
                        // Step i back so the element that shifted into slot i is checked on the
                        // next pass instead of being skipped.
                        datalist.remove(i--);
                        break;
                    }
                }
            }

			if(append) {
				this.mList.addAll(datalist);
			} else {
                this.mList.addAll(0, datalist);
            }
			// Runs whenever the incoming list was non-empty, even if every entry turned out to be
			// a duplicate.
			notifyDataSetChanged();
		}
	}

    public void clear() {
        this.mList.clear();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        this.mList.remove(position);
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ReUserChannelVo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.item_recommend_subscribe, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setContent(getItem(position));
		return convertView;
	}

    /**
     * Marks only the first channel with a matching id as subscribed. STATUS_OK is stored as text
     * because setContent compares status strings, and the loop stops at that first match.
     */
    public void updateChannelStatus(UserChannel userChannel) {
        for (int i=0; i<getCount(); i++) {
            ReUserChannelVo channel = getItem(i);
            if (channel.getChannelId() == userChannel.getChannelId()) {
                channel.setStatus(Constant.STATUS_OK+"");
                notifyDataSetChanged();
                break;
            }
        }
    }

	public class ViewHolder {
		public View bigClickView;
		public TextView mSwit;
		public TextView mTitle;
		public ImageView mImg;
		public TextView mDescription;
		public View mHeadItem;
		public View mItem1;
		public TextView mItemTitle1;
		public View mItem2;
		public TextView mItemTitle2;
		public View mItem3;
		public TextView mItemTitle3;
		public View mMore;

		/**
		 * Every clickable child shares mClickListener, so the listener must tell the subscribe
		 * button, item slots, more link and header apart by view id.
		 */
		public ViewHolder(View rootView) {
			mImg = (ImageView) rootView.findViewById(R.id.img);
			mDescription = (TextView) rootView.findViewById(R.id.descr);
			mTitle = (TextView) rootView.findViewById(R.id.title);
			mSwit = (TextView) rootView.findViewById(R.id.subscribe);
			mSwit.setOnClickListener(mClickListener);
			bigClickView = rootView.findViewById(R.id.big_subscribe);
			bigClickView.setOnClickListener(mClickListener);
			mItem1 = rootView.findViewById(R.id.item1);
			mItem1.setOnClickListener(mClickListener);
			mItemTitle1 = (TextView) mItem1.findViewById(R.id.title);
			mItem2 = rootView.findViewById(R.id.item2);
			mItem2.setOnClickListener(mClickListener);
			mItemTitle2 = (TextView) mItem2.findViewById(R.id.title);
			mItem3 = rootView.findViewById(R.id.item3);
			mItem3.setOnClickListener(mClickListener);
			mItemTitle3 = (TextView) mItem3.findViewById(R.id.title);
			mMore = rootView.findViewById(R.id.more);
			mMore.setOnClickListener(mClickListener);
			mHeadItem = rootView.findViewById(R.id.head);
			mHeadItem.setOnClickListener(mClickListener);
		}

		public void setContent(final ReUserChannelVo theme) {
			mTitle.setText(theme.getChannelName());
			mDescription.setText(theme.getChannelDesc());
            String img = theme.getChannelImg();
            if (img != null && !TextUtils.isEmpty(img)) {
                // 去掉url首尾的空白字符
                img = ImageUrlUtils.getValidImageUrl(img.trim());
                final String imgDownUrl = img;
                // The ImageView tag holds the URL last requested for this view, so a recycled row
                // that shows the same image skips a reload. The tag is only updated after the load
                // request has been issued.
                String oldUrl = (String) mImg.getTag();
                if (oldUrl == null || (oldUrl != null && !oldUrl.equals(imgDownUrl))) {
                    PicassoUtils.loadImage(mContext, mImg, img,
                            R.drawable.bg_moment_small, R.drawable.bg_moment_small,
                            new Callback() {
                                @Override
                                public void onError() {
                                    L.e("NewsSubscribeAdapterload image failed, image url: " + imgDownUrl);
                                }

                                @Override
                                public void onSuccess() {
                                    L.e("NewsSubscribeAdapterload image succeed, image url: " + imgDownUrl);
                                }
                            });
                    mImg.setTag(img);
                }
            } else {
                // Clearing the tag means the next channel with an image URL is always loaded,
                // whatever URL this view showed before.
                mImg.setImageResource(R.drawable.bg_moment_small);
                mImg.setTag(null);
            }

            // Only a status equal to STATUS_OK as text counts as subscribed; any other value,
            // including null, shows the subscribe label with the unsubscribed background and
            // colour.
            if((Constant.STATUS_OK+"").equals(theme.getStatus())) {
				mSwit.setText("已订阅");
				mSwit.setBackgroundResource(R.drawable.bg_item_subscribed);
				mSwit.setTextColor(mContext.getResources().getColor(R.color.subscribed_color));
			} else {
				mSwit.setText("订阅");
				mSwit.setBackgroundResource(R.drawable.bg_item_unsubscribed);
				mSwit.setTextColor(mContext.getResources().getColor(R.color.unsubscribed_color));
			}

			List<ContentDigestVo> specialContentList = theme.getSpecialContentList();
			if(specialContentList != null && !specialContentList.isEmpty()) {
				View[] itemViewArray = {mItem1, mItem2, mItem3};
				TextView[] titleViewArray = {mItemTitle1, mItemTitle2, mItemTitle3};
				// Shows at most three titles. With two items, slots 1 and 2 are filled and shown,
				// and the next loop hides slot 3.
				int size = specialContentList.size() >= 3 ? 3 : specialContentList.size();
				for (int i = 0; i < size; i++) {
					ContentDigestVo content = specialContentList.get(i);
					titleViewArray[i].setText(content.getTitle());
					itemViewArray[i].setVisibility(View.VISIBLE);
				}

				for (int i = size; i < 3; i++) {
					itemViewArray[i].setVisibility(View.GONE);
				}
			} else {
				// A recycled row may still show slots from an earlier channel, so all three are
				// hidden explicitly.
				mItem1.setVisibility(View.GONE);
				mItem2.setVisibility(View.GONE);
				mItem3.setVisibility(View.GONE);
			}
		}
	}
}
