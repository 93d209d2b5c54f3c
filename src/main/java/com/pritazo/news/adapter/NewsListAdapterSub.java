/*
 * Backs a news list view with a list of content digests and picks one of three row layouts per
 * item by its content type. appendList keeps only the six accepted types and merges them at the
 * front or rear of mList. cancel removes digests by content ID, and both call
 * notifyDataSetChanged. getView inflates a layout only when no recycled view is given, keeps a
 * ViewHolder in the view's tag, and binds every row through updateContent. Each holder keeps its
 * last image URL in a view tag and its pending ImageContainer, so a recycled row sends a new
 * request only when the URL changed and cancels the stale one. updateUI is an empty hook that each
 * holder constructor calls once, so subclasses can restyle the rows.
 */
package com.pritazo.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

/**
 * 资讯列表adapter
 *
 */
public class NewsListAdapterSub extends BaseAdapter {

	private static final String	TAG			= NewsListAdapterSub.class.getSimpleName();

	// 图片地址前缀
	private static final String	IMAGE_PREFIX	= "http://img.newsportal.example";

	/**
	 * Public and shared with subclasses. appendList, cancel and clear change it, and each of them
	 * calls notifyDataSetChanged afterwards.
	 */
	public List<ContentDigestVo>	mList		= new ArrayList<ContentDigestVo>();

	protected LayoutInflater	mInflater;

	/**
	 * Row padding in pixels, converted from 6dp and 3dp in the constructor. resizePadding doubles
	 * the top value on the first row and the bottom value on the last row.
	 */
	protected int				mPaddingLeft	= 0;
	protected int				mPaddingTop		= 0;

	protected boolean			mUseColumnImgFlag = true;
	/**
	 * Placeholders used both while an image loads and when it fails. The small one serves the
	 * right-side and three-image thumbnails; the medium one serves the large image in ViewHolder3.
	 */
	protected BitmapDrawable	mDefaultImageDrawable;
	protected BitmapDrawable	mMediumDefaultImageDrawable;

	Context						mContext;

	/**
	 * Null or empty turns highlighting off in setTitleText. Setting it does not refresh the list,
	 * so rows already bound keep their old highlight until they are bound again.
	 */
	private String				mSearchKeyWords;

	public NewsListAdapterSub(Context context) {
		super();
		// The cast assumes these resources decode to bitmaps; any other drawable type throws
		// ClassCastException here.
		mDefaultImageDrawable = (BitmapDrawable) AppContext.getInstance()
				.getApplicationContext().getResources()
				.getDrawable(R.drawable.bg_moment_small_logo);
		mMediumDefaultImageDrawable = (BitmapDrawable) AppContext
				.getInstance().getApplicationContext().getResources()
				.getDrawable(R.drawable.bg_moment_large_logo);

		mContext = context;

		mInflater = LayoutInflater.from(mContext);

		mPaddingLeft = DensityUtils.dp2px(mContext, 6.0f);
		mPaddingTop = DensityUtils.dp2px(mContext, 3.0f);
	}

	public void setmSearchKeyWords(String keyWords) {
		this.mSearchKeyWords = keyWords;
	}

	public List<ContentDigestVo> getHeadList(int pageCount) {
		// Returns a subList view of the first pageCount items, not a copy, when the list is long
		// enough; otherwise it returns mList itself. Example: 30 items and pageCount 20 give
		// subList(0, 20), while 12 items give all 12. A negative pageCount throws
		// IndexOutOfBoundsException.
		return mList.size() >= pageCount ? mList.subList(0, pageCount) : mList;
	}

