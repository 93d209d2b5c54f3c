/*
 * Binds a list of content digests to video rows and tracks which row hosts the player. getView
 * reuses row views through ViewHolder, whose updateContent sets padding and background for the
 * current orientation, shows the player skin in place of the thumbnail on the playing row, and
 * removes ReSurfaceView children from other rows' skins. Each row's two share buttons open a
 * ShareDialog; the choice sets mShareType and calls MobileShare. The holder's callback shows a
 * toast on the UI thread and, after a successful share of a nonzero content id, starts a
 * ShareContentLogService thread whose reply comes back through mBaseNewsHandler.
 */
package com.pritazo.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.letv.skin.v4.V4PlaySkin;
import com.letv.universal.widget.ReSurfaceView;
import com.talkweb.share.IShareCallback;
import com.talkweb.share.MobileShare;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.ShareContentLogService;
import com.pritazo.news.support.utils.ImageUrlUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.PicassoUtils;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.widget.dialog.ShareDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Row data lives in the public mList, and getItemId returns the position, so item ids shift
 * whenever appendList inserts at the front.
 */
public class VideoAdapter extends BaseAdapter {
	
	private static final String TAG = "VideoAdapter";
	
	/**
	 * Public, so code outside the adapter can read or change it directly; such changes appear only
	 * after notifyDataSetChanged runs.
	 */
	public List<ContentDigestVo> mList = new ArrayList<ContentDigestVo>();
	
	private FragmentActivity fragmentActivity;
	/**
	 * Holds the digest of the row most recently bound in getView; each bind overwrites it.
	 */
	private ContentDigestVo digest;
	
	/**
	 * -1 means no row is playing, because positions start at 0, so every row shows its thumbnail.
	 */
	private int mPlayPosition = -1;
	private boolean mIsLandscapeMode = false;
	
	// 单个item的上、左、右 padding
	private int mPaddingTop = -1;
	private int mPaddingLeft = -1;
	private int mPaddingRight = -1;
	Context mContext;
	LayoutInflater mInflater;
	
	public VideoAdapter(Context context, FragmentActivity activity) {
		super();
		this.mContext = context;
		this.fragmentActivity = activity;
		this.mInflater = LayoutInflater.from(mContext);
		
		// getDimension returns pixels as a float and the cast truncates, e.g. 12.75 px becomes 12;
		// the right padding copies the left.
		this.mPaddingLeft = (int) mContext.getResources().getDimension(R.dimen.item_video_side_padding);
		this.mPaddingRight = mPaddingLeft;
		this.mPaddingTop = (int) mContext.getResources().getDimension(R.dimen.item_video_top_padding);
	}
	
    /**
     * Built with no Looper argument, so it handles messages on the looper of the thread that
     * constructs the adapter.
     */
    private Handler mBaseNewsHandler=new Handler()
	{
		public void handleMessage(Message msg)
		{
			// The cast runs before the switch for every message, so any message sent here must
			// carry a BaseRemoteInterface in obj.
			BaseRemoteInterface mInterfaceBase=(BaseRemoteInterface)msg.obj;
			switch(msg.what)
			{
			// Only SHARE_CONTENT_LOG messages are handled; any other message is ignored.
			case NetCommand.SHARE_CONTENT_LOG:
				handleShareLog((ShareContentLogService) mInterfaceBase);
				break;
			}
		}
   };
	
	/**
	 * Only a failed upload is logged; a successful one needs no further action.
	 */
	private void handleShareLog(ShareContentLogService mInterfaceBase)
	{
		if(!mInterfaceBase.isOperationSuccess())
		{
			L.i("upload news share log failed.");
		}
	}
    
