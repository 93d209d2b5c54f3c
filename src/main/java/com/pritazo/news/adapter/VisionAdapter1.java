/*
 * Binds content digests to item_vision rows with one optional player row, without any landscape
 * handling: padding depends only on whether the row is first. getView recycles rows through a
 * ViewHolder kept in the view tag and passes each digest to updateContent, which compares the row
 * position with the shared play position. The matching row shows player_skin in place of its
 * picture area. Other rows hide the skin, strip its ReSurfaceView children and rebind the cover
 * image, type marker and description. Every row gets its comment badge and title, and
 * setPlayPosition moves the player and redraws the list.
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

public class VisionAdapter1 extends BaseAdapter{
    Context mContext;
    LayoutInflater mInflater;
    /**
     * Public list in display order; its indexes double as adapter positions and item ids.
     */
    public List<ContentDigestVo> mList = new ArrayList<ContentDigestVo>();
	/**
	 * Padding values from DensityUtils.dp2px with 12 and 6, computed once per adapter.
	 */
	private int mPaddingLeft = 0;
	private int mPaddingTop = 0;

	private static final String TAG = "VisionAdapter";

	/**
	 * Starts at -1, which equals no adapter position, so no row shows the player until
	 * setPlayPosition is called.
	 */
	private int mPlayPosition = -1;

    public VisionAdapter1(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

		mPaddingLeft = DensityUtils.dp2px(mContext, 12);
		mPaddingTop = DensityUtils.dp2px(mContext, 6);
    }

    /**
     * Appending is skipped only when every incoming item is already present; a partly new batch is
     * added whole. Prepending reverses the caller's list in place and inserts each item at 0, so
     * the batch keeps its own order ahead of the old rows.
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
		// The id is the position, so it is not stable across inserts at the front.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		// Rows are inflated only when the list has no recycled view to offer; the holder then
		// travels on the view tag.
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

		public View mImgLayout;
		public ImageView mImg;
		public ImageView mVideoPlay;
		public TextView mTitle;
		public ImageView mTypeLogo;		
		public TextView mDescription;
		public View mCommentLayout;
		public TextView mCommentText;

		public ViewHolder(View view) {
			// The layout root must be a LinearLayout or this cast fails.
			mRootView = (LinearLayout)view;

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
		 * The first row gets twice the base top padding, for example 12 instead of 6, while every
		 * row keeps the same side and bottom padding.
		 */
		private void resizePadding(int position) {

			if (0 == position) {
				mRootView.setPadding(mPaddingLeft, mPaddingTop * 2, mPaddingLeft, mPaddingTop);
			} else {
				mRootView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop);
			}
		}

		public void updateContent(int position, ContentDigestVo data) {

			resizePadding(position);

			// player_skin is found again on every bind and may be null. The play row swaps the
			// picture area for it and requests layout so the row height adapts.
			View playSkin = mRootView.findViewById(R.id.player_skin);
			if (position == mPlayPosition) {
				if (null != playSkin) {
					playSkin.setVisibility(View.VISIBLE);
				}
				mImgLayout.setVisibility(View.GONE);

				mRootView.requestLayout();

			} else {

				mImgLayout.setVisibility(View.VISIBLE);

				// The skin is hidden first and then cleared of ReSurfaceView children, so a
				// recycled row does not carry a previous video surface.
				if (null != playSkin) {
					playSkin.setVisibility(View.GONE);
					removeReSurface((V4PlaySkin) playSkin);
				}

				String imgUrl = data.getTitleImg();
				if (null != imgUrl && !TextUtils.isEmpty(imgUrl)) {
					imgUrl = ImageUrlUtils.getValidImageUrl(imgUrl);
					String imgUrlTag = (String) mImg.getTag();

					// The last loaded URL lives in the image tag; an equal URL skips the load, and
					// a null or different tag triggers one.
					if (null == imgUrlTag || (null != imgUrlTag && !imgUrlTag.equals(imgUrl))) {

						PicassoUtils.loadImage(mContext, mImg, imgUrl, R.drawable
								.bg_moment_big, R.drawable
								.bg_moment_big, null);
					}

					mImg.setTag(imgUrl);
				} else {
					// With no title image the fallback drawable is used and the tag reset, so a
					// later URL is not mistaken for a cached one.
					mImg.setImageResource(R.drawable.bg_moment_vision_detail);
					mImg.setTag(null);

				}

				// If the content type matches neither case, the play icon, logo and description
				// keep whatever the recycled row last showed.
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

            // The count appears only for comment control 1 with a non-null, non-zero count;
            // control 1 with count 5 shows "5", anything else hides the badge.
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
	 * Each ReSurfaceView child is made transparent and gone, then removed from the skin.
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
	 * Triggers a full redraw so both the old and the new play rows rebind.
	 */
	public void setPlayPosition(int position) {

		mPlayPosition = position;
		this.notifyDataSetChanged();
	}

	public int getPlayPosition() {
		return  mPlayPosition;
	}
}
