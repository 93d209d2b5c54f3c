/*
 * Shows a single image whose URL comes from the "news_detail" intent extra, with fade transitions
 * when it opens and closes. The image loads through PicassoUtils while a spinner shows, and the
 * spinner is hidden on both success and error. Tapping the image (a PhotoView) or the ptr_layout
 * view closes the screen.
 */
package com.pritazo.news.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Callback;
import com.pritazo.activity.R;
import com.pritazo.news.support.utils.PicassoUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailActivity extends BaseNewsActivity {


	private String TAG = "ImageDetailActivity";
	
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the fade applies to this activity's entrance.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_detail_image);
		initView();
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		String imgURL = getIntent().getStringExtra("news_detail");
		
		// With a missing or empty URL nothing loads and no close listeners are attached.
		if (imgURL != null && !imgURL.isEmpty()) {
           final ImageView mImageView = (ImageView) findViewById(R.id.image);
           final View spinner = findViewById(R.id.loading);
           spinner.setVisibility(View.VISIBLE);

           PicassoUtils.loadImage(this, mImageView, imgURL,
				   -1, R.drawable.bg_moment_big,
				   new Callback() {
					   @Override
					   public void onError() {
						   spinner.setVisibility(View.GONE);
					   }

					   @Override
					   public void onSuccess() {
						   spinner.setVisibility(View.GONE);
					   }
				   });

           // The view at R.id.image is cast to both ImageView and PhotoView, so the layout must
           // use a PhotoView there.
           PhotoView photoView = (PhotoView)findViewById(R.id.image);
           photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			
			@Override
			public void onViewTap(View view, float x, float y) {
				finish();
			}
		});
           
          findViewById(R.id.ptr_layout).setOnClickListener(new View.OnClickListener() {

   			@Override
   			public void onClick(View v) {
   				finish();
   			}
   		});
			
		}
	}

	@Override
	public void finish() {
		// Every close, including the taps above, goes through the base class's two-argument finish
		// with the fade pair.
		finish(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	


}
