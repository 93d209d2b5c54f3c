/*
 * Feeds a list of content digests into item_vision rows, where one row at a time can act as the
 * player row. getView reuses a recycled row's ViewHolder through the view tag and calls
 * updateContent, which reads the adapter's shared play position, landscape flag and padding
 * values. The row at the play position hides its picture area and shows its player_skin container.
 * Every other row has its ReSurfaceView children stripped and its cover image, type marker and
 * description rebound. Callers move the player with setPlayPosition, which redraws the list, while
 * setLandscapeMode only shows on the next redraw.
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
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.letv.skin.v4.V4PlaySkin;
import com.letv.universal.widget.ReSurfaceView;
import com.pritazo.activity.R;
import com.pritazo.news.support.utils.DensityUtils;
import com.pritazo.news.support.utils.ImageUrlUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VisionAdapter extends BaseAdapter{
    Context mContext;
    LayoutInflater mInflater;
    /**
     * Public and read by callers directly; it holds rows in display order, so an index here is
     * also the adapter position and the item id.
     */
    public List<ContentDigestVo> mList = new ArrayList<ContentDigestVo>();
	/**
	 * Side padding and base top padding, computed once in the constructor from DensityUtils.dp2px
	 * with 12 and 6.
	 */
	private int mPaddingLeft = 0;
	private int mPaddingTop = 0;

	private static final String TAG = "VisionAdapter";
	/**
	 * Position of the row that shows the player; -1 matches no row because adapter positions start
	 * at 0.
	 */
	private int mPlayPosition = -1;
	/**
	 * In landscape, rows lose their padding and the playing row drops its description over a black
	 * background.
	 */
	private boolean mIsLandscapeMode = false;


	public VisionAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

		mPaddingLeft = DensityUtils.dp2px(mContext, 12);
		mPaddingTop = DensityUtils.dp2px(mContext, 6);
    }

    /**
     * With appendToRear, a batch is skipped only when mList already contains every item in it; if
     * even one item is new, the whole batch is added, including items already present. Otherwise
     * list is reversed in place, which changes the caller's list, and each item is inserted at
     * index 0, so [a, b] ends up as a, b and then the old rows.
     */
    public void appendList(List<ContentDigestVo> list, boolean appendToRear) {
        if (appendToRear) {
            if (list != null && list.size() > 0 && !mList.containsAll(list)) {
                mList.addAll(list);
            }
        } else {
            Collections.reverse(list);
            for (ContentDigestVo vo : list) {
                mList.add(0, vo);
            }
        }
        this.notifyDataSetChanged();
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
		// Ids are positions, so they shift when items are prepended or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		// A row is inflated only when no recycled view is passed; the holder is kept on the view
		// tag so later binds skip the findViewById lookups.
		if (view == null) {
			view = mInflater.inflate(R.layout.item_vision, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

        ContentDigestVo data = mList.get(position);
        holder.updateContent(position, data);
		return view;
	}
	
	public class ViewHolder {
		public LinearLayout mRootView;

		public View mContentLayout;
		public View mDescriptionLayout;
		public View mImgLayout;
		public ImageView mImg;
		public ImageView mVideoPlay;
		public TextView mTitle;
		public ImageView mTypeLogo;		
		public TextView mDescription;
		public View mCommentLayout;
		public TextView mCommentText;

		public ViewHolder(View view) {
			// This cast requires item_vision to have a LinearLayout as its root.
			mRootView = (LinearLayout)view;

			mContentLayout = view.findViewById(R.id.content_layout);
			mDescriptionLayout = view.findViewById(R.id.description_layout);
			mImgLayout = view.findViewById(R.id.img_layout);
			mImg = (ImageView) view.findViewById(R.id.img);
			mVideoPlay = (ImageView) view.findViewById(R.id.video_play);
			mTitle = (TextView) view.findViewById(R.id.title);
			mDescription = (TextView) view.findViewById(R.id.description);
            mTypeLogo = (ImageView) view.findViewById(R.id.type_logo);
			mCommentLayout = view.findViewById(R.id.comment_layout);
			mCommentText = (TextView) view.findViewById(R.id.comment_text);
		}

		/**
		 * Landscape removes all padding. Otherwise the first row gets double top padding, so a
		 * base of 6 gives 12 above and 6 below, leaving a larger gap at the top of the list.
		 */
		private void resizePadding(int position) {

			if (mIsLandscapeMode) {
				mRootView.setPadding(0, 0, 0, 0);
			} else {
				if (0 == position) {
					mRootView.setPadding(mPaddingLeft, mPaddingTop * 2, mPaddingLeft, mPaddingTop);
				} else {
					mRootView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop);
				}
			}
		}

		public void updateContent(int position, ContentDigestVo data) {

			resizePadding(position);

			//show or hide vision title descrption
			View playSkin = mRootView.findViewById(R.id.player_skin);

			// Only the playing row in landscape hides its description and turns black; every other
			// case restores the normal background and description, which a recycled row needs.
			if (mIsLandscapeMode && (mPlayPosition == position)) {
				mDescriptionLayout.setVisibility(View.GONE);
				mContentLayout.setBackgroundResource(com.talkweb.share.R.color.black);
			} else {
				mDescriptionLayout.setVisibility(View.VISIBLE);
				mContentLayout.setBackgroundResource(R.drawable.bg_item_news);
			}


			// player_skin is looked up on each bind and may be absent, hence the null checks. The
			// playing row hides its picture area and requests layout so the row resizes around the
			// player.
			if (position == mPlayPosition) {
				if (null != playSkin) {
					playSkin.setVisibility(View.VISIBLE);
				}
				mImgLayout.setVisibility(View.GONE);

				mRootView.requestLayout();

			} else {

				mImgLayout.setVisibility(View.VISIBLE);

				if (null != playSkin) {
					// Non-playing rows drop any ReSurfaceView left from an earlier play before the
					// skin is hidden, so a recycled row does not keep an old video surface.
					removeReSurface((V4PlaySkin) playSkin);
					playSkin.setVisibility(View.GONE);
				}

				String imgUrl = data.getTitleImg();
				if (null != imgUrl && !TextUtils.isEmpty(imgUrl)) {
					imgUrl = ImageUrlUtils.getValidImageUrl(imgUrl);
					// The tag remembers the last URL loaded into this ImageView, so a rebind with
					// the same URL skips the reload. A null tag, which is set whenever the
					// fallback image was shown, always forces a load.
					String imgUrlTag = (String) mImg.getTag();

					if (null == imgUrlTag || (null != imgUrlTag && !imgUrlTag.equals(imgUrl))) {

						PicassoUtils.loadImage(mContext, mImg, imgUrl, R.drawable
								.bg_moment_big, R.drawable
								.bg_moment_big, null);
					}

					mImg.setTag(imgUrl);
				} else {
					// Without a title image the fallback drawable is shown and the tag is cleared,
					// so the next real URL gets loaded.
					mImg.setImageResource(R.drawable.bg_moment_vision_detail);
					mImg.setTag(null);

				}

				// A content type matching neither case leaves the play icon, type logo and
				// description as the recycled row had them.
				switch (data.getContentType()) {
                    case 7: //vision
						mVideoPlay.setVisibility(View.VISIBLE);
                        mTypeLogo.setVisibility(View.GONE);
						mDescription.setText(data.getDuration());
                        break;
                    case 5: //image-set
						mVideoPlay.setVisibility(View.GONE);
                        mTypeLogo.setVisibility(View.VISIBLE);
						mDescription.setText(data.getPicsCount().toString());
                        break;
				}
			}

            Integer comControl = data.getCommentControl();
            Integer commentCount = data.getCommentCount();

            // The comment badge shows only when comment control is 1 and the count is non-null and
            // non-zero. For example, control 1 with count 3 shows "3", while count 0 or control 2
            // hides it.
            if (null != comControl && 1 == comControl) {

                if (null != commentCount && commentCount != 0) {
					mCommentLayout.setVisibility(View.VISIBLE);
					mCommentText.setText(commentCount.toString());
                } else {
					mCommentLayout.setVisibility(View.GONE);
                }
            } else {
				mCommentLayout.setVisibility(View.GONE);
            }

			mTitle.setText(data.getTitle());
		}
	}

	/**
	 * Makes each ReSurfaceView child of the skin transparent and gone, then detaches it from the
	 * skin.
	 */
	private void removeReSurface(V4PlaySkin playSkin) {
		int count = playSkin.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = playSkin.getChildAt(i);
			if (view instanceof ReSurfaceView) {
				view.setBackgroundResource(android.R.color.transparent);
				view.setVisibility(View.GONE);
				playSkin.removeView(view);
				L.e(TAG, "remove prev ReSurfaceView");
			}
		}
	}

	/**
	 * Redraws every row, so the old play row goes back to its image and the new one shows the
	 * player; -1 shows no player.
	 */
	public void setPlayPosition(int position) {

		mPlayPosition = position;
		this.notifyDataSetChanged();
	}

	public int getPlayPosition() {
		return  mPlayPosition;
	}

	/**
	 * Does not notify the adapter, so the new mode appears only after the next redraw, such as a
	 * setPlayPosition or notifyDataSetChanged call.
	 */
	public void setLandscapeMode(boolean landscapeMode) {
		mIsLandscapeMode = landscapeMode;
	}

}
