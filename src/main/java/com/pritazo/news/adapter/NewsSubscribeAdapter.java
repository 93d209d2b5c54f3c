/*
 * Backs a subscription list whose rows come from one mixed Object list: add-subscription marker
 * rows, hot-channel rows (each a List of UserChannelVo), and content digests that the parent class
 * draws. appendDataList filters out digests with unsupported types and merges new items at the
 * front or the rear without duplicates. changeHotSubscribe and updateChannelStatus edit the
 * hot-channel entry in place. getView and getItemViewType both pick the row kind with instanceof
 * on the same item. The hot-channel holder reads mList through the outer instance and fills at
 * most three fixed slots.
 */
package com.pritazo.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.UserChannelVo;

import com.squareup.picasso.Callback;
import com.pritazo.activity.R;
import com.pritazo.news.common.Constant;
import com.pritazo.news.support.utils.ImageUrlUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsSubscribeAdapter extends NewsListAdapterSub {
	private static final String TAG = "NewsSubscribeAdapter";

	LayoutInflater mInflater;
	Context mContext;
	/**
	 * Holds AddColumn markers, List<UserChannelVo> hot-channel groups and ContentDigestVo entries;
	 * getView casts anything else to ContentDigestVo, so any other kind fails there.
	 */
	private List<Object> mList = new ArrayList<Object>();
	/**
	 * Hot-channel holders attach this listener when they are constructed, so a later
	 * setClickListener call only reaches holders built after it.
	 */
	private View.OnClickListener mClickListener;

	public NewsSubscribeAdapter(Context context, View.OnClickListener clickListener) {
		super(context);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mClickListener = clickListener;
	}

	public void setClickListener (View.OnClickListener clickListener) {
		this.mClickListener = clickListener;
	}

	public void appendDataList(List<Object> list, boolean appendToRear) {
		if (list != null && list.size() > 0) {
			// 去掉不支持的内容类型
			for (int i = 0; i < list.size(); i++) {
				Object item = list.get(i);
				if (item instanceof ContentDigestVo) {
					ContentDigestVo digest = (ContentDigestVo) item;
					Integer type = digest.getContentType();
					// A digest whose content type is null is kept; only non-null types that
					// isValidContentType rejects are dropped.
					if (type != null && !isValidContentType(digest.getContentType())) {
						list.remove(i);
						i--;
					}
				}
			}
			if (appendToRear) {
				// If every new item (by equals) is already present, nothing changes and no refresh
				// is sent. With mList [A,B], a batch [B] returns here, while [B,C] is cut to [C]
				// and mList becomes [A,B,C].
				if (mList.containsAll(list)) {
					return;
				}
				list.removeAll(mList);
				mList.addAll(list);
			} else {
				// For a front insert, existing copies are dropped first so each item appears once:
				// mList [A,B] with batch [B,C] becomes [B,C,A].
				mList.removeAll(list);
				mList.addAll(0, list);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * An int argument makes this index-based removal, not removal by value.
	 */
	public void remove(int i) {
		mList.remove(i);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The order of checks matters: AddColumn marker first, then any List as the hot-channel
		// row, otherwise the item goes to the parent's digest renderer.
		return this.getItem(position) instanceof AddColumn ? this.getAddColumnView(convertView) : 
			(this.getItem(position) instanceof List ? this.getHotColumnView(convertView, position) : 
				super.getView(convertView, (ContentDigestVo)getItem(position), position));
	}

	/**
	 * Only the first List entry is replaced, at the same index so its row position is kept; with
	 * no List entry, nothing happens and no refresh is sent.
	 */
	public void changeHotSubscribe(List<UserChannelVo> list) {
		for (int i = 0; i < this.getCount(); i++) {
			if (this.getItem(i) instanceof List) {
				mList.remove(i);
				mList.add(i, list);
				notifyDataSetChanged();
				break;
			}
		}
	}

	public View getAddColumnView(View convertView) {
		// A recycled view is reused only when its tag is an add-column holder; any other view is
		// inflated fresh and tagged with the empty holder as a marker.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolderAddColumn)) {
			convertView = mInflater.inflate(R.layout.item_add_subscribe, null);
			convertView.setTag(new ViewHolderAddColumn());
		}
		return convertView;
	}

	public View getHotColumnView(View convertView, int position) {
		ViewHolderHotColumn holder;
		if (convertView == null || !(convertView.getTag() instanceof ViewHolderHotColumn)) {
			convertView = mInflater.inflate(R.layout.item_hot_subscribe, null);
			holder = new ViewHolderHotColumn(convertView);
		} else {
			holder = (ViewHolderHotColumn)convertView.getTag();
		}
		// The holder refills its three slots from the item at this position in mList.
		holder.updateContent(position);
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Two extra view types cover the add-subscription row and the hot-channel row.
		return super.getViewTypeCount() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions past the end return -1 instead of calling getItem, which would throw.
		if (position < this.getCount()) {
			Object obj = this.getItem(position);
			return obj instanceof AddColumn ? (super.getItemViewType(position) + 1) : 
				(obj instanceof List ? (super.getItemViewType(position) + 2) : super.getItemViewType(position));
		} else {
			return -1;
		}
	}

	/**
	 * Marks the first channel whose id matches as subscribed (STATUS_OK), refreshes, and stops. A
	 * null or empty hot list ends the whole search, while a list with no match lets the scan go on
	 * to later entries.
	 */
	public void updateChannelStatus (UserChannel changedChannel) {
		for (int i = 0; i < getCount (); i++) {
			if (this.getItem(i) instanceof List) {
				@SuppressWarnings("unchecked") 
				List<UserChannelVo> list = (List<UserChannelVo>)this.getItem(i);
				if (list != null && !list.isEmpty()) {
					for (int j = 0; j < list.size (); j++) {
						UserChannelVo channel = list.get(j);
						if (channel.getChannelId() == changedChannel.getChannelId()) {
							channel.setStatus(Constant.STATUS_OK.toString());
							notifyDataSetChanged();
							return;
						}
					}
				} else {
					return;
				}
			}
		}
	}

	/**
	 * 
	* 添加订阅
	 */
	public static class AddColumn {
	}

	/**
	 * 加载热门订阅
	 */
	public class ViewHolderHotColumn {
		private View mChangeSubscribe;
		private TextView mDescr1, mDescr2, mDescr3;
		private TextView mSwitchSubscribe1, mSwitchSubscribe2, mSwitchSubscribe3;
		private ImageView mImg1, mImg2, mImg3;

		/**
		 * Each slot container item1 to item3 uses the same inner ids, so lookups are scoped to the
		 * container; the image, the switch and the change-subscribe view all report to the
		 * adapter's listener.
		 */
		public ViewHolderHotColumn(View convertView) {
			View item;
			mChangeSubscribe = convertView.findViewById(R.id.change_subscribe);
			mChangeSubscribe.setOnClickListener(mClickListener);

			item = convertView.findViewById(R.id.item1);
			mImg1 = (ImageView)item.findViewById(R.id.img);
			mImg1.setOnClickListener(mClickListener);
			mDescr1 = (TextView)item.findViewById(R.id.descr);
			mSwitchSubscribe1 = (TextView)item.findViewById(R.id.switch_subscribe);
			mSwitchSubscribe1.setOnClickListener(mClickListener);

			item = convertView.findViewById(R.id.item2);
			mImg2 = (ImageView)item.findViewById(R.id.img);
			mImg2.setOnClickListener(mClickListener);
			mDescr2 = (TextView)item.findViewById(R.id.descr);
			mSwitchSubscribe2 = (TextView)item.findViewById(R.id.switch_subscribe);
			mSwitchSubscribe2.setOnClickListener(mClickListener);

			item = convertView.findViewById(R.id.item3);
			mImg3 = (ImageView)item.findViewById(R.id.img);
			mImg3.setOnClickListener(mClickListener);
			mDescr3 = (TextView)item.findViewById(R.id.descr);
			mSwitchSubscribe3 = (TextView)item.findViewById(R.id.switch_subscribe);
			mSwitchSubscribe3.setOnClickListener(mClickListener);
		}

		public void updateContent(int position) {
			try {
				Object object = mList.get(position);
				if (object instanceof List) {
					@SuppressWarnings("unchecked")
					List<UserChannelVo> channelList = (List<UserChannelVo>) object;
					int i = 0;
					// Shows at most three channels: a list of 2 fills slots 1 and 2 only, and slot
					// 3 keeps whatever it showed before.
					int j = 3;
					if (channelList.size() < 3) {
						j = channelList.size();
					}
					// 3个热门订阅
					while (i < j) {
						UserChannelVo channel = channelList.get(i);
						ImageView img = null;
						TextView descr = null;
						TextView swit = null;
						// 重新设置订阅状态和显示
						switch (i) {
						// Not reached while i stays below 3; the null views it would leave make
						// updateUserChannel do nothing.
						default:
							break;
						case 0:
							img = mImg1;
							descr = mDescr1;
							swit = mSwitchSubscribe1;
							break;
						case 1:
							img = mImg2;
							descr = mDescr2;
							swit = mSwitchSubscribe2;
							break;
						case 2:
							img = mImg3;
							descr = mDescr3;
							swit = mSwitchSubscribe3;
							break;
						}
						updateUserChannel(channel, img, descr, swit);
						i++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void updateUserChannel(UserChannelVo userChannelVo, ImageView img, TextView descr, TextView swit) {
			// Does nothing unless the channel and all three views are present.
			if (userChannelVo != null && img != null && descr != null && swit != null) {
				descr.setText(userChannelVo.getChannelName());
				// Status is compared with STATUS_OK's string form; any other value, null included,
				// gets the unsubscribed text, background and color.
				if (Constant.STATUS_OK.toString().equals(userChannelVo.getStatus())) {
					swit.setText("已订阅");
					swit.setBackgroundResource(R.drawable.bg_item_subscribed);
					swit.setTextColor(NewsSubscribeAdapter.this.mContext.getResources().getColor(R.color.subscribed_color));
				} else {
					swit.setText("订阅");
					swit.setBackgroundResource(R.drawable.bg_item_unsubscribed);
					swit.setTextColor(NewsSubscribeAdapter.this.mContext.getResources().getColor(R.color.unsubscribed_color));
				}
				String imgURL = userChannelVo.getChannelImg();
				if (imgURL != null && !TextUtils.isEmpty(imgURL)) {
					imgURL = ImageUrlUtils.getValidImageUrl(imgURL.trim());
					String imgUrlTag = (String)img.getTag();
					// The URL stored in the image's tag skips a reload when a recycled row is
					// bound to the same image again; the tag is updated only when a load starts.
					if (imgUrlTag == null || (imgUrlTag != null && !imgUrlTag.equals(imgURL))) {
						final String url = imgURL;
						PicassoUtils.loadImage(NewsSubscribeAdapter.this.mContext, img, imgURL, R.drawable.bg_moment_small, R.drawable.bg_moment_small, new Callback () {
							@Override
							public void onSuccess() {
							}
							@Override
							public void onError() {
								// Only a failed load is logged; success needs no action since
								// Picasso has already set the image.
								L.e(TAG +"load image failed, image url: " + url);
							}
						});
						img.setTag(imgURL);
					}
				}
			}
		}
	}

	/**
	 * 添加订阅View
	 */
	public class ViewHolderAddColumn {} // 现在为空，未添加任何内容

}