	/**
	 * append a list
	 *
	 * @param list
	 * @param appendToRear
	 */
	public void appendList(List<ContentDigestVo> list, boolean appendToRear) {
		// Null or empty input returns without notifying.
		if (list != null && list.size() > 0) {
			List<ContentDigestVo> digestList = new ArrayList<ContentDigestVo>();
			for (ContentDigestVo contentDigestVo : list) {
				// Digests with a null type are dropped before isValidContentType, which takes an
				// int and would throw when unboxing null.
				Integer type = contentDigestVo.getContentType();
				if (type != null
						&& isValidContentType(contentDigestVo.getContentType())) {
					digestList.add(contentDigestVo);
				}
			}

			if (appendToRear) {
				// Membership is tested with the digest's equals. If every filtered digest is
				// already present, nothing changes and nothing is notified. An empty filtered list
				// also passes containsAll, so it returns here too.
				if (mList.containsAll(digestList)) {
					return;
				}
				// Duplicates of entries already shown are dropped, and the rest are appended in
				// arrival order.
				digestList.removeAll(mList);
				mList.addAll(digestList);
			} else {
				// The threshold counts raw items, before filtering. A front insert of 20 or more
				// replaces the whole list as a full refresh. Fewer items move to the top: equal
				// entries are removed first so none appear twice. Example: 5 new digests, 2 of
				// them already present, means those 2 leave their old positions and all 5 go in at
				// index 0.
				if (list.size() >= 20) {
					mList.clear();
					mList.addAll(digestList);
				} else {
					mList.removeAll(digestList);
					mList.addAll(0, digestList);
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * clear adapter
	 */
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
		// The position serves as the ID, so an item's ID changes whenever the list shifts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(convertView, mList.get(position), position);
	}

	/**
	 * Inflates only when there is no recycled view; otherwise it reuses the holder stored in the
	 * view's tag. This requires the recycled holder to match the digest's layout, which holds
	 * because getItemViewType groups the content types exactly as this switch does.
	 */
	protected View getView(View convertView, ContentDigestVo digest,
			int position) {
		ViewHolder viewHolder = null;
		View view = convertView;
		if (view == null) {
			// Switching on the Integer unboxes it. appendList guarantees a non-null type only for
			// digests added through it.
			switch (digest.getContentType()) {
			case 1:
			case 2:
			case 6:
			case 7:
				// Inflated with a null parent, so the XML root's layout_ attributes are not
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
			// Types outside the listed cases fall back to the small-image row, matching
			// getItemViewType's default of 0.
			default:
				view = mInflater.inflate(R.layout.item_news_type1, null);
				viewHolder = new ViewHolder1(view);
				view.setTag(viewHolder);
				break;
			}
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Binding runs for fresh and recycled views alike, so updateContent must reset every
		// widget an earlier digest may have changed.
		viewHolder.updateContent(digest, position);
		return view;
	}

	public void resizePadding(View view, int position) {
		// With a single item, position 0 is checked first, so that row gets double top padding
		// only.
		if (position == 0) {
			view.setPadding(mPaddingLeft, mPaddingTop * 2, mPaddingLeft,
					mPaddingTop);
		} else if (position == getCount() - 1) {
			view.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft,
					mPaddingTop * 2);
		} else {
			view.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft,
					mPaddingTop);
		}
	}

	/**
	 *
	 * @param delidList
	 *            要删除的内容ID列表
	 */
	public void cancel(List<Integer> delidList) {
		// Every ID is compared with every digest, so the cost is ids × items. Matches are
		// collected and removed in one pass, and notifyDataSetChanged runs even when nothing
		// matched. Each digest's content ID must be non-null, or equals is called on null.
		if (mList != null && mList.isEmpty() == false && delidList != null
				&& delidList.isEmpty() == false) {
			List<ContentDigestVo> delContentDigestList = new ArrayList<ContentDigestVo>();
			for (Integer delid : delidList) {
				for (ContentDigestVo contentDigest : mList) {
					if (contentDigest.getContentId().equals(delid)) {
						delContentDigestList.add(contentDigest);
					}
				}
			}
			mList.removeAll(delContentDigestList);
			notifyDataSetChanged();
		}
	}

	// 根据不同状态加载布局
	public int getItemViewType(int position) {
		// Out-of-range positions return -1, the value of AdapterView.ITEM_VIEW_TYPE_IGNORE, so
		// such views are not recycled. Valid positions map to 0 (small image), 1 (three images) or
		// 2 (large image).
		if (mList == null || position >= mList.size()) {
			return -1;
		}

		int type = 0;

		ContentDigestVo digest = mList.get(position);
		switch (digest.getContentType()) {
		// 右侧小图
		case 1:
		case 2:
		case 6:
		case 7:
			type = 0;
			break;
		// 三图
		case 5:
			type = 1;
			break;
		// 大图
		case 8:
			type = 2;
			break;

		default:
			break;
		}

		return type;
	}

	// 三种item布局
	public int getViewTypeCount() {
		// Must equal the number of distinct types getItemViewType returns for valid positions: 0,
		// 1 and 2.
		return 3;
	}

	/**
	 * The accepted set equals the cases that getView and getItemViewType handle explicitly. A type
	 * added here without a case there is drawn as a small-image row.
	 */
	protected boolean isValidContentType(int contentType) {
		return (1 == contentType
				|| 2 == contentType
				|| 7 == contentType
				|| 5 == contentType
				|| 8 == contentType
				|| 6 == contentType);
	}

	/************************************ view holder ************************************/
	// view holder
	public abstract class ViewHolder {
		/**
		 * Called on every bind, fresh or recycled, so implementations overwrite every widget they
		 * touch.
		 */
		public abstract void updateContent(ContentDigestVo digest, int position);

		/**
		 * Only the first case-sensitive indexOf match turns red. Example: keyword "AI" in "New AI
		 * chip" gives start 4 and end 6, so characters 4 and 5 are red. Without a match or a
		 * keyword, plain text is set. When a keyword is set, title must be non-null.
		 */
		public void setTitleText(TextView textCtrl, String title){
			if(mSearchKeyWords != null && !TextUtils.isEmpty(mSearchKeyWords)){
				int start = title.indexOf(mSearchKeyWords);
				if(-1 != start){// 匹配成功
					int end = start + mSearchKeyWords.length();
					SpannableStringBuilder sp = new SpannableStringBuilder(
							title);
					// 设置高亮样式一 : 设置前景色为红色
					sp.setSpan(new ForegroundColorSpan(Color.RED), start,
							end,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					textCtrl.setText(sp);
                }else{
                	textCtrl.setText(title);
                }
			}else{
				textCtrl.setText(title);
			}
		}
	}

	// 根据显示内容的不同可以分成三种显示view
	public class ViewHolder1 extends ViewHolder {
		public LinearLayout mRootView;

		/**
		 * Pending load for mRightImage, kept so a rebind can cancel it before requesting a
		 * different URL.
		 */
		ImageLoader.ImageContainer mRightImageRequest;

		public ImageView mRightImage;
		public TextView mItemTitle;
		public TextView mItemOrigin;
		public TextView mItemComment;
		public ImageView mTypeLogo;
		public ImageView mSpecialTypeLogo;

		public ImageView mContentTypeLogo;
		// 专题标签请求
		ImageLoader.ImageContainer mTagImageRequest;

		public ViewHolder1(View view) {
			mRootView = (LinearLayout) view;

			View titleLayout = view.findViewById(R.id.title_layout);

			mRightImage = (ImageView) view.findViewById(R.id.right_image);
			mItemTitle = (TextView) view.findViewById(R.id.item_title);
			mTypeLogo = (ImageView) view.findViewById(R.id.type_logo);
			mSpecialTypeLogo = (ImageView) view
					.findViewById(R.id.special_type_logo);
			mItemOrigin = (TextView) view.findViewById(R.id.item_origin);
			mItemComment = (TextView) view.findViewById(R.id.item_comment);

			// Runs once per inflated row, after the views are looked up, and passes the root and
			// the title area to the subclass hook.
			NewsListAdapterSub.this.updateUI(mRootView, titleLayout);
		}

		@Override
		public void updateContent(ContentDigestVo digest, int position) {
			setTitleText(mItemTitle, digest.getTitle());

			mItemOrigin.setText(digest.getOrigin());

			// The count shows only when commenting is switched on (value 1) and the count is
			// non-null and non-zero; every other state hides it.
			Integer switchComment = digest.getCommentControl();
			Integer commentCount = digest.getCommentCount();
			if (switchComment != null && 1 == switchComment) {
				if (commentCount == null || 0 == commentCount) {
					mItemComment.setVisibility(View.GONE);
				} else {
					mItemComment.setVisibility(View.VISIBLE);
					mItemComment.setText(commentCount.toString());
				}
			} else {
				mItemComment.setVisibility(View.GONE);
			}

			String picUrl = digest.getTitleImg();
			int specialType = digest.getSpecialType();
			if (picUrl != null && !TextUtils.isEmpty(picUrl)) {
				// The tag holds the normalized URL last requested for this ImageView. Example: a
				// recycled row that showed A and binds A again keeps its request; binding B
				// cancels A's request and starts B.
				String url = (String) mRightImage.getTag();
				picUrl = ImageUrlUtils.getValidImageUrl(picUrl);
				if (url == null || (url != null && !url.equals(picUrl))) {
					// Cancel the old request
					if (mRightImageRequest != null) {
						mRightImageRequest.cancelRequest();
					}
					mRightImageRequest = RequestManager.loadImage(picUrl,
							RequestManager.getImageListener(mRightImage,
									mDefaultImageDrawable,
									mDefaultImageDrawable));
				}
				mRightImage.setTag(picUrl);
			} else {
				if (mRightImageRequest != null) {
					mRightImageRequest.cancelRequest();
				}
				// Clearing the tag makes sure a later non-empty URL always triggers a new request.
				mRightImage.setTag(null);
				mRightImage.setImageResource(R.drawable.bg_moment_small);
			}

			// A missing topic flag defaults to 1, so a row counts as a topic only when both the
			// topic flag and the special type are explicitly 2.
			int topicFlag = 1;
			if (digest.getTopicFlag() != null)
				topicFlag = digest.getTopicFlag();
			// Topic rows show the fixed badge and cancel any tag-image load left from an earlier
			// binding, so a late response cannot replace the badge.
			if (2 == specialType && 2 == topicFlag) {
				mSpecialTypeLogo.setImageResource(R.drawable.topic_logo);
				mSpecialTypeLogo.setTag(null);
				if (mTagImageRequest != null) {
					mTagImageRequest.cancelRequest();
				}
				mSpecialTypeLogo.setVisibility(View.VISIBLE);
			} else {
				mSpecialTypeLogo
						.setImageResource(android.R.color.transparent);
				mSpecialTypeLogo.setTag(null);
				mSpecialTypeLogo.setVisibility(View.GONE);

				// With a non-empty tag image URL, the badge is shown and loaded with no
				// placeholder or error drawable; otherwise it stays hidden.
				String tagImgUrl = digest.getTagImg();
				if (tagImgUrl != null && !TextUtils.isEmpty(tagImgUrl)) {
                    mSpecialTypeLogo.setVisibility(View.VISIBLE);
					String imgUrl = (String) mSpecialTypeLogo.getTag();
					if (imgUrl == null || (imgUrl != null && !imgUrl.equals(tagImgUrl))) {
						if (mTagImageRequest != null) {
							mTagImageRequest.cancelRequest();
						}
						mTagImageRequest = RequestManager.loadImage(tagImgUrl,
								RequestManager.getImageListener(mSpecialTypeLogo, null, null));
					}
					mSpecialTypeLogo.setTag(tagImgUrl);
				}
			}

			// Type 7 shows the video badge and type 6 the radio badge. Any other type hides the
			// badge, which also clears one left on a recycled row.
			if (7 == digest.getContentType()) {
				mTypeLogo.setImageResource(R.drawable.video_logo1);
				mTypeLogo.setVisibility(View.VISIBLE);
            } else if (6 == digest.getContentType()) {
                mTypeLogo.setImageResource(R.drawable.radio_logo);
                mTypeLogo.setVisibility(View.VISIBLE);
			} else {
				mTypeLogo.setVisibility(View.GONE);
			}
		}
	}

	// 三图布局
	public class ViewHolder2 extends ViewHolder {
		public LinearLayout mRootView;

		public ImageLoader.ImageContainer mImage0Request;
		public ImageLoader.ImageContainer mImage1Request;
		public ImageLoader.ImageContainer mImage2Request;

		public View mImageLayout;

		public ImageView mItemImage0;
		public ImageView mItemImage1;
		public ImageView mItemImage2;
		public TextView mItemAbstract;
		public TextView mCommentView;
		public ImageView mTopicLogo;
		// 专题标签请求
		public ImageLoader.ImageContainer mTagImageRequest;

		public ViewHolder2(View view) {
			mRootView = (LinearLayout) view;

			View imageLayout = view.findViewById(R.id.layout_image);

			mItemAbstract = (TextView) mRootView.findViewById(R.id.item_abstract);
			mTopicLogo = (ImageView) mRootView.findViewById(R.id.topic_logo);
			mCommentView = (TextView) mRootView.findViewById(R.id.item_image_comment);
			mImageLayout = mRootView.findViewById(R.id.layout_image);
			mItemImage0 = (ImageView) mRootView.findViewById(R.id.item_image_0);
			mItemImage1 = (ImageView) mRootView.findViewById(R.id.item_image_1);
			mItemImage2 = (ImageView) mRootView.findViewById(R.id.item_image_2);

			NewsListAdapterSub.this.updateUI(mRootView, imageLayout);
		}

		@Override
		public void updateContent(ContentDigestVo digest, int position) {
			setTitleText(mItemAbstract, digest.getTitle());

			List<String> picUrl = digest.getTitlePics();
			if (picUrl != null && picUrl.size() >= 1) {
				// The tag holds the URL list last requested. The images reload only when the new
				// list has a URL missing from the old one. containsAll ignores order, so old
				// [a,b,c] with new [c,a,b] reloads nothing.
				List<String> imageTag = (List<String>) mImageLayout.getTag();
				if (imageTag == null
						|| (imageTag != null && !imageTag.containsAll(picUrl))) {
					// Cancel the old request
					if (mImage0Request != null) {
						mImage0Request.cancelRequest();
					}
					if (mImage1Request != null) {
						mImage1Request.cancelRequest();
					}
					if (mImage2Request != null) {
						mImage2Request.cancelRequest();
					}
					// Raw paths get IMAGE_PREFIX instead of going through ImageUrlUtils. Slots 1
					// and 2 show the small placeholder when the list is shorter; two URLs fill
					// slots 0 and 1 and leave slot 2 as a placeholder.
					mImage0Request = RequestManager.loadImage(IMAGE_PREFIX
							+ picUrl.get(0) , RequestManager
							.getImageListener(mItemImage0,
									mDefaultImageDrawable,
									mDefaultImageDrawable));

					if (picUrl.size() >= 2) {
						mImage1Request = RequestManager.loadImage(IMAGE_PREFIX
								+ picUrl.get(1), RequestManager
								.getImageListener(mItemImage1,
										mDefaultImageDrawable,
										mDefaultImageDrawable));
					} else {
						mItemImage1.setImageResource(R.drawable.bg_moment_small);
					}
					if (picUrl.size() >= 3) {
						mImage2Request = RequestManager.loadImage(IMAGE_PREFIX
								+ picUrl.get(2), RequestManager
								.getImageListener(mItemImage2,
										mDefaultImageDrawable,
										mDefaultImageDrawable));
					} else {
						mItemImage2.setImageResource(R.drawable.bg_moment_small);
					}
				}
				mImageLayout.setTag(picUrl);
			} else {
				if (mImage0Request != null) {
					mImage0Request.cancelRequest();
				}
				if (mImage1Request != null) {
					mImage1Request.cancelRequest();
				}
				if (mImage2Request != null) {
					mImage2Request.cancelRequest();
				}
				// With no images, all three slots show the placeholder and the tag is cleared, so
				// the next real list always loads.
				mItemImage0.setImageResource(R.drawable.bg_moment_small);
				mItemImage1.setImageResource(R.drawable.bg_moment_small);
				mItemImage2.setImageResource(R.drawable.bg_moment_small);
				mImageLayout.setTag(null);
			}

			int topicFlag = 1;
			if (digest.getTopicFlag() != null)
				topicFlag = digest.getTopicFlag();
			RelativeLayout.LayoutParams params;
			// These are RelativeLayout params. addRule replaces any earlier LEFT_OF anchor, so
			// each branch points the title at whichever view it makes visible.
			params = (RelativeLayout.LayoutParams) mItemAbstract.getLayoutParams();
			if (2 == digest.getSpecialType()
					&& 2 == topicFlag) { // 专题
				// The topic badge takes the comment counter's place, and the title is anchored to
				// the left of it.
				mTopicLogo.setImageResource(R.drawable.topic_logo);
				mTopicLogo.setVisibility(View.VISIBLE);
				mCommentView.setVisibility(View.GONE);
				mTopicLogo.setTag(null);
				if (mTagImageRequest != null) {
					mTagImageRequest.cancelRequest();
				}

				params.addRule(RelativeLayout.LEFT_OF,
						R.id.topic_logo);
				mItemAbstract.requestLayout();
			} else {
				if (digest.getTagImg() != null){
					mCommentView.setVisibility(View.GONE);
					// The badge is made transparent first, so the previous row's tag image does
					// not show while the new one loads.
					mTopicLogo.setImageResource(android.R.color.transparent);
					mTopicLogo.setVisibility(View.VISIBLE);
					String imgUrl = digest.getTagImg();
					// Cancel the old request
					if (mTagImageRequest != null) {
						mTagImageRequest.cancelRequest();
					}
					mTagImageRequest = RequestManager.loadImage(imgUrl,
							RequestManager.getImageListener(mTopicLogo, null, null));
					mTopicLogo.setTag(imgUrl);

					params.addRule(RelativeLayout.LEFT_OF,
							R.id.topic_logo);
					mItemAbstract.requestLayout();
				} else {
					// Without a badge, the comment counter follows the same rule as the
					// small-image row, and the title is anchored to the counter.
					mTopicLogo.setVisibility(View.GONE);
					mTopicLogo.setTag(null);

					// 检查是否可评论
					Integer switchComment = digest.getCommentControl();
					Integer commentCount = digest.getCommentCount();
					if (switchComment != null && 1 == switchComment) {
						if (commentCount == null || 0 == commentCount) {
							mCommentView.setVisibility(View.GONE);
						} else {
							mCommentView.setVisibility(View.VISIBLE);
							mCommentView.setText(commentCount.toString());
						}
					} else {
						mCommentView.setVisibility(View.GONE);
					}
					params.addRule(RelativeLayout.LEFT_OF,
							R.id.item_image_comment);
					mItemAbstract.requestLayout();
				}
			}
		}
	}

	// 大图布局
	class ViewHolder3 extends ViewHolder {
		public View mRootView;
		public TextView mTitle;
		public TextView mComment;
		public ImageView mTypeLogo;
		public ImageView mImg;

		ImageLoader.ImageContainer mLargeImgRequest;
		// 专题标签
		ImageLoader.ImageContainer mTagImageRequest;

		public ViewHolder3(View view) {
			mRootView = view;

			View imageLayout = view.findViewById(R.id.layout_large_image);

			mTitle = (TextView) view.findViewById(R.id.item_abstract);
			mComment = (TextView) view.findViewById(R.id.item_image_comment);
			mTypeLogo = (ImageView) view.findViewById(R.id.type_logo);
			mImg = (ImageView) view.findViewById(R.id.item_image);

			NewsListAdapterSub.this.updateUI(mRootView, imageLayout);
		}

		@Override
		public void updateContent(ContentDigestVo digest, int position) {
			setTitleText(mTitle, digest.getTitle());

			String picUrl = digest.getBigImgUrl();
			// Same URL-tag check as the small-image row, but with the medium placeholder for the
			// large image.
			if (picUrl != null && !TextUtils.isEmpty(picUrl)) {
				String url = (String) mImg.getTag();
				picUrl = ImageUrlUtils.getValidImageUrl(picUrl);
				if (url == null || (url != null && !url.equals(picUrl))) {
					// Cancel the old request
					if (mLargeImgRequest != null) {
						mLargeImgRequest.cancelRequest();
					}
					mLargeImgRequest = RequestManager.loadImage(picUrl,
							RequestManager.getImageListener(mImg,
									mMediumDefaultImageDrawable,
									mMediumDefaultImageDrawable));
				}
				mImg.setTag(picUrl);
			} else {
				if (mLargeImgRequest != null) {
					mLargeImgRequest.cancelRequest();
				}
				mImg.setTag(null);
				mImg.setImageResource(R.drawable.bg_moment_medium);
			}
			int topicFlag = 1;
			if (digest.getTopicFlag() != null)
				topicFlag = digest.getTopicFlag();
			RelativeLayout.LayoutParams params;
			params = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
			// Topic detection and badge handling follow the three-image row, using mTypeLogo as
			// the badge.
			if (digest.getSpecialType() == 2
					&& 2 == topicFlag) { // 专题
				mComment.setVisibility(View.GONE);
				mTypeLogo.setVisibility(View.VISIBLE);
				mTypeLogo.setImageResource(R.drawable.topic_logo);
				mTypeLogo.setTag(null);
				if (mTagImageRequest != null) {
					mTagImageRequest.cancelRequest();
				}

				params.addRule(RelativeLayout.LEFT_OF,
						R.id.type_logo);
				mTitle.requestLayout();
			} else {
				String tagImgUrl = digest.getTagImg();
				if (tagImgUrl != null && !TextUtils.isEmpty(tagImgUrl)){
					mComment.setVisibility(View.GONE);
					mTypeLogo.setImageResource(android.R.color.transparent);
					mTypeLogo.setVisibility(View.VISIBLE);
					// Cancel the old request
					if (mTagImageRequest != null) {
						mTagImageRequest.cancelRequest();
					}
					mTagImageRequest = RequestManager.loadImage(tagImgUrl,
							RequestManager.getImageListener(mTypeLogo, null, null));
					mTypeLogo.setTag(tagImgUrl);

					params.addRule(RelativeLayout.LEFT_OF,
							R.id.type_logo);
					// In this branch the title is also aligned to the parent's left edge.
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					mTitle.requestLayout();
				} else {
					mTypeLogo.setVisibility(View.GONE);
					mTypeLogo.setTag(null);

					// 检查是否可评论
					Integer switchComment = digest.getCommentControl();
					Integer commentCount = digest.getCommentCount();
					if (switchComment != null && 1 == switchComment) {
						if (commentCount == null || 0 == commentCount) {
							mComment.setVisibility(View.GONE);
						} else {
							mComment.setVisibility(View.VISIBLE);
							mComment.setText(commentCount.toString());
						}
					} else {
						mComment.setVisibility(View.GONE);
					}
					params.addRule(RelativeLayout.LEFT_OF,
							R.id.item_image_comment);
					mTitle.requestLayout();
				}
			}
		}
	}
	/************************************ end ************************************/

	public void updateUI(View rootView, View contentLayout) {
	}
}