    /**
     *  需要分享的图片
     *  当前代码是缺省项的展示的分享的图片
     */
    public Bitmap getBitmap() {
    	// Decodes a new bitmap on every call; each share choice calls this once.
    	return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo_v3);
    }
	
	/**
	 *  向List尾部或头部追加数据
	 *
	 */
	public void appendList(List<ContentDigestVo> list, boolean appendToRear) {
		// Rear append is skipped for a null or empty list, or when mList already contains every
		// item (by equals); a partial overlap adds all items, e.g. mList [A,B] plus [B,C] gives
		// [A,B,B,C].
		if (appendToRear) {
			if (list != null && !mList.containsAll(list) && list.size() > 0) {
				mList.addAll(list);
			}
		} else {
			// Reversing first and then inserting each item at index 0 keeps the caller's order,
			// e.g. [X,Y] reversed to [Y,X] turns [A] into [Y,A] and then [X,Y,A]; the caller's
			// list stays reversed afterward.
			Collections.reverse(list);
			for(ContentDigestVo digest : list) {
				mList.add(0, digest);
			}
		}
		// Runs in every case, even when nothing was added.
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			v = mInflater.inflate(R.layout.item_video, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		// A recycled view keeps its old holder, so updateContent must reset every view it changes
		// for this position.
		digest = mList.get(position);
		holder.updateContent(position, digest);
		
		return v;
	}
	
	/**
	 *  移除上一个 video item 中的 ReSurfaceView
	 *
	 */
	private void removeReSurface(V4PlaySkin v4skin) {
		// Hides and detaches every ReSurfaceView child so a video surface does not stay inside a
		// row that is no longer playing.
		int count = v4skin.getChildCount();
		for (int i=0; i<count; i++) {
			View child = v4skin.getChildAt(i);
			if (child instanceof ReSurfaceView) {
				child.setBackgroundResource(android.R.color.transparent);
				child.setVisibility(View.GONE);
				v4skin.removeView(child);
				L.e(TAG, "remove prev ReSurfaceView");
			}
		}
	}

	/**
	 * Triggers a redraw; setLandscapeMode does not, so set the orientation first for this redraw
	 * to use it.
	 */
	public void setPlayPosition(int playPosition){
		mPlayPosition = playPosition;
		notifyDataSetChanged();
	}
	
	public int getPlayPosition(){
		return mPlayPosition;
	}

	/**
	 * 当前是否是横屏播放
	 * @param isLandscapeMode
	 */
	public void setLandscapeMode(boolean isLandscapeMode) {
		this.mIsLandscapeMode = isLandscapeMode;
	}
	
	public class ViewHolder {
		/**
		 * Set by a share button click and read by mShareCallback to name the shared content;
		 * mShareType is set by the dialog choice and reset to null after each callback.
		 */
		private int mContentId;
		private String mShareType = null;

		/**
		 * One callback per holder, used by every share choice from this row; mShareMode always
		 * sends "CONTENT".
		 */
		protected IShareCallback mShareCallback = new IShareCallback() {
			private String mShareMode="CONTENT";
			public void onShareCallback(final int code, final String msg){
				// The toasts and the start of the log thread run on the activity's UI thread.
				fragmentActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						
						if(code == 0){
							T.showShort(mContext, "分享成功", 1);

							// mContentId is an int, so the boxed value is never null and the check
							// comes down to 0; a row whose digest has no content id stores 0,
							// showing the success toast but sending no log.
							Integer contentId = mContentId;

							if(contentId == null || contentId == 0 ){
								return;
							}
							try {
								// The upload runs on its own thread and reports to
								// mBaseNewsHandler; an exception while creating or starting it is
								// only printed.
								ShareContentLogService logService = new ShareContentLogService(contentId.intValue(),mShareMode, mShareType);
								logService.setHandler(mBaseNewsHandler);
								new Thread(logService).start();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else {
							String errMsg = "分享失败";
							// A non-empty message from the share library is appended after a
							// full-width comma.
							if (msg != null && !TextUtils.isEmpty(msg)) {
								errMsg = errMsg + "，" + msg;
							}
							T.showShort(mContext,errMsg, 2);
						}
						
						// Cleared after success or failure so a later callback does not reuse this
						// share type.
						mShareType = null;
					}
				});
			}
		};

		// 被点击的 video 所在需要显示的内容
		public LinearLayout mRootView;
		public View mContentLayout;
		public View mImgLayout;
		public ImageView mImg;
		public ImageView mVideoPlay;
		public TextView  mTitle;
		public TextView mTime;
		public TextView mComment;
		public Button mBtn_share;
		public View big_share_view;
		
		/**
		 * The inflated root must be a LinearLayout, or this cast throws ClassCastException.
		 */
		public ViewHolder(View root) {
			mRootView = (LinearLayout) root;
			
			mContentLayout = root.findViewById(R.id.content_layout);
			mImgLayout = root.findViewById(R.id.img_layout);
			mImg = (ImageView)root.findViewById(R.id.img);
			mVideoPlay = (ImageView) root.findViewById(R.id.video_play);
			mTitle = (TextView)root.findViewById(R.id.title);
			mTime = (TextView) root.findViewById(R.id.time);
			mComment = (TextView)root.findViewById(R.id.comment);
			mBtn_share = (Button) root.findViewById(R.id.btn_video_share);
			big_share_view = root.findViewById(R.id.big_btn_video_share);
		}

		public void updateContent(int position, final ContentDigestVo digest) {
			// Landscape removes all padding so the row can fill the screen.
			if (mIsLandscapeMode) {
				mRootView.setPadding(0, 0, 0, 0);
			} else {
				mRootView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, 0);
			}
			
			// Looked up on each bind and may be null if the layout lacks it; when present it is
			// cast to V4PlaySkin below.
			View replacePlayerSkin = mRootView.findViewById(R.id.player_skin);
			
			// Only the playing row in landscape hides its text and turns black; every other row
			// gets its text and normal background back.
			if(mIsLandscapeMode && mPlayPosition == position) {
				mTitle.setVisibility(View.GONE);
				mTime.setVisibility(View.GONE);
				mComment.setVisibility(View.GONE);
				// 横屏模式下当前 item 布局背景为黑色
				mContentLayout.setBackgroundResource(com.talkweb.share.R.color.black);
			} else {
				mTitle.setVisibility(View.VISIBLE);
				mTime.setVisibility(View.VISIBLE);
				mComment.setVisibility(View.VISIBLE);
				mContentLayout.setBackgroundResource(R.drawable.bg_item_news);
			}
			
			// The playing row swaps the thumbnail for the player skin; requestLayout makes the row
			// measure again after the visibility change.
			if (position == mPlayPosition) {
				if (replacePlayerSkin != null) {
					replacePlayerSkin.setVisibility(View.VISIBLE);
				}
				
				mImgLayout.setVisibility(View.GONE);
				
				mRootView.requestLayout();
			} else {
				// A row that is not playing shows its thumbnail again and loses any video surface
				// left in its skin.
				mImgLayout.setVisibility(View.VISIBLE);
				if (replacePlayerSkin != null) {
					removeReSurface((V4PlaySkin)replacePlayerSkin);
					replacePlayerSkin.setVisibility(View.GONE);
				}
				
				String imgURL= digest.getTitleImg();
				if(imgURL!=null&&!TextUtils.isEmpty(imgURL)){
					imgURL = ImageUrlUtils.getValidImageUrl(imgURL);
					// The tag holds the URL last loaded into mImg, so a rebind with the same URL
					// skips reloading the image.
					String imgUrlTag =(String) mImg.getTag();
					if(imgUrlTag==null||(imgUrlTag!=null&&!imgUrlTag.equals(imgURL))){
						PicassoUtils.loadImage(mContext, mImg, imgURL, R.drawable.bg_moment_big, R.drawable.bg_moment_big, null);
					}
					mImg.setTag(imgURL);
				}else{
					// Clearing the tag makes the next row bound to this view with an image URL
					// load it again.
					mImg.setImageResource(R.drawable.bg_moment_vision_detail);
					mImg.setTag(null);
				}
				
				// Only content type 7 shows the play icon and duration; for other types,
				// mVideoPlay and mTime keep whatever an earlier bind of this recycled view set.
				switch(digest.getContentType()){
				case 7:
					mVideoPlay.setVisibility(View.VISIBLE);
					mTime.setText(digest.getDuration()); 
					break;
				}
				
			}
			// Runs after the landscape branch, so it decides mComment's visibility even on the
			// playing landscape row: shown only when control is 1 and the count is nonzero.
			Integer commentSwitch = digest.getCommentControl();
			Integer commentCount = digest.getCommentCount();
			if(commentSwitch != null && 1 == commentSwitch) {
				if(commentCount != null && commentCount != 0) {
					mComment.setVisibility(View.VISIBLE);
					mComment.setText(commentCount.toString());
				} else {
					mComment.setVisibility(View.GONE);
				}
			} else {
				mComment.setVisibility(View.GONE);
			}
			
			mTitle.setText(digest.getTitle());
			
			// The listener is replaced on every bind and captures this bind's digest.
			mBtn_share.setOnClickListener(new View.OnClickListener() {
				
				// Share links are serverPath, then the eight-digit yyyyMMdd day from getDate, a
				// separator and the content id plus ".html"; for id 42 the link ends in
				// "/42.html".
				private String serverPath = "http://share.example/cms/news/";
				@Override
				public void onClick(View v) {
					// The share log names the content of this row.
					mContentId = digest.getContentId() == null ? 0 : digest.getContentId();
					ShareDialog dialog = new ShareDialog(mContext);
					dialog.setOnCallBack(new ShareDialog.CallBack() {
						@Override
						public void onCallBack(int which) {
							// This default text is the body for SHARE_WXF and SHARE_WXP; SHARE_WB
							// replaces it with the title and link.
							String text = "掌上法宝";
							switch (which) {
								case ShareDialog.SHARE_WB:{
									mShareType = "SHARE_WB";
									// SHARE_WB puts the link inside the text and passes an empty
									// URL.
									text="【"+digest.getTitle()+serverPath+getDate(digest)+File.separator+digest.getContentId()+".html】(分享自@"+"掌上法宝客户端)";
									MobileShare.share(mContext, text, "这里是标题",getBitmap(), "", mShareCallback, 1);
									break;
								}
								case ShareDialog.SHARE_WXF:{
									mShareType = "SHARE_WXF";
									String title=digest.getTitle();
									String targetUrl=serverPath+getDate(digest)+File.separator+digest.getContentId()+".html";
									MobileShare.share(mContext, title, text, getBitmap(), targetUrl, mShareCallback, 2);
									break;
								}
								case ShareDialog.SHARE_WXP:{// 分享至微信朋友
									mShareType = "SHARE_WXP";
									String title=digest.getTitle();
									String targetUrl=serverPath+getDate(digest)+File.separator+digest.getContentId()+".html";
									MobileShare.share(mContext, text, title, getBitmap() , targetUrl, mShareCallback, 4);
									break;
								}
								case ShareDialog.SHARE_QQ:{// 分享至QQ好友
									/**
									 *  将 assets 中的图片写出一份到缓存目录，然后使用写出后文件的路径分享
									 */
									InputStream inputStream = null;
									try {
										inputStream = mContext.getResources().getAssets().open("logo_v3.png");
									} catch (IOException e) {
										e.printStackTrace();
									}

									try {
										// The asset is copied to the cache directory on every QQ
										// share because shareToQQ takes a file path for the icon.
										File file = new File(mContext.getCacheDir()+ File.separator+ "moment_logo_v3.png");
										if (file.exists()) {
											file.delete();
										}
										OutputStream outputStream = new FileOutputStream(mContext.getCacheDir()+ File.separator+ "moment_logo_v3.png");
										byte [] buffer = new byte[1024];
										// Copies in 1024-byte chunks until read returns -1, e.g. a
										// 2500-byte asset is written as 1024, 1024 and 452 bytes.
										for (int length= inputStream.read(buffer); length >0; length= inputStream.read(buffer)) {
											outputStream.write(buffer, 0, length);
										}

										outputStream.flush();
										outputStream.close();
										inputStream.close();
									} catch (FileNotFoundException e) {
										e.printStackTrace();
										T.showShort(AppContext.getInstance(), "分享失败", 0);
										// break leaves the switch, so after a failed copy nothing
										// is shared and mShareType stays unset.
										break;
									} catch (IOException e) {
										e.printStackTrace();
										T.showShort(AppContext.getInstance(), "分享失败", 0);
										break;
									}

									// Set only once the icon copy has succeeded.
									mShareType = "SHARE_QQ";
									String title=digest.getTitle();
									String iconUrl=mContext.getCacheDir()+ File.separator+ "moment_logo_v3.png";
									String targetUrl=serverPath+getDate(digest)+File.separator+digest.getContentId()+".html";
									MobileShare.shareToQQ(fragmentActivity, title, iconUrl, targetUrl, mShareCallback, 6);
									break;
								}
								default:
									break;
							}
						}
					});
				}
			});
			//大分享按钮
				
			big_share_view.setOnClickListener(new View.OnClickListener() {
				
				// The large share button repeats the small button's flow, with the same link
				// format and share choices.
				private String serverPath = "http://share.example/cms/news/";

				@Override
				public void onClick(View v) {
					// The share log names the content of this row.
					mContentId = digest.getContentId() == null ? 0 : digest.getContentId();
					// A new dialog is made on each click, bound to this row's digest.
					ShareDialog dialog = new ShareDialog(mContext);
					dialog.setOnCallBack(new ShareDialog.CallBack() {
						@Override
						public void onCallBack(int which) {
							String text = "掌上法宝";
							switch (which) {
								case ShareDialog.SHARE_WB:{
									mShareType = "SHARE_WB";
									text="【"+digest.getTitle()+serverPath+getDate(digest)+File.separator+digest.getContentId()+".html】(分享自@"+"掌上法宝客户端)";
									MobileShare.share(mContext, text, "这里是标题",getBitmap(), "", mShareCallback, 1);
									break;
								}
								case ShareDialog.SHARE_WXF:{
									mShareType = "SHARE_WXF";
									String title=digest.getTitle();
									String targetUrl=serverPath+getDate(digest)+File.separator+digest.getContentId()+".html";
									MobileShare.share(mContext, title, text, getBitmap(), targetUrl, mShareCallback, 2);
									break;
								}
								case ShareDialog.SHARE_WXP:{// 分享至微信朋友
									mShareType = "SHARE_WXP";
									String title=digest.getTitle();
									String targetUrl=serverPath+getDate(digest)+File.separator+digest.getContentId()+".html";
									MobileShare.share(mContext, text, title, getBitmap() , targetUrl, mShareCallback, 4);
									break;
								}
								case ShareDialog.SHARE_QQ:{// 分享至QQ好友
									/**
									 *  将 assets 中的图片写出一份到缓存目录，然后使用写出后文件的路径分享
									 */
									InputStream inputStream = null;
									try {
										inputStream = mContext.getResources().getAssets().open("logo_v3.png");
									} catch (IOException e) {
										e.printStackTrace();
									}

									try {
										File file = new File(mContext.getCacheDir()+ File.separator+ "moment_logo_v3.png");
										if (file.exists()) {
											file.delete();
										}
										OutputStream outputStream = new FileOutputStream(mContext.getCacheDir()+ File.separator+ "moment_logo_v3.png");
										byte [] buffer = new byte[1024];
										for (int length= inputStream.read(buffer); length >0; length= inputStream.read(buffer)) {
											outputStream.write(buffer, 0, length);
										}

										outputStream.flush();
										outputStream.close();
										inputStream.close();
									} catch (FileNotFoundException e) {
										e.printStackTrace();
										T.showShort(AppContext.getInstance(), "分享失败", 0);
										break;
									} catch (IOException e) {
										e.printStackTrace();
										T.showShort(AppContext.getInstance(), "分享失败", 0);
										break;
									}

									mShareType = "SHARE_QQ";
									String title=digest.getTitle();
									String iconUrl=mContext.getCacheDir()+ File.separator+ "moment_logo_v3.png";
									String targetUrl=serverPath+getDate(digest)+File.separator+digest.getContentId()+".html";
									// Passes the activity rather than mContext, unlike the other
									// share choices.
									MobileShare.shareToQQ(fragmentActivity, title, iconUrl, targetUrl, mShareCallback, 6);
									break;
								}
								default:
									break;
							}
						}
					});
				}
			});
			
		}

		public String getDate(ContentDigestVo digest){
			
			// A new formatter per call, using the device's default time zone, so the day in the
			// link follows the device's zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");		
			return sdf.format(digest.getRealSortDate());
			
		}


	}

}
