/*
 * Backs a ListView that mixes SubColumnDetailActivity.Category section headers with
 * ContentDigestVo news entries, both held in order in mList. appendList and clear change that list
 * and refresh the view. getView picks a layout and holder by the entry's class, and reuses a
 * convertView only when its tag holds the matching holder kind. For news rows, the content type
 * chooses between the text-and-image section and the three-picture section. The view-type count
 * given to the constructor decides two things: whether headers and news rows use separate recycle
 * pools, and how news rows are padded.
 */
package com.pritazo.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.pritazo.activity.R;
import com.pritazo.news.activity.SubColumnDetailActivity;
import com.pritazo.news.support.utils.DensityUtils;
import com.pritazo.news.support.utils.ImageUrlUtils;
import com.pritazo.news.support.utils.PicassoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SubColumnDetailAdapter1 extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * Holds Category headers, ContentDigestVo entries and possibly null entries in display order;
	 * it is public, so any change made from outside needs notifyDataSetChanged before the list
	 * shows it.
	 */
	public List<Object> mList = new ArrayList<Object>();
	private int mPaddingLeft = 0;
	private int mPaddingTop = 0;
	private int mViewTypeCount = 1;
	private static final int SECTION_TYPE = 0;
	private static final int ITEM_TYPE = 1;

	public SubColumnDetailAdapter1(Context context, int viewTypeCount) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// Both paddings are computed once per adapter from the same value, 6, through
		// DensityUtils.dp2px, so side and vertical spacing are always equal.
		mPaddingLeft = DensityUtils.dp2px(mContext, 6);
		mPaddingTop = DensityUtils.dp2px(mContext, 6);
		// Any value above 1 puts headers (type 0) and news rows (type 1) in separate recycle pools,
		// so in that case it must be at least 2.
		mViewTypeCount = viewTypeCount;
	}

	public void appendList(List<Object> list, boolean isLoadMore) {
		if (isLoadMore) {
			// A load-more page is skipped only when every one of its entries is already present; a
			// page that merely overlaps is added whole, so the entries it shares with mList appear
			// twice.
			if (mList.containsAll(list)) {
			} else if (list != null && list.size() > 0) {
				mList.addAll(list);
			}
		} else {
			// The caller's list is reversed in place, then each entry is inserted at index 0, so
			// the page lands in front in its original order: mList [A,B] with page [C,D] becomes
			// [C,D,A,B].
			Collections.reverse(list);
			for (Object object : list) {
				mList.add(0, object);
			}
		}
		notifyDataSetChanged();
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
		// The id is just the position, so it shifts for every row whenever a page is inserted in
		// front.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		Object object = mList.get(position);
		if (object == null) {
			// A null entry shows as an empty row, as a list view needs a view for every row.
			view = new View(mContext);
		} else if (object instanceof SubColumnDetailActivity.Category) {
			ViewHolderCategory viewHolder;
			if (view == null) {// 如果没有复用的View,Item就填充一个新的布局并且缓存到ViewHolder
				view = mInflater.inflate(R.layout.item_topic_category, null);
				viewHolder = new ViewHolderCategory(view);
				view.setTag(viewHolder);
			} else {// 从ListView复用的View拿到ViewHolder
				// 判断convertView的tag是否是ViewHolder对象
				if (view.getTag() instanceof ViewHolderCategory) {
					viewHolder = (ViewHolderCategory) view.getTag();
				} else {
					// 如果不是，需要新建
					view = mInflater.inflate(R.layout.item_topic_category, null);
					viewHolder = new ViewHolderCategory(view);
					view.setTag(viewHolder);
				}
			}
			// The parent is cast to ListView, so this adapter only works attached to a ListView.
			viewHolder.setContent(position, (SubColumnDetailActivity.Category) object, (ListView) parent);
		} else {
			ViewHolder viewHolder;
			if (view == null) {// 如果没有复用的View,Item就填充一个新的布局并且缓存到ViewHolder
				view = mInflater.inflate(R.layout.item_news, null);
				viewHolder = new ViewHolder(view);
				view.setTag(viewHolder);
			} else {// 从ListView复用的View拿到ViewHolder
				// 判断convertView的tag是否是ViewHolder对象
				if (view.getTag() instanceof ViewHolder) {
					viewHolder = (ViewHolder) view.getTag();
				} else {
					// 如果不是，需要新建
					view = mInflater.inflate(R.layout.item_news, null);
					viewHolder = new ViewHolder(view);
					view.setTag(viewHolder);
				}
			}
			// Any entry that is neither null nor a Category is cast to ContentDigestVo here.
			ContentDigestVo dto = (ContentDigestVo) mList.get(position);
			final String title = dto.getTitle();
			final String description = dto.getDescription();
			final String origin = dto.getOrigin();
			String imageUrl = dto.getTitleImg();
			Date date = dto.getSortDate();

			int itemType = dto.getContentType();
			// Content types 1, 2 and 7 use the title-and-image section, and type 5 uses the
			// three-picture section; any other type binds nothing onto the row.
			switch (itemType) {
			case 1:
			case 2:
			case 7:
				viewHolder.setTexts(position, itemType, title, description, imageUrl, origin, date, dto);
				break;
			case 5:
				viewHolder.setImages(position, dto);
				break;
			}
		}
		return view;
	}

	public class ViewHolderCategory {
		public RelativeLayout mRootView;
		public TextView mName;
		public TextView mDescription;
		public TextView mMore;
		public View mSeparatorLine1;
		public View mSeparatorLine2;
		public ImageView mNext;

		public ViewHolderCategory(View rootView) {
			mRootView = (RelativeLayout) rootView.findViewById(R.id.item_topic_category);
			mName = (TextView) rootView.findViewById(R.id.name);
			mDescription = (TextView) rootView.findViewById(R.id.category);
			mMore = (TextView) rootView.findViewById(R.id.more);
			mSeparatorLine1 = rootView.findViewById(R.id.separator_line_1);
			mSeparatorLine2 = rootView.findViewById(R.id.separator_line_2);
		}

		/**
		 * Trims the title and description on the category object itself, so later binds show the
		 * same trimmed text. The "more" label depends on the count: 4 hides it, 5 or more shows
		 * it.
		 */
		public void setContent(int position, SubColumnDetailActivity.Category category, ListView listview) {
			// 设置item margin
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRootView.getLayoutParams();
			if (lp == null) {
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			lp.setMargins(0, 0, 0, mPaddingTop);
			mRootView.requestLayout();
			category.mTitle = category.mTitle.trim();
			mName.setText(category.mTitle);
			category.mDescription = category.mDescription.trim();
			mDescription.setText(category.mDescription);
			if (category.mCount >= 5) {
				mMore.setVisibility(View.VISIBLE);
			} else {
				mMore.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		return mViewTypeCount;
	}

	@Override
	public int getItemViewType(int position) {

		// With a count of 1, every row shares type 0 and the tag checks in getView sort out reused
		// views. With more than 1, a null entry falls to ITEM_TYPE because instanceof is false for
		// null.
		if (mViewTypeCount > 1) {
			Object object = mList.get(position);
			if (object instanceof SubColumnDetailActivity.Category) {
				return SECTION_TYPE;
			} else {
				return ITEM_TYPE;
			}
		} else {
			return 0;
		}
	}

	/**
	 * Caches the views of one item_news row; setTexts and setImages each show one of its two
	 * sections and hide the other, so one holder serves both kinds of news entry.
	 */
	public class ViewHolder {

		public LinearLayout mRootView;
		public RelativeLayout titleLayout;
		public TextView itemTitle;
		public ImageView rightImage;
		public LinearLayout imageLayout;
		public ImageView item_image0;
		public ImageView item_image1;
		public ImageView item_image2;
		public TextView itemAbstract;
		public ImageView topicLogo;
		public TextView itemOrigin;
		public TextView itemDate;
		public TextView imageComment;
		public TextView itemComment;
		public TextView itemContent;
		public ImageView typeLogo;
		public View itemCommentLayout;
		public View itemImageCommentLayout;

		public ViewHolder(View rootView) {
			mRootView = (LinearLayout) rootView;
			titleLayout = (RelativeLayout) rootView.findViewById(R.id.title_layout);
			rightImage = (ImageView) rootView.findViewById(R.id.right_image);
			itemTitle = (TextView) rootView.findViewById(R.id.item_title);
			typeLogo = (ImageView) rootView.findViewById(R.id.type_logo);
			itemComment = (TextView) rootView.findViewById(R.id.item_comment);
			itemContent = (TextView) rootView.findViewById(R.id.item_content);
			itemOrigin = (TextView) rootView.findViewById(R.id.item_origin);
			itemDate = (TextView) rootView.findViewById(R.id.item_date);
			imageLayout = (LinearLayout) rootView.findViewById(R.id.layout_image);
			imageComment = (TextView) rootView.findViewById(R.id.item_image_comment);
			item_image0 = (ImageView) rootView.findViewById(R.id.item_image_0);
			item_image1 = (ImageView) rootView.findViewById(R.id.item_image_1);
			item_image2 = (ImageView) rootView.findViewById(R.id.item_image_2);
			itemAbstract = (TextView) rootView.findViewById(R.id.item_abstract);
			topicLogo = (ImageView) rootView.findViewById(R.id.topic_logo);
			itemCommentLayout = rootView.findViewById(R.id.item_comment_layout);
			itemImageCommentLayout = rootView.findViewById(R.id.item_image_comment_layout);
		}

		/**
		 * Padding depends on the mode, not just on the row: with split view types every news row
		 * gets bottom spacing only, while in single-type mode spacing goes above each row and the
		 * last row also gets it below.
		 */
		private void resizePadding(int position) {
			if (getViewTypeCount() > 1) {
				mRootView.setPadding(mPaddingLeft, 0, mPaddingLeft, mPaddingTop);
			} else {
				// For example, with 10 rows in single-type mode, rows 0 to 8 get top padding only
				// and row 9 gets both, so rows are separated by one gap and the list ends with
				// one.
				int totalCount = mList.size();
				int lastPosition = totalCount - 1;
				if (position == lastPosition) {
					mRootView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop);
				} else {
					mRootView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, 0);
				}
			}
			mRootView.requestLayout();

		}

		public void setTexts(int position, int itemType, String title, String description, final String imageUrl,
				String origin, Date date, ContentDigestVo rpcDto) {
			// 设置itempadding
			resizePadding(position);
			titleLayout.setVisibility(View.VISIBLE);
			imageLayout.setVisibility(View.GONE);
			itemTitle.setText(title);
			itemOrigin.setText(origin);
			if (date != null) {
				// A fresh formatter per bind renders the date in the default time zone, e.g. 5
				// March at 14:07 shows as "03-05 14:07"; a null date clears the recycled text.
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
				itemDate.setText(sdf.format(date));
			} else {
				itemDate.setText("");
			}

			// The right image is loaded only for a non-empty URL; without one it shows the
			// placeholder.
			if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
				loadImage(imageUrl, rightImage);
			} else {
				rightImage.setImageResource(R.drawable.bg_moment_small);
			}
			// The count shows only when commentControl is exactly 1 and the count is non-null and
			// non-zero, e.g. 12 shows "12"; otherwise both the count and its layout are hidden.
			Integer isOpenComments = rpcDto.getCommentControl();
			if (isOpenComments != null && 1 == isOpenComments) {
				Integer commentCount = rpcDto.getCommentCount();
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
			// Only content type 7 shows the type logo; types 1 and 2 hide it so a recycled row
			// does not keep it.
			if (7 == itemType) {
				typeLogo.setVisibility(View.VISIBLE);
			} else {
				typeLogo.setVisibility(View.GONE);
			}
		}

		public void setImages(int position, ContentDigestVo rpcDto) {
			// 设置itempadding
			resizePadding(position);
			imageLayout.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.GONE);
			itemAbstract.setText(rpcDto.getTitle());
			topicLogo.setVisibility(View.GONE);
			List<String> titlePics = rpcDto.getTitlePics();

			// Pictures and the comment count are bound only when at least three picture URLs are
			// present, and only the first three are used; these URLs are loaded without going
			// through ImageUrlUtils.
			if (titlePics != null && titlePics.size() >= 3) {
				PicassoUtils.loadImage(mContext, item_image0, titlePics.get(0), R.drawable.bg_moment_small,
						R.drawable.bg_moment_small, null);
				PicassoUtils.loadImage(mContext, item_image1, titlePics.get(1), R.drawable.bg_moment_small,
						R.drawable.bg_moment_small, null);
				PicassoUtils.loadImage(mContext, item_image2, titlePics.get(2), R.drawable.bg_moment_small,
						R.drawable.bg_moment_small, null);
				Integer isOpenComments = rpcDto.getCommentControl();
				if (isOpenComments != null && 1 == isOpenComments) {
					Integer commentCount = rpcDto.getCommentCount();
					if (commentCount != null && commentCount != 0) {
						itemImageCommentLayout.setVisibility(View.VISIBLE);
						imageComment.setVisibility(View.VISIBLE);
						imageComment.setText(commentCount.toString());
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

		/**
		 * Unlike setImages, this passes the URL through ImageUrlUtils.getValidImageUrl first; a
		 * null or empty URL, or a missing view, loads nothing.
		 */
		private void loadImage(String imageUrl, ImageView image) {
			if (imageUrl != null && !TextUtils.isEmpty(imageUrl) && image != null) {
				String validImageUrl = ImageUrlUtils.getValidImageUrl(imageUrl);
				PicassoUtils.loadImage(mContext, image, validImageUrl, R.drawable.bg_moment_small,
						R.drawable.bg_moment_small, null);
			}
		}
	}

}
