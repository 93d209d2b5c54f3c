/*
 * Shows one video news item. initView reads the item id from the "news_detail" intent extra,
 * registers mRemoteCallback and requests ContentDetailService. On success the callback fills the
 * title, cover image, body and comment count, then switches to the content view; on failure it
 * shows the error background. The cover image becomes clickable only after it loads, and a click
 * opens PlayActivity with the media path. onLoadCompleted reads mContent, which only the callback
 * sets, so it relies on the detail having arrived.
 */
package com.pritazo.news.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.pritazo.activity.R;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.lecloud.LetvParamsUtils;
import com.pritazo.news.lecloud.PlayActivity;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.ContentDetailService;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.PicassoUtils;

public class VideoNewsActivity extends BaseNewsActivity {

	private static final String TAG = "VideoNewsActivity";
	private String mNewsId;
	private ImageView mVideoImg;

	// 回调
	private RemoteCallback mRemoteCallback = new RemoteCallback() {
		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface mInterfaceBase) {
			switch (cmd) {

			// Only command NetCommand.GET_CONTENT_DETAIL is handled, and any other cmd is ignored.
			// Title, video, body and comment count are filled in before showContent switches to
			// the content view.
			case NetCommand.GET_CONTENT_DETAIL: {
				ContentDetailService service = (ContentDetailService) mInterfaceBase;
				if (service.isOperationSuccess()) {
					mContent = service.getResult();
					updateTitle(mContent.getTitle(), mContent.getReleaseDate(), mContent.getOrigin());
					updateVideo(mContent.getTitleImg(), mContent.getMediaPath());
					updateContent(mContent.getContentTex());
					if (mContent.getCommentCount() != null) {
						updateComment(mContent.getCommentCount().toString());
					} else {
						L.e("评论数据异常");
					}
					showContent(BackGroundType.CONTENT);
				} else {
					L.e(TAG, "获取视频新闻详情失败");
					showContent(BackGroundType.DEFAULT_ERROR);
				}
			}
				break;
			}

		}
	};

	// 异常视频链接或视频图片链接出错,处理方式
	private void updateVideo(String imgURL, final String mediaURL) {

		// A null or empty path returns before any loading, so the cover keeps its layout default
		// and never gets a click handler.
		if (imgURL == null || TextUtils.isEmpty(imgURL)) {
			L.e(TAG, "视频展示大图为空链接");
			return;
		}

		// imgURL is treated as a path and appended to a fixed image host prefix.
		String imgPathURL = "http://img.news.example" + imgURL;
		PicassoUtils.loadImage(this, mVideoImg, imgPathURL, R.drawable.bg_moment_big, R.drawable.bg_moment_big,
				new Callback() {
					@Override
					public void onSuccess() {
						mVideoImg.setBackgroundColor(Color.TRANSPARENT);
						// The play handler is attached only in onSuccess, so if the image fails to
						// load the cover stays without a play action.
						mVideoImg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle bundle = LetvParamsUtils.setVodParams(mediaURL, false);
								// setVodParams can return null here, and then the click does
								// nothing.
								if (bundle != null) {
									IntentSelector.openActivity(VideoNewsActivity.this, PlayActivity.class, bundle, 0,
											IntentSelector.JUMP_TRANSLATEE_TOLEFT);
								}
							}
						});
					}

					@Override
					public void onError() {

					}
				});

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_news_details);
		initView();
	}

	private void initVideo() {
		mVideoImg = (ImageView) findViewById(R.id.video_img);
	}

	@Override
	protected void initView() {
		super.initView();
		mNewsId = getIntent().getStringExtra("news_detail");
		initVideoNewsTitleBar();
		initTitleView();
		initRecommendView();
		initCommentView();
		initContentView();
		initVideo();
		initPromotion();
		// The callback is registered before the request is sent, so the response is delivered to
		// mRemoteCallback.
		setOnRemoteCallBack(mRemoteCallback);
		invokeRemoteInterface(new ContentDetailService(mNewsId));

	}

	protected void initVideoNewsTitleBar() {
		super.initTitleBar(mNewsId);
		findViewById(R.id.logo).setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadCompleted() {
		updatePromotion();
		// Uses the mContent that the GET_CONTENT_DETAIL callback stored.
		updateRecommend(mContent.getContentExtList());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Queued GET_CONTENT_DETAIL messages are dropped so that none are handled after the
		// activity is destroyed.
		mHandler.removeMessages(NetCommand.GET_CONTENT_DETAIL);

	}
}
