/*
 * Video variant of the column news detail screen: it reuses the column news layout, reveals the
 * video play area, and once the detail loads, shows its title image. The image becomes clickable
 * only after it has loaded, and a click opens PlayActivity with a bundle built from the item's
 * media path.
 */
package com.pritazo.news.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.melrario.moment.vo.ContentDetailVo;

import com.squareup.picasso.Callback;
import com.pritazo.activity.R;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.lecloud.LetvParamsUtils;
import com.pritazo.news.lecloud.PlayActivity;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.PicassoUtils;

public class ColumnVideoNewsActivity extends BaseColumnNewsActivity {
	private static final String TAG = "ColumnNewsDetailActivity";
	
	private ImageView mVideoImg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_column_news_details);
		initView();
		initData();
	}
	
	@Override
	protected void initView() {
		super.initView();
		findViewById(R.id.video_play_layout).setVisibility(View.VISIBLE);
		mVideoImg = (ImageView) findViewById(R.id.video_img);
	}
	
	/**
	 * Called with the loaded detail. The detail is captured by the click listener and used later
	 * to start playback.
	 */
	@Override
	protected void onLoadDetailSuccess(final ContentDetailVo detail) {
		String imgURL = detail.getTitleImg();
		// When the title image URL is missing or empty, the method returns early, so the image
		// never gets a click listener and playback cannot start.
		if (imgURL == null || TextUtils.isEmpty(imgURL)) {
			L.e(TAG, "视频展示大图为空链接");
			return;
		}
		PicassoUtils.loadImage(this, mVideoImg, imgURL,
				R.drawable.bg_moment_big, R.drawable.bg_moment_big,
				new Callback() {

					@Override
					public void onSuccess() {
						// Once the image has loaded, clears the background color to fully
						// transparent.
						mVideoImg.setBackgroundColor(0);
						mVideoImg.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								L.i(TAG, "准备播放视频");
								if (detail != null) {
									Bundle bundle = LetvParamsUtils.setVodParams(detail.getMediaPath(), false);
									// A null bundle from LetvParamsUtils means no playback screen
									// is opened.
									if(bundle!=null)
									{
										IntentSelector.openActivity(ColumnVideoNewsActivity.this, PlayActivity.class, bundle,0,IntentSelector.JUMP_TRANSLATEE_TOLEFT);
									}
								}
							}
						});
					}

					// If the image fails to load, the placeholder stays and no click listener is
					// set, so the video cannot be played from this screen.
					@Override
					public void onError() {
					}
				});
	}
}
